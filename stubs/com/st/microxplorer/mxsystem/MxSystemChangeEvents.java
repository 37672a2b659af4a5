/* Stand-in for STM32CubeMX's com.st.microxplorer.mxsystem.MxSystemChangeEvents (the host program, not available here). */
package com.st.microxplorer.mxsystem;

/** Marker for listeners of the system's (project) change events. */
public interface MxSystemChangeEvents {
}
