/*
 * Stand-in for the generic IP UI plug-in that STM32CubeMX installs in <install>/plugins/ip (not
 * available here): it matches every IP, shows the plug-in's generic parameter panel and generates
 * one source file of its IP's parameter values from its template (<database>/generic/).
 */
package com.st.microxplorer.plugins.ip.generic;

import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugin.IProgressBarMonitor;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPlugin extends IPUIPlugin {

	private static final String TEMPLATE = "ip_config.c.tmpl";

	/** Computes this IP's configuration state (invalid values and shared components included). */
	private ParamManager stateManager;

	@Override
	public Component getUI() {
		return new MainPanel(this, new ParamManager(getIP()));
	}

	/** The state of the plug-in's ParamManager: NOT_USED, CONFIGURED, NOT_CONFIGURED or Error. */
	@Override
	public void setConfigurationState() {
		if (stateManager == null) {
			stateManager = new ParamManager(getIP());
		}
		stateManager.setConfigurationState();
		mState = stateManager.getConfigurationState();
	}

	/** Adds the template of this IP's source file, with the IP's names and parameter values as data. */
	@Override
	public void setSpecificCodeInput() {
		Map<String, List> data = new HashMap<String, List>();
		List<String> defines = new ArrayList<String>();
		for (RefParameter parameter : ip.getAllRefParameters()) {
			String value = ip.getParameterValue(parameter.getName(), parameter.getId());
			data.put(parameter.getName(), Collections.singletonList(value));
			defines.add("#define " + parameter.getName() + " " + value);
		}
		data.put("IpInstance", Collections.singletonList(ip.getInstanceName()));
		data.put("IpName", Collections.singletonList(ip.getName()));
		data.put("Parameters", defines);
		clearInputs();
		addTemplate(data, TEMPLATE, "Src/" + ip.getInstanceName().toLowerCase() + "_config.c");
	}

	/** @return the settings of the files generated for this IP, null when there is none */
	@Override
	public HashMap<String, HashMap<String, String>> generateCode(String path, IProgressBarMonitor monitor) {
		ArrayList<String> files = new ArrayList<String>();
		for (CodeInput input : ip.getCodeInputList()) {
			if (new File(input.getOutputPath()).isFile()) {
				files.add(input.getOutputPath());
			}
		}
		return generateHashMapSettings(files, null);
	}

	/** Debug launcher of this IP plug-in: the host with this plug-in registered for every IP. */
	public static void main(String[] args) {
		IPPluginView.debugIpPlugin(args, GenericPlugin.class, ".*");
	}
}
