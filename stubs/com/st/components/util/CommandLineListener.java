/* Stand-in for ST's component library com.st.components.util.CommandLineListener (not available here). */
package com.st.components.util;

/**
 * Runs a command registered with {@link CommandLineManager#addCommand}.
 */
public interface CommandLineListener {

	/**
	 * @param args the command's arguments (without the command name)
	 * @return true when the command succeeded
	 */
	boolean onCommandEntered(String[] args);
}
