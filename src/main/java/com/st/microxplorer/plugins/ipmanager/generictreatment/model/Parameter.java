/*
 * Models one configurable parameter. It holds a name, a type string that setType turns into
 * boolean flags, default, current and previous values, a list of allowed value/comment pairs,
 * range bounds and display metadata. The RefParameter constructor copies a reference definition
 * and keeps that reference, which later supplies value diagnostics and display and bound checks;
 * methods that call into it need a parameter built that way or cloned from one. isPossibleValue is
 * the validation core: it dispatches on the raw type string and checks values against bounds or
 * the allowed list. Integer and hex checks store any evaluated expression in calculatedValue,
 * which getCurrentValue and getCalculatedValue also use.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.UserConstant;

import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Instances are Serializable; the static logger is not part of the serialized state.
 */
public class Parameter implements Serializable {

	/**
	 * Receives the info message for an unparsable base and the error message when getCurrentValue
	 * cannot evaluate an expression.
	 */
	static final Logger log = org.apache.log4j.Logger
			.getLogger(Parameter.class.getName());

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Stays null unless the parameter was built from a RefParameter or cloned from one that was;
	 * getPossibleValues, getPossibleValuesComments, getValueErrorDiagnostic and the checked
	 * branches of isPossibleValue dereference it.
	 */
	private RefParameter curRefParameter = null;
	/**
	 * The type string starts as "list" but no flag is set until setType runs. A parameter from the
	 * three-argument constructor is therefore checked as a list by isPossibleValue, yet
	 * isListType() reports false.
	 */
	private String type = "list";

	// Type section
	private boolean mIsIntNumberType = false;
	/**
	 * Type flags are written only by setType; "hex", "integer" and "decimal" also set
	 * mIsIntNumberType alongside their own flag.
	 */
	private boolean mIsListType = false;
	private boolean mIsBooleanType = false;
	private boolean mIsUniqueElementListType = false;
	private boolean mIsIntegerReadOnlyType = false;
	private boolean mIsHexadecimalType = false;
	private boolean mIsIntegerType = false;
	private boolean mIsDoubleType = false;
	private boolean mIsDoubleReadOnlyType = false;
	private boolean mIsDecimalType = false;
	private boolean mIsStringType = false;
	private boolean mIsArrayType = false;
	private boolean mIsPolynomialType = false;
	private boolean mIsPolynomialOddType = false;
	private boolean mIsSubtitleType = false;
	private boolean mIsFileType = false;
	private boolean mIsExeFileType = false;
	private boolean mIsPathType = false;

	private String defaultValue = null;
	private String comment = null;
	private List<ParamValue> possibleValues;
	/**
	 * Raw text as entered; getCurrentValue may return an evaluated form of it instead, while
	 * getCurrentValueString always returns it unchanged.
	 */
	private String currentValue = null;
	/**
	 * Holds the value that was current before the last setCurrentValue or
	 * setCurrentValueFromitsComment call.
	 */
	private String previousValue = null;
	private boolean visible = true;
	/**
	 * min and max are used by the decimal, integerreadonly, double and array checks; the
	 * polynomial checks also read max to choose how many terms are allowed.
	 */
	private double min; // Display min value
	private double max; // Display max value
	/**
	 * Bound strings for the integer and hex checks: a lowercase "0x" prefix is parsed as hex, and
	 * anything else is parsed as a double and rounded.
	 */
	private String maxHex;
	private String minHex;
	private String minString; // Default min string
	private String maxString; // Default max string
	/**
	 * An array value must split into exactly this many elements, or it is rejected.
	 */
	private int arraySize = 1;
	/**
	 * C integer type name that clamps the array element range; an unrecognised name falls back to
	 * the int8_t range.
	 */
	private String arrayTypeElement = "int";
	/**
	 * Escaped with a backslash before it is used as a split regex, so it is expected to be a
	 * single character.
	 */
	private String separator = ":";
	private List<RefParameter> dependencies = new ArrayList<RefParameter>();
	private String promptText = "";
	private String unit = "";
	/**
	 * Radix for array elements. It stays 0 when the reference base cannot be parsed, and
	 * Integer.parseInt rejects radix 0, so every non-hex array check then returns false.
	 */
	private int base;
	private String id;
	private String uniqueId;
	private List<Parameter> subParameters;
	private boolean parentParameter;
	private boolean editable = true;

	private String group = "";
	private String tabName = "default";

	/**
	 * External override: when false, hasValidValue returns false whatever the current value is.
	 */
	private boolean valid = true;
	/**
	 * Text that the comment getters return in place of a value that fails validation.
	 */
	private String currentNonValidValueComment = "";

	private String description;
	private String diagnostic;

	private boolean changed;
	/**
	 * Copy of the reference type made at construction; setType does not update it.
	 */
	public String displayType;

	/**
	 * Scratch result of the last expression evaluation. getCurrentValue writes it, and so do the
	 * integer and hex branches of isPossibleValue, so validating a candidate value changes what
	 * getCalculatedValue returns.
	 */
	private String calculatedValue;
	private Map<String, String> constantList;
	/**
	 * Reference default captured at construction; only the accessors touch it afterwards.
	 */
	private String resetValue;
	/**
	 * When false, the comment getters return the raw value and the string-like, decimal, integer,
	 * hex and list branches of isPossibleValue accept anything. A Boolean that is unboxed, so it
	 * must not be set to null.
	 */
	private Boolean hasCheck = true;
	private Boolean noCheckOpt = true;
	/**
	 * Defaults to "Basic"; the setter ignores null, so a reference without a mode keeps this
	 * default.
	 */
	private String configurationMode = "Basic";

	public Parameter() {
	}

	/**
	 * Starts the current value equal to the default and creates an empty allowed-value list. It
	 * leaves the reference null and previousValue null, and no type flag is set.
	 */
	public Parameter(String name, String defVal, String comment) {
		this.name = name;
		this.defaultValue = defVal;
		this.comment = comment;
		this.possibleValues = new ArrayList<ParamValue>();
		this.currentValue = this.defaultValue;
	}

	/**
	 * Delegates to the three-argument constructor first so that possibleValues exists before
	 * addValue runs below.
	 */
	public Parameter(RefParameter refParam) {
		this(refParam.getName(), refParam.getDefaultValue(),
				refParam.getComment());
		curRefParameter = refParam;
		this.min = refParam.getDisplayMin();
		this.max = refParam.getDisplayMax();
		this.maxHex = refParam.getMaxString();
		this.minHex = refParam.getMinString();
		this.group = refParam.getGroup();
		this.minString = refParam.getDefaultMinString();
		this.maxString = refParam.getDefaultMaxString();
		this.setType(refParam.getType());
		this.displayType = refParam.getType();
		this.arraySize = refParam.getArraySize();
		this.arrayTypeElement = refParam.getArrayTypeElement();
		this.description = refParam.getDescription();
		this.diagnostic = refParam.getDiagnostic();
		this.dependencies = refParam.getRefDependencies();
		this.separator = refParam.getSeparator();
		this.unit = refParam.getUnit();
		// If the reference base does not parse, the failure is only logged and base keeps 0.
		try {
			this.base = Integer.parseInt(refParam.getBase());
		} catch (Exception e) {
			Parameter.log.info("Format Base " + refParam.getBase()
					+ "for param " + this.name + " is invalid");
		}
		this.id = refParam.getId();
		for (RefParameter.ParamValue possibleValue : refParam.getPossibleValues()) {
			this.addValue(possibleValue.getValue(), possibleValue.getComment());
		}
		// Compares the type string stored by setType at construction. A uniqueElementList with no
		// listed values gets its default as its only allowed value, so the membership check in
		// isPossibleValue accepts the default.
		if (this.type.equalsIgnoreCase("uniqueElementList")) {
			if (possibleValues.isEmpty() && defaultValue != null) {
				this.addValue(defaultValue, defaultValue);
			}
		}
		// Current and previous both start at the default, so previousValue is null after
		// construction only when the default is null.
		this.currentValue = this.getDefaultValue();
		this.previousValue = this.currentValue;

		this.resetValue = refParam.getDefaultValue();
		this.setGroup(refParam.getGroup());
		this.setTabName(refParam.getTabName());
		this.setConfigurationMode(refParam.getMode());
		this.setNoCheckOpt(refParam.getNoCheckOpt());
	}

	/**
	 * Returns false for a null current value. Otherwise the comparison is exact and
	 * case-sensitive, unlike the comment lookups, which ignore case.
	 */
	public boolean isEqualToDefaultValue() {
		if (currentValue == null)
			return false;
		return currentValue.equals(this.defaultValue);
	}

	public boolean isChanged() {
		return this.changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getSeparator() {
		return this.separator;
	}

	public String getComment() {
		return this.comment;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String defVal) {
		this.defaultValue = defVal;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * Stores the string and then clears most flags. The type must not be null, because toLowerCase
	 * is called on it.
	 */
	public void setType(String type) {
		this.type = type;

		this.mIsIntNumberType = false;
		this.mIsListType = false;
		this.mIsBooleanType = false;
		this.mIsIntegerReadOnlyType = false;
		this.mIsHexadecimalType = false;
		this.mIsIntegerType = false;
		this.mIsDoubleType = false;
		this.mIsDoubleReadOnlyType = false;
		this.mIsDecimalType = false;
		this.mIsStringType = false;
		this.mIsArrayType = false;
		this.mIsSubtitleType = false;
		this.mIsFileType = false;
		this.mIsExeFileType = false;
		this.mIsPathType = false;

		// Matching is case-insensitive, so "HEX" and "hex" both set the hex and int-number flags.
		// An unrecognised type string sets no flag, though isPossibleValue still dispatches on it.
		switch( type.toLowerCase()){
		case "list":
			this.mIsListType = true;
			break;
		case "hex":
			this.mIsIntNumberType = true;
			this.mIsHexadecimalType = true;
			break;
		case "integer":
			this.mIsIntNumberType = true;
			this.mIsIntegerType = true;
			break;
		case "decimal":
			this.mIsIntNumberType = true;
			this.mIsDecimalType = true;
			break;
		case "boolean":
			this.mIsBooleanType = true;
			break;
		case "double":
			this.mIsDoubleType = true;
			break;
		case "doublereadonly":
			this.mIsDoubleReadOnlyType = true;
			break;
		case "integerreadonly":
			this.mIsIntegerReadOnlyType = true;
			break;
		case "string":
			this.mIsStringType = true;
			break;
		case "array":
			this.mIsArrayType = true;
			break;
		case "polynomial":
			this.mIsPolynomialType = true;
			break;
		case "polynomialodd":
			this.mIsPolynomialOddType = true;
			break;
		case "subtitle":
			this.mIsSubtitleType = true;
			break;
		case "uniqueelementlist":
			this.mIsUniqueElementListType = true;
			break;
		case "file":
			this.mIsFileType = true;
			break;
		case "exefile":
			this.mIsExeFileType = true;
			break;
		case "path":
			this.mIsPathType = true;
			break;
		default:
			// unknown type
		}
	}

	public boolean isIntNumberType() {
		return this.mIsIntNumberType;
	}

	public boolean isListType() {
		return this.mIsListType;
	}

	public boolean isBooleanType() {
		return this.mIsBooleanType;
	}

	public boolean isUniqueElementListType() {
		return this.mIsUniqueElementListType;
	}

	public boolean isIntegerReadOnlyType() {
		return this.mIsIntegerReadOnlyType;
	}

	public boolean isHexadecimalType() {
		return this.mIsHexadecimalType;
	}

	public boolean isIntegerType() {
		return this.mIsIntegerType;
	}

	public boolean isDoubleType() {
		return this.mIsDoubleType;
	}

	public boolean isDoubleReadOnlyType() {
		return this.mIsDoubleReadOnlyType;
	}

	public boolean isDecimalType() {
		return this.mIsDecimalType;
	}

	public boolean isStringType() {
		return this.mIsStringType;
	}

	public boolean isArrayType() {
		return this.mIsArrayType;
	}

	public boolean isPolynomialType() {
		return this.mIsPolynomialType;
	}

	public boolean isPolynomialOddType() {
		return this.mIsPolynomialOddType;
	}

	public boolean isSubtitleType() {
		return this.mIsSubtitleType;
	}

	public boolean isFileType() {
		return this.mIsFileType;
	}

	public boolean isExeFileType() {
		return this.mIsExeFileType;
	}

	public boolean isPathType() {
		return this.mIsPathType;
	}

	public String getPromptText() {
		return this.promptText;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public double getMin() {
		return this.min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return this.max;
	}

	public String getMaxHex() {
		return this.maxHex;
	}

	public String getMinHex() {
		return this.minHex;
	}

	public String getMinString() {
		return this.minString;
	}

	public String getMaxString() {
		return this.maxString;
	}

	public void setMaxHex(String maxHex) {
		this.maxHex = maxHex;
	}

	public void setMinHex(String minHex) {
		this.minHex = minHex;
	}

	public void setMinString(String minString) {
		this.minString = minString;
	}

	public void setMaxString(String maxString) {
		this.maxString = maxString;
	}

	public String getCurrentNonValidValueComment() {
		return this.currentNonValidValueComment;
	}

	public void setCurrentNonValidValueComment(String currentValueComment) {
		this.currentNonValidValueComment = currentValueComment;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public void setPromptText(String promptText) {
		this.promptText = promptText;
	}

	/**
	 * Shifts the old value into previousValue without validating the new one; callers check it
	 * separately through isPossibleValue or hasValidValue.
	 */
	public void setCurrentValue(String newValue) {
		this.previousValue =this.currentValue;
		this.currentValue = newValue;
	}

	/**
	 * For list types, the argument is a comment, matched ignoring case, and the matching value is
	 * stored. With value "1" commented "Enable", passing "enable" sets current to "1". If no
	 * comment matches, the current value stays, but previousValue has already been overwritten
	 * with it. The argument must not be null for list types. Other types store the text as given.
	 */
	public void setCurrentValueFromitsComment(String newValue) {
		this.previousValue =this.currentValue;
		if (this.isListType()) {
			// look up the value whose comment matches
			List<ParamValue> possibleValues = this.getParamValues();
			for (ParamValue possibleValue : possibleValues) {
				if (newValue.equalsIgnoreCase(possibleValue.getComment())) {
					this.currentValue = possibleValue.getValue();
					return;
				}
			}
		} else {
			currentValue = newValue;
		}
	}

	/**
	 * For hex and integer types, the raw text is evaluated through UserConstant for the current
	 * MCU, and the result is cached in calculatedValue and returned. If evaluation throws or
	 * yields null, the raw text is returned. Every call overwrites calculatedValue.
	 */
	public String getCurrentValue() {
		// To convert hex to decimal
		if (this.isHexadecimalType() | this.isIntegerType()) {
			UserConstant constant = new UserConstant(MxSystem.getMxMcu());
			try {
				calculatedValue = constant.calculateExpression(currentValue);
			} catch (Exception e) {
				calculatedValue = null;
				log.error("cannot evaluate");
			}
			// For constant
			if (calculatedValue != null) {
				return calculatedValue;
			}
		}
		return this.currentValue;

	}

	public String getCurrentValueString() {
		return this.currentValue;
	}

	public String getPreviousValue() {
		return this.previousValue;
	}

	/**
	 * List-only comment lookup that does not run validation: a value found in the list yields its
	 * comment, and any other value yields currentNonValidValueComment.
	 */
	public String getCurrentValueComment2() {

		if (this.isListType()) {
			List<ParamValue> refvalues = this.getParamValues();
			for (ParamValue paramvalue : refvalues) {
				if (paramvalue.getValue().equalsIgnoreCase(this.currentValue)) {
					return paramvalue.getComment();
				}
			}
			return getCurrentNonValidValueComment();
		} else {
			return this.currentValue;
		}
	}

	/**
	 * With checks on, the value must first pass hasValidValue, which runs isPossibleValue and so
	 * needs the reference and may update calculatedValue. For list, uniqueElementList and
	 * integerReadOnly types, a passing value is mapped case-insensitively to its comment. A value
	 * with no comment, or any other type, returns the raw value. A failing value returns
	 * currentNonValidValueComment.
	 */
	public String getCurrentValueComment() {
		if (hasCheck) {
			if (this.hasValidValue()) {
				if (this.isListType() || this.isUniqueElementListType() || this.isIntegerReadOnlyType()) {
					List<ParamValue> refvalues = this.getParamValues();
					for (ParamValue paramvalue : refvalues) {
						if (paramvalue.getValue().equalsIgnoreCase(this.currentValue)) {
							return paramvalue.getComment();
						}
					}
				}
				return this.currentValue;
			} else {
				return getCurrentNonValidValueComment();
			}
		} else {
			return this.currentValue;
		}
	}

	/**
	 * Same case-insensitive value-to-comment mapping for the default; it applies only to list
	 * types and falls back to the raw default.
	 */
	public String getDefaultValueComment() {
		if (this.isListType()) {
			List<ParamValue> refvalues = this.getParamValues();
			for (ParamValue paramvalue : refvalues) {
				if (paramvalue.getValue().equalsIgnoreCase(this.defaultValue)) {
					return paramvalue.getComment();
				}
			}
		}
		return this.defaultValue;
	}

	/**
	 * Same mapping for the previous value; this can return null when previousValue was never set.
	 */
	public String getPreviousValueComment() {
		if (this.isListType()) {
			List<ParamValue> refvalues = this.getParamValues();
			for (ParamValue paramvalue : refvalues) {
				if (paramvalue.getValue().equalsIgnoreCase(this.previousValue)) {
					return paramvalue.getComment();
				}
			}
		}
		return this.previousValue;
	}

	/**
	 * Returns a new list, so adding or removing entries on it leaves possibleValues untouched; the
	 * ParamValue objects themselves are shared.
	 */
	public List<ParamValue> getParamValues() {
		List<ParamValue> refvalues = new ArrayList<ParamValue>();
		Iterator<ParamValue> iterator = this.possibleValues.iterator();
		ParamValue paramval;
		while (iterator.hasNext()) {
			paramval = iterator.next();
			refvalues.add(paramval);
		}
		return refvalues;
	}

	/**
	 * Case-insensitive lookup by value. It never returns null: when nothing matches, it returns a
	 * new pair with empty value and comment.
	 */
	public ParamValue getParamValue(String paramValueName) {
		Iterator<ParamValue> iterator = this.possibleValues.iterator();
		ParamValue paramval;
		while (iterator.hasNext()) {
			paramval = iterator.next();
			if (paramval.getValue().equalsIgnoreCase(paramValueName)) {
				return paramval;
			}
		}
		return new ParamValue("", "");
	}

	/**
	 * Filters the allowed values through the reference diagnostics. A null diagnostic keeps the
	 * value, a diagnostic starting with "#" drops it, and any other diagnostic replaces the value
	 * with the diagnostic text.
	 */
	public List<String> getPossibleValues() {

		List<ParamValue> refvalues = this.getParamValues();

		List<String> values = new ArrayList<String>();
		String errorDiagnostic;
		for (ParamValue paramvalue : refvalues) {
			errorDiagnostic = curRefParameter.getValueErrorDiagnostic(paramvalue.getValue());
			if (errorDiagnostic == null) {
				values.add(paramvalue.getValue());
			} else {
				if (!errorDiagnostic.startsWith("#")) {
					values.add(errorDiagnostic);
				}
			}
		}
		return values;
	}

	/**
	 * Applies the same keep/drop rule as getPossibleValues but always adds the comment, so both
	 * lists have the same length and their indexes line up.
	 */
	public List<String> getPossibleValuesComments() {

		List<ParamValue> refvalues = this.getParamValues();

		List<String> valuesComments = new ArrayList<String>();
		String errorDiagnostic;
		for (ParamValue paramvalue : refvalues) {
			errorDiagnostic = curRefParameter.getValueErrorDiagnostic(paramvalue.getValue());
			if (errorDiagnostic == null) {
				valuesComments.add(paramvalue.getComment());
			} else {
				if (!errorDiagnostic.startsWith("#")) {
					valuesComments.add(paramvalue.getComment());
				}
			}
		}
		return valuesComments;
	}

	public String getValueErrorDiagnostic(String value) {
		return curRefParameter.getValueErrorDiagnostic(value);
	}

	/**
	 * Appends without a duplicate check. possibleValues must already exist; only the constructors
	 * with arguments create it.
	 */
	public void addValue(String value, String comment) {
		possibleValues.add(new ParamValue(value, comment));
	}

	public int getArraySize() {
		return arraySize;
	}

	public void setArraySize(int arraySize) {
		this.arraySize = arraySize;
	}

	public String getArrayTypeElement() {
		return arrayTypeElement;
	}

	public void setArrayTypeElement(String arrayTypeElement) {
		this.arrayTypeElement = arrayTypeElement;
	}

	public String getGroup() {
		return group;
	}

	/**
	 * A null group is ignored and the previous group kept; the tab and mode setters below follow
	 * the same rule.
	 */
	public void setGroup(String group) {
		if (group != null) {
			this.group = group;
		}
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		if (tabName != null) {
			this.tabName = tabName;
		}
	}

	public String getConfigurationMode() {
		return configurationMode;
	}

	public void setConfigurationMode(String configurationMode) {
		if (configurationMode != null) {
			this.configurationMode = configurationMode;
		}
	}

	public List<RefParameter> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<RefParameter> dependencies) {
		this.dependencies = dependencies;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	public void setDiagnostic(String diagnostic) {
		this.diagnostic = diagnostic;
	}

	/**
	 * Never returns null; a null unit reads as an empty string.
	 */
	public String getUnit() {
		if (unit != null) {
			return unit;
		}
		return "";
	}

	/**
	 * Rescales val so that it reads with a K or M prefix, using 1024 steps for units containing
	 * "byte" (except "lane byte clock cycles") and 1000 steps otherwise. Example: unit "Hz" with
	 * 2500000 becomes 2500 KHz and then 2.5 MHz. Unit "Bytes" with 2048 becomes 2 KBytes. Unit
	 * "MHz" with 0.5 becomes 500 KHz.
	 */
	public String getValueUnit(DecimalFormat dec, double val) {

		double scaled = val;
		if (unit != null) {
			boolean byteUnit = (this.unit.toLowerCase().contains("byte") && !this.unit.equalsIgnoreCase("lane byte clock cycles"));
			String curUnit = new String(this.unit);

			// Scales down while below 1, but only through an existing M or K prefix; a unit with
			// no prefix stops here. A zero value keeps multiplying to zero, so it ends with the
			// prefix removed.
			while (scaled < 1) {
				if (curUnit.startsWith("M")) {
					if (byteUnit) {
						scaled = scaled * 1024;
					} else {
						scaled = scaled * 1000;
					}
					curUnit = curUnit.replaceFirst("M", "K");
				} else if (curUnit.startsWith("K")) {
					if (byteUnit) {
						scaled = scaled * 1024;
					} else {
						scaled = scaled * 1000;
					}
					curUnit = curUnit.replaceFirst("K", "");
				} else {
					break;// end loop
				}
			}
			// M is the largest prefix, so values above 1000 that already carry M are left as they
			// are; a unit with no prefix gains a K.
			while (scaled > 1000) {
				if (curUnit.startsWith("M")) {

					break;// end loop
				} else if (curUnit.startsWith("K")) {
					if (byteUnit) {
						scaled = scaled / 1024;
					} else {
						scaled = scaled / 1000;
					}
					curUnit = curUnit.replaceFirst("K", "M");
				} else {
					if (byteUnit) {
						scaled = scaled / 1024;
					} else {
						scaled = scaled / 1000;
					}
					curUnit = "K" + curUnit;
				}
			}

			return dec.format(scaled) + " " + curUnit;
		} else {
			return dec.format(scaled);
		}
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getBase() {
		return base;
	}

	public void setBase(int base) {
		this.base = base;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Computed on each call by appending id to name, or name alone when id is null; the uniqueId
	 * field is not read here.
	 */
	public String getUniqueId() {
		return (id == null) ? name : name + id;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public List<Parameter> getSubParameters() {
		return subParameters;
	}

	public void setSubParameters(List<Parameter> subParameters) {
		this.subParameters = subParameters;
	}

	/**
	 * Creates the list on the first add, so getSubParameters returns null until a sub-parameter is
	 * added or set.
	 */
	public void addSubParameter(Parameter subParameter) {
		if (this.subParameters == null) {
			this.subParameters = new ArrayList<Parameter>();
		}
		this.subParameters.add(subParameter);
	}

	public boolean isParentParameter() {
		return parentParameter;
	}

	public void setParentParameter(boolean isParentParameter) {
		this.parentParameter = isParentParameter;
	}

	@Override
	public String toString() {
		if (this.name != null) {
			return this.name;
		} else {
			return "Unknown Parameter";
		}
	}

	/**
	 * Equality uses only the name, so two parameters with the same name but different ids or
	 * values are equal. A parameter with a null name equals nothing, not even itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this.name != null && obj instanceof Parameter) {
			Parameter param = (Parameter) obj;
			return this.name.equals(param.getName());
		}
		return false;
	}

	/**
	 * Consistent with equals for named parameters; unnamed ones fall back to identity hashing.
	 */
	@Override
	public int hashCode() {
		if (this.name != null) {
			return this.name.hashCode();
		} else {
			return super.hashCode();
		}
	}

	public RefParameter getRefParameter() {
		return curRefParameter;
	}

	/**
	 * Non-static inner class, so each pair keeps a reference to its owning Parameter and is
	 * serialized together with it. equals compares only the value, case-sensitively, which lets
	 * possibleValues.contains find a value whatever its comment.
	 */
	public class ParamValue implements Serializable {

		private static final long serialVersionUID = 1L;

		String comment;
		String value;

		public ParamValue(String value, String comment) {
			this.value = value;
			this.comment = comment;
		}

		public String getComment() {
			return this.comment;
		}

		public String getValue() {
			return this.value;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ParamValue) {
				return this.value.equals(((ParamValue) obj).getValue());
			} else {
				return false;
			}
		}
	}

	/**
	 * With checks on, the reference must accept the value for display before any type rule runs.
	 * The switch then uses the raw type string, not the flags, so "stringhex" and "stringrw" are
	 * recognised here although setType sets no flag for them. Any unrecognised type is accepted.
	 */
	public boolean isPossibleValue(String value) {

		// Check display before anything
		if (hasCheck) {
			if (!curRefParameter.isPossibleDisplayValue(value)) {
				return false;
			}
		}

		// Transform to lowercase for switch usage.
		switch (type.toLowerCase()) {
		case "string":
			return true;
		case "stringhex":
			return true; // not check string can contain any value value
		case "stringrw":
			return true;
		case "subtitle":
			return true;
		// With checks on, a leading zero followed by more characters is rejected: "07" and "0x10"
		// fail, while "0" passes. The value is then parsed as a long and compared inclusively with
		// min and max.
		case "decimal":
			try {
				if (!hasCheck) {
					return true;
				} else {
					if (value.trim().startsWith("0") && value.trim().length() > 1) {
						return false;
					}
					long intval = Long.valueOf(value);
					return intval <= max && intval >= min;
				}
			} catch (Exception e) {
				return false;
			}

		// Has no hasCheck bypass and no leading-zero rule: any long within [min, max] passes.
		case "integerreadonly":

			try {
				long intval = Long.valueOf(value);
				return intval <= max && intval >= min;
			} catch (Exception e) {
				return false;
			}

		// Order of steps: reject octal-looking text, evaluate expressions, parse the value, parse
		// the bounds, apply the formula-bound exceptions, then compare. Any exception along the
		// way makes the value invalid.
		case "integer": {
			long valueTmp, maxTmp, minTmp;
			try {

				if (!hasCheck) {
					return true;
				}
				maxTmp = 0; minTmp = 0;
				// A leading zero is allowed only as a hex prefix, so "010" fails while "0x10"
				// continues.
				if (value.trim().startsWith("0") && value.trim().length() > 1) {
					if (!value.trim().startsWith("0x") && !value.trim().startsWith("0X")) {
						return false;
					}

				}
				UserConstant constant = new UserConstant(MxSystem.getMxMcu());
				// Only text that passes isValidValue and contains a constant or an arithmetic
				// operator is evaluated. A negative literal such as "-5" contains "-" and so also
				// goes through the evaluator.
				if (isValidValue(value)) {
					if (constant.containsConstants(value) || value.contains("+") || value.contains("-")
							|| value.contains("*") || value.contains("/") || value.contains("%")) {
						calculatedValue = constant.calculateExpression(value);
					} else {
						calculatedValue = null;
					}
				} else {
					calculatedValue = null;
				}

				String valueString = (calculatedValue == null) ? value.trim() : calculatedValue.trim();
				// These locals shadow the minString/maxString fields and hold the hex bound
				// strings instead.
				String maxString = maxHex;
				String minString = minHex;

				// Hex text is read through BigInteger and truncated to a long. Example: "0x1F"
				// gives 31; with maxHex "0xFF" (255) and minHex "0" (0) it passes.
				if (valueString.startsWith("0x") || valueString.startsWith("0X")) {
					valueString = valueString.substring(2);
					valueTmp = new BigInteger(valueString, 16).longValue();
				} else {
					valueTmp = Long.valueOf(valueString);
				}
				if (maxHex != null && maxHex.startsWith("0x")) {
					maxString = maxString.substring(2);
					maxTmp = new BigInteger(maxString, 16).longValue();
				} else if (maxString != null) {
					maxTmp = Math.round(Double.valueOf(maxString));
				}
				if (minHex != null && minHex.startsWith("0x")) {
					minString = minString.substring(2);
					minTmp = new BigInteger(minString, 16).longValue();
				} else if (minString != null) {
					minTmp = Math.round(Double.valueOf(minString));
				}
				// Check if dependencies are set dont check minimum/maximum
				// Only if both dependencies are not set

				if (curRefParameter.getDefaultMaxString() != null && curRefParameter.getDefaultMaxString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMaxString())
						&& curRefParameter.getDefaultMinString() != null && curRefParameter.getDefaultMinString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMinString())) {
					return true;
				}
				else if (curRefParameter.getDefaultMaxString() != null && curRefParameter.getDefaultMaxString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMaxString())) {
					return valueTmp >= minTmp;
				}
				else if (curRefParameter.getDefaultMinString() != null && curRefParameter.getDefaultMinString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMinString())) {
					return valueTmp <= maxTmp;
				}

				// With no max string only the lower bound applies; if the min string is also null,
				// minTmp stays 0, so the value must be non-negative.
				if (maxString != null) {
					if (minString == null) {
						return valueTmp <= maxTmp;
					} else {
						return valueTmp <= maxTmp && valueTmp >= minTmp;
					}
				} else {
					return valueTmp >= minTmp;
				}
			} catch (Exception e) {
				return false;
			}
		}

		// Same flow as the integer branch, except that non-hex text is parsed as a double and
		// rounded, so "10.6" is taken as 11 unless the text was sent to the evaluator.
		case "hex": {
			long valueTmp, maxTmp, minTmp;
			try {

				if (!hasCheck) {
					return true;
				}
				maxTmp = 0; minTmp = 0;
				if (value.trim().startsWith("0") && value.trim().length() > 1) {
					if (!value.trim().startsWith("0x") && !value.trim().startsWith("0X")) {
						return false;
					}
				}

				String valueString = value.trim();
				String maxString = maxHex;
				String minString = minHex;

				UserConstant constant = new UserConstant(MxSystem.getMxMcu());
				if (isValidValue(value)) {
					if (constant.containsConstants(value) || value.contains("+") || value.contains("-")
							|| value.contains("*") || value.contains("/") || value.contains("%")) {
						calculatedValue = constant.calculateExpression(value);
					} else {
						calculatedValue = null;
					}
				} else {
					calculatedValue = null;
				}
				valueString = (calculatedValue == null) ? value.trim() : calculatedValue.trim();

				if (valueString.startsWith("0x") || valueString.startsWith("0X")) {
					valueString = valueString.substring(2);
					valueTmp = new BigInteger(valueString, 16).longValue();
				} else {
					valueTmp = Math.round(Double.valueOf(valueString));
				}

				if (maxHex != null && maxHex.startsWith("0x")) {
					maxString = maxString.substring(2);
					maxTmp = new BigInteger(maxString, 16).longValue();
				} else if (maxString != null) {
					maxTmp = Math.round(Double.valueOf(maxString));
				}
				if (minHex != null && minHex.startsWith("0x")) {
					minString = minString.substring(2);
					minTmp = new BigInteger(minString, 16).longValue();
				} else if (minString != null) {
					minTmp = Math.round(Double.valueOf(minString));
				}
				// Check if dependencies are set dont check minimum/maximum
				// Only if both dependencies are not set

				if (curRefParameter.getDefaultMaxString() != null && curRefParameter.getDefaultMaxString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMaxString())
						&& curRefParameter.getDefaultMinString() != null && curRefParameter.getDefaultMinString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMinString())) {
					return true;
				}
				else if (curRefParameter.getDefaultMaxString() != null && curRefParameter.getDefaultMaxString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMaxString())) {
					return valueTmp >= minTmp;
				}
				else if (curRefParameter.getDefaultMinString() != null && curRefParameter.getDefaultMinString().startsWith("=")
						&& !curRefParameter.valueContainsOnlyCheckedParameters(curRefParameter.getDefaultMinString())) {
					return valueTmp <= maxTmp;
				}

				if (maxString != null) {
					if (minString == null) {
						return valueTmp <= maxTmp;
					} else {
						return valueTmp <= maxTmp && valueTmp >= minTmp;
					}
				} else {
					return valueTmp >= minTmp;
				}
			} catch (Exception e) {
				return false;
			}
		}
		// Inclusive double range check with no hasCheck bypass; unparsable text returns false. The
		// read-only variant below behaves the same.
		case "double":
			try {
				double doubleValue = Double.valueOf(value);
				return doubleValue <= max && doubleValue >= min;
			} catch (Exception e) {
				return false;
			}
		case "doublereadonly":

			try {
				double doubleValue = Double.valueOf(value);
				return doubleValue <= max && doubleValue >= min;
			} catch (Exception e) {
				return false;
			}
		// Whitespace is removed and the text split on "+". Each term must match an X followed by
		// an exponent below a limit chosen from max: 7 allows X0–X6, 8 allows X0–X7, 16 allows
		// X0–X15, and anything else allows X0–X31. Example with max 8: "X7 + X3 + X0" passes,
		// "X8+X1" fails on X8, and "X1++X2" fails on its empty term.
		case "polynomial": {
			String valuePolynomial = value.replaceAll("\\s+", "");
			String[] polynomialElements;
			boolean isPolynomial = true;
			if (valuePolynomial.startsWith("+") || valuePolynomial.endsWith("+")) {
				isPolynomial = false;
			}
			polynomialElements = valuePolynomial.split("\\+");
			if (isPolynomial) {
				String regex = "";
				if (max == 7) {
					regex = "X[0-6]";
				} else if (max == 8) {
					regex = "X[0-7]";
				} else if (max == 16) {
					regex = "X([0-9]|[1][0-5])";
				} else {
					regex = "X([0-9]|[1][0-9]|[2][0-9]|[3][0-1])";
				}
				try {
					Matcher matcher;
					Pattern pattern = Pattern.compile(regex);
					for (int i = 0; i < polynomialElements.length && isPolynomial && polynomialElements[i] != null; i++) {
						matcher = pattern.matcher(polynomialElements[i]);
						if (!matcher.matches()) {
							isPolynomial = false;
						}
					}
				} catch (Exception e) {
					isPolynomial = false;
				}

				// Rejects repeated terms by collecting them in order and stopping at the first one
				// already seen, so "X3+X3" fails.
				List<String> list = new ArrayList<String>();
				int j = 0;
				if (polynomialElements[j] != null) {
					list.add(polynomialElements[j]);
					j++;
				}

				while ((j < polynomialElements.length) && (polynomialElements[j] != null) && isPolynomial) {
					if (list.contains(polynomialElements[j])) {
						isPolynomial = false;
					} else {
						list.add(polynomialElements[j]);
						j++;
					}
				}
				return isPolynomial;
			}
		}
		// Same term and duplicate rules as polynomial, but the text must also contain "X0".
		case "polynomialodd": {
			String valuePolynomial = value.replaceAll("\\s+", "");
			String[] polynomialElements;
			boolean isOddPolynomial = true;
			if (valuePolynomial.startsWith("+") || valuePolynomial.endsWith("+") | !valuePolynomial.contains("X0")) {
				isOddPolynomial = false;
			}
			polynomialElements = valuePolynomial.split("\\+");
			if (isOddPolynomial) {
				String regex = "";
				if (max == 7) {
					regex = "X[0-6]";
				} else if (max == 8) {
					regex = "X[0-7]";
				} else if (max == 16) {
					regex = "X([0-9]|[1][0-5])";
				} else {
					regex = "X([0-9]|[1][0-9]|[2][0-9]|[3][0-1])";
				}
				try {
					Matcher matcher;
					Pattern pattern = Pattern.compile(regex);
					for (int i = 0; i < polynomialElements.length && isOddPolynomial && polynomialElements[i] != null; i++) {
						matcher = pattern.matcher(polynomialElements[i]);
						if (!matcher.matches()) {
							isOddPolynomial = false;
						}
					}
				} catch (Exception e) {
					isOddPolynomial = false;
				}

				List<String> list = new ArrayList<String>();
				int j = 0;
				if (polynomialElements[j] != null) {
					list.add(polynomialElements[j]);
					j++;
				}

				while ((j < polynomialElements.length) && (polynomialElements[j] != null) && isOddPolynomial) {
					if (list.contains(polynomialElements[j])) {
						isOddPolynomial = false;
					} else {
						list.add(polynomialElements[j]);
						j++;
					}
				}
				return isOddPolynomial;
			}
		}
		// Membership uses ParamValue.equals, so the value must match an allowed value exactly,
		// case included; "enable" does not match "Enable".
		case "list": {
			if (!hasCheck) {
				return true;
			}
			ParamValue pValue = new ParamValue(value, null);
			if (possibleValues.contains(pValue)) {
				return true;
			}
			return false;
		}
		// Same exact membership test, with no hasCheck bypass.
		case "uniqueelementlist": {
			ParamValue pValue = new ParamValue(value, null);
			if (possibleValues.contains(pValue)) {
				return true;
			}
			return false;
		}
		case "array":
			try {

				// The configured min/max is narrowed to the range of the element type. Example:
				// uint8_t with min 0 and max 1000 gives the range 0..255.
				double amax = 0.0, amin = 0.0;
				switch (arrayTypeElement) {
					case "int8_t":
						amin = Math.max(min, -Math.pow(2.0, 7));
						amax = Math.min(max, Math.pow(2.0, 7) - 1);
						break;
					case "uint8_t":
						amin = Math.max(min, 0);
						amax = Math.min(max, Math.pow(2.0, 8) - 1);
						break;
					case "int16_t":
						amin = Math.max(min, -Math.pow(2.0, 15));
						amax = Math.min(max, Math.pow(2.0, 15) - 1);
						break;
					case "uint16_t":
						amin = Math.max(min, 0);
						amax = Math.min(max, Math.pow(2.0, 16) - 1);
						break;
					case "int32_t":
						amin = Math.max(min, -Math.pow(2.0, 31));
						amax = Math.min(max, Math.pow(2.0, 31) - 1);
						break;
					case "uint32_t":
						amin = Math.max(min, 0);
						amax = Math.min(max, Math.pow(2.0, 32) - 1);
						break;
					default:
						amin = Math.max(min, -Math.pow(2.0, 7));
						amax = Math.min(max, Math.pow(2.0, 7) - 1);
						break;
				}

				String[] elements;
				// The backslash makes the separator literal in the regex, so ":" splits "01:02:03"
				// into three elements.
				elements = value.split("\\" + separator);

				if (this.getName() != null && this.getName().equalsIgnoreCase("MACAddr")) {
					// Example with base 16: a first element "03" parses to 3 and the value is
					// rejected before the element count is checked.
					int decimalFirstElement = Integer.parseInt(elements[0], base);
					// The first element of a MAC address must be even
					if (decimalFirstElement % 2 == 1) {
						return false;
					}
				}

				double decimalElementValue;
				boolean correctValue = false;
				// A wrong element count leaves correctValue false. Otherwise the loop stops at the
				// first element that falls outside the narrowed range.
				if (elements.length == arraySize) {
					// Must be true at the beginning for correct evaluation of
					// all values
					correctValue = true;
					for (int i = 0; correctValue && i < elements.length; i++) {
						decimalElementValue = 0;
						// If base is 16 (hexadecimal), there is a
						// int overflow issue
						// between -1 and 0 so use this method
						if (base == 16) {
							decimalElementValue = this.parseUnsignedHex(elements[i]);
						} else {
							decimalElementValue = Integer.parseInt(elements[i], base);
						}
						if (decimalElementValue > amax || decimalElementValue < amin) {
							correctValue = false;
						}
					}
				}
				return correctValue;
			} catch (Exception e) {
				return false;
			}
		case "path":
		case "file":
			return true;
		case "exefile":
			try {
				// The result depends on the local file system at call time: only a path that File
				// reports as executable passes.
				if (!new File(value).canExecute()) {
					return false;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		default:
			return true;
		}
	}

	/**
	 * Long.parseLong rejects 16-digit hex values above Long.MAX_VALUE. For exactly 16 digits, the
	 * top digit is therefore parsed alone and shifted into bits 60–63. Example: "FFFFFFFFFFFFFFFF"
	 * becomes 0xF<<60 | 0xFFFFFFFFFFFFFFF, which is -1. Shorter strings parse directly.
	 */
	private long parseUnsignedHex(String string) {
		if (string.length() == 16) {
			return ((parseUnsignedHex(string.substring(0, 1)) << 60) | (parseUnsignedHex(string.substring(1))));
		} else {
			return Long.parseLong(string, 16);
		}
	}

	/**
	 * The valid flag is checked first. A null current value counts as valid; otherwise the raw,
	 * unevaluated text goes through isPossibleValue.
	 */
	public boolean hasValidValue() {
		if (!valid) {
			return false;
		}
		if (this.getCurrentValueString() == null) {
			return true;
		}
		return isPossibleValue(this.getCurrentValueString());
	}

	public void setValid(Boolean bValid) {
		valid = bValid;
	}

	public boolean getValid() {
		return valid;
	}

	/**
	 * Builds a new instance through the three-argument constructor instead of super.clone. It
	 * shares the reference parameter, the dependency list and the sub-parameter list, but rebuilds
	 * the allowed values as new pairs owned by the copy. previousValue, changed, resetValue,
	 * displayType, promptText, calculatedValue and the non-valid comment are not copied.
	 */
	@Override
	public Parameter clone() {
		// The current value is passed as the default so that the constructor makes it the copy's
		// current value; the real default is restored by setDefaultValue below.
		Parameter tmp = new Parameter(this.getName(), this.getCurrentValueString(), this.getComment());
		tmp.curRefParameter = this.curRefParameter; // share the reference parameter
		tmp.setType(this.getType());
		tmp.setMin(this.getMin());
		tmp.setMax(this.getMax());
		tmp.setMinHex(this.getMinHex());
		tmp.setMaxHex(this.getMaxHex());
		tmp.setMinString(this.getMinString());
		tmp.setMaxString(this.getMaxString());
		tmp.setDefaultValue(this.getDefaultValue());
		tmp.setArraySize(this.getArraySize());
		tmp.setArrayTypeElement(this.getArrayTypeElement());
		tmp.setGroup(this.getGroup());
		tmp.setTabName(this.getTabName());
		tmp.setConfigurationMode(getConfigurationMode());
		tmp.setDependencies(this.getDependencies());
		tmp.setVisible(this.isVisible());
		tmp.setId(this.getId());
		tmp.setBase(this.getBase());
		tmp.setSeparator(this.getSeparator());
		tmp.setUnit(this.getUnit());
		tmp.setDescription(this.getDescription());
		tmp.setDiagnostic(this.getDiagnostic());
		tmp.setSubParameters(this.getSubParameters());
		tmp.setParentParameter(this.isParentParameter());
		tmp.setEditable(this.isEditable());
		tmp.setValid(this.getValid());
		for (ParamValue p : this.getParamValues()) {
			tmp.addValue(p.getValue(), p.getComment());
		}
		tmp.setHasCheck(this.hasCheck);
		tmp.setNoCheckOpt(this.isNoCheckOpt());
		return tmp;
	}

	/**
	 * Empties the backing list itself, so afterwards checked list and uniqueElementList validation
	 * rejects every value.
	 */
	public void cleanPossibleValue() {
		possibleValues.clear();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean enable) {
		editable = enable;
	}

	/**
	 * Returns the last evaluated result or, failing that, the raw current value. Because
	 * isPossibleValue also writes calculatedValue, the result may belong to the last value
	 * validated rather than to the current one.
	 */
	public String getCalculatedValue() {
		if (calculatedValue == null) {
			return currentValue;
		} else {
			return calculatedValue;
		}
	}

	public void setCalculatedValue(String calculatedValue) {
		this.calculatedValue = calculatedValue;
	}

	/**
	 * Decides whether text may go to the expression evaluator: any of | & ! = < > ^ or ++/--
	 * rejects it. "a+b" passes, while "a==b" and "x++" fail.
	 */
	public boolean isValidValue(String value) {
		boolean validValue = true;
		if (value.contains("|") | value.contains("&") | value.contains("!") | value.contains("=") | value.contains("<") | value.contains(">")
				|| value.contains("^") | value.contains("++") | value.contains("--")) {
			validValue = false;
		}
		return validValue;
	}

	public void setResetValue(String resetValue){
		this.resetValue = resetValue;
	}
	
	public String getResetValue(){
		return	this.resetValue;
	}
	
	public Boolean getHasCheck(){
		return  hasCheck;
	}
	
	public void setHasCheck(Boolean hasCheck){
		this.hasCheck = hasCheck;
	}
	
	public Boolean isNoCheckOpt(){
		return  noCheckOpt;
	}
	public void setNoCheckOpt(Boolean noCheckOpt){
		this.noCheckOpt = noCheckOpt;
	}
	
	/**
	 * A null string counts as a number. Only a lowercase "0x" prefix is read as hex, so "0x1F"
	 * passes, while "0X1F" fails because Long.parseLong cannot read it. Decimal text must fit in a
	 * long.
	 */
	public boolean isNumber(String str)  
	{  
	  boolean ret = true;
	  if(str != null){
	  try  
	    {  
		  if(str.startsWith("0x")){
			   Long.parseLong(str.substring(2),16);  
		  }else{
			   Long.parseLong(str);  
		  }
	      
	    }  
	  catch(NumberFormatException e)  
	    {  
		  ret = false;  
	    } 
	  }
	  return ret;  
	}  
	
}
