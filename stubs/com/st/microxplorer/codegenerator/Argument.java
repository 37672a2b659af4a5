/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.Argument (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * An argument of a library method or of a configuration file, with its sub-arguments.
 */
public class Argument {
	private String name = "";
	private String parameterName = "";
	private String variableName = "";
	private List<Argument> argument = new ArrayList<Argument>();

	public Argument() {
	}

	/**
	 * Copies the fields and (deeply) the sub-arguments of the given argument.
	 */
	public Argument(Argument other) {
		this.name = other.name;
		this.parameterName = other.parameterName;
		this.variableName = other.variableName;
		for (Argument sub : other.argument) {
			this.argument.add(new Argument(sub));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	/** @return the sub-arguments (mutable) */
	public List<Argument> getArgument() {
		return argument;
	}
}
