/*
 * Edits a fixed-length array of integers as one masked text field. The constructor stores the
 * element count, element type, separator and base; makeElementMask turns them into a MaskFormatter
 * mask that repeats one digit group per element; and createFormatter wraps that mask with '0' as
 * the placeholder for unfilled positions. getValue and setValue move the field's text to and from
 * the property system, and both remember the last non-blank value they handled.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;

public class ArrayEditor extends AbstractPropertyEditor {
    
	/** The class logger. */
    final static Logger log = Logger.getLogger(ArrayEditor.class.getName());
    
    int arraySize = 0;
    String arrayTypeElement = "";
    /**
     * Digit count of one element, set only as a side effect of makeElementMask.
     */
    int elementarysize = 0;
    
    private Object lastGoodValue;
	private String separator = ":";
	private int base = 10;

    public ArrayEditor(int arraySize, String arrayTypeElement, String separator, int base, String tooltip) {
        this.arraySize = arraySize;
        this.arrayTypeElement = arrayTypeElement;
        this.separator = separator;
        this.base = base;
        // The four fields above must be assigned first, because makeElementMask reads all of them
        // while this formatter is built.
        editor = new JFormattedTextField(createFormatter(makeElementMask()));
        ((JTextField) editor).setBorder(LookAndFeelTweaks.EMPTY_BORDER);
        ((JTextField) editor).setToolTipText(tooltip);
    }

    /**
     * After logging, returns null if MaskFormatter rejects the mask.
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
    
   
    /**
     * Base 16 uses H, one hex digit, per position, and any other base uses #, one decimal digit.
     * Widths follow the type's range: uint8_t gives ### for 0..255, and unknown types fall back to
     * the 8-bit width. For example, three uint8_t in base 10 with separator ':' give ###:###:###,
     * and an arraySize of 0 gives an empty mask. A separator that is itself a mask character would
     * be read as a placeholder, not as a literal.
     */
    private String makeElementMask() {
        String mask = "";
        String elementString = "";
        
		if (base == 16) {
			switch (arrayTypeElement) {
			case "int8_t":
				elementString = "HH";
				elementarysize = 2;
				break;
			case "uint8_t":
				elementString = "HH";
				elementarysize = 2;
				break;
			case "int16_t":
				elementString = "HHHH";
				elementarysize = 4;
				break;
			case "uint16_t":
				elementString = "HHHH";
				elementarysize = 4;
				break;
			case "int32_t":
				elementString = "HHHHHHHH";
				elementarysize = 6;
				break;
			case "uint32_t":
				elementString = "HHHHHHHH";
				elementarysize = 6;
				break;
			default:
				elementString = "HH";
				elementarysize = 2;
			}
		} else {
			switch (arrayTypeElement) {
			case "int8_t":
				elementString = "###";
				elementarysize = 3;
				break;
			case "uint8_t":
				elementString = "###";
				elementarysize = 3;
				break;
			case "int16_t":
				elementString = "#####";
				elementarysize = 5;
				break;
			case "uint16_t":
				elementString = "#####";
				elementarysize = 5;
				break;
			case "int32_t":
				elementString = "##########";
				elementarysize = 10;
				break;
			case "uint32_t":
				elementString = "##########";
				elementarysize = 10;
				break;
			default:
				elementString = "###";
				elementarysize = 3;
			}
		}
        
        for (int i = 0; i < arraySize; i++) {
            mask = mask + elementString;
            // The separator goes only between elements, never after the last one.
            if (i != arraySize - 1) {
                mask = mask + separator;
            }
        }
        
        return mask;
    }

    public Object getValue() {
        String text = ((JTextField) editor).getText();
        // Blank text returns an empty string and leaves lastGoodValue unchanged.
        if (text == null || text.trim().length() == 0) {
            return "";
        } else {
            lastGoodValue = text;
            return lastGoodValue;
        }
    }

    /**
     * null clears the field; any other value is shown through String.valueOf and kept as
     * lastGoodValue.
     */
    public void setValue(Object value) {
        if (value == null) {
            ((JTextComponent) editor).setText("");
        } else {
            ((JTextComponent) editor).setText(String.valueOf(value));
            lastGoodValue = value;
        }
    }

}
