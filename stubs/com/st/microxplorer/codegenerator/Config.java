/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.Config (the host program, not available here). */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A code-generation configuration: the library methods it calls.
 */
public class Config {
	private final List<LibMethod> libMethods = new ArrayList<LibMethod>();

	public void addLibMethod(List<LibMethod> methods) {
		libMethods.addAll(methods);
	}

	public void removeLibMethod(List<LibMethod> methods) {
		libMethods.removeAll(methods);
	}

	/** @return a copy of the called library methods */
	public List<LibMethod> getALLCalledLibMethod() {
		return new ArrayList<LibMethod>(libMethods);
	}
}
