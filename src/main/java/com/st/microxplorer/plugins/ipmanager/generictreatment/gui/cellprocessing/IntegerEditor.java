/*
 * Integer cell editor built on NumberEditor. It keeps the field text as the value, runs that text
 * back through setValue on focus loss, and remembers the last value it displayed.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class IntegerEditor extends NumberEditor {

	private Object lastGoodValue;

    public IntegerEditor() {
    	
    	// Losing focus feeds the typed text back through setValue; gaining focus passes focus to
    	// the inner text field.
    	editor.addFocusListener(new FocusListener() {

            public void focusLost(FocusEvent e) {
                setValue(getValue());
            }

            public void focusGained(FocusEvent e) {
                textField.requestFocus();
            }
        });
    }

    public Object getValue() {
        return textField.getText();
    }

    public void setValue(Object value) {
        // Numbers whose text does not begin with 0 are shown directly. Anything else, including
        // null, which is shown as empty, takes the guarded path.
        if (value instanceof Number && !value.toString().startsWith("0")) {
            textField.setText(value.toString());
            lastGoodValue = value;
        } else {
            try {
                textField.setText(value == null ? "" : value.toString());
                lastGoodValue = value;
            } catch (NumberFormatException e) {
            	// On failure, empty input clears the field; otherwise the last good value is
            	// restored, or the inherited default if there is none.
            	if((value.toString()).equals("")){
            		textField.setText("");
            	}
            	else  if (lastGoodValue != null) {
                    textField.setText(lastGoodValue.toString().trim());
                } else {
                    textField.setText(getDefaultValue().toString().trim());
                }
            }
        }
    }
}
