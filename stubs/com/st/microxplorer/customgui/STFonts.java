/* Stand-in for STM32CubeMX's com.st.microxplorer.customgui.STFonts (the host program, not available here). */
package com.st.microxplorer.customgui;

import java.awt.Font;

/**
 * The host's fonts.
 */
public class STFonts {
	private static final Font FONT_SMALL_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 12);
	private static final Font FONT_XSMALL_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 11);
	private static final Font FONT_XSMALL_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	public static Font getFONT_SMALL_BOLD() {
		return FONT_SMALL_BOLD;
	}

	public static Font getFONT_XSMALL_BOLD() {
		return FONT_XSMALL_BOLD;
	}

	public static Font getFONT_XSMALL_REGULAR() {
		return FONT_XSMALL_REGULAR;
	}
}
