/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.IP (the host program, not available here). */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * An IP of the MCU (peripheral, middleware, service): its modes, its parameter definitions and
 * the values set for them (keyed by parameter name). Built from the attributes of an <IP>
 * element: Name, InstanceName, UserName, Version, Group, PowerDomain, ShortDescription,
 * LongDescription, HalSupported, ParametersInContext. A change of a value or of a parameter's check fires
 * EventMcuSetIPParameter on MxSystem with the instance name as old value (unless setFire(false)).
 */
public class IP {

	public IpParser parser = new IpParser();

	private final String name;
	private final String instanceName;
	private final String userName;
	private final String version;
	private final String group;
	private final String powerDomainName;
	private final String shortDescription;
	private final String longDescription;
	private final boolean halSupported;
	private final boolean parametersInContext;
	Mcu mcu;
	private final List<Mode> modes = new ArrayList<Mode>();
	private final ContextAllowed contextAllowed = new ContextAllowed();
	private final List<String> ipDependencies = new ArrayList<String>();
	private final List<RefParameter> refParameters = new ArrayList<RefParameter>();
	private final Map<String, String> parameterValues = new LinkedHashMap<String, String>();
	private final Set<String> parametersWithoutCheck = new HashSet<String>();
	private final Map<String, RefModeParameter> refModeParameters = new HashMap<String, RefModeParameter>();
	private List<CodeInput> codeInputList = new ArrayList<CodeInput>();
	private boolean readyForCodeGeneration;
	private boolean fire = true;
	private boolean disableFlushRefParameterCache;

	public IP(Map<String, String> attributes) {
		name = attributes.getOrDefault("Name", "");
		instanceName = attributes.getOrDefault("InstanceName", name);
		userName = attributes.getOrDefault("UserName", instanceName);
		version = attributes.getOrDefault("Version", "");
		group = attributes.getOrDefault("Group", "");
		powerDomainName = attributes.getOrDefault("PowerDomain", "");
		shortDescription = attributes.getOrDefault("ShortDescription", "");
		longDescription = attributes.getOrDefault("LongDescription", "");
		halSupported = Boolean.parseBoolean(attributes.getOrDefault("HalSupported", "true"));
		parametersInContext = Boolean.parseBoolean(attributes.getOrDefault("ParametersInContext", "true"));
	}

	public String getName() {
		return name;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getUserName() {
		return userName;
	}

	public String getVersion() {
		return version;
	}

	public String getIPGroup() {
		return group;
	}

	public String getPowerDomainName() {
		return powerDomainName;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	/** Used when one of its modes is set. */
	public boolean isUsed() {
		return !getAllModesSet().isEmpty();
	}

	public boolean isDMA() {
		return this instanceof DMAService;
	}

	public boolean isLWIP() {
		return "LWIP".equals(name);
	}

	public boolean isHalSupported() {
		return halSupported;
	}

	/** True when every parameter has a value (set or default); a value out of its range is the plug-in's Error state. */
	public boolean isAllParamsConfigured() {
		for (RefParameter parameter : refParameters) {
			if (getParameterValue(parameter.getName(), parameter.getId()) == null) {
				return false;
			}
		}
		return true;
	}

	public boolean hasParametersToSet() {
		return !refParameters.isEmpty();
	}

	public boolean hasParametersInContext() {
		return parametersInContext;
	}

	public boolean hasBspDependencyToSet() {
		return false;
	}

	public Mcu getMcu() {
		return mcu;
	}

	/** The top modes (the live list). */
	public List<Mode> getModes() {
		return modes;
	}

	/** The values set of the top modes (see Mode.getModesSet). */
	public List<Mode> getModesSet() {
		List<Mode> result = new ArrayList<Mode>();
		for (Mode mode : modes) {
			result.addAll(mode.getModesSet());
		}
		return result;
	}

	/** Every mode of the tree that is set. */
	public List<Mode> getAllModesSet() {
		List<Mode> result = new ArrayList<Mode>();
		addModesSet(modes, result);
		return result;
	}

	private static void addModesSet(List<Mode> modes, List<Mode> result) {
		for (Mode mode : modes) {
			if (mode.isSet()) {
				result.add(mode);
			}
			addModesSet(mode.getModes(), result);
		}
	}

	public List<String> getAllModesNameSet() {
		List<String> result = new ArrayList<String>();
		for (Mode mode : getAllModesSet()) {
			result.add(mode.getName());
		}
		return result;
	}

	public ContextAllowed getContextAllowed() {
		return contextAllowed;
	}

	/** Instance names of the IPs to refresh when this one changes (the live list). */
	public List<String> getIpDependencies() {
		return ipDependencies;
	}

	public void setReadyForCodeGeneration(boolean readyForCodeGeneration) {
		this.readyForCodeGeneration = readyForCodeGeneration;
	}

	public void setCodeInputList(List<CodeInput> codeInputList) {
		this.codeInputList = codeInputList;
	}

	/** The templates to render for this IP at code generation (the live list). */
	public List<CodeInput> getCodeInputList() {
		return codeInputList;
	}

	public void setFire(boolean fire) {
		this.fire = fire;
	}

	public void setDisableFlushRefParameterCache(boolean disableFlushRefParameterCache) {
		this.disableFlushRefParameterCache = disableFlushRefParameterCache;
	}

	public void addRefParameter(RefParameter parameter) {
		refParameters.add(parameter);
	}

	public RefParameter getRefParameter(String name) {
		return getParameter(name, null);
	}

	public RefParameter getParameter(String name) {
		return getParameter(name, null);
	}

	/** The parameter named name with the given id (any id when id is null), or null. */
	public RefParameter getParameter(String name, String id) {
		for (RefParameter parameter : refParameters) {
			if (parameter.getName().equals(name) && (id == null || id.equals(parameter.getId()))) {
				return parameter;
			}
		}
		return null;
	}

	public List<RefParameter> getAllRefParameters() {
		return new ArrayList<RefParameter>(refParameters);
	}

	public List<RefParameter> getAllRequiredRefParameters() {
		return new ArrayList<RefParameter>(refParameters);
	}

	/** A snapshot of the required parameters. */
	public List<RefParameter> getAllRequiredRefParametersVariable() {
		return getAllRequiredRefParameters();
	}

	/** Null for a null parameter (one not found by name). */
	public String getParameterDisplayValue(RefParameter parameter) {
		return parameter == null ? null : getParameterDisplayValue(parameter, parameter.getId());
	}

	/** The value as the user gives it (a list value is shown by its comment: see getComment). */
	public String getParameterDisplayValue(RefParameter parameter, String id) {
		return getParameterValue(parameter, id);
	}

	/** The value set, else the default value, else null. */
	public String getParameterValue(String name, String id) {
		String value = parameterValues.get(name);
		if (value == null) {
			RefParameter parameter = getParameter(name, id);
			value = parameter == null ? null : parameter.getDefaultValue();
		}
		return value;
	}

	public String getParameterValue(RefParameter parameter, String id) {
		return parameter == null ? null : getParameterValue(parameter.getName(), id);
	}

	public String getParameterDefaultValue(String name) {
		RefParameter parameter = getRefParameter(name);
		return parameter == null ? null : parameter.getDefaultValue();
	}

	/** The comment of value among the parameter's possible values, or value itself. */
	public String getComment(String paramName, String value) {
		RefParameter parameter = getRefParameter(paramName);
		return parameter == null ? value : parameter.getComment(value);
	}

	/** The values set, by parameter name (the live map). */
	public Map<String, String> getCurrentParameterValues() {
		return parameterValues;
	}

	public boolean isParameterConfigured(String name) {
		return parameterValues.containsKey(name);
	}

	public boolean isParameterConfigured(String name, String id) {
		return parameterValues.containsKey(name);
	}

	public boolean isAParameterWithoutCheck(String name, String id) {
		return parametersWithoutCheck.contains(name);
	}

	public void setParameterValue(String name, String value) {
		putValue(name, value);
	}

	public void setParameterValue(RefParameter parameter, String value, String id) {
		putValue(parameter.getName(), value);
	}

	/**
	 * Sets a value as the user gives it (see getParameterDisplayValue), a checked one: the parameter is no
	 * longer without check.
	 */
	public void setParameterDisplayValue(String name, String id, String displayValue) {
		boolean checkChanged = parametersWithoutCheck.remove(name);
		changed(valueChanged(name, displayValue) || checkChanged);
	}

	/** Sets a value as the user gives it, leaving the parameter with or without check. */
	public void setParameterDisplayValueNoCheckOnDefault(String name, String id, String displayValue) {
		putValue(name, displayValue);
	}

	private void putValue(String name, String value) {
		changed(valueChanged(name, value));
	}

	/** Stores value (removes it when null); true when that changed the value. */
	private boolean valueChanged(String name, String value) {
		return !Objects.equals(value == null ? parameterValues.remove(name) : parameterValues.put(name, value), value);
	}

	public void setNoCheckForParameter(String name, String id) {
		changed(parametersWithoutCheck.add(name));
	}

	public void removeNoCheckForParameter(String name, String id) {
		changed(parametersWithoutCheck.remove(name));
	}

	public void removeParameterValue(RefParameter parameter) {
		putValue(parameter.getName(), null);
	}

	public void removeParameterValues() {
		boolean changed = !parameterValues.isEmpty();
		parameterValues.clear();
		changed(changed);
	}

	/** Tells the plug-ins that a parameter of this IP changed (old value: the instance name), unless firing is off. */
	private void changed(boolean changed) {
		if (changed && fire) {
			MxSystem.getMxSystem().firePropertyChange("EventMcuSetIPParameter", instanceName, null);
		}
	}

	public void deleteRefParameter(RefParameter parameter) {
		refParameters.remove(parameter);
	}

	/**
	 * Copies the parameters named name (with id id, any when null) under newName, in tab newTabName;
	 * semaphore names have refTabName replaced by newTabName and the possible values found in
	 * valueErrorConditions take that error condition. The copies are added and returned.
	 */
	public List<RefParameter> cloneRefParameter(String name, String newName, String comment, String group, String id,
			String newTabName, String refTabName, String condition,
			Map<RefParameter.ParamValue, String> valueErrorConditions) {
		List<RefParameter> clones = new ArrayList<RefParameter>();
		for (RefParameter original : refParameters) {
			if (!original.getName().equals(name) || (id != null && !id.equals(original.getId()))) {
				continue;
			}
			RefParameter clone = new RefParameter(original, newName, comment, group, newTabName, condition);
			for (RefParameter.ParamValue value : original.getPossibleValues()) {
				String errorCondition = valueErrorConditions.containsKey(value) ? valueErrorConditions.get(value)
						: value.getErrorCondition();
				clone.addPossibleValue(new RefParameter.ParamValue(value.getValue(), value.getComment(), errorCondition));
			}
			for (RefParameterSemaphore semaphore : original.getSemaphores()) {
				String semaphoreName = refTabName == null ? semaphore.getName()
						: semaphore.getName().replace(refTabName, newTabName);
				clone.getSemaphores().add(new RefParameterSemaphore(semaphoreName));
			}
			clones.add(clone);
		}
		refParameters.addAll(clones);
		return clones;
	}

	/** The values registered for paramName in mode (else in otherMode). */
	public List<RefValue> getParameterRefValue(String mode, String paramName, String otherMode) {
		RefModeParameter entry = refModeParameters.get(mode + ":" + paramName);
		if (entry == null) {
			entry = refModeParameters.get(otherMode + ":" + paramName);
		}
		return entry == null ? new ArrayList<RefValue>() : new ArrayList<RefValue>(entry.values);
	}

	public void addParameterPossibleValuesToRefMode(String mode, String paramName, List<RefValue> values) {
		RefModeParameter entry = refModeParameter(mode, paramName);
		for (RefValue value : values) {
			if (!entry.values.contains(value)) {
				entry.values.add(value);
			}
		}
	}

	public void addConditionToRefMode(String mode, String paramName, String condition) {
		refModeParameter(mode, paramName).condition = condition;
	}

	public void addParamGroupAndTabToRefMode(String mode, String paramName, String group, String tabName) {
		RefModeParameter entry = refModeParameter(mode, paramName);
		entry.group = group;
		entry.tabName = tabName;
	}

	public void removeParameterPossibleValuesOfRefMode(String mode, String paramName) {
		refModeParameter(mode, paramName).values.clear();
	}

	public void removeParamGroupAndTabOfRefMode(String mode, String paramName) {
		RefModeParameter entry = refModeParameter(mode, paramName);
		entry.group = null;
		entry.tabName = null;
	}

	private RefModeParameter refModeParameter(String mode, String paramName) {
		String key = mode + ":" + paramName;
		RefModeParameter entry = refModeParameters.get(key);
		if (entry == null) {
			entry = new RefModeParameter();
			refModeParameters.put(key, entry);
		}
		return entry;
	}

	/** What a reference mode holds for one parameter. */
	private static class RefModeParameter {
		final List<RefValue> values = new ArrayList<RefValue>();
		String condition;
		String group;
		String tabName;
	}
}
