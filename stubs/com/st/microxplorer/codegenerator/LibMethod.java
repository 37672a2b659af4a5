/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.LibMethod (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A library method called by the generated code, with its arguments.
 */
public class LibMethod {
	private final List<Argument> arguments = new ArrayList<Argument>();

	/** @return a copy of this method with copies of its arguments */
	public LibMethod newLibMethod() {
		LibMethod copy = new LibMethod();
		for (Argument arg : arguments) {
			copy.arguments.add(new Argument(arg));
		}
		return copy;
	}

	public List<Argument> getArguments() {
		return arguments;
	}
}
