/* Stand-in for STM32CubeMX's com.st.microxplorer.stobjects.STFileView (the host program, not available here). */
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

/**
 * The host's file view for file choosers (the look and feel's defaults).
 */
public class STFileView extends FileView {
}
