/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.Mode (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/** A mode of an IP; modes form a tree and each one is set or not. */
public class Mode {

	private final String name;
	private final boolean isBoolean;
	private Mode parentMode;
	private final List<Mode> modes = new ArrayList<Mode>();
	private boolean set;

	public Mode(String name, boolean isBoolean) {
		this.name = name;
		this.isBoolean = isBoolean;
	}

	/** Adds a sub-mode whose parent is this mode. */
	public void addMode(Mode mode) {
		mode.parentMode = this;
		modes.add(mode);
	}

	public void setSet(boolean set) {
		this.set = set;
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

	public boolean isForeFatherMode() {
		return parentMode == null;
	}

	public Mode getParentMode() {
		return parentMode;
	}

	/** The sub-modes that are set. */
	public List<Mode> getModesSet() {
		List<Mode> result = new ArrayList<Mode>();
		for (Mode mode : modes) {
			if (mode.set) {
				result.add(mode);
			}
		}
		return result;
	}

	List<Mode> getModes() {
		return modes;
	}
}
