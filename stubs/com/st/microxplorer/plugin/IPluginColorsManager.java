/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.IPluginColorsManager (the host program, not available here). */
package com.st.microxplorer.plugin;

/**
 * The colours the host hands to a plug-in's main panel (no member is used by the plug-in).
 */
public interface IPluginColorsManager {
}
