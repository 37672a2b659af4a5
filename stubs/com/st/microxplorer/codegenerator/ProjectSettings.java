/* Stand-in for STM32CubeMX's project settings of com.st.microxplorer.codegenerator (the host program, not available here; the name is ours). */
package com.st.microxplorer.codegenerator;

/**
 * Settings of the project being generated.
 */
public class ProjectSettings {
	private String workSpace = "";
	private String sourceCodeDir = "";
	private String dataBasePath = "";
	private String appInstallPath = "";
	private boolean isnocheck;
	private boolean isdecimal;

	public ProjectSettings() {
	}

	public ProjectSettings(String workSpace, String dataBasePath, String appInstallPath) {
		this.workSpace = workSpace;
		this.dataBasePath = dataBasePath;
		this.appInstallPath = appInstallPath;
	}

	public String getSourceCodeDir() {
		return sourceCodeDir;
	}

	public String getWorkSpace() {
		return workSpace;
	}

	public void setIsnocheck(boolean isnocheck) {
		this.isnocheck = isnocheck;
	}

	public void setIsdecimal(boolean isdecimal) {
		this.isdecimal = isdecimal;
	}
}
