package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class
 *
 */
public class DegitalFormating {
	/**
	 * Re-pads each element of a separated array string to elementDigits digits in the given base.
	 * Returns "" if the element count differs from length, or if any element fails to parse or
	 * lies outside min..max inclusive. Example: base 10 with 3 digits turns "5:255" into
	 * "005:255"; base 16 with 2 digits turns "a:ff" into "0A:FF".
	 */
	public static String restoreArrayValue(String arrayValue, int elementDigits, int base, int length, String separator, int min, int max) {


	    String newArrayValue = "";

	    // The backslash makes a single non-letter separator such as ":" or "." match literally.
	    // Trailing empty tokens are dropped, so "1:2:" yields two tokens.
	    String[] tokens = arrayValue.split("\\"+separator);

	    if (tokens.length != length) {
	        return "";
	    }


	   for(int i = 0; i < tokens.length; i++){
	       int element;
	       try {
	           element = Integer.parseInt(tokens[i],base);
	       } catch (NumberFormatException e) {
	           return "";
	       }
         if((element < min) || (element > max)){
	           return "";
	       }
	       newArrayValue =  newArrayValue + (base == 10 ? intToString(element, elementDigits)
	               : StringUtils.leftPad(Integer.toString(element, base).toUpperCase(), elementDigits, '0'));
	       if (i != tokens.length -1){
	           newArrayValue = newArrayValue + separator;
	       }
	   }
		return newArrayValue;
	}


	/**
	 * @param num
	 *            la valeur à transformer
	 * @param digits
	 *            le nombre minimal de chiffres (complété par des zéros à gauche)
	 * @return <code>num</code> sous la forme d'une chaine de caractère de la
	 *         forme X...XX (X, les chiffres ).
	 */
	public static String intToString(int num, int digits) {
	    assert digits > 0 : "Invalid number of digits";

	   // Create a character array of size digits
	   char[] zeros = new char[digits];
	   Arrays.fill(zeros, '0');
	   // Format the number padded with leading zeros to at least "digits" digits
	   DecimalFormat df = new DecimalFormat(String.valueOf(zeros));
	   return df.format(num);
	}
}
