/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.RefConfigFile (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A configuration file generated for a middleware, with its arguments.
 */
public class RefConfigFile {
	private final String name;
	private final List<Argument> arguments = new ArrayList<Argument>();

	public RefConfigFile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	public void addArgument(Argument argument) {
		arguments.add(argument);
	}

	public void deleteArgument(Argument argument) {
		arguments.remove(argument);
	}
}
