/*
 * Shared values for a two-column table of named constants: column indexes matching the header
 * array, plus spacing, icon, font, border and the separators for rows and columns.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public interface UserConstantsInterface {
	/**
	 * Index 0 pairs with constantColumnNames[0], so indexes and headers must stay aligned.
	 */
	public final int CONSTANT_NAME_COLUMN = 0;
	public final int CONSTANT_VALUE_COLUMN = 1;
	public static final String tabulation = "        ";
	/**
	 * Computed once, when the interface is initialized.
	 */
	public final int BORDERSIZE = STGuiConst.resizeInt(15);
	public final String[] constantColumnNames = { "constant Name", "constant Value" };
	public final Image iconImage = IconsList.ProductIcon.getImage(32);
	public final Font titleFont = STFonts.getFONT_XSMALL_BOLD();
	public final Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
	/**
	 * Interface fields are implicitly static and final, so these separators cannot be reassigned
	 * even without the modifier.
	 */
	public  String rowsSeparator = ";";
	public  String columnsSeparator = ",";


}
