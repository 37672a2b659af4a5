package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.McuLoader;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;

import org.junit.Test;

public class ParameterConstantTest {

	@Test
	public void integerValueMayBeAnExpressionOverAUserConstant() throws Exception {
		MxSystem.getMxSystem().getDefines().put("BAUD", "9600");
		Parameter baudRate = new Parameter(McuLoader.load(new File("src/test/resources/mcu/two-groups.xml"))
				.getIP("USART1").getRefParameter("BaudRate"));

		assertTrue(baudRate.isPossibleValue("BAUD*2"));
		assertFalse("above Max", baudRate.isPossibleValue("BAUD*200"));
		assertFalse("division by 0", baudRate.isPossibleValue("BAUD/0"));
		assertFalse("unknown constant", baudRate.isPossibleValue("SPEED*2"));

		baudRate.setCurrentValue("(BAUD + 0x40) * 2");
		assertEquals("19328", baudRate.getCurrentValue());
		assertTrue(baudRate.hasValidValue());
	}
}
