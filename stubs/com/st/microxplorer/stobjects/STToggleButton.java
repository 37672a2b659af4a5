/* Stand-in for STM32CubeMX's com.st.microxplorer.stobjects.STToggleButton (the host program, not available here). */
package com.st.microxplorer.stobjects;

import javax.swing.JToggleButton;

/**
 * The host's toggle button.
 */
public class STToggleButton extends JToggleButton {

	public STToggleButton(String text) {
		super(text);
	}
}
