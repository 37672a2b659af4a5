/* Stand-in for STM32CubeMX's com.st.microxplorer.stobjects.STDiagramButton (the host program, not available here). */
package com.st.microxplorer.stobjects;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button of the system view.
 */
public class STDiagramButton extends JButton {

	public STDiagramButton() {
		super();
	}

	public STDiagramButton(String text) {
		super(text);
	}

	/**
	 * Draws a line border of the given colour.
	 */
	public void setCustomBorderColor(Color color) {
		setBorder(BorderFactory.createLineBorder(color));
	}
}
