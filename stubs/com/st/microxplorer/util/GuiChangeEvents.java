/* Stand-in for STM32CubeMX's com.st.microxplorer.util.GuiChangeEvents (the host program, not available here). */
package com.st.microxplorer.util;

/**
 * Marker of the listeners of the host's GUI events.
 */
public interface GuiChangeEvents {
}
