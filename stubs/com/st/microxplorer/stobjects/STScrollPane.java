/* Stand-in for STM32CubeMX's com.st.microxplorer.stobjects.STScrollPane (the host program, not available here). */
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The host's scroll pane.
 */
public class STScrollPane extends JScrollPane {

	public STScrollPane() {
		super();
	}

	public STScrollPane(Component view) {
		super(view);
	}
}
