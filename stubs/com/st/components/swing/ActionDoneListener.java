/* Stand-in for ST's component library com.st.components.swing.ActionDoneListener (not available here). */
package com.st.components.swing;

import com.st.microxplorer.mcu.IP;

import javax.swing.JPanel;

/**
 * Told when the user has finished an action (OK, Apply, Cancel, Restore, Update) on an IP's configuration.
 */
public interface ActionDoneListener {

	int OK = 0;
	int APPLY = 1;
	int CANCEL = 2;
	int RESTORE = 3;
	int UPDATE = 4;

	void done(int action, IP ip);

	/** Same as {@link #done(int, IP)} for a listener that needs the panel the action was done on. */
	void done(int action, IP ip, JPanel panel);
}
