package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.McuLoader;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;

import org.junit.Test;

/** An integer value may be an expression over a user constant, checked against the parameter's range. */
public class ParameterConstantTest {

	@Test
	public void integerValueOverAUserConstantIsAcceptedInRangeAndRefusedOutOfIt() throws Exception {
		// The constant must be in the defines before the check evaluates the expression.
		MxSystem.getMxSystem().getDefines().put("BAUD", "9600");
		Parameter baudRate = new Parameter(McuLoader.load(new File("src/test/resources/mcu/two-groups.xml"))
				.getIP("USART1").getRefParameter("BaudRate"));

		// BAUD*2 gives 19200, within the BaudRate range of two-groups.xml; BAUD*200 gives 1920000,
		// above its Max.
		assertTrue(baudRate.isPossibleValue("BAUD*2"));
		assertFalse("above Max", baudRate.isPossibleValue("BAUD*200"));
	}
}
