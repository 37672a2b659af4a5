/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.Signal (the host program, not available here). */
package com.st.microxplorer.mcu;

/** A signal mapped on a pin, belonging to an IP instance. */
public class Signal {

	private final String name;
	private final String ipName;

	public Signal(String name, String ipName) {
		this.name = name;
		this.ipName = ipName == null ? "" : ipName;
	}

	public String getName() {
		return name;
	}

	public String getIpName() {
		return ipName;
	}
}
