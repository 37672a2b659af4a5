/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.RefParameterSemaphore (the host program, not available here). */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;

/** A named semaphore that a parameter defines, usable in conditions. */
public class RefParameterSemaphore implements IMXSemaphore {

	private final String name;

	public RefParameterSemaphore(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
