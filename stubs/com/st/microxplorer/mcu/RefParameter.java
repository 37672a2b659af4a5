/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.RefParameter (the host program, not available here). */
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.UserConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The definition of an IP parameter (its value lives in the IP). Built from the attributes of a
 * <RefParameter> element: Name, Id, Comment, DefaultValue, Type, Group, Tab, Mode, NoCheckOpt,
 * Condition, Description, Diagnostic, Unit, Separator, Base, ArraySize, ArrayTypeElement, Min,
 * Max, Visible.
 */
public class RefParameter {

	/** The types whose values are numbers, checked against Min and Max. */
	private static final List<String> NUMBER_TYPES = Arrays.asList("integer", "hex", "decimal", "double", "integerreadonly",
			"doublereadonly");

	private final String name;
	private String id;
	private final String comment;
	private final String defaultValue;
	private final String type;
	private final String group;
	private final String tabName;
	private final String mode;
	private final Boolean noCheckOpt;
	private final String condition;
	private final String description;
	private final String diagnostic;
	private final String unit;
	private final String separator;
	private final String base;
	private final int arraySize;
	private final String arrayTypeElement;
	private final String min;
	private final String max;
	private final boolean visible;
	private final List<ParamValue> possibleValues = new ArrayList<ParamValue>();
	private final List<RefParameter> refDependencies = new ArrayList<RefParameter>();
	private final List<RefParameterSemaphore> semaphores = new ArrayList<RefParameterSemaphore>();

	public RefParameter(Map<String, String> attributes) {
		name = attributes.get("Name");
		id = attributes.get("Id");
		comment = attributes.getOrDefault("Comment", "");
		defaultValue = attributes.get("DefaultValue");
		type = attributes.getOrDefault("Type", "String");
		group = attributes.getOrDefault("Group", "");
		tabName = attributes.get("Tab");
		mode = attributes.get("Mode");
		noCheckOpt = Boolean.valueOf(attributes.get("NoCheckOpt"));
		condition = attributes.get("Condition");
		description = attributes.getOrDefault("Description", "");
		diagnostic = attributes.getOrDefault("Diagnostic", "");
		unit = attributes.getOrDefault("Unit", "");
		separator = attributes.getOrDefault("Separator", ":");
		base = attributes.getOrDefault("Base", "10");
		arraySize = Integer.parseInt(attributes.getOrDefault("ArraySize", "0"));
		arrayTypeElement = attributes.getOrDefault("ArrayTypeElement", "int");
		min = attributes.get("Min");
		max = attributes.get("Max");
		visible = Boolean.parseBoolean(attributes.getOrDefault("Visible", "true"));
	}

	public RefParameter(String name, String type, String defaultValue, String comment) {
		this(attributes(name, type, defaultValue, comment));
	}

	private static Map<String, String> attributes(String name, String type, String defaultValue, String comment) {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("Name", name);
		attributes.put("Type", type);
		attributes.put("DefaultValue", defaultValue);
		attributes.put("Comment", comment);
		attributes.values().removeIf(Objects::isNull);
		return attributes;
	}

	/** A copy of original under another name, comment, group, tab and condition (tab duplication). */
	RefParameter(RefParameter original, String name, String comment, String group, String tabName, String condition) {
		this.name = name;
		this.id = original.id;
		this.comment = comment == null ? "" : comment;
		this.defaultValue = original.defaultValue;
		this.type = original.type;
		this.group = group == null ? "" : group;
		this.tabName = tabName;
		this.mode = original.mode;
		this.noCheckOpt = original.noCheckOpt;
		this.condition = condition;
		this.description = original.description;
		this.diagnostic = original.diagnostic;
		this.unit = original.unit;
		this.separator = original.separator;
		this.base = original.base;
		this.arraySize = original.arraySize;
		this.arrayTypeElement = original.arrayTypeElement;
		this.min = original.min;
		this.max = original.max;
		this.visible = original.visible;
		this.refDependencies.addAll(original.refDependencies);
	}

	public void addPossibleValue(ParamValue value) {
		possibleValues.add(value);
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	/** The comment of the possible value value, or value itself. */
	public String getComment(String value) {
		for (ParamValue possibleValue : possibleValues) {
			if (possibleValue.getValue().equals(value)) {
				return possibleValue.getComment();
			}
		}
		return value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getType() {
		return type;
	}

	public String getGroup() {
		return group;
	}

	/** The tab, or null: the IP's main tab. */
	public String getTabName() {
		return tabName;
	}

	/** Configuration mode ("Advanced"), or null. */
	public String getMode() {
		return mode;
	}

	public Boolean getNoCheckOpt() {
		return noCheckOpt;
	}

	public String getCondition() {
		return condition;
	}

	public String getDescription() {
		return description;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	/** What a value must be (one of the possible values, or a number in Min..Max), or null when no rule applies. */
	public String getValueDiagnostic() {
		if (!possibleValues.isEmpty()) {
			List<String> comments = new ArrayList<String>();
			for (ParamValue possibleValue : possibleValues) {
				comments.add(possibleValue.getComment());
			}
			return comment + " must be one of: " + String.join(", ", comments) + ".";
		}
		if (isNumberType() && (min != null || max != null)) {
			String range = min == null ? "at most " + max : max == null ? "at least " + min : "between " + min + " and " + max;
			return comment + " must be " + range + (unit.isEmpty() ? "" : " " + unit) + ".";
		}
		return null;
	}

	/**
	 * Null when value fits this parameter: one of its possible values (or their comments), or, for a number
	 * type, a number (decimal, 0x hexadecimal, or an expression the user constants evaluate) in Min..Max.
	 * Otherwise what is wrong with it.
	 */
	public String getValueErrorDiagnostic(String value) {
		boolean fits = isPossibleDisplayValue(value);
		if (fits && possibleValues.isEmpty() && isNumberType()) {
			double number = toDouble(value, Double.NaN);
			if (Double.isNaN(number)) {
				try {
					number = toDouble(new UserConstant(MxSystem.getMxMcu()).calculateExpression(value), Double.NaN);
				} catch (Exception e) {
					// not an expression either
				}
			}
			fits = number >= getDisplayMin() && number <= getDisplayMax();
		}
		if (fits) {
			return null;
		}
		String rule = getValueDiagnostic();
		return "\"" + value + "\" is not a valid value of " + comment + (rule == null ? "." : ". " + rule);
	}

	private boolean isNumberType() {
		return NUMBER_TYPES.contains(type.toLowerCase());
	}

	public String getUnit() {
		return unit;
	}

	public String getSeparator() {
		return separator;
	}

	public String getBase() {
		return base;
	}

	public int getArraySize() {
		return arraySize;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public double getDisplayMin() {
		return toDouble(min, -Double.MAX_VALUE);
	}

	public double getDisplayMax() {
		return toDouble(max, Double.MAX_VALUE);
	}

	private static double toDouble(String value, double otherwise) {
		if (value == null) {
			return otherwise;
		}
		try {
			String v = value.trim();
			if (v.toLowerCase().startsWith("0x")) {
				return Long.parseLong(v.substring(2), 16);
			}
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public String getMinString() {
		return min;
	}

	public String getMaxString() {
		return max;
	}

	public String getDefaultMinString() {
		return min;
	}

	public String getDefaultMaxString() {
		return max;
	}

	public boolean isVisible() {
		return visible;
	}

	/** True when value is one of the possible values or their comments (or any value when there are none). */
	public boolean isPossibleDisplayValue(String value) {
		if (possibleValues.isEmpty()) {
			return true;
		}
		for (ParamValue possibleValue : possibleValues) {
			if (possibleValue.getValue().equals(value) || possibleValue.getComment().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** False for a formula ("=..."), which refers to other parameters; true for a plain value. */
	public boolean valueContainsOnlyCheckedParameters(String value) {
		return value == null || !value.startsWith("=");
	}

	public boolean existsIn(List<RefParameter> parameters) {
		for (RefParameter parameter : parameters) {
			if (parameter.name.equals(name) && Objects.equals(parameter.id, id)) {
				return true;
			}
		}
		return false;
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	public List<RefParameter> getRefDependencies() {
		return refDependencies;
	}

	public List<RefParameterSemaphore> getSemaphores() {
		return semaphores;
	}

	/** A possible value of a parameter with its comment and an optional error condition. */
	public static class ParamValue {

		private final String value;
		private final String comment;
		private final String errorCondition;

		public ParamValue(String value, String comment, String errorCondition) {
			this.value = value;
			this.comment = comment == null ? value : comment;
			this.errorCondition = errorCondition;
		}

		public ParamValue(String value, String comment) {
			this(value, comment, null);
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}

		public String getErrorCondition() {
			return errorCondition;
		}
	}
}
