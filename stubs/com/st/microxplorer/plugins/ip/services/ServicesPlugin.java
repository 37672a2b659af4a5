/*
 * Stand-in for the IP UI plug-ins of STM32CubeMX's services, GPIO, NVIC and DMA (not available here; the
 * build puts this one in <install>/plugins/ip as services.jar): the panel of a service is a plain table of
 * its entries for the used IPs, and the plug-in listens to the actions done on its shared component in an
 * IP's configuration (com.st.microxplorer.util.CommonComponent), where Reset puts the IP's entries back to
 * their default values.
 */
package com.st.microxplorer.plugins.ip.services;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ipmanager.gui.IPsOverviews;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.util.CommonComponent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ServicesPlugin extends IPUIPlugin implements ActionDoneListener {

	/** The plug-in of a service's IP is the listener of its component. */
	@Override
	public void setOverview(IPsOverviews ipOverview) {
		super.setOverview(ipOverview);
		CommonComponent.setActionDoneListener(getIP(), this);
	}

	@Override
	public Component getUI() {
		return CommonComponent.table(usedIpsSettings());
	}

	/** Used when the service has entries for used IPs. */
	@Override
	public void setConfigurationState() {
		mState = usedIpsSettings().isEmpty() ? NOT_USED : CONFIGURED;
	}

	private List<CommonComponent.Setting> usedIpsSettings() {
		List<CommonComponent.Setting> settings = new ArrayList<CommonComponent.Setting>();
		for (IP used : getMcu().getInUseIPs()) {
			settings.addAll(CommonComponent.getSettings(getIP(), used));
		}
		return settings;
	}

	/** Reset puts the IP's entries back to their default values; the read-only tables keep nothing else. */
	@Override
	public void done(int action, IP ip) {
		if (action == RESTORE) {
			CommonComponent.restore(CommonComponent.getComponent(getIP()), ip);
		}
	}

	@Override
	public void done(int action, IP ip, JPanel panel) {
		done(action, ip);
		panel.repaint();
	}
}
