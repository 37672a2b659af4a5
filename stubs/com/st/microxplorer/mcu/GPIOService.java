/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.GPIOService (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.Map;

/** The GPIO service of an MCU. */
public class GPIOService extends IP {

	public GPIOService(Map<String, String> attributes) {
		super(attributes);
	}
}
