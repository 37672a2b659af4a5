/* Stand-in for STM32CubeMX's com.st.microxplorer.customgui.STGuiConst (the host program, not available here). */
package com.st.microxplorer.customgui;

/**
 * The host's GUI sizes. The stand-in does not scale: sizes come back rounded.
 */
public class STGuiConst {

	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}

	public static int resizeIntMax(double size) {
		return (int) Math.round(size);
	}
}
