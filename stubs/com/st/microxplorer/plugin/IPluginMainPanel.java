/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.IPluginMainPanel (the host program, not available here). */
package com.st.microxplorer.plugin;

/**
 * The host panel that holds a plug-in.
 */
public interface IPluginMainPanel {

	IPluginColorsManager getColorsManager();
}
