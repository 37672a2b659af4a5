/*
 * Defines string constants for button states, each value spelled the same as its constant's name.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

public interface ButtonStateConstants {
    public static final String NOT_USED        = "NOT_USED";
    public static final String NOT_CONFIGURED  = "NOT_CONFIGURED";
    public static final String WARNING         = "WARNING";
    public static final String CONFIGURED      = "CONFIGURED";
    /**
     * Unlike the other constants, both this name and its value are mixed case.
     */
    public static final String Error           = "Error";
}
