/* Stand-in for STM32CubeMX's TrustZone service of com.st.microxplorer.mcu (unnamed in the plug-in; the host program is not available here). */
package com.st.microxplorer.mcu;

/** The TrustZone service of an MCU. */
public class TZService {

	private final String statusOfConsistencyRules;

	public TZService(String statusOfConsistencyRules) {
		this.statusOfConsistencyRules = statusOfConsistencyRules == null ? "" : statusOfConsistencyRules;
	}

	/** Warnings of the TrustZone consistency rules, "" when there are none. */
	public String getStatusOfConsistencyRules() {
		return statusOfConsistencyRules;
	}
}
