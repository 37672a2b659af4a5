/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.Pin (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A pin of the MCU, the signals mapped on it and its GPIO settings. */
public class Pin {

	private final String name;
	private final String pinLabel;
	private final boolean singleMapped;
	private Context assignedContext;
	private final List<Signal> mappedSignals = new ArrayList<Signal>();
	private final List<RefParameter> gpioParameters = new ArrayList<RefParameter>();
	private final Map<String, String> gpioValues = new HashMap<String, String>();

	/** singleMapped: the pin carries a signal of no IP (a plain GPIO or system function). */
	public Pin(String name, String pinLabel, boolean singleMapped) {
		this.name = name;
		this.pinLabel = pinLabel == null ? "" : pinLabel;
		this.singleMapped = singleMapped;
	}

	public String getName() {
		return name;
	}

	public String getPinLabel() {
		return pinLabel;
	}

	public boolean isSingleMapped() {
		return singleMapped;
	}

	/** The signals mapped on the pin (the live list). */
	public List<Signal> getMappedSignals() {
		return mappedSignals;
	}

	/** The GPIO parameters of the pin (the live list). */
	public List<RefParameter> getGPIOParameters() {
		return gpioParameters;
	}

	public void setGPIOParameterValue(String name, String value) {
		gpioValues.put(name, value);
	}

	/** The value set, else the parameter's default value, else null. */
	public String getGPIOParameterValue(String name) {
		String value = gpioValues.get(name);
		if (value == null) {
			for (RefParameter parameter : gpioParameters) {
				if (parameter.getName().equals(name)) {
					return parameter.getDefaultValue();
				}
			}
		}
		return value;
	}

	/** The context the pin is assigned to, or null. */
	public Context getAssignedContext() {
		return assignedContext;
	}

	public void setAssignedContext(Context assignedContext) {
		this.assignedContext = assignedContext;
	}
}
