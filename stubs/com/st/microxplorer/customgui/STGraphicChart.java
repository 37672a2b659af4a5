/* Stand-in for STM32CubeMX's com.st.microxplorer.customgui.STGraphicChart (the host program, not available here). */
package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * The host's colour chart.
 */
public enum STGraphicChart {
	BlackTypo(0x000000),
	DarkBlue(0x00007F),
	DarkGray(0x404040),
	DarkGreen(0x007F00),
	Fuchsia(0xFF00FF),
	LightGray(0xC0C0C0),
	LightGreen(0x90EE90),
	VeryLightGray(0xE0E0E0),
	VeryLightGray95percent(0xF2F2F2),
	White(0xFFFFFF),
	WhiteBG(0xFFFFFF),
	WhiteFG(0xFFFFFF),
	Yellow(0xFFFF00);

	private final Color color;

	STGraphicChart(int rgb) {
		this.color = new Color(rgb);
	}

	public Color getColor() {
		return color;
	}

	/** @return the colour as "#RRGGBB" */
	public String getHexaColor() {
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}

	public static Color getWhiteBackgroundColor() {
		return White.getColor();
	}

	public static Color getGreyBackgroundColor() {
		return VeryLightGray.getColor();
	}

	public static Color getDarkGreyBackgroundColor() {
		return LightGray.getColor();
	}

	public static Color getBlackFontColor() {
		return BlackTypo.getColor();
	}
}
