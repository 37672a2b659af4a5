/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.PluginManage (the host program, not available here). */
package com.st.microxplorer.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's registry of plug-in views.
 */
public class PluginManage {
	private static final List<PluginView> views = new ArrayList<PluginView>();

	/** @return the registered view of that name, or null when there is none */
	public static PluginView getPlugin(String name) {
		for (PluginView view : views) {
			if (view.getName().equals(name)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Registers a view given by a debug launcher.
	 */
	public static void addDebugPluginView(PluginView view) {
		views.add(view);
	}
}
