/* Stand-in for STM32CubeMX's com.st.microxplorer.codegenerator.Variable (the host program, not available here). */
package com.st.microxplorer.codegenerator;

/**
 * A variable handed to the code engine (no member is used by the plug-in).
 */
public class Variable {
}
