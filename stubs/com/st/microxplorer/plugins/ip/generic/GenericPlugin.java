/*
 * Stand-in for the generic IP UI plug-in that STM32CubeMX installs in <install>/plugins/ip (not
 * available here): it matches every IP and shows the plug-in's generic parameter panel.
 */
package com.st.microxplorer.plugins.ip.generic;

import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.Component;

public class GenericPlugin extends IPUIPlugin {

	@Override
	public Component getUI() {
		return new MainPanel(this, new ParamManager(getIP()));
	}

	/** Debug launcher of this IP plug-in: the host with this plug-in registered for every IP. */
	public static void main(String[] args) {
		IPPluginView.debugIpPlugin(args, GenericPlugin.class, ".*");
	}
}
