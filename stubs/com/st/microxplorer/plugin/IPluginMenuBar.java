/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.IPluginMenuBar (the host program, not available here). */
package com.st.microxplorer.plugin;

/**
 * The host's menu bar as offered to a plug-in (no member is used by the plug-in).
 */
public interface IPluginMenuBar {
}
