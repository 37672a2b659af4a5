/* Stand-in for STM32CubeMX's com.st.microxplorer.util.IMXSemaphore (the host program, not available here). */
package com.st.microxplorer.util;

/**
 * Marker of the semaphores known to the host's condition parser.
 */
public interface IMXSemaphore {
}
