/* Stand-in for STM32CubeMX's main-frame interface of com.st.microxplorer.maingui (the host program, not available here; the name is ours). */
package com.st.microxplorer.maingui;

import javax.swing.JFrame;

/**
 * The host's main window as seen by the plug-ins.
 */
public interface IMainFrame {

	IMainPanel getMainPanel();

	JFrame getRootFrame();
}
