/* Stand-in for STM32CubeMX's com.st.microxplorer.mxsystem.MxSystem (the host program, not available here). */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's system singleton: the event bus of the plug-ins (events have this object as source),
 * the current MCU, the project properties and the user-constant defines.
 */
public class MxSystem {

	private static final MxSystem mxSystem = new MxSystem();
	private static Mcu mxMcu;
	private static boolean loadingIOC;

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private final Map<String, String> properties = new HashMap<String, String>();
	private final Map<String, String> defines = new LinkedHashMap<String, String>();
	private boolean refreshing;

	private MxSystem() {
	}

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return mxMcu;
	}

	/** Called by the host when it has loaded (or closed: null) an MCU. */
	public static void setMxMcu(Mcu mcu) {
		mxMcu = mcu;
	}

	/** Database folder, ending with a separator. */
	public static String getDataBasePath() {
		return MicroXplorer.getDataBaseInstallationPath();
	}

	/** True while a project (.ioc) file is being loaded. */
	public static boolean isloadingIOC() {
		return loadingIOC;
	}

	/** Set by the host while it loads a project. */
	public static void setLoadingIOC(boolean loading) {
		loadingIOC = loading;
	}

	/** Fires an event on the singleton. */
	public static void MxFirePropertyChange(String event, Object oldValue, Object newValue) {
		mxSystem.firePropertyChange(event, oldValue, newValue);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String event, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(event, oldValue, newValue);
	}

	/** Sets the flag telling that the GUI is being refreshed. */
	public void refreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/** A project property, or defaultValue. */
	public String getProperty(String key, String defaultValue) {
		String value = properties.get(key);
		return value == null ? defaultValue : value;
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	/** The project properties (the live map), saved and loaded with the project. */
	public Map<String, String> getProperties() {
		return properties;
	}

	/** The user-constant defines, name to value (the live map). */
	public Map<String, String> getDefines() {
		return defines;
	}

	public void setDefines(Map<String, String> newDefines) {
		defines.clear();
		defines.putAll(newDefines);
	}
}
