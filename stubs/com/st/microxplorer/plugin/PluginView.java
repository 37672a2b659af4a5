/* Stand-in for STM32CubeMX's com.st.microxplorer.plugin.PluginView (the host program, not available here). */
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JTabbedPane;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MicroXplorer;

/**
 * A view that a plug-in adds to the host. Views give their UI and name; the other hooks do nothing by default.
 */
public abstract class PluginView {
	/** The host panel holding the view, once the host set it. */
	protected IPluginMainPanel parentPanel;

	public PluginView() {
	}

	public abstract Component getUI();

	public abstract String getName();

	public String getViewName() {
		return getName();
	}

	public String getPathName() {
		return "";
	}

	public boolean isVisible() {
		return true;
	}

	/** The host marks the view in error in its main window. */
	protected void setPluginError(boolean error) {
		MicroXplorer.setPluginError(this, error);
	}

	/**
	 * Untyped request from the host or another plug-in.
	 * @return the answer, null when the task is not known
	 */
	public Object getSpecificTask(int task, Object param) {
		return null;
	}

	public void addToRibbonBar(IPluginRibbonBar ribbon) {
	}

	public void UpdateRibbonBar(String currentRibbonLocation, String mcuButtonLbl, String projectButtonLbl,
			String configurationButtonLbl) {
	}

	public void addToToolBar(IPluginToolBar toolBar) {
	}

	public void addToMenuBar(IPluginMenuBar menu) {
	}

	public void addToOutputTab(JTabbedPane outputTab) {
	}

	public void resize() {
	}

	public boolean generateTextReport(PrintWriter out) {
		return false;
	}

	/** @return the chapter number after the chapters this view added (none by default) */
	public int generatePdfReport(Document document, int chapterNb) {
		return chapterNb;
	}

	public HashMap<String, HashMap<String, String>> generateCode(String path, IProgressBarMonitor progressBar) {
		return new HashMap<String, HashMap<String, String>>();
	}

	public void skipToError(String parameterName) {
	}

	public void setSpecificCodeInputs() {
	}

	public void activatePlugin() {
	}

	public void deactivatePlugin() {
	}

	public void loadConfig(String path) {
	}

	public void saveConfig(String path) {
	}
}
