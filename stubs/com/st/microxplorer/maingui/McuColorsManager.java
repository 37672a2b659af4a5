/* Stand-in for STM32CubeMX's com.st.microxplorer.maingui.McuColorsManager (the host program, not available here). */
package com.st.microxplorer.maingui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import com.st.microxplorer.customgui.STGraphicChart;

/**
 * Colours of the MCU's named groups (categories, power domains, contexts).
 */
public class McuColorsManager {
	private final Map<String, Color> colors = new HashMap<String, Color>();

	/**
	 * Registers the colours of the names known without an MCU ("None", the empty choice of the views).
	 */
	public void registerMcuColors() {
		colors.put("None", STGraphicChart.BlackTypo.getColor());
	}

	/**
	 * @return the colour registered for the name, or the black font colour for names without one
	 */
	public Color getColor(String name) {
		Color color = colors.get(name);
		return color != null ? color : STGraphicChart.getBlackFontColor();
	}
}
