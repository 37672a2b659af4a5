/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.CodeGenerator (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the project settings of the code generation, renders the IPs' code inputs and writes the
 * project settings that the plug-ins return.
 */
public class CodeGenerator {
	private static ProjectSettings projectSettings = new ProjectSettings();
	private static final List<String> restInstances = new ArrayList<String>();

	public static ProjectSettings getProjectSettings() {
		return projectSettings;
	}

	/**
	 * Replaces the project settings. The meaning of the last flag is not known from the callers: it is not kept.
	 */
	public static void setProjectSettings(String projectRootPath, String dataBasePath, String appInstallPath, boolean flag) {
		projectSettings = new ProjectSettings(projectRootPath, dataBasePath, appInstallPath);
	}

	/** @return true when the loaded MCU has two cores or more */
	public static boolean isMCUDualCore() {
		return MxSystem.getMxMcu() != null && MxSystem.getMxMcu().getCores().size() > 1;
	}

	/**
	 * Records an IP instance whose initialization code must be generated again.
	 */
	public static void addRestInstance(String instanceName) {
		if (!restInstances.contains(instanceName)) {
			restInstances.add(instanceName);
		}
	}

	/** Renders the code inputs of the IPs (each template into its output file). */
	public static void generateCodeInputs(List<IP> ips) throws IOException {
		for (IP ip : ips) {
			for (CodeInput input : ip.getCodeInputList()) {
				CodeEngine engine = new CodeEngine(input.getData(), input.getTemplatePath(), input.getOutputPath(), new ArrayList<Variable>());
				engine.copyTemplateFiles();
				engine.genCode();
				engine.deleteTemplateFiles();
			}
		}
	}

	/** Writes the settings (group -> key -> value) as "[group]" sections of "key=value" lines, sorted. */
	public static void writeSettings(Map<String, ? extends Map<String, String>> settings, File file) throws IOException {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			if (settings == null) {
				return;
			}
			for (Map.Entry<String, ? extends Map<String, String>> group : new TreeMap<String, Map<String, String>>(settings).entrySet()) {
				out.println("[" + group.getKey() + "]");
				for (Map.Entry<String, String> entry : new TreeMap<String, String>(group.getValue()).entrySet()) {
					out.println(entry.getKey() + "=" + entry.getValue());
				}
				out.println();
			}
		}
	}
}
