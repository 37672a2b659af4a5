/*
 * Stand-in for the IP UI plug-in that a third-party X-CUBE pack ships in its plugins/ip folder (not
 * available here): the build puts it, as xcubedemo.jar, in the demo pack's folder of the database;
 * the host's addThirdParty command adds the pack, and the plug-in is loaded on EventMcuAddThirdParty.
 */
package com.st.microxplorer.plugins.ip.xcubedemo;

import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DemoPackPlugin extends IPUIPlugin {

	/** The generic parameter panel under a title naming the pack's plug-in. */
	@Override
	public Component getUI() {
		JPanel ui = new JPanel(new BorderLayout());
		ui.add(new JLabel("Configured by the IP plug-in of the pack " + getIP().getInstanceName()), BorderLayout.NORTH);
		ui.add(new MainPanel(this, new ParamManager(getIP())), BorderLayout.CENTER);
		return ui;
	}
}
