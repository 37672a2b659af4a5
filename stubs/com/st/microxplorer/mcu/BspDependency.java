/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.BspDependency (the host program, not available here). */
package com.st.microxplorer.mcu;

/** A middleware's platform dependency and the solution chosen for it. */
public class BspDependency {

	private final String solution;

	public BspDependency(String solution) {
		this.solution = solution == null ? "" : solution;
	}

	public String getSolution() {
		return solution;
	}
}
