/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.IProgressBarMonitor (the host program, not available here). */
package com.st.microxplorer.plugin;

/**
 * The host's progress bar during code generation (no member is used by the plug-in).
 */
public interface IProgressBarMonitor {
}
