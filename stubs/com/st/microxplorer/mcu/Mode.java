/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.Mode (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A mode of an IP. Modes form a tree: a mode's sub-modes are its values (the leaves, set or not),
 * or, for a fore-father mode, modes of their own (a sub-peripheral grouping its modes). A boolean
 * mode has one value, named as it, set with it.
 */
public class Mode {

	private final String name;
	private final boolean isBoolean;
	private Mode parentMode;
	private final List<Mode> modes = new ArrayList<Mode>();
	private boolean set;

	public Mode(String name, boolean isBoolean) {
		this.name = name;
		this.isBoolean = isBoolean;
		if (isBoolean) {
			addMode(new Mode(name, false));
		}
	}

	/** Adds a sub-mode whose parent is this mode. */
	public void addMode(Mode mode) {
		mode.parentMode = this;
		modes.add(mode);
	}

	/** Sets the mode (a boolean mode: its value too). */
	public void setSet(boolean set) {
		this.set = set;
		if (isBoolean) {
			modes.get(0).set = set;
		}
	}

	boolean isSet() {
		return set;
	}

	public String getName() {
		return name;
	}

	public boolean isBoolean() {
		return isBoolean;
	}

	/** True when the sub-modes are modes with values of their own. */
	public boolean isForeFatherMode() {
		for (Mode mode : modes) {
			if (!mode.modes.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public Mode getParentMode() {
		return parentMode;
	}

	/** The values set below this mode, each one's parent being the mode it is a value of. */
	public List<Mode> getModesSet() {
		List<Mode> result = new ArrayList<Mode>();
		for (Mode mode : modes) {
			if (!mode.modes.isEmpty()) {
				result.addAll(mode.getModesSet());
			} else if (mode.set) {
				result.add(mode);
			}
		}
		return result;
	}

	List<Mode> getModes() {
		return modes;
	}
}
