/* Stand-in for STM32CubeMX's com.st.microxplorer.util.CommonComponent (the host program, not available here). */
package com.st.microxplorer.util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;

/**
 * The shared components (panels shown in the configuration of several IPs). The stand-in has none yet.
 */
public class CommonComponent {

	public static List<String> getCommonComponentList() {
		return new ArrayList<String>();
	}

	public static boolean isCommonComponentSupported(String component, IP ip) {
		return false;
	}

	/** @return the state of the component for the IP, null when it has none */
	public static String getCommonComponentState(String component, IP ip) {
		return null;
	}

	/** @return the panel of the component for the IP, null when there is none */
	public static Component getCommonComponent(String component, IP ip) {
		return null;
	}

	/** @return the listener of the component's actions, null when there is none */
	public static ActionDoneListener getActionDoneListener(String component) {
		return null;
	}

	/** @return the component that fires the property changes of the component, null when there is none */
	public static Component getCommonComponentPropertyChangeFirer(String component, IP ip) {
		return null;
	}
}
