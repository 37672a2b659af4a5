/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.PluginManage (the host program, not available here). */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The host's registry of plug-in views.
 */
public class PluginManage {
	private static final List<PluginView> views = new ArrayList<PluginView>();
	private static final List<PluginView> startedViews = new ArrayList<PluginView>();
	/** The host's own views (Project Manager, Updater): asked by name, not shown as plug-in views. */
	private static final List<PluginView> hostViews = HostViews.create();

	/** @return the registered or host view of that name, or null when there is none */
	public static PluginView getPlugin(String name) {
		for (PluginView view : views) {
			if (view.getName().equals(name)) {
				return view;
			}
		}
		for (PluginView view : hostViews) {
			if (view.getName().equals(name)) {
				return view;
			}
		}
		return null;
	}

	/** @return the registered views */
	public static List<PluginView> getViews() {
		return views;
	}

	/**
	 * Registers a view given by a debug launcher. Its UI is built later on the event thread, once an
	 * MCU is loaded, so that a debug launcher registers its IP plug-in first.
	 */
	public static void addDebugPluginView(PluginView view) {
		views.add(view);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				startViews();
			}
		});
	}

	/** Gives the views not started yet their host panel and hands them to the main window, when an MCU is loaded. */
	public static void startViews() {
		if (MxSystem.getMxMcu() == null) {
			return;
		}
		for (PluginView view : views) {
			if (!startedViews.contains(view)) {
				startedViews.add(view);
				view.parentPanel = MicroXplorer.getPluginMainPanel();
				MicroXplorer.showView(view);
			}
		}
	}
}
