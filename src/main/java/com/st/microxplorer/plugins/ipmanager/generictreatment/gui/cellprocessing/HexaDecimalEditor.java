/*
 * Hexadecimal cell editor built on NumberEditor. The first setValue call records its argument as
 * the inherited defaultValue. Every call shows the value's text, adding a 0x prefix when isHex
 * accepts it, and stores the value as lastGoodValue. Losing focus feeds the current text back
 * through setValue. createFormatter builds mask formatters that use '0' placeholders.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;

public class HexaDecimalEditor extends NumberEditor {
	
	/** The class logger. */
    final static Logger log = Logger.getLogger(HexaDecimalEditor.class.getName());

	private Object lastGoodValue;


    public HexaDecimalEditor() {
    	
    	// Losing focus runs the typed text through setValue again; gaining focus passes focus to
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
        try {
        	// firstAccess is cleared right away, so only the first value ever set becomes
        	// defaultValue.
        	if (this.firstAccess){
        		this.defaultValue = value;
        		this.firstAccess = false;
        	}
        	
        	// String.valueOf turns null into the text "null" instead of throwing.
        	String hexValue = String.valueOf(value);
        	
        	if(isHex(hexValue)){

        		String res = "0x";
        		res += hexValue;
        		textField.setText(res);
        		lastGoodValue = value;
        	}
        	else{
        		textField.setText(hexValue);
        	    lastGoodValue = value;
        	}
        	
        } catch (NumberFormatException e) {
        	// Empty input clears the field; otherwise the last accepted value is restored, or the
        	// default if there is none.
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
    
	
    /**
     * Text without a 0x or 0X prefix is rejected at once.
     */
    public boolean isHex(String value){
    	String hexValue = "";
    	boolean res = false;
    	
		if(!(value).startsWith("0x") && !(value).startsWith("0X")){
			return false;
		}
    	
    	String regex = "0[xX][0-9a-fA-F]+";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(hexValue);
        if (matcher.matches()) {
        	res = true;
        }

    	return res;
    }
  
    
    /**
     * Logs and returns null when the mask is rejected.
     */
    protected MaskFormatter createFormatter(String mask) {
    	MaskFormatter formatter = null;
        try {
            formatter = new MaskFormatter(mask);
            formatter.setPlaceholderCharacter('0');
        } catch (ParseException exc) {
            log.error("formatter is bad: " + exc.getMessage());
        }
        return formatter;
    }
}
