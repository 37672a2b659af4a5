/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.UserDMARequest (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A DMA request configured by the user, with its parameters and their values. */
public class UserDMARequest {

	private final String requestName;
	private final String flowName;
	private final boolean fifoEnabled;
	private final List<RefParameter> parameters = new ArrayList<RefParameter>();
	private final Map<String, String> values = new HashMap<String, String>();

	public UserDMARequest(String requestName, String flowName, boolean fifoEnabled) {
		this.requestName = requestName;
		this.flowName = flowName == null ? "" : flowName;
		this.fifoEnabled = fifoEnabled;
	}

	/** Adds a parameter of the request with its value (null: the default value). */
	public void addRequestParameter(RefParameter parameter, String value) {
		parameters.add(parameter);
		if (value != null) {
			values.put(parameter.getName(), value);
		}
	}

	public String getRequestName() {
		return requestName;
	}

	public String getFlowName() {
		return flowName;
	}

	/** The parameters of the request (the live list). */
	public List<RefParameter> getRequestParameters() {
		return parameters;
	}

	/** Sets a parameter's value (null: its default value). */
	public void setRequestParameterValue(String name, String value) {
		values.put(name, value);
	}

	public RefParameter getRequestParameter(String name) {
		for (RefParameter parameter : parameters) {
			if (parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	/** The value set, else the parameter's default value, else null. */
	public String getRequestParameterValue(String name) {
		String value = values.get(name);
		if (value == null) {
			RefParameter parameter = getRequestParameter(name);
			value = parameter == null ? null : parameter.getDefaultValue();
		}
		return value;
	}

	public boolean isFifoEnabled() {
		return fifoEnabled;
	}
}
