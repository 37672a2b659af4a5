/* Stand-in for ST's component library com.st.components.swing.DoubleEditor (not available here). */
package com.st.components.swing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import javax.swing.JTextField;

/**
 * A text field property editor of a Double. Text that is not a number gives back the last good value;
 * an empty text stays empty.
 */
public class DoubleEditor extends AbstractPropertyEditor {

	private final JTextField textField;
	private Object lastGoodValue = "";

	public DoubleEditor() {
		textField = new JTextField();
		textField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		editor = textField;
	}

	@Override
	public Object getValue() {
		String text = textField.getText().trim();
		if (text.isEmpty()) {
			return "";
		}
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return lastGoodValue;
		}
	}

	@Override
	public void setValue(Object value) {
		Object newValue = toDouble(value);
		if (newValue == null) {
			// not a number: keep the last good value
			textField.setText(lastGoodValue.toString());
			return;
		}
		lastGoodValue = newValue;
		textField.setText(newValue.toString());
	}

	/** The value as a Double, "" for an empty value, null when it is not a number. */
	private static Object toDouble(Object value) {
		if (value == null || value.toString().trim().isEmpty()) {
			return "";
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String getAsText() {
		return textField.getText();
	}

	@Override
	public void setAsText(String text) {
		setValue(text);
	}
}
