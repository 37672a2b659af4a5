package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A {@link PropertyEditor} for integer numbers.
 */
public class NumberEditor extends AbstractPropertyEditor {

	private CheckboxMenuItem decimalItem;
	private CheckboxMenuItem hexaItem;
	private CheckboxMenuItem noCheckItem;
	
	private boolean lastDecimalState;
	private boolean lastHexaState;
	private boolean lastNoCheckState;

	public Font fontNotSelectionned;
	public Font fontSelectionned;

	
	/**
	 * The button that opens the number format menu
	 */
	protected JButton base;

	protected PopupMenu popup;
	
	/**
	 * The text field to display the integer
	 */
	protected JTextField textField;
	/**
	 * The number class used to build the default value
	 */
	protected final Class type;

	public Object defaultValue;
	public boolean firstAccess = true;
	public String defValue;
	
	private boolean previousCheckState = true;
	private Boolean noCheckOpt = true;
	
	private static final Icon NBEDITOR_ICON = IconsList.NbEditor.getIcon(STGuiConst.resizeInt(11.0)); 	
	 
	/**
	 * Create a {@link PropertyEditor} for long numbers.
	 */
	public NumberEditor() {
		this.type = Long.class;
		editor = new JPanel(new GridBagLayout());
		
		textField = new JTextField();
		textField.setText(getDefaultValue().trim());
		
		textField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;

		popup = new PopupMenu();
			
		fontSelectionned = STFonts.getFONT_XSMALL_BOLD();
		fontNotSelectionned = STFonts.getFONT_XSMALL_REGULAR();
		
		decimalItem = new CheckboxMenuItem("Decimal");
		decimalItem.setFont(fontNotSelectionned);
		decimalItem.addItemListener(new ItemAction(this));
		popup.add(decimalItem);
		
		hexaItem = new CheckboxMenuItem("Hexadecimal");
		hexaItem.addItemListener(new ItemAction(this));
		popup.add(hexaItem);
		
		noCheckItem = new CheckboxMenuItem("No check");
		noCheckItem.setFont(fontNotSelectionned);
		noCheckItem.addItemListener(new ItemAction(this));
		popup.add(noCheckItem);
		
		base =  new JButton(NBEDITOR_ICON);
		base.addActionListener(new ConvertionAction());
		base.setText(null);
		base.setOpaque(false);
		textField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
						
		((JPanel) editor).add(textField, gbc);
		gbc.weightx = 0;
		gbc.gridx++;
		((JPanel) editor).add(base, gbc);
	}
	
	public CheckboxMenuItem getDecimalItem() {
		return decimalItem;
	}

	public void setDecimal(CheckboxMenuItem decimalItem) {
		this.decimalItem = decimalItem;
	}

	public CheckboxMenuItem getHexaItem() {
		return hexaItem;
	}

	public void setHexa(CheckboxMenuItem hexaItem) {
		this.hexaItem = hexaItem;
	}

	public CheckboxMenuItem getCheckItem() {
		return noCheckItem;
	}

	public void setCheck(CheckboxMenuItem checkItem) {
		this.noCheckItem = checkItem;
	}

	public boolean isLastDecimalState() {
		return lastDecimalState;
	}

	public void setLastDecimalState(boolean lastDecimalState) {
		this.lastDecimalState = lastDecimalState;
	}

	public boolean isLastHexaState() {
		return lastHexaState;
	}

	public void setLastHexaState(boolean lastHexaState) {
		this.lastHexaState = lastHexaState;
	}

	public boolean isLastNoCheckState() {
		return lastNoCheckState;
	}

	public void setLastNoCheckState(boolean lastNoCheckState) {
		this.lastNoCheckState = lastNoCheckState;
	}
	
	/**
	 * Define a default value get with the {@link Class#toString()} method of
	 * the type given in the constructor.
	 * 
	 * @return the defaut number value
	 */
	protected String getDefaultValue() {
		try {
			return  type.getConstructor(String.class).newInstance("0").toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setDecimalState(boolean value){
		decimalItem.setState(value); 
	}
	
	public void setHexaState(boolean value){
		hexaItem.setState(value);
	}
	
	public void setNoCheckState(boolean value){
		noCheckItem.setState(value);
	}
	
	public void setDefaultValue(String value){
		defValue = value;
		
	}
	
	public void removeNoCheckOption(){
		popup.remove(2);
	}

	public boolean isPreviousCheckState() {
		return previousCheckState;
	}

	public void setPreviousCheckState(boolean previousCheckState) {
		this.previousCheckState = previousCheckState;
	}

	public Boolean isNoCheckOpt() {
		return noCheckOpt;
	}

	public void setNoCheckOpt(Boolean noCheckOpt) {
		this.noCheckOpt = noCheckOpt;
	}

	/**
	 * Check if a string value is a numeric.
	 * 
	 * @param value : the string value to test
	 * @return True if the value can be converted to an integer, otherwise return False
	 */
	public boolean isNumeric(String value){
	    try{
	    	if (value.startsWith("0x") || value.startsWith("0X")) {
	    		Long.parseLong(value.substring(2), 16);
			} else {
				Long.parseLong(value);
			}
	    }catch (NumberFormatException nfe){
	        return false; 
	    }
	    return true; 
	}
	
	/**
	 * Listener launch when the user click on convert button. It display a pop-up menu that allow
	 * to select the wanted number format.
	 *
	 */
	class ConvertionAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			base.add(popup);
			// Check if we can activate pop-up button.
			if (!isNumeric(textField.getText().trim())) {
				setDecimalState(false);
				setHexaState(false);
				getDecimalItem().setFont(fontNotSelectionned);
				getHexaItem().setFont(fontNotSelectionned);
				getDecimalItem().setEnabled(false);
				getHexaItem().setEnabled(false);
			} 
			popup.show(base, 0, 0);
		}
	}
}
