/*
 * Stand-in for the IP UI plug-in of a middleware configured in one tab per channel (ST's middleware
 * plug-ins in <install>/plugins/ip are not available here; the build puts this one there as mixer.jar):
 * the generic parameter panel, whose reference tab Channel1 (its parameters, the arguments of the
 * middleware's configuration file mixer_conf.h that name it and its library methods) is duplicated
 * into Channel2..n, or removed down to them, when the middleware's parameter NB_CHANNELS changes.
 */
package com.st.microxplorer.plugins.ip.mixer;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.util.DuplicationUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixerPlugin extends IPUIPlugin implements PropertyChangeListener {

	private static final String NB_CHANNELS = "NB_CHANNELS";
	private static final String TAB_BASE = "Channel";
	private static final String REF_TAB = TAB_BASE + "1";

	/** The instance that follows NB_CHANNELS, per IP: the host makes new instances after a project change. */
	private static final Map<String, MixerPlugin> followers = new HashMap<String, MixerPlugin>();

	/** The channel tabs the middleware has (its MCU file defines the reference tab only). */
	private int nbChannels = 1;
	private DuplicationUtils duplication;
	private ParamManager paramManager;
	private MainPanel mainPanel;

	/** The panel of the channels that NB_CHANNELS asks for; later changes of it add or remove tabs. */
	@Override
	public Component getUI() {
		if (duplication == null) {
			duplication = new DuplicationUtils(TAB_BASE, REF_TAB, "User Constants", "Mixer", TAB_BASE, REF_TAB, "mixer_conf.h",
					referenceParameters(), referenceMethods());
		}
		MixerPlugin previous = followers.put(getIP().getInstanceName(), this);
		if (previous != this) {
			MxSystem.getMxSystem().removePropertyChangeListener(previous);
			MxSystem.getMxSystem().addPropertyChangeListener(this);
		}
		// the IP model keeps the channels cloned before (a closed project keeps them)
		nbChannels = 1;
		for (RefParameter parameter : getIP().getAllRefParameters()) {
			if (parameter.getTabName() != null && parameter.getTabName().matches(TAB_BASE + "\\d+")) {
				nbChannels = Math.max(nbChannels, Integer.parseInt(parameter.getTabName().substring(TAB_BASE.length())));
			}
		}
		mainPanel = null;
		paramManager = new ParamManager(getIP());
		updateChannels();
		mainPanel = new MainPanel(this, paramManager);
		return mainPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (mainPanel != null && evt.getPropertyName().equals("EventMcuSetIPParameter")
				&& getIP().getInstanceName().equals(evt.getOldValue())) {
			updateChannels();
		}
	}

	private void updateChannels() {
		int oldNbChannels = nbChannels;
		paramManager.setInitialNbDuplicatedTabs(oldNbChannels, NB_CHANNELS);
		// kept first: the parameter events of the update find the number up to date
		nbChannels = paramManager.getNbDuplicatedTab();
		paramManager.updateDuplicationParameters(duplication);
		if (mainPanel != null) {
			mainPanel.manageDuplicatedTabs(oldNbChannels, nbChannels, duplication);
		}
	}

	private List<RefParameter> referenceParameters() {
		List<RefParameter> parameters = new ArrayList<RefParameter>();
		for (RefParameter parameter : getIP().getAllRefParameters()) {
			if (REF_TAB.equals(parameter.getTabName())) {
				parameters.add(parameter);
			}
		}
		return parameters;
	}

	/** The library methods with an argument of the reference channel. */
	private List<LibMethod> referenceMethods() {
		List<LibMethod> methods = new ArrayList<LibMethod>();
		for (Config config : ((Middleware) getIP()).getListOfRefConfigs()) {
			for (LibMethod method : config.getALLCalledLibMethod()) {
				for (Argument argument : method.getArguments()) {
					if (argument.getName().contains(REF_TAB) && !methods.contains(method)) {
						methods.add(method);
					}
				}
			}
		}
		return methods;
	}
}
