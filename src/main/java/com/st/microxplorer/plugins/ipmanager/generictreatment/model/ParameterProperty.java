/*
 * Wraps a Parameter as a row of an l2fprod property sheet. It copies the parameter's group, name,
 * comment and current value into the DefaultProperty base. It picks a cell editor and renderer
 * from the parameter's type, and builds an HTML tooltip that states the allowed range, the
 * diagnostic and the description. The constructor fills the base fields through
 * setPropertyGraphicalParameters, which also builds the tooltip; for integer-number parameters it
 * then listens to the editor's "check" event. The NumberEditor in the editor field is shared:
 * getPropertyEditor creates it on the first call and reuses it, and updatePopupMenu restyles its
 * hex, decimal and no-check menu items. updateParamValue writes an edited value back to the
 * parameter and restores the old value when validation fails.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.l2fprod.common.beans.editor.BooleanAsCheckBoxPropertyEditor;
import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.st.components.swing.DoubleEditor;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.ArrayEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.DecimalEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.HexaDecimalEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.IntegerEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberCellRenderer;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.PathEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.PolynomialEditor;
import com.st.microxplorer.stobjects.STCursor;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Bound to one Parameter: most getters delegate to it, so the changed flag lives in the Parameter,
 * while changedDueToDependency and missingDefaultValue live only in this row and only affect how
 * it is shown.
 */
public class ParameterProperty extends DefaultProperty{
	/**The logger. */
	static final Logger log = Logger.getLogger(ParameterProperty.class.getName());

	private static final long serialVersionUID = 1L;

	/**Indicate that the value of this Parameter has been changed due to a dependency. */
	private boolean changedDueToDependency;

	private boolean changed;

	/**
	 * Read by getDisplayName to insert the '!' marker, but only while changedDueToDependency is
	 * false, because the indent builder tests that flag first.
	 */
	private boolean missingDefaultValue;

	/**
	 * HTML tooltip text built by updateShortDescription; getShortDescription returns this field,
	 * not the copy that updateShortDescription also pushes to the base class at its end.
	 */
	private String propertyShortDescription;

	/**
	 * Regular font for popup menu items that are not the active mode; each numeric branch of
	 * getPropertyEditor assigns it before calling updatePopupMenu.
	 */
	private Font fontNotSelectionnedMenuItem;

	/**
	 * Bold font marking the active mode item in the numeric editor's popup menu; assigned together
	 * with the regular font in getPropertyEditor.
	 */
	private Font fontSelectionnedMenuItem;


	/**The corresponding Parameter that can be displayed by the ParameterPropertySheet.*/
	protected	Parameter correspondingParameter;

	/**
	 * Shared numeric editor for integer, hexadecimal and decimal parameters; getPropertyEditor
	 * creates it once and reuses it later, so its menu states and the listener added by the
	 * constructor outlive repeated editor requests.
	 */
	public NumberEditor editor;

	/**
	 * Width of the pad in front of the display name. With 15, an unchanged row gets 15 spaces, a
	 * row with a missing default gets 14 spaces and '!' at index 7, and a row changed by a
	 * dependency gets 13 spaces and '*' at index 7, 14 characters in all.
	 */
	private final int INDENTATION=15;

	/**
	 * Instantiates a new parameter property.
	 * 
	 * @param correspondingParameterArg the corresponding parameter
	 */
	public ParameterProperty(Parameter correspondingParameterArg){

		// Must be assigned first, because the graphical setup below reads every field from this
		// parameter.
		correspondingParameter=correspondingParameterArg;

		// Fills category, name, display name, editability and value, then builds the tooltip; for
		// numeric types this also creates the shared editor through getPropertyEditor.
		setPropertyGraphicalParameters();

                // Only integer-number parameters whose editor is a NumberEditor subscribe;
                // getPropertyEditor returns the existing shared editor if one was built during the
                // setup above.
                if (correspondingParameter.isIntNumberType() && (getPropertyEditor() instanceof NumberEditor)) {
                    editor = (NumberEditor) getPropertyEditor();
                    PropertyChangeListener listener = new PropertyChangeListener() {

                        @Override
                        public void propertyChange(PropertyChangeEvent evt) {
                             // The check flag is the inverse of the editor's last no-check state,
                             // so choosing the no-check menu option turns range checking off for
                             // the parameter.
                             correspondingParameter.setHasCheck(!editor.isLastNoCheckState());
                             // Re-fires a "check" event on this property's own listeners, so
                             // observers of the row, and not only of the editor, learn that the
                             // check mode changed.
                             listeners.firePropertyChange("check", "old value", "newvalue");

                        }
                    };
                    // Registered for the "check" property name only, so other editor events do not
                    // reach this listener.
                    editor.addPropertyChangeListener("check", listener);
                }

	}
	
	/**
	 * Delegates to the parameter; the property itself keeps no validity state.
	 */
	public boolean hasValidValue() {
		return this.correspondingParameter.hasValidValue();
	}
	/**
	 * @return The Parameter used to create this property.
	 */
	public Parameter getCorrespondingParameter() {
		return correspondingParameter;
	}


	/**
	 * Sets the corresponding parameter.
	 * 
	 * @param correspondingParameter the new corresponding parameter
	 */
	public void setCorrespondingParameter(Parameter correspondingParameter) {
		this.correspondingParameter=correspondingParameter;
	}

	@Override
	public String getDisplayName() {

		// The shown name is the parameter's comment with the indent pad and marker in front; the
		// base class's display name set at construction stays unpadded, and the tooltip texts use
		// that unpadded form through super.getDisplayName.
		return createAnAritificialIndent(correspondingParameter.getComment(),changedDueToDependency,missingDefaultValue);
	}


	/**
	 * @return the changedDueToDependency
	 */
	public boolean isChangedDueToDependency() {
		return changedDueToDependency;
	}


	/**
	 * @param changedDueToDependency the changedDueToDependency to set
	 */
	public void setChangedDueToDependency(boolean changedDueToDependency) {
		this.changedDueToDependency = changedDueToDependency;
	}



	/**
	 * @return the changed
	 */
	public boolean isChanged() {
		// Reads the flag from the Parameter, so every property wrapping the same parameter reports
		// the same changed state.
		return correspondingParameter.isChanged();
	}


	/**
	 * @param changed the changed to set
	 */
	public void setChanged(boolean changed) {
		// Writes through to the Parameter instead of keeping the flag on this object.
		correspondingParameter.setChanged(changed);
	}
	/**
	 * @return the defaultValueNull
	 */
	public boolean isMissingDefaultValue() {
		return missingDefaultValue;
	}


	/**
	 * @param defaultValueNull the defaultValueNull to set
	 */
	public void setMissingDefaultValueBool(boolean defaultValueNull) {
		this.missingDefaultValue = defaultValueNull;
	}


	/**
	 * Returns the locally built tooltip instead of the base class value.
	 */
	@Override
	public String getShortDescription() {
		return propertyShortDescription;
	}

	@Override
	public void setShortDescription(String shortDescription) {
		// Stores the text locally only; the next call to updateShortDescription replaces it.
		propertyShortDescription = shortDescription;
	}

	/**
	 * Gets the unique id.
	 * 
	 * @return the unique id
	 */
	public String getUniqueID() {
		return correspondingParameter.getUniqueId();
	}


	@Override
	public Object getValue() {
		return super.getValue();
	}

	@Override
	public void setValue(Object value) {
		// Shows the wait cursor on the main frame around the base setter, so any work set off by
		// its change notification runs under a busy cursor.
		STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
		super.setValue(value);
		STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
	}

	/**
	 * Rebuilds the HTML tooltip by parameter type. Numeric types state the allowed range, or say
	 * there is no check or no bound. Polynomials state their format, and other types show only the
	 * name. A dependency notice, the diagnostic and the description are then appended inside the
	 * same HTML block, and editability is adjusted for string-like and read-only types.
	 */
	public void updateShortDescription() {
		String type= correspondingParameter.getType();
		// Integer and integer read-only parameters share this branch.
		if( correspondingParameter.isIntegerType() | correspondingParameter.isIntegerReadOnlyType()){//Or IntegerReadOnlyType
			

			// Fetches the shared numeric editor, creating it if needed, and restyles its menu from
			// the current value's form.
			editor = (NumberEditor) this.getPropertyEditor();
			String currentValue=correspondingParameter.getCurrentValueString();
			updatePopupMenu(currentValue,editor);

			String fmin="0";
			String fmax="0";
			fmin = String.format("%,d%n", (long)correspondingParameter.getMin());
			fmax = String.format("%,d%n", (long)correspondingParameter.getMax());
			// DecimalFormat with a space as grouping separator, so 1000000 is written as "1 000
			// 000"; it is passed to getValueUnit for every decimal wording below.
			DecimalFormat dec = new DecimalFormat();
			DecimalFormatSymbols decFS = new DecimalFormatSymbols();
			decFS.setGroupingSeparator(' '); // space instead of ,
			dec.setDecimalFormatSymbols(decFS);
			BigDecimal number = new BigDecimal((long) correspondingParameter.getMin());

			fmin = dec.format(correspondingParameter.getMin());
			number = new BigDecimal((long) correspondingParameter.getMax());
			fmax = dec.format(correspondingParameter.getMax());
			// The current property value as text; its "0x" prefix decides between hex and decimal
			// wording further down.
			String displayType= getValue()==null ? null : getValue().toString();

			String min,max;
			// Both bounds come from their hex forms; -1 marks a bound that is absent, so the
			// wording below can drop that side.
			min=correspondingParameter.getMinHex();
			max=correspondingParameter.getMaxHex();
			double integerMin=-1;
			double integerMax=-1;

			// A bound such as "0x1F" loses its prefix and is read in base 16, giving 31.
			if(min!=null && min.startsWith("0x")){
				min=min.substring(2);
				integerMin = new BigInteger(min, 16).longValue();
			}else if(min!=null) {
			
				// A bound without the prefix is read as a decimal double.
				integerMin = Double.parseDouble(min);//Doesn't work if we have an hex value
				
			}
			if(max!=null && max.startsWith("0x")){
				max=max.substring(2);
				integerMax = new BigInteger(max, 16).longValue();
			}else if (max !=null) {
				
				// The upper bound is rounded to the nearest whole number, so "7.6" gives 8.
				integerMax =Math.round(Double.valueOf(max));
			}

			if(editor != null){
			
				// Without a range check the tooltip only invites free input and shows the default.
				if(!correspondingParameter.getHasCheck()){
					propertyShortDescription = "<html>Since "+super.getDisplayName()+" is a parameter without check, you can enter any value.<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

				}else if((correspondingParameter.getMaxString()!=null&& correspondingParameter.getMaxString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMaxString()))&&(correspondingParameter.getMinString()!=null&& correspondingParameter.getMinString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMinString()))){
					// Both bounds are expressions starting with '=' that do not consist only of
					// checked parameters, so neither bound can be stated.
					propertyShortDescription = "<html> "+super.getDisplayName()+" can accept any value.<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

				}else if(correspondingParameter.getMaxString()!=null&& correspondingParameter.getMaxString().startsWith("=")&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMaxString()))){
					// Only the maximum is such an expression, so only the lower bound is stated.
					propertyShortDescription = "<html>"+super.getDisplayName()+" must be greater than <b> "+ correspondingParameter.getValueUnit(dec, integerMin)+".<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";
						
				}else if(correspondingParameter.getMinString()!=null&& correspondingParameter.getMinString().startsWith("=")&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMinString()))){
					// Only the minimum is such an expression, so only the upper bound is stated.
					propertyShortDescription = "<html>"+super.getDisplayName()+" must be less than <b> "+ correspondingParameter.getValueUnit(dec, integerMax)+".<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

				}else if(displayType!=null &&displayType.startsWith("0x")){
							// A value written in hex gets hex bounds; equal minimum and maximum
							// collapse to one required value.
							if(correspondingParameter.getMin()==correspondingParameter.getMax()){
								// Long.toHexString gives lowercase digits, so a bound of 255 is
								// shown as 0xff.
								propertyShortDescription="<html>"+ super.getDisplayName()+" must be<b> 0x"+ Long.toHexString((long)integerMin)+"</b>.</html>";

							}else if((integerMax!=-1)&&(integerMin!=-1)){

								propertyShortDescription="<html>"+ super.getDisplayName()+" must be between<b> 0x"+ Long.toHexString((long)integerMin)+"</b> and <b>0x"+ Long.toHexString((long)integerMax)+"</b>.</html>";
							}
					}else{
						
						// Decimal wording through getValueUnit; equal bounds again collapse to a
						// single required value.
						if(correspondingParameter.getMin()==correspondingParameter.getMax()){
							propertyShortDescription="<html>"+ super.getDisplayName()+" must be<b> "+ correspondingParameter.getValueUnit(dec,integerMin)+"</b>.</html>";

						}else if((integerMax!=-1)&&(integerMin!=-1)){

							propertyShortDescription="<html>"+ super.getDisplayName()+" must be between<b> "+correspondingParameter.getValueUnit(dec,integerMin)+ "</b> and <b>"+correspondingParameter.getValueUnit(dec,integerMax)+"</b>.</html>";


						}else if((integerMax==-1)){
							// The maximum is absent (-1), so only the lower bound is given.
							propertyShortDescription="<html>"+ super.getDisplayName()+" must be &gt;<b> "+ correspondingParameter.getValueUnit(dec,integerMin)+"</b></b>.</html>";


						}else if((integerMin==-1)){
							// The minimum is absent (-1), so only the upper bound is given.
							propertyShortDescription="<html>"+ super.getDisplayName()+" must be &lt;<b> "+ correspondingParameter.getValueUnit(dec,integerMax)+"</b></b>.</html>";


						}	
					}					
			}
		} 
		
		//////////////////////Hex type ///////////////////////
		else if(correspondingParameter.isHexadecimalType()){
			// Hexadecimal parameters also share the numeric editor and get their menu restyled
			// from the current value.
			editor = (NumberEditor) this.getPropertyEditor();
			String currentValue=correspondingParameter.getCurrentValueString();
			updatePopupMenu(currentValue,editor);

			String min,max;			
			// The minimum keeps its own string when it is already written in hex, else its hex
			// form is used; the maximum always uses its hex form.
			min=correspondingParameter.getMinString();
			if(min!=null && !min.startsWith("0x")){
				min=correspondingParameter.getMinHex();
			}
			max=correspondingParameter.getMaxHex();
			// An absent bound defaults to 0 or Long.MAX_VALUE, so the message can still show a
			// full range.
			Long integerMin = 0L;
			Long integerMax = Long.MAX_VALUE;

			if(min!=null && min.startsWith("0x")){
				min=min.substring(2);
				// "0x100" without its prefix is read in base 16, giving 256.
				integerMin = new BigInteger(min, 16).longValue();
			}else if(min!=null) {
				// A bound without the prefix is read as a decimal long.
				integerMin = Long.parseLong(min);

			}


			if(max!=null && max.startsWith("0x")){
				max=max.substring(2);
				integerMax = new BigInteger(max, 16).longValue();
			}else if(max!=null) {
				integerMax = Long.parseLong(max);

			}
			// Decides below whether the bounds are shown in hex or in decimal digits.
			String displayType= getValue()==null ? null : getValue().toString();

			if(editor != null){
				// Without a check the tooltip only invites free input and shows the default.
				if(!correspondingParameter.getHasCheck()){
					propertyShortDescription = "<html>Since "+super.getDisplayName()+" is a parameter without check, you can enter any value.<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

				}else if(!correspondingParameter.getHasCheck()){
					propertyShortDescription = "<html>Since "+super.getDisplayName()+" is a parameter without check, you can enter any value.<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

				}else if((correspondingParameter.getMaxString()!=null&& correspondingParameter.getMaxString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMaxString()))&&(correspondingParameter.getMinString()!=null&& correspondingParameter.getMinString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMinString()))){
					// Both bounds are expressions that do not consist only of checked parameters,
					// so no range is stated.
					propertyShortDescription = "<html> "+super.getDisplayName()+" can accept any value.<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";
				}else if(correspondingParameter.getMaxString()!=null&& correspondingParameter.getMaxString().startsWith("=")&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMaxString()))){
					// Only the maximum is an expression, so only the lower bound is given, in hex.
					propertyShortDescription = "<html>"+super.getDisplayName()+" must be greater than <b> 0x"+ Long.toHexString(integerMin)+".<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

				}else if(correspondingParameter.getMinString()!=null&& correspondingParameter.getMinString().startsWith("=")&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMinString()))){//calculated parameter
					// Only the minimum is an expression, so only the upper bound is given, in hex.
					propertyShortDescription = "<html>"+super.getDisplayName()+" must be less than <b> 0x"+ Long.toHexString(integerMax)+".<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

				}else if(displayType!=null &&displayType.startsWith("0x")){

					// A hex-shaped value gets hex bounds; equal minimum and maximum give a single
					// required value.
					if(correspondingParameter.getMin()==correspondingParameter.getMax()){


						propertyShortDescription="<html>"+ super.getDisplayName()+" must be<b> 0x"+  Long.toHexString(integerMin)+"</b>.</html>";

					}else	{
						propertyShortDescription="<html>"+ super.getDisplayName()+" must be between<b> 0x"+  Long.toHexString(integerMin)+ "</b> and <b> 0x"+Long.toHexString(integerMax)+"</b>.</html>";
					}
				}else{
					// For other values the same bounds are printed as plain decimal longs, e.g.
					// 256 rather than 0x100.
					if(correspondingParameter.getMin()==correspondingParameter.getMax()){


						propertyShortDescription="<html>"+ super.getDisplayName()+" must be<b> "+integerMin+"</b>.</html>";

					}else	{
						propertyShortDescription="<html>"+ super.getDisplayName()+" must be between<b> "+integerMin+ "</b> and <b> "+integerMax+"</b>.</html>";
					}

				}}}
		//Other number types
		else 	if (correspondingParameter.isDoubleType() | correspondingParameter.isDoubleReadOnlyType()|
				correspondingParameter.isDecimalType()) {

			String fmin="0";
			String fmax="0";

			fmin = String.format("%,.3f%n", correspondingParameter.getMin());
			fmax = String.format("%,.3f%n", correspondingParameter.getMax());
			
			// Same space-grouped formatter as the integer branch, used for every getValueUnit call
			// below.
			DecimalFormat dec = new DecimalFormat();
			DecimalFormatSymbols decFS = new DecimalFormatSymbols();
			decFS.setGroupingSeparator(' '); // space instead of ,
			dec.setDecimalFormatSymbols(decFS);
			BigDecimal number = new BigDecimal((long) correspondingParameter.getMin());

			fmin = dec.format(correspondingParameter.getMin());
			number = new BigDecimal((long) correspondingParameter.getMax());
			fmax = dec.format(correspondingParameter.getMax());
			
		// Only decimal parameters are checked for the no-check and expression cases; double
		// parameters go straight to the range wording.
		if((correspondingParameter.isDecimalType())&&(!correspondingParameter.getHasCheck())){
			
			// A decimal parameter without a check accepts any input, and the default is shown.
			propertyShortDescription = "<html>Since "+super.getDisplayName()+" is a parameter without check, you can enter any value.<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";
		}else if((correspondingParameter.isDecimalType())&&(correspondingParameter.getMaxString()!=null&& correspondingParameter.getMaxString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMaxString()))&&(correspondingParameter.getMinString()!=null&& correspondingParameter.getMinString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMinString()))){
			// Both bounds are expressions that do not consist only of checked parameters, so no
			// range is stated.
			propertyShortDescription = "<html> "+super.getDisplayName()+" can accept any value.<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";
		}else	if((correspondingParameter.isDecimalType())&&(correspondingParameter.getMaxString()!=null&& correspondingParameter.getMaxString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMaxString()))){
				// Only the maximum is an expression, so only the minimum is given, with its unit.
				propertyShortDescription = "<html>"+super.getDisplayName()+" must be greater than <b> "+
				correspondingParameter.getValueUnit(dec,correspondingParameter.getMin())
				+".<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";

		}else	if((correspondingParameter.isDecimalType())&&(correspondingParameter.getMinString()!=null&& correspondingParameter.getMinString().startsWith("="))&&(!correspondingParameter.getRefParameter().valueContainsOnlyCheckedParameters(correspondingParameter.getMinString()))){
			// Only the minimum is an expression, so only the maximum is given, with its unit.
			propertyShortDescription = "<html>"+super.getDisplayName()+" must be less than <b> "+
			correspondingParameter.getValueUnit(dec,correspondingParameter.getMax())
			+".<br>The default value is: <b>"+correspondingParameter.getDefaultValue()+" </b>.</html>";
		}  else if(correspondingParameter.getMin()==correspondingParameter.getMax()){
					// Equal minimum and maximum mean a single allowed value.
					propertyShortDescription = "<html>"+ super.getDisplayName()+" must be <b> "+
							correspondingParameter.getValueUnit(dec,correspondingParameter.getMin())
							+"</b>.</html>";
				} else {
					// Otherwise both bounds are stated with their units through the shared
					// formatter.
					propertyShortDescription = "<html>" + super.getDisplayName() + " must be between<b> " + correspondingParameter.getValueUnit(dec,correspondingParameter.getMin()) + "</b> and <b>" +
							correspondingParameter.getValueUnit(dec,correspondingParameter.getMax()) + "</b>.</html>";
			}
		} else if(correspondingParameter.isPolynomialType()){
			// Uses the internal name, not the display name; the maximum is cut to an int, so a
			// maximum of 32.0 reads "less than 32".
			propertyShortDescription ="<html>"+super.getName()+" should respect this format : Xa+Xb+...+Xc.<br>where a,b,c are the powers of the polynomial and should be less than "+((int)correspondingParameter.getMax())+".</html>";
		}else if(correspondingParameter.isPolynomialOddType()){
			// The odd form must also contain X0, and the top degree is not typed because it
			// follows from the CRC length.
			propertyShortDescription ="<html>"+super.getDisplayName()+" should respect this format : Xa+Xb+...+Xc+X0.<br>where a,b,c are the powers of the polynomial : <br>- a,b,c must be less than "+((int)correspondingParameter.getMax())+".<br>- The polynomial must contain X0.<br><br>"+
			"No need to indicate the highest polynomial degree as it is deduced from the CRC Length.</html>";
		}
		else  if((correspondingParameter.isPathType())| correspondingParameter.isFileType() | correspondingParameter.isExeFileType()){

			// Path and file types show only their name; the closing tag is added further down.
			propertyShortDescription="<html>"+super.getDisplayName();


		} else {
			// Any other type uses the unpadded display name as its tooltip.
			propertyShortDescription=super.getDisplayName();

		}

		// The dependency notice must sit inside the HTML block, so the 7-character "</html>" is
		// stripped before appending and added back after.
		if(changedDueToDependency){
			if(propertyShortDescription.endsWith("</html>")){
				propertyShortDescription =propertyShortDescription.substring(0, propertyShortDescription.length()-7);
			}
			propertyShortDescription += "<br><font color=\"blue\"><b>*</b> This parameter<b> has automatically changed</b> after your last modification.</font><br>";
			propertyShortDescription +="</html>";
		}
		
		// The closing tag is stripped again so the diagnostic and description join the same block;
		// it is added back once at the end.
		if(propertyShortDescription!=null && propertyShortDescription.endsWith("</html>")){
			propertyShortDescription =propertyShortDescription.substring(0, propertyShortDescription.length()-7);
		}
		// A blank or whitespace-only diagnostic is skipped.
		if(correspondingParameter.getDiagnostic()!=null && !correspondingParameter.getDiagnostic().trim().isEmpty()) {
			propertyShortDescription += "<br><b>Diagnostic:</b><br>";
			propertyShortDescription += correspondingParameter.getDiagnostic();
		}
		// A blank description is skipped as well.
		if(correspondingParameter.getDescription()!=null && !correspondingParameter.getDescription().trim().isEmpty()) {
			propertyShortDescription += "<br><b>Parameter Description:</b><br> ";
			propertyShortDescription += correspondingParameter.getDescription();
		}
		propertyShortDescription +="</html>";



		// String-like, list and read-only numeric rows are made non-editable; the type name is
		// compared to "StringHex" ignoring case.
		if (correspondingParameter.isStringType()|| type.equalsIgnoreCase("StringHex") || correspondingParameter.isUniqueElementListType()||
				correspondingParameter.isIntegerReadOnlyType()||correspondingParameter.isDoubleReadOnlyType())	{	
			setEditable(false);
		}

		// Runs after the read-only rule, so subtitle rows end up editable whatever happened above.
		if(correspondingParameter.isSubtitleType()){
			setEditable(true);
		}

		// Also stores the tooltip in the base class so the property sheet shows it.
		super.setShortDescription(propertyShortDescription);
	}


	/**
	 * Return The PropertyEditor matching the type of the corresponding parameter.
	 *  Integer, hexadecimal and decimal parameters get a NumberEditor, which can check the range.
	 * @return the property editor
	 */
	public PropertyEditor getPropertyEditor(){

		// The type name is used only by the path editors below; every other branch asks the
		// parameter's type predicates.
		String type=correspondingParameter.getType();
		PolynomialEditor polynomialPropertyEditor;

		// List parameters with possible values get a combo with one tooltip per entry; a list with
		// no possible values falls through to a plain string editor.
		if(correspondingParameter.isListType()||correspondingParameter.isUniqueElementListType()){		

			if(!correspondingParameter.getPossibleValues().isEmpty()) {
				List<String> possibleValuesList=correspondingParameter.getPossibleValues();
				List<String> tooltips=correspondingParameter.getPossibleValuesComments();
				String[] tooltipsArray = tooltips.toArray(new String[tooltips.size()]);
				// A valid current value preselects its comment; otherwise the combo starts on the
				// default value's comment.
				if(correspondingParameter.hasValidValue()) {
					
					if(correspondingParameter.getHasCheck()) {
						return new IpParametersView.ComboEditor(correspondingParameter.getCurrentValueComment(),tooltipsArray, possibleValuesList);

					}else {
						// An unchecked list gets a free-text editor filled with the current
						// comment, so any text can be typed instead of a listed choice.
						StringPropertyEditor stringEditor = new StringPropertyEditor();
						stringEditor.setValue(correspondingParameter.getCurrentValueComment());
						return (stringEditor);
					}
				};
				return new IpParametersView.ComboEditor(correspondingParameter.getDefaultValueComment(),tooltipsArray, possibleValuesList);
			}
			
			return new StringPropertyEditor();




		}else if(correspondingParameter.isBooleanType()){
			// A fresh checkbox editor is built on each call.
			BooleanAsCheckBoxPropertyEditor booleanAsCheckBoxPropertyEditor= new BooleanAsCheckBoxPropertyEditor();

			try{

				if(correspondingParameter.hasValidValue()) {
				
					// Boolean.valueOf is true only for "true" in any case, so any other text
					// unticks the box.
					booleanAsCheckBoxPropertyEditor.setValue(Boolean.valueOf(correspondingParameter.getCurrentValueString()));
				}else {
					booleanAsCheckBoxPropertyEditor.setValue(Boolean.valueOf(correspondingParameter.getDefaultValue()));
				}
			}catch(Exception e){
				// Any failure while reading the value leaves the box unticked.
				booleanAsCheckBoxPropertyEditor.setValue(false);
			}

			return booleanAsCheckBoxPropertyEditor;

		} else if(correspondingParameter.isArrayType()){
			// Built from the parameter's array size, element type, separator, base and comment on
			// every call.
			return new ArrayEditor(correspondingParameter.getArraySize(), correspondingParameter.getArrayTypeElement(), correspondingParameter.getSeparator(), correspondingParameter.getBase(), correspondingParameter.getComment());

		} else if(correspondingParameter.isDoubleType() | correspondingParameter.isDoubleReadOnlyType()){

			// The double editor is filled with the parsed current comment, or with the parsed
			// default when the value is not valid.
			DoubleEditor doubleEditor=new DoubleEditor();

			try{
				if(correspondingParameter.hasValidValue()) {
					doubleEditor.setValue(new Double(Double.parseDouble(correspondingParameter.getCurrentValueComment())));
				}else {

					doubleEditor.setValue(new Double(Double.parseDouble(correspondingParameter.getDefaultValue())));
				}}catch(Exception e){

					// An unparsable number leaves the field empty instead of failing.
					doubleEditor.setValue("");
				}
			return doubleEditor;
		} 
		else if(correspondingParameter.isIntNumberType() ||correspondingParameter.isIntegerReadOnlyType() ) {
			// The first call builds the shared integer editor; later calls take the reuse path and
			// only refresh it.
			if (editor == null) {
				editor= new IntegerEditor();

				// The no-check menu option is kept only when the parameter allows turning checks
				// off.
				if (!correspondingParameter.isNoCheckOpt()) {
					   editor.removeNoCheckOption();
				}
				editor.setDefaultValue(correspondingParameter.getDefaultValue());
				String currentValue=correspondingParameter.getCurrentValueString();
				// The fonts must be set before updatePopupMenu, which applies them to the menu
				// items.
				fontSelectionnedMenuItem=STFonts.getFONT_XSMALL_BOLD();
				fontNotSelectionnedMenuItem=STFonts.getFONT_XSMALL_REGULAR();
				updatePopupMenu(currentValue,editor);


					// An empty or null current value leaves the field blank below and turns
					// checking back on.
					if  (currentValue!= null && !currentValue.isEmpty() ){


						// When the check item reports selected, the raw comment is shown and the
						// parameter stays unchecked.
						if(editor.getCheckItem().getState()){

							editor.setValue(correspondingParameter.getCurrentValueComment().trim());
							correspondingParameter.setHasCheck(false);
						} else   if(editor.getDecimalItem().getState()){

							try{
								if(correspondingParameter.hasValidValue()) {
								editor.setValue(correspondingParameter.getCurrentValueComment().trim());
							}else {
								editor.setValue(correspondingParameter.getDefaultValue().trim());
							}}catch(Exception e){

								// Any failure while filling the field leaves it empty.
								editor.setValue("");
							}
						}else{

							// Hex mode shows the current comment untrimmed.
							editor.setValue(correspondingParameter.getCurrentValueComment());
						}
					}else{

						editor.setValue("");
						correspondingParameter.setHasCheck(true);
					}

					return editor;
			} else {
				// On reuse the default and the menu are refreshed and the field is set to the
				// trimmed current value, with null shown as an empty field.
				editor.setDefaultValue(correspondingParameter.getDefaultValue());
				String currentValue=correspondingParameter.getCurrentValueString();
				fontSelectionnedMenuItem=STFonts.getFONT_XSMALL_BOLD();
				fontNotSelectionnedMenuItem=STFonts.getFONT_XSMALL_REGULAR();
				updatePopupMenu(currentValue,editor);				editor.setValue(currentValue==null ? "" : currentValue.trim());
				return editor;
			}
		} 
		else if(correspondingParameter.isHexadecimalType()){
			// Same lazy creation as the integer case, using a hexadecimal editor.
			if (editor == null) {
				editor= new HexaDecimalEditor();
				if (!correspondingParameter.isNoCheckOpt()) {
					   editor.removeNoCheckOption();
				}
				editor.setDefaultValue(correspondingParameter.getDefaultValue());
				String currentValue=correspondingParameter.getCurrentValueString();
				fontSelectionnedMenuItem=STFonts.getFONT_XSMALL_BOLD();
				fontNotSelectionnedMenuItem=STFonts.getFONT_XSMALL_REGULAR();
				updatePopupMenu(currentValue,editor);
				if  (currentValue!= null && !currentValue.isEmpty() ){


					// Decimal mode shows the valid current comment or else the default; any
					// failure empties the field.
					if(editor.getDecimalItem().getState()){
						try{
							if(correspondingParameter.hasValidValue()) {
							editor.setValue(correspondingParameter.getCurrentValueComment());
						}else {

							editor.setValue(correspondingParameter.getDefaultValue());
						}}catch(Exception e){

							editor.setValue("");
						}
					}else{
						// Hex mode shows the current comment as stored.
						editor.setValue(correspondingParameter.getCurrentValueComment());
					}
				}else{

					editor.setValue("");
				}
			return editor;
			} else {
				// On reuse only the default and the fonts are refreshed; the menu and the field
				// keep the state updateShortDescription gave them.
				editor.setDefaultValue(correspondingParameter.getDefaultValue());
				String currentValue=correspondingParameter.getCurrentValueString();
				fontSelectionnedMenuItem=STFonts.getFONT_XSMALL_BOLD();
				fontNotSelectionnedMenuItem=STFonts.getFONT_XSMALL_REGULAR();
				return editor;
			}
		} 
		else if (correspondingParameter.isPolynomialType()|| correspondingParameter.isPolynomialOddType()) {
			// A new polynomial editor is built on every call; its value is parsed as a long from
			// the comment, or from the default when the value is not valid.
			polynomialPropertyEditor = new PolynomialEditor();

			String currentValue=correspondingParameter.getCurrentValueString();

			if  (currentValue!= null && !currentValue.isEmpty() ){

				try{
					if(correspondingParameter.hasValidValue()) {
					polynomialPropertyEditor.setValue(new Long(Long.parseLong(correspondingParameter.getCurrentValueComment())));
				}else {
					polynomialPropertyEditor.setValue(new Long(Long.parseLong(correspondingParameter.getDefaultValue())));
				}}catch(Exception e){

					// Any parse failure leaves the field empty.
					polynomialPropertyEditor.setValue("");
				}	
			}else{

				polynomialPropertyEditor.setValue("");
			}
			return polynomialPropertyEditor;
		} 
		else if(correspondingParameter.isDecimalType() ) {
			if (editor == null) {
				// Same lazy creation as the other numeric types, using a decimal editor.
				editor= new DecimalEditor();

				if (!correspondingParameter.isNoCheckOpt()) {
					   editor.removeNoCheckOption();
				}
				editor.setDefaultValue(correspondingParameter.getDefaultValue());
				
				
				String currentValue=correspondingParameter.getCurrentValueString();
				fontSelectionnedMenuItem=STFonts.getFONT_XSMALL_BOLD();
				fontNotSelectionnedMenuItem=STFonts.getFONT_XSMALL_REGULAR();
				updatePopupMenu(currentValue,editor);


					if  (currentValue!= null && !currentValue.isEmpty() ){


						// In decimal mode the value is parsed as a long from the valid comment or
						// from the default; any failure empties the field.
						if(editor.getDecimalItem().getState()){

							try{
								if(correspondingParameter.hasValidValue()) {
								editor.setValue(new Long(Long.parseLong(correspondingParameter.getCurrentValueComment())));
							}else {
								editor.setValue(new Long(Long.parseLong(correspondingParameter.getDefaultValue())));
							}}catch(Exception e){

								editor.setValue("");
							}
						}else{

							// Other modes show the current comment as stored.
							editor.setValue(correspondingParameter.getCurrentValueComment());
						}
					}else{

						editor.setValue("");
					}


					return editor;
			} else {
				editor.setDefaultValue(correspondingParameter.getDefaultValue());
				String currentValue=correspondingParameter.getCurrentValueString();
				fontSelectionnedMenuItem=STFonts.getFONT_XSMALL_BOLD();
				fontNotSelectionnedMenuItem=STFonts.getFONT_XSMALL_REGULAR();
				return editor;
			}
			
			
		} 
		else if(correspondingParameter.isSubtitleType()){
			
			// Subtitle rows get no editor at all.
			return null;
		}else if( correspondingParameter.isPathType() | correspondingParameter.isFileType()|correspondingParameter.isExeFileType()){
			PathEditor pathPropertyEditor;
			// Executable files are filtered by the file name part of the current value, so
			// "/opt/tools/gcc.exe" gives the filter "gcc.exe".
			if(correspondingParameter.isExeFileType()) {
				String pathFilter =new File(correspondingParameter.getCurrentValue()).getName();
				pathPropertyEditor=new PathEditor(type,pathFilter);
			}else {
			
				pathPropertyEditor=new PathEditor(type,null);
			}
			// An empty or null value, or a failure while filling the field, shows the prompt text
			// instead of a path.
			String        currentValue=correspondingParameter.getCurrentValueString();
			if  (currentValue!= null && !currentValue.isEmpty() ){
				try{
					if(correspondingParameter.hasValidValue()) {
					pathPropertyEditor.setValue(correspondingParameter.getCurrentValueComment());
				}else {
					pathPropertyEditor.setValue(correspondingParameter.getDefaultValue());
				}}catch(Exception e){

					pathPropertyEditor.setValue("Select a valid path");
				}

			}else{
			
				pathPropertyEditor.setValue("Select a valid path");
			}
			return pathPropertyEditor;

		}
	else {
		//stringEditor
			return new StringPropertyEditor();
		}
	}
	

	/**
	 * Update the popup menu.
	 * 
	 * @param currentValue the current value
	 * @param propertyEditor the editor whose menu is updated
	 */
	public void updatePopupMenu(String currentValue,NumberEditor propertyEditor ) {
		// Three exclusive modes: no-check, hex and decimal. The no-check mode takes precedence
		// over the value's form. Each mode sets both the current and the last state and bolds
		// exactly one item; the last no-check state is what the constructor's listener reads.
		if(!correspondingParameter.getHasCheck()  ){

			propertyEditor.setHexaState(false);
			propertyEditor.setLastHexaState(false);
			propertyEditor.getHexaItem().setFont(fontNotSelectionnedMenuItem );

			propertyEditor.setDecimalState(false);
			propertyEditor.setLastDecimalState(false);
			propertyEditor.getDecimalItem().setFont(fontNotSelectionnedMenuItem );

			propertyEditor.setNoCheckState(true);
			propertyEditor.setLastNoCheckState(true);
			propertyEditor.getCheckItem().setFont(fontSelectionnedMenuItem);


		} else if (currentValue!=null && currentValue.startsWith("0x" )){

			// Hex mode is picked only for a lowercase "0x" prefix, so "0X1F" falls through to
			// decimal.
			propertyEditor.setHexaState(true);
			propertyEditor.setLastHexaState(true);
			propertyEditor.getHexaItem().setFont(fontSelectionnedMenuItem );

			propertyEditor.setDecimalState(false);
			propertyEditor.setLastDecimalState(false);
			propertyEditor.getDecimalItem().setFont(fontNotSelectionnedMenuItem );

			propertyEditor.setNoCheckState(false);
			propertyEditor.setLastNoCheckState(false);
			propertyEditor.getCheckItem().setFont(fontNotSelectionnedMenuItem);

		} else  {
			// Decimal is the fallback, and also applies when the current value is null.
			propertyEditor.setHexaState(false);
			propertyEditor.setLastHexaState(false);
			propertyEditor.getHexaItem().setFont(fontNotSelectionnedMenuItem );

			propertyEditor.setDecimalState(true);
			propertyEditor.setLastDecimalState(true);
			propertyEditor.getDecimalItem().setFont(fontSelectionnedMenuItem );

			propertyEditor.setNoCheckState(false);
			propertyEditor.setLastNoCheckState(false);
			propertyEditor.getCheckItem().setFont(fontNotSelectionnedMenuItem);
		}

	}


	/**
	 * Booleans get a checkbox renderer and every other type gets the number renderer built for
	 * this parameter.
	 */
	public TableCellRenderer getTableCellRenderer(){	
		Parameter param=correspondingParameter;


		if(param.isBooleanType()){
			return new BooleanCellRenderer();

		}
		else if((param.isIntNumberType() ||param.isDoubleType() ||param.isDoubleReadOnlyType()|| param.isDecimalType() ||param.isIntegerReadOnlyType())){	


			return new NumberCellRenderer(param);

		} 

		else{
			return new NumberCellRenderer(param);
		}
	}

	/**
	 *Set the different graphical parameters from the correspondingParameter 
	 */
	private void setPropertyGraphicalParameters(){

		// Category, name and display name are set before updateShortDescription, whose texts read
		// the name through the base getters.
		super.setCategory(correspondingParameter.getGroup());
		super.setName(correspondingParameter.getName());
		setDisplayName(correspondingParameter.getComment());
		setType(Boolean.class);
		// Editability starts from the parameter; updateShortDescription may then change it for
		// some types.
		setEditable(correspondingParameter.isEditable());
		if(correspondingParameter.isBooleanType()){
			// Boolean rows store a Boolean that is true only for "true" in any case; the others
			// show the comment form of the current value.
			super.setValue(new Boolean(correspondingParameter.getCurrentValueString()));
		}else{
			super.setValue(correspondingParameter.getCurrentValueComment());
		}
		// Builds the tooltip last, once every base field it reads has been set.
		updateShortDescription();

	}
	
	/**
	 * Cleared while the old value is put back after a rejected edit, so restoring it through
	 * setValue cannot show the error dialog again.
	 */
	private boolean fireError = true;

	/**
	 * Writes the value edited in the sheet back to the parameter. Lists map the shown comment back
	 * to a value, and unchecked parameters take any non-blank text. Checked parameters must pass
	 * isPossibleValue; otherwise a diagnostic dialog is shown and the old value is put back in the
	 * sheet.
	 */
	public void  updateParamValue(){
		// The old value is read before anything changes so that every failure path can restore it.
		String oldValue =correspondingParameter.getCurrentValueString();//old value

		if(this.getValue()!=null){	
			String newValue =this.getValue().toString();
			// List rows show comments, so the parameter resolves the comment back to its value.
			if(correspondingParameter.isListType()) {
				correspondingParameter.setCurrentValueFromitsComment(newValue);
			}else {
				if(!correspondingParameter.getHasCheck() ){

				// A blank entry on an unchecked parameter reverts both the parameter and the sheet
				// to the old value.
				if (newValue.trim().isEmpty()) {
					 correspondingParameter.setCurrentValue(oldValue);
					setValue(oldValue);
				}else {
					correspondingParameter.setCurrentValue(newValue);
				}
				}else if(correspondingParameter.isPossibleValue(newValue)){
					// A value the parameter accepts is stored as is.
					correspondingParameter.setCurrentValue(newValue);
				}else{


					if(fireError){

						// The message comes from the referenced parameter; a null message shows no
						// dialog.
						String msg=correspondingParameter.getRefParameter().getValueDiagnostic();
						if(msg!=null) {
							JOptionPane.showMessageDialog(null,  msg,"Error",
									JOptionPane.ERROR_MESSAGE);
						}

						// Integer parameters keep the rejected value when the editor's previous
						// check state is off; if it is on, the parameter is not written here.
						// Other types go back to the old value.
						if (correspondingParameter.isIntNumberType()) {
						
						if (!editor.isPreviousCheckState()) {
							correspondingParameter.setCurrentValue(newValue);
						}
						}else {
							correspondingParameter.setCurrentValue(oldValue);
						}
						// avoid showing the error again while restoring the old value
						fireError=false;
						// The sheet always shows the old value again after a rejection.
						setValue(oldValue);
						fireError=true;


					}


				}
			}	
		}
		else {
			// A null value in the sheet is replaced by the parameter's old value.
			setValue(oldValue);
		}
	}




	/**
	 * Builds the display name's pad, with the marker at index 7: '*' when changed by a dependency,
	 * '!' when the default is missing, plain spaces otherwise. A dependency change wins over a
	 * missing default.
	 */
	private String createAnAritificialIndent(String initialParamComment, boolean paramHasChanged, boolean missingValue) {
		String whiteSpace=" ";
		String paramComment="";
		if(!paramHasChanged){
			if(!missingValue) {
			for(int i=0;i<INDENTATION;i++){
				paramComment+=whiteSpace;
			}}
		else {
			for(int i=0;i<INDENTATION;i++){	
				if (i==7) {paramComment+="!";}
				else {
					paramComment+=whiteSpace;}
			}
		}


		}else{
			for(int i=0;i<INDENTATION-1;i++){
				
				if (i==7) {paramComment+="*";}
							else {
								paramComment+=whiteSpace;}
						

			}
		}

		
		paramComment+=initialParamComment;

		return paramComment;

	}


}
