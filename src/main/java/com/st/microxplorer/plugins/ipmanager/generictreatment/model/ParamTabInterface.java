package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import java.awt.Component;

public interface ParamTabInterface {
	
	/**
	 * allow to apply all the treatment needed to apply a set of configuration
	 */
	public void apply ();
	
	/**
	 * allow to save the current configuration as the one to restore in case of cancel 
	 * some addition configuration like path selection for example are also saved
	 */
	public void save();
	
	/**
	 * allow to restore all saved parameters 
	 * some addition treatment like change to the previously selected path are made. 
	 */
	public void cancel();
	
	/**
	 * allow to restore the configuration that are currently saved : same effect than cancel methods
	 * but without storing current selection (no update on previous selection)
	 */
	public void restore();
	
	/**
	 * 
	 * @return the interface component to be put into a tab pane.
	 */
	public Component getUI();
	
	/**
	 * 
	 * @return the title of the current tab to be put into a tab pane  
	 */
	public String getTabTitle();
	
	/**
	 * get the index of the tab in the Tabbed Pane.
	 * @return number that represent the index of this tab in the tab list.
	 * 
	 */
	public int getTabIndex();
	
}
