/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.IPluginToolBar (the host program, not available here). */
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

/**
 * The host's tool bar as offered to a plug-in.
 */
public interface IPluginToolBar {

	void addCustomToolBar(JToolBar toolBar, int position);
}
