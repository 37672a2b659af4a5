/* Stand-in for STM32CubeMX's com.st.microxplorer.stobjects.STCursor (the host program, not available here). */
package com.st.microxplorer.stobjects;

import java.awt.Cursor;

import javax.swing.JFrame;

/**
 * Wait cursor on a frame (no-op for a null frame, e.g. before the main window exists).
 */
public class STCursor {

	public static void startWaitCursor(JFrame frame) {
		if (frame != null) {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	public static void stopWaitCursor(JFrame frame) {
		if (frame != null) {
			frame.setCursor(Cursor.getDefaultCursor());
		}
	}
}
