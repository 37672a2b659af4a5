/* Stand-in for ST's component library com.st.components.util.ParameterSetting (not available here). */
package com.st.components.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ini-style settings file: "[section]" lines followed by "key=value" lines.
 * Keys before any section belong to the section "".
 */
public class ParameterSetting {

	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();
	private String path;

	/**
	 * Reads the file; a file that does not exist yet gives empty settings. {@link #save()} writes back to path.
	 */
	public void load(String path) throws IOException {
		this.path = path;
		sections.clear();
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		String section = "";
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.startsWith(";") || trimmed.startsWith("#")) {
					continue;
				}
				if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
					section = trimmed.substring(1, trimmed.length() - 1).trim();
					getSection(section);
				} else {
					int eq = trimmed.indexOf('=');
					if (eq < 0) {
						setProperty(section, trimmed, "");
					} else {
						setProperty(section, trimmed.substring(0, eq).trim(), trimmed.substring(eq + 1).trim());
					}
				}
			}
		}
	}

	public void setProperty(String section, String key, String value) {
		getSection(section == null ? "" : section).put(key, value == null ? "" : value);
	}

	/** Writes the settings to the file given to {@link #load(String)}; nothing when none was loaded. */
	public void save() {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			// keys without a section first, as they would otherwise fall in the section above them
			if (sections.containsKey("")) {
				writeKeys(writer, sections.get(""));
			}
			for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
				if (!section.getKey().isEmpty()) {
					writer.write("[" + section.getKey() + "]");
					writer.newLine();
					writeKeys(writer, section.getValue());
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + path, e);
		}
	}

	private static void writeKeys(BufferedWriter writer, Map<String, String> keys) throws IOException {
		for (Map.Entry<String, String> entry : keys.entrySet()) {
			writer.write(entry.getKey() + "=" + entry.getValue());
			writer.newLine();
		}
		writer.newLine();
	}

	private Map<String, String> getSection(String section) {
		Map<String, String> keys = sections.get(section);
		if (keys == null) {
			keys = new LinkedHashMap<String, String>();
			sections.put(section, keys);
		}
		return keys;
	}
}
