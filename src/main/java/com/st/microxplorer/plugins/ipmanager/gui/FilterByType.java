package com.st.microxplorer.plugins.ipmanager.gui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The FilterByType class contains the type name of the filter, the activation 
 * of this type, and all configuration of this filter.
 *
 */
public class FilterByType implements Cloneable, Serializable{
	String type;		// The filter type name
	boolean typeSelected;	// The filter type activation
	ArrayList<FilterElem> listValueFilter = new ArrayList<FilterElem>();
	
	/**
	 * The constructor
	 */
	public FilterByType(){
	}
	
	/**
	 * @param type The filter type name
	 * @param typeSelected The filter type activation
	 * Method that create the filter type
	 */
	public void setType(String type, boolean typeSelected){
		this.type = type;
		this.typeSelected = typeSelected;
	}
	
	/**
	 * @return The filter type name 
	 */
	public String getType(){
		return type;
	}
	
	/**@return The filter type activation
	 */
	public boolean getTypeSelected(){
		return typeSelected;
	}
	
	/**
	 * Set the type activation
	 */
	public void setTypeSelected(boolean typeSelected){
		this.typeSelected = typeSelected;
	}
	
	/**
	 * Set the filter value list 
	 */
	public void setList(ArrayList<FilterElem> list){
		listValueFilter = list;
	}
	
	/**
	 * Create a new filter element
	 */
	public FilterElem getNewFilterElem(String value, boolean fContains, boolean fRegExp, boolean act){
		return new FilterElem(value, fContains, fRegExp, act);
	}
	
	/**
	 * Return the filter element activation for the wanted value 
	 */
	public boolean isActivated(String value){
		for (FilterElem f : listValueFilter) {
			if (f.getValue().equals(value))
				return(f.getActivated());
		}
		return false;
	}
	
	/**
	 * Return the filter type activation
	 */
	public boolean isTypeSelected(String typeName){
		if (type.equals(typeName)) 
			return typeSelected;
		else 
			return false;
	}
	
	/**
	 * Return the filter value list
	 */
	public ArrayList<FilterElem> getList(){
		return listValueFilter;
	}
	
	/**
	 * The FilterElem class contains the value name and the activation of this value
	 * for the filter.
	 */
    public class FilterElem  implements Cloneable, Serializable {
    	String value;		// The filter value name
    	boolean activated;	// The filter value activation
    	public FilterElem(String value, boolean fContains, boolean fRegExp, boolean act){
    		this.value = value;
    		this.activated = act;
    	}
    	public void setValue(String value){
    		this.value = value;
    	}
    	
    	public void setActivated(boolean act){
    		this.activated = act;
    	}
    	
		/**
		 * @return true if the filter element is activated
		 */
    	public boolean getActivated(){
    		return activated;
    	}
    	
    	/**
    	 * @return The filter element value name
    	 */
    	public String getValue(){
    		return value;
    	}
    	
		/**
		 * Clone the filter element
		 */
    	@Override
    	public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    	}
    }

}
