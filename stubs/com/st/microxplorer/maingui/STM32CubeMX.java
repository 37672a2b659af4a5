/* Stand-in for STM32CubeMX's com.st.microxplorer.maingui.STM32CubeMX (the host program, not available here). */
package com.st.microxplorer.maingui;

import javax.swing.JFrame;

/**
 * The product's entry class.
 */
public class STM32CubeMX {

	/** @return the same main window as MicroXplorer.getMainFrame() */
	public static JFrame getMainFrame() {
		return MicroXplorer.getMainFrame();
	}
}
