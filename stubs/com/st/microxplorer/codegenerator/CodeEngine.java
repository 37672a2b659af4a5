/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.CodeEngine (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders one template with the given data into an output file: each ${name} of the template is
 * replaced by the elements of the data's list under that name, one a line, and each ${name.key} by
 * the key's values in the maps of that list (ExternalApplication's "parameters"); a name without data
 * is left as it is.
 */
public class CodeEngine {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

	private final Map<String, List> data;
	private final String templateName;
	private final String outputFile;
	private String template;

	/** The variables are not used by this stand-in. */
	public CodeEngine(Map<String, List> data, String templateName, String outputFile, List<Variable> variables) {
		this.data = data;
		this.templateName = templateName;
		this.outputFile = outputFile;
	}

	/** Reads the template file into the engine. */
	public void copyTemplateFiles() throws IOException {
		template = new String(Files.readAllBytes(new File(templateName).toPath()), StandardCharsets.UTF_8);
	}

	/** Writes the rendered template into the output file, creating its folder. */
	public void genCode() throws IOException {
		if (template == null) {
			copyTemplateFiles();
		}
		Matcher matcher = PLACEHOLDER.matcher(template);
		StringBuffer code = new StringBuffer();
		while (matcher.find()) {
			String[] name = matcher.group(1).split("\\.", 2);
			List values = data == null ? null : data.get(name[0]);
			StringBuilder value = new StringBuilder();
			if (values == null) {
				value.append(matcher.group());
			} else {
				for (Object element : values) {
					value.append(value.length() == 0 ? "" : "\n").append(name.length == 1 ? element : ((Map) element).get(name[1]));
				}
			}
			matcher.appendReplacement(code, Matcher.quoteReplacement(value.toString()));
		}
		matcher.appendTail(code);
		File file = new File(outputFile).getAbsoluteFile();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), code.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Drops the template read by copyTemplateFiles. */
	public void deleteTemplateFiles() {
		template = null;
	}
}
