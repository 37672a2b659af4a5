/*
 * Builds RefParameter descriptions in memory from "Attribute=value" strings and wraps them in
 * Parameter or ParameterProperty. The tests check which typed values each parameter type accepts.
 * assertChecks takes one value that must pass followed by any number that must fail, so each case
 * reads as one valid value and then the invalid ones. The last test builds an IP with three
 * reference parameters and checks how ParamManager sorts them into tabs and keeps advanced ones
 * hidden until they are asked for or changed.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The checks of the values typed in the configuration panel, per parameter type. */
public class ParameterTest {

	/** A parameter described as the MCU file does: "Attribute=value" (Name P by default). */
	private static RefParameter ref(String... attributes) {
		Map<String, String> map = new HashMap<String, String>();
		// A later Name attribute replaces this default, because a second put on the same key
		// overwrites the first.
		map.put("Name", "P");
		for (String attribute : attributes) {
			// Splits at the first '=', so a value may itself contain '='; a string with no '='
			// makes substring throw.
			map.put(attribute.substring(0, attribute.indexOf('=')), attribute.substring(attribute.indexOf('=') + 1));
		}
		return new RefParameter(map);
	}

	private static Parameter parameter(String... attributes) {
		return new Parameter(ref(attributes));
	}

	private static void assertChecks(Parameter parameter, String valid, String... invalid) {
		// Each value is its own assertion message, so a failure names the value that caused it.
		assertTrue(valid, parameter.isPossibleValue(valid));
		for (String value : invalid) {
			assertFalse(value, parameter.isPossibleValue(value));
		}
	}

	@Test
	public void numbersAreCheckedForFormatAndRangePerType() {
		Parameter hex = parameter("Type=Hex", "Min=0x0", "Max=0xFFFF");
		// With Min 0x0 and Max 0xFFFF, 0x10000 is one above Max, 0x1G has a non-hex digit and
		// 070000 is refused, while decimal 4096 and the sum 0x10+0x2 are accepted.
		assertChecks(hex, "0xFFFF", "0x10000", "0x1G", "070000");
		assertTrue(hex.isPossibleValue("4096"));
		assertTrue(hex.isPossibleValue("0x10+0x2"));
		// Without Max only the minimum applies: 0x10000 passes and 0xF, below 0x10, fails.
		assertChecks(parameter("Type=Hex", "Min=0x10"), "0x10000", "0xF");

		// Decimal refuses 65 (above Max), the leading zero in 08, the hex 0x8 and the fraction
		// 1.5.
		assertChecks(parameter("Type=Decimal", "Min=1", "Max=64"), "64", "65", "08", "0x8", "1.5");
		// Double accepts 120.5 but refuses 480.1 (above Max), 0.5 (below Min) and the comma in
		// 1,5.
		assertChecks(parameter("Type=Double", "Min=1", "Max=480"), "120.5", "480.1", "0.5", "1,5");
	}

	@Test
	public void aCopyKeepsTheRangeAndTheDefaultValue() {
		Parameter integer = parameter("Type=Integer", "DefaultValue=16", "Min=7", "Max=32");
		// The current value is set before cloning so that the copy can be checked for it.
		integer.setCurrentValue("20");
		Parameter copy = integer.clone();
		// The copy keeps Min 7 and Max 32, so 33 and 6 fail.
		assertChecks(copy, "32", "33", "6");
		assertEquals("16", copy.getDefaultValue());
		assertEquals("20", copy.getCurrentValueString());
	}

	@Test
	public void numberParametersWithoutDefaultValueOrMaximumGetTheirEditor() {
		ParameterProperty noDefault = new ParameterProperty(new Parameter(ref("Type=Integer", "Min=0", "Max=100")));
		// the property sheet gives the editor the shown value when the user edits the cell
		noDefault.getPropertyEditor().setValue(noDefault.getValue());
		assertEquals("", noDefault.getPropertyEditor().getValue());
		ParameterProperty noMax = new ParameterProperty(new Parameter(ref("Type=Hex", "DefaultValue=0x10", "Min=0x10")));
		// Without Max, the tooltip still states the lower bound in bold.
		assertTrue(noMax.getShortDescription(), noMax.getShortDescription().contains("between<b> 0x10</b>"));
	}

	@Test
	public void listValuesAreStoredAsValuesAndShownByTheirComment() {
		RefParameter ref = ref("Type=List", "DefaultValue=ENABLE");
		ref.addPossibleValue(new RefParameter.ParamValue("ENABLE", "Enable"));
		ref.addPossibleValue(new RefParameter.ParamValue("DISABLE", "Disable"));
		Parameter list = new Parameter(ref);
		// The stored value DISABLE passes, while its comment Disable and the unknown OTHER fail.
		assertChecks(list, "DISABLE", "Disable", "OTHER");
		// Choosing by comment stores the matching value, and the comment stays readable.
		list.setCurrentValueFromitsComment("Disable");
		assertEquals("DISABLE", list.getCurrentValueString());
		assertEquals("Disable", list.getCurrentValueComment());
	}

	@Test
	public void arraysHaveTheirSizeAndElementRangeInTheirBase() {
		// Two uint8_t elements in base 16 with ':' as separator: AB:CD passes; AB has one element,
		// AB:CD:EF has three, 1FF does not fit a byte and XY is not hex.
		assertChecks(parameter("Type=Array", "ArraySize=2", "ArrayTypeElement=uint8_t", "Base=16"), "AB:CD", "AB", "AB:CD:EF",
				"1FF:00", "AB:XY");
		// int8_t with '.' as separator: -128.127 spans the range, -129 and 128 fall outside it,
		// and 0:0 uses the wrong separator.
		assertChecks(parameter("Type=Array", "ArraySize=2", "ArrayTypeElement=int8_t", "Separator=."), "-128.127", "-129.0",
				"0.128", "0:0");
	}

	@Test
	public void polynomialsHaveDistinctPowersBelowTheirDegree() {
		// Max 16 is the degree, so powers must be below 16 and distinct: X16, a repeated X2, a
		// dangling or leading + and a bare number all fail.
		assertChecks(parameter("Type=polynomial", "Max=16"), "X15+X2+X0", "X16+X0", "X2+X2", "X2+", "+X2", "12");
		assertTrue(parameter("Type=polynomial", "Max=16").isPossibleValue("X 3 + X1"));
		// polynomialodd with Max 8 accepts X7+X0 and refuses X7+X1 and the degree-8 term X8.
		assertChecks(parameter("Type=polynomialodd", "Max=8"), "X7+X0", "X7+X1", "X8+X0");
	}

	@Test
	public void advancedParametersAreShownWhenAskedOrChanged() {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("Name", "CRC");
		IP ip = new IP(attributes);
		ip.addRefParameter(ref("Name=Basic", "Type=Integer", "DefaultValue=1"));
		ip.addRefParameter(ref("Name=Expert", "Type=Integer", "DefaultValue=1", "Mode=Advanced"));
		ip.addRefParameter(ref("Name=Folder", "Type=path", "DefaultValue=.", "Tab=Output Files"));
		ParamManager manager = new ParamManager(ip);
		// Called again after each change to the IP so the manager reads the current values.
		manager.updateIpParameters();
		// Parameters without a Tab attribute go to the tab named default.
		assertEquals(Arrays.asList("default", "Output Files"), manager.getTabNames());
		// Expert, marked Mode=Advanced, is listed only when advanced parameters are asked for.
		assertEquals("[Basic]", names(manager.getIpParameters("default", false)));
		assertEquals("[Basic, Expert]", names(manager.getIpParameters("default", true)));
		assertTrue(manager.isThereAtLeastOneParamAdvanced("default"));
		assertFalse(manager.isThereAtLeastOneParamAdvanced("Output Files"));
		assertEquals("[Basic]", names(manager.getBasicOrModifiedParameters("default")));
		// Once Expert differs from its default it counts as modified and joins the
		// basic-or-modified list.
		ip.setParameterValue("Expert", "2");
		manager.updateIpParameters();
		assertEquals("[Basic, Expert]", names(manager.getBasicOrModifiedParameters("default")));
	}

	private static String names(List<Parameter> parameters) {
		List<String> names = new ArrayList<String>();
		for (Parameter parameter : parameters) {
			names.add(parameter.getName());
		}
		return names.toString();
	}
}
