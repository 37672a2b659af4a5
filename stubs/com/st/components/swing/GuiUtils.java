/* Stand-in for ST's component library com.st.components.swing.GuiUtils (not available here). */
package com.st.components.swing;

import java.awt.Image;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Dialog helpers.
 */
public class GuiUtils {

	private GuiUtils() {
	}

	/**
	 * {@link JOptionPane#showOptionDialog} with the image as the dialog's icon.
	 *
	 * @return the index of the chosen option, or {@link JOptionPane#CLOSED_OPTION}
	 */
	public static int showOptionDialog(Window parent, String message, String title, int optionType, int messageType,
			Image icon) {
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType,
				icon == null ? null : new ImageIcon(icon), null, null);
	}
}
