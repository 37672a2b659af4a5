/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.CodeGenerator (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the project settings of the code generation.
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

	public static boolean isMCUDualCore() {
		return false;
	}

	/**
	 * Records an IP instance whose initialization code must be generated again.
	 */
	public static void addRestInstance(String instanceName) {
		if (!restInstances.contains(instanceName)) {
			restInstances.add(instanceName);
		}
	}
}
