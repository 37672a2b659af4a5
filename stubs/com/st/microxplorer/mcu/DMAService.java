/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.DMAService (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A DMA controller and the requests the user configured on it. Extra attribute: HasFifo. */
public class DMAService extends IP {

	private final boolean hasFifo;
	private final List<UserDMARequest> userRequests = new ArrayList<UserDMARequest>();

	public DMAService(Map<String, String> attributes) {
		super(attributes);
		hasFifo = Boolean.parseBoolean(attributes.get("HasFifo"));
	}

	/** The configured requests (the live list). */
	public List<UserDMARequest> getUserRequests() {
		return userRequests;
	}

	public boolean hasFifo() {
		return hasFifo;
	}
}
