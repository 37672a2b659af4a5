/* Stand-in for STM32CubeMX's com.st.microxplorer.util.UserConstant (the host program, not available here). */
package com.st.microxplorer.util;

import com.st.microxplorer.mcu.Mcu;

/**
 * Evaluates values that may use the user constants of an MCU.
 */
public class UserConstant {
	private final Mcu mcu;

	public UserConstant(Mcu mcu) {
		this.mcu = mcu;
	}

	/**
	 * @return the value of the expression, null when it cannot be evaluated (the stand-in has no evaluator yet)
	 */
	public String calculateExpression(String expression) {
		return null;
	}

	/** @return whether the expression uses a user constant (the stand-in knows none yet) */
	public boolean containsConstants(String expression) {
		return false;
	}
}
