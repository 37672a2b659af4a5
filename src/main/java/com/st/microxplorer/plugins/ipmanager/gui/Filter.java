package com.st.microxplorer.plugins.ipmanager.gui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Filter class contains the name of the filter and all configuration
 * for the filter.
 */
@SuppressWarnings("serial")
public class Filter implements Cloneable, Serializable{
    private  String filterName = null;
    private  ArrayList<FilterByType> filterListValue = new ArrayList<FilterByType>();
    
    /**
     * The constructor
     */
    public Filter(){
    	
    }
	public  String getFilterName() {
		return filterName;
	}
	public  void setFilterName(String filterName) {
		this.filterName = filterName;
	}
	public  ArrayList<FilterByType> getFilterListValue() {
		return filterListValue;
	}
	public  void setFilterListValue(ArrayList<FilterByType> filterListValue) {
		this.filterListValue = filterListValue;
	}
	
	/**
	 * @return a FilterByType object of the Filter list.
	 */
	public FilterByType getNewFilterByType(){
		return new FilterByType();
	}
}
