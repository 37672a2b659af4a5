package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import javax.swing.JTextField;

/**
 * A {@link java.beans.PropertyEditor} for polynomial parameters, written as
 * Xa+Xb+...+Xc (the format that Parameter checks). A Long value is the
 * polynomial's bit mask: bit i set gives the term Xi.
 */
public class PolynomialEditor extends AbstractPropertyEditor {

	/**
	 * The text field to display the polynomial
	 */
	protected JTextField textField;

	public PolynomialEditor() {
		textField = new JTextField();
		textField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		editor = textField;
	}

	public Object getValue() {
		return textField.getText();
	}

	public void setValue(Object value) {
		if (value == null) {
			textField.setText("");
		} else if (value instanceof Long) {
			textField.setText(toPolynomial((Long) value));
		} else {
			textField.setText(String.valueOf(value));
		}
	}

	/**
	 * Writes a polynomial bit mask as Xa+Xb+...+Xc, highest power first.
	 * 
	 * @param mask : the bit mask of the polynomial
	 * @return the polynomial, "" if no bit is set
	 */
	private static String toPolynomial(long mask) {
		StringBuilder polynomial = new StringBuilder();
		for (int power = Long.SIZE - 1; power >= 0; power--) {
			if (((mask >>> power) & 1L) != 0) {
				if (polynomial.length() > 0) {
					polynomial.append('+');
				}
				polynomial.append('X').append(power);
			}
		}
		return polynomial.toString();
	}
}
