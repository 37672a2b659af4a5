/* Stand-in for ST's component library com.st.components.swing.ToolPreferences (not available here). */
package com.st.components.swing;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * The tool's user preferences (java.util.prefs). Keys or values too long for Preferences are shortened
 * the same way on reading and writing.
 */
public class ToolPreferences {

	static final Logger log = Logger.getLogger(ToolPreferences.class.getName());

	private static ToolPreferences accessor;

	private final Preferences prefs = Preferences.userNodeForPackage(ToolPreferences.class);

	private ToolPreferences() {
	}

	public static synchronized ToolPreferences getPreferencesAccessor() {
		if (accessor == null) {
			accessor = new ToolPreferences();
		}
		return accessor;
	}

	public String readString(String key, String defaultValue) {
		return prefs.get(validKey(key), defaultValue);
	}

	public void writeString(String key, String value) {
		if (value == null) {
			prefs.remove(validKey(key));
		} else {
			prefs.put(validKey(key), value.length() > Preferences.MAX_VALUE_LENGTH
					? value.substring(0, Preferences.MAX_VALUE_LENGTH) : value);
		}
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			log.warn("Cannot save the preferences: " + e.getMessage());
		}
	}

	/** The key itself, or for a key longer than Preferences allows, its start followed by its hash. */
	private static String validKey(String key) {
		if (key.length() <= Preferences.MAX_KEY_LENGTH) {
			return key;
		}
		String hash = "#" + Integer.toHexString(key.hashCode());
		return key.substring(0, Preferences.MAX_KEY_LENGTH - hash.length()) + hash;
	}
}
