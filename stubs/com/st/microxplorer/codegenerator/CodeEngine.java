/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.CodeEngine (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.util.List;
import java.util.Map;

/**
 * Renders one template with the given data into an output file.
 */
public class CodeEngine {
	private final Map<String, List> data;
	private final String templateName;
	private final String outputFile;
	private final List<Variable> variables;

	public CodeEngine(Map<String, List> data, String templateName, String outputFile, List<Variable> variables) {
		this.data = data;
		this.templateName = templateName;
		this.outputFile = outputFile;
		this.variables = variables;
	}

	public void copyTemplateFiles() {
	}

	public void genCode() {
	}

	public void deleteTemplateFiles() {
	}
}
