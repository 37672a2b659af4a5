/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.McuChangeEvents (the host program, not available here). */
package com.st.microxplorer.mcu;

/** Marker for listeners of the MCU's change events. */
public interface McuChangeEvents {
}
