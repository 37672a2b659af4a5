/* Stand-in for STM32CubeMX's main-panel interface of com.st.microxplorer.maingui (the host program, not available here; the name is ours). */
package com.st.microxplorer.maingui;

/**
 * The host's main panel: knows whether the project was modified.
 */
public interface IMainPanel {

	boolean isModified();

	void setModified();

	void resetModified();
}
