/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.RefValue (the host program, not available here). */
package com.st.microxplorer.mcu;

/** A possible value of a parameter registered in a reference mode. */
public class RefValue {
}
