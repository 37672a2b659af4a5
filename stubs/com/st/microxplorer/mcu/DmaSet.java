/* Stand-in for STM32CubeMX's DMA set of com.st.microxplorer.mcu (unnamed in the plug-in; the host program is not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/** The DMA services of an MCU. */
public class DmaSet {

	private final List<DMAService> dmaServices = new ArrayList<DMAService>();

	public List<DMAService> getDMAServiceList() {
		return dmaServices;
	}
}
