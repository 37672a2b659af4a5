/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.CodeInput (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.util.List;
import java.util.Map;

/**
 * A template to render at code generation, with its data and its output path.
 */
public class CodeInput {
	private final Map<String, List> data;
	private final String templatePath;
	private final String outputPath;

	public CodeInput(Map<String, List> data, String templatePath, String outputPath) {
		this.data = data;
		this.templatePath = templatePath;
		this.outputPath = outputPath;
	}

	public Map<String, List> getData() {
		return data;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getOutputPath() {
		return outputPath;
	}
}
