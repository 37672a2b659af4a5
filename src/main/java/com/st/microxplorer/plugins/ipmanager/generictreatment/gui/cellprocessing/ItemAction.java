/*
 * Handles clicks on the number editor's check-mode menu items, labelled No check, Decimal or,
 * otherwise, hexadecimal. Each click reads the editor's current text, records whether No check was
 * active, then sets the chosen mode's state and last-state flags, shows its item in
 * fontSelectionned, and rewrites the value in that mode's notation. The mode is also written to
 * CodeGenerator's project settings and announced through the editor's property listeners.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.st.microxplorer.codegenerator.CodeGenerator;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;

public class ItemAction implements ItemListener {
       
        /**
         * Trimmed editor text for the current click; the Decimal and hex paths strip its 0x
         * prefix.
         */
        private String value = "";
        private String result = "";
        private NumberEditor editor;
        public Boolean hasCheck = true;
        public boolean isHex = false;
        /**
         * Picks the parser below: true means Long.parseLong, false means base-16 BigInteger.
         */
        public boolean isDecimal = false;
       
       
        public ItemAction(NumberEditor editor) {
                this.editor = editor;
        }
       
        @Override
        public void itemStateChanged(ItemEvent e) {               
               
               value = editor.getValue().toString().trim();
               String valueTmp = value;

               CheckboxMenuItem source = (CheckboxMenuItem)(e.getSource());
               String name = source.getLabel();
               
               // Records whether No check was on before this click.
               if (editor.isLastNoCheckState()) {
            	   editor.setPreviousCheckState(false);
               }else{
            	   editor.setPreviousCheckState(true);
               }
               
                if(name.equalsIgnoreCase("No check")){
               	 
               	 // If both the Decimal and hex items are disabled and No check was already on,
               	 // clicking it again clears all three modes, sets the value again and fires the
               	 // check event. It then returns without touching the project settings.
               	 if((!editor.getDecimalItem().isEnabled()) && (!editor.getHexaItem().isEnabled())){
                             if(editor.isLastNoCheckState()){
                                     // reset no check, decimal and hexa states
                                     editor.setNoCheckState(false);
                                     editor.getCheckItem().setFont(editor.fontNotSelectionned);
                                     editor.setLastNoCheckState(false);
                                     
                                     editor.setLastDecimalState(false);
                                     editor.setDecimalState(false);
                                     editor.getDecimalItem().setFont(editor.fontNotSelectionned);
                                     
                                     editor.setLastHexaState(false);
                                     editor.setHexaState(false);
                                     editor.getHexaItem().setFont(editor.fontNotSelectionned);
                                     
	                            editor.setValue(value);

               	   editor.listeners.firePropertyChange("check", "dont", "care");
               	   return;
                            }
               	 }
               	 
                     // Otherwise No check becomes the active mode, and the project settings are
                     // told there is no check and no decimal mode.
                     editor.setNoCheckState(true);
                     editor.getCheckItem().setFont(editor.fontSelectionned);
                    
                     editor.setLastNoCheckState(true);

                     editor.setLastDecimalState(false);
                     editor.setDecimalState(false);
                     editor.getDecimalItem().setFont(editor.fontNotSelectionned);
                     
                     editor.setLastHexaState(false);
                     editor.setHexaState(false); 
                     editor.getHexaItem().setFont(editor.fontNotSelectionned);
                     
                     editor.setValue(value);
                    
                     editor.listeners.firePropertyChange("check", "dont", "care");
                     CodeGenerator.getProjectSettings().setIsnocheck(true);
                     CodeGenerator.getProjectSettings().setIsdecimal(false);

                } else { 
               	 // The source notation comes from the text, not from the clicked item: a 0x prefix
               	 // means hex and anything else means decimal. The settings' decimal flag follows
               	 // that notation.
               	 if(valueTmp.startsWith("0x")){
               		 isHex = true;
               		 isDecimal = false;
               		CodeGenerator.getProjectSettings().setIsnocheck(false);
                    CodeGenerator.getProjectSettings().setIsdecimal(false);
               	 }else{
               		 isDecimal = true;
               		CodeGenerator.getProjectSettings().setIsnocheck(false);
                    CodeGenerator.getProjectSettings().setIsdecimal(true);
	          		 
	            }
	          		 
	          	 if(value.startsWith("0x")){
	          		 value = value.substring(2);
	          	 }
		         // res stays -1 when parsing fails. A negative result, such as -5 from "-5", also
		         // fails the res > -1 tests below, so in both cases the raw text is reused.
		         long res = -1;
		         try{
		        	 if(isDecimal){ 
		        		 res = Long.parseLong(value);
		        	 }
		        	 else{
		        		 // Example: 0x1F has become 1F and parses to 31. Values too wide for a
		        		 // long keep only their low 64 bits through longValue, and the result can
		        		 // be negative.
		        		 res = new BigInteger(value, 16).longValue();
		        	 }
		         }catch(Exception e1){
		        		 // A parse failure marks No check active; execution then continues into
		        		 // the clicked item's branch with res still -1.
		        		 editor.setNoCheckState(true);
	                     editor.getCheckItem().setFont(editor.fontSelectionned);
	                    
	                     editor.setLastNoCheckState(true);

	                     editor.setDecimalState(false);
	                     editor.setLastDecimalState(false);
	                     editor.getDecimalItem().setFont(editor.fontNotSelectionned);
	                     
	                     editor.setHexaState(false); 
	                     editor.setLastHexaState(false);
	                     editor.getHexaItem().setFont(editor.fontNotSelectionned);
	                     
	               }
                  // Example: text 0x1F gives the result 31, which the editor then shows.
                  if(  name.equalsIgnoreCase("Decimal")){
                	
                     editor.setDecimalState(true);
                     editor.setLastDecimalState(true);
                     editor.getDecimalItem().setFont(editor.fontSelectionned);
                     
                     editor.setHexaState(false); 
                     editor.setLastHexaState(false);
                     editor.getHexaItem().setFont(editor.fontNotSelectionned);
                     
                     editor.setNoCheckState(false);
                     editor.getCheckItem().setFont(editor.fontNotSelectionned);
                     editor.setLastNoCheckState(false);
                     
                     String result = "";
		             if(res > -1){ 
                     	result = Long.toString(res);
		             }else{
		            	 result = value + "";
		             }
                     editor.setValue(result);

                     // The check event fires only when the text was already decimal, as when 31
                     // stays 31; firePropertyChange reports the old and new text in every case.
                     if(value.equals(result) ){
                    	 editor.listeners.firePropertyChange("check", "dont", "care");
                     }
                     editor.firePropertyChange(value, result);

                  } else {
                	 String hexResult = "";
                	 // Long.toHexString writes lower-case digits, so 255 becomes 0xff and 0xFF
                	 // also becomes 0xff.
                	 if(res > -1){
                		hexResult = "0x";
                     	hexResult += Long.toHexString(res);
                     	
                	 }else{
                		 hexResult = value; 
                	 }
		             
                	 
                     editor.setHexaState(true);
                     editor.setLastHexaState(true);
                     editor.getHexaItem().setFont(editor.fontSelectionned);
                 
                     editor.setDecimalState(false);
                     editor.setLastDecimalState(false);
                     editor.getDecimalItem().setFont(editor.fontNotSelectionned);
                     
                     editor.setNoCheckState(false);
                     editor.getCheckItem().setFont(editor.fontNotSelectionned);
                     editor.setLastNoCheckState(false);
                             
                     editor.setValue(hexResult);
                     
                     editor.firePropertyChange(value, hexResult);
                     // The check event fires only when the hex form equals the original, as when
                     // 0xff stays 0xff.
                     if(hexResult.equals("0x" + value) ){
                    	 editor.listeners.firePropertyChange("check", "dont", "care");
                     }
                  } 
          }
        }

}
