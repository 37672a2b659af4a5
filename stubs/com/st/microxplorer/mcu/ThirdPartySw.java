/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.ThirdPartySw (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.Map;

/** A third-party software pack used as a middleware. Extra attributes: PackName, Description, DbPath. */
public class ThirdPartySw extends Middleware {

	private final String packName;
	private final String description;
	private final String dbPath;

	public ThirdPartySw(Map<String, String> attributes) {
		super(attributes);
		packName = attributes.getOrDefault("PackName", getName());
		description = attributes.getOrDefault("Description", "");
		dbPath = attributes.getOrDefault("DbPath", "");
	}

	public String getPackName() {
		return packName;
	}

	public String getDescription() {
		return description;
	}

	/** Folder of the pack in the database, ending with a separator (or ""). */
	public String getDbPath() {
		return dbPath;
	}

	/** True when a mode named modeName is set. */
	public boolean isChecked(String modeName) {
		return getAllModesNameSet().contains(modeName);
	}
}
