/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.Context (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/** An execution context of the MCU (a core, secure/non-secure world ...). */
public class Context {

	private final String name;
	private final String longName;
	private final String genType;
	Mcu mcu;

	public Context(String name, String longName, String genType) {
		this.name = name;
		this.longName = longName == null ? name : longName;
		this.genType = genType == null ? "" : genType;
	}

	public String getName() {
		return name;
	}

	public String getLongName() {
		return longName;
	}

	/** Kind of code generated for this context ("CUBE" ...). */
	public String getGenType() {
		return genType;
	}

	public boolean isInitializerContext(IP ip) {
		ContextAllowed.ContextSplit split = ip.getContextAllowed().getSplitContainingIP();
		return split != null && split.getInitializerContext() == this;
	}

	/** The MCU's IPs that run in this context, only the used ones if usedOnly. */
	public List<IP> getIPs(boolean usedOnly) {
		List<IP> result = new ArrayList<IP>();
		if (mcu != null) {
			for (IP ip : mcu.getListOfIP()) {
				if (ip.getContextAllowed().getContextsContainingIP().contains(this) && (!usedOnly || ip.isUsed())) {
					result.add(ip);
				}
			}
		}
		return result;
	}

	public List<String> getIPsInstances(boolean usedOnly) {
		List<String> result = new ArrayList<String>();
		for (IP ip : getIPs(usedOnly)) {
			result.add(ip.getInstanceName());
		}
		return result;
	}
}
