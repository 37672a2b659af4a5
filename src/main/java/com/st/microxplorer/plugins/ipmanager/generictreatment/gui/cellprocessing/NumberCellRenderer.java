/*
 * Renders a Parameter's value in a table cell followed by its unit, and flags an invalid value
 * with fuchsia text, an error icon and an HTML tooltip. Unit, validity and tooltip are read from
 * the Parameter once, in the constructor, and setValue only reuses them. A change in the
 * parameter's validity therefore shows only in a renderer built afterwards. The tooltip text
 * depends on the parameter kind: numeric, list, string or other.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NumberCellRenderer extends DefaultCellRenderer {
	
	private String unit = "";
	private boolean validValue = true;
	private Parameter param;
	/**
	 * One icon instance serves every invalid cell this renderer draws.
	 */
	ImageIcon errorIcon = new ImageIcon(IconsList.ConfigIssue.getImage(STGuiConst.resizeInt(12)), "error12x12");

	public NumberCellRenderer(Parameter param){

		this.param = param;
				
				// With no unit, the cell text ends in a single trailing space.
				if (param.getUnit()!= null ){
				            unit = param.getUnit();
				}
								
				validValue = param.hasValidValue();
			
				createParamToolTip();
	}
	
	public void setValue(Object value) {
        String text = convertToString(value);
        Icon icon = convertToIcon(value);
        // Example: value 8 with unit MHz shows "8 MHz"; a null conversion shows nothing, not even
        // the unit.
        setText(text == null ? "" : text + " " + unit);
        setOpaque(true);
        if(!validValue){
            setForeground(STGraphicChart.Fuchsia.getColor());
            setIcon(errorIcon);
        }else {
        	setForeground(STGraphicChart.BlackTypo.getColor());
        	setIcon(null);
        }
        // The icon from convertToIcon is used only when the cell is disabled.
        setDisabledIcon(icon);
    }
	
	private void createParamToolTip(){
		String tooltip;
		String fmin;
		String fmax;
		String html_header="<html>";
		
		// No tooltip is set when the value is valid or when checking is off for this parameter.
		if(param.hasValidValue() || !param.getHasCheck()){
			return;
		}
		
		if(param.isIntegerType() || param.isDoubleType()){
				String msg = param.getRefParameter().getValueDiagnostic();
				// A diagnostic from the referenced parameter takes precedence over the generic
				// range message.
				if(null!=msg){
					 tooltip= html_header + "<b>"+ param.getComment() + "</b><br>" +
				    	      msg + "</font></html>";
				}else{
				
					fmin = "0";
					fmax = "0";
					if(param.isIntegerType()){
						fmin = String.format("%,d%n", (long)param.getMin());
						fmax = String.format("%,d%n", (long)param.getMax());
					}else{
						fmin = String.format("%,.3f%n", param.getMin());
						fmax = String.format("%,.3f%n", param.getMax());
					}
					
			    	 // The bounds are formatted with a space as the grouping separator and passed
			    	 // to getValueUnit, once for each bound.
			    	 DecimalFormat dec = new DecimalFormat();
			    	 DecimalFormatSymbols decFS = new DecimalFormatSymbols();
			    	 decFS.setGroupingSeparator(' ');
			    	 dec.setDecimalFormatSymbols(decFS);
			    	 fmin = dec.format(param.getMin());
			    	 fmax = dec.format(param.getMax());
			    	 tooltip= html_header + "<b>"+ param.getComment() + "</b> value must be between<b> "+
			    	                param.getValueUnit(dec, param.getMin()) + "</b> and <b>" +
			    	                param.getValueUnit(dec, param.getMax()) +
			    	                "<br> Your entry is no more a valid value." +
			    	                "</br>"+
			    	                "</font></html>";
					
				}
		        setToolTipText(tooltip); 
		        return;
		}else if(param.isListType()){
	    	// List and string messages name the current choice or the min and max strings. They
	    	// append the parameter's own diagnostic when it has one, and a generic invalid-value
	    	// sentence otherwise.
	    	String diagnostic = param.getValueErrorDiagnostic(param.getCurrentValueString());
	    	if(diagnostic==null){
	    		 tooltip= html_header + "Please select a new value other than" +
		    	                       "<red>'" + param.getCurrentValueComment2() + "'</red> " +
		    	                       "<br>from the provided list." +
		    	                       "</br>"+
		    	                       "<br>" +
		    	                       " Your entry is no more a valid value." +
		    	                       "</br>"+
		    	                       "</font></html>";		    		
	    	}else{
	    		 tooltip= html_header + "Please select a new value other than" +
	    	                       "<red>'" + param.getCurrentValueComment2() + "'</red> " +
	    	                       "<br>from the provided list." +
	    	                       "</br>"+
	    				"<br>"+diagnostic+"</br>"+
	    				"</font></html>";	    		
	        }
	    }else if(param.isStringType()){
	    	String diagnostic = param.getValueErrorDiagnostic(param.getCurrentValueString());
	    	if(diagnostic==null){
	    		 // String-typed bounds are labelled in MHz.
	    		 tooltip= html_header + "Please select a new valid value between" +
		    	                       "<red> '" + param.getMinString() + " MHz'</red> " +
		    	                       "<br>and '" + param.getMaxString() + " MHz'." +
		    	                       "</br>"+
		    	                       "<br>" +
		    	                       " Your entry is no more a valid value." +
		    	                       "</br>"+
		    	                       "</font></html>";
	    	}else{
	    		 tooltip= html_header + "Please select a new valid value between" +
	    	                       "<red> '" + param.getMinString() + " MHz'</red> " +
	    	                       "<br>and '" + param.getMaxString() + " MHz'." +
	    	                       "</br>"+
	    				"<br>"+diagnostic+"</br>"+
	    				"</font></html>";	    		
	    	}

	    }else{
			 // Any other type gets only the generic sentence.
			 tooltip= html_header + "Your entry is no more a valid value.</font></html>"; 
	    	
	    }
	    setToolTipText(tooltip);    
	    return;
	}
}
