/*
 * Starts the host on ea-mixer.xml and does all its work on the event thread. It opens the MIXER
 * panel and changes NB_CHANNELS through the main tab's property, as an edit in the sheet would.
 * After each change it compares the tab titles, the Middleware's reference parameters and current
 * values, and the panel's parameter tabs. It also compares, rendered as strings, the arguments of
 * the first config file and the library methods of the first config. The last part starts a new
 * project and checks that raising the count again rebuilds Channel2 holding only its own
 * parameter.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.l2fprod.common.propertysheet.Property;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The reference tab Channel1 of the middleware MIXER of src/test/resources/mcu/ea-mixer.xml, duplicated by its IP
 * plug-in (mixer.jar) when the user changes NB_CHANNELS in its panel.
 */
public class DuplicatedTabsTest {

	/**
	 * Assigned inside the event-thread runnable and read by the helper methods, so the helpers can
	 * only be called after that assignment.
	 */
	private Middleware mixer;
	private MainPanel panel;

	@Test
	public void raisingTheNumberAddsClonedTabsAndLoweringItRemovesThem() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/ea-mixer.xml" });
		// A single invokeAndWait covers the whole test; a failed assertion inside it reaches JUnit
		// wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				assertTrue(CommandLineManager.runCommand("updateIpUI MIXER"));
				mixer = (Middleware) MxSystem.getMxMcu().getIP("MIXER");
				panel = (MainPanel) ((BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null))
						.getIpCreatedPanel("MIXER");

				setNbChannels("3");
				assertEquals("[Parameter Settings, Channel1, Channel2, Channel3, User Constants]", titles());
				assertEquals("Channel3", mixer.getRefParameter("Channel3_Gain").getTabName());
				// ipParametersTabs holds the main tab at index 0 and then one entry per channel,
				// so index 3 is Channel3.
				assertEquals("Channel3_Gain", panel.ipParametersTabs.get(3).getProperties()[0].getName());
				assertEquals("[NB_CHANNELS/NB_CHANNELS, Channel1_GAIN/Channel1_Gain, Channel2_GAIN/Channel2_Gain, "
						+ "Channel3_GAIN/Channel3_Gain]", arguments());
				assertEquals("[Channel1_Handle/Channel1_Gain, Channel2_Handle/Channel2_Gain, Channel3_Handle/Channel3_Gain]",
						methods());

				// A value is set on Channel3_Gain first so the next checks show that lowering the
				// count also drops the removed channel's current value, not only its reference
				// parameter.
				mixer.setParameterValue("Channel3_Gain", "-6");
				setNbChannels("2");
				assertEquals("[Parameter Settings, Channel1, Channel2, User Constants]", titles());
				assertNull(mixer.getRefParameter("Channel3_Gain"));
				assertNull(mixer.getCurrentParameterValues().get("Channel3_Gain"));
				// With two channels the list holds the main tab, Channel1 and Channel2, three
				// entries in all; User Constants is a pane tab but not part of this list.
				assertEquals(3, panel.ipParametersTabs.size());
				assertEquals("[NB_CHANNELS/NB_CHANNELS, Channel1_GAIN/Channel1_Gain, Channel2_GAIN/Channel2_Gain]", arguments());
				assertEquals("[Channel1_Handle/Channel1_Gain, Channel2_Handle/Channel2_Gain]", methods());

				// a new project: the IP model still holds Channel2, NB_CHANNELS is 1 again
				assertTrue(CommandLineManager.runCommand("newProject"));
				assertTrue(CommandLineManager.runCommand("updateIpUI MIXER"));
				// The panel is fetched again after the new project so the following checks read
				// the panel the diagram now holds.
				panel = (MainPanel) ((BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null))
						.getIpCreatedPanel("MIXER");
				assertEquals("[Parameter Settings, Channel1, User Constants]", titles());
				setNbChannels("2");
				assertEquals("[Parameter Settings, Channel1, Channel2, User Constants]", titles());
				List<String> channel2 = new ArrayList<String>();
				for (Property property : panel.ipParametersTabs.get(2).getProperties()) {
					channel2.add(property.getName());
				}
				// The rebuilt Channel2 tab must hold exactly one property.
				assertEquals("[Channel2_Gain]", channel2.toString());
			}
		});
	}

	/** As the user does it in the main tab. */
	private void setNbChannels(String value) {
		// Only tab 0 is searched; if no property is named NB_CHANNELS, nothing changes.
		for (Property property : panel.ipParametersTabs.get(0).getProperties()) {
			if (property.getName().equals("NB_CHANNELS")) {
				property.setValue(value);
			}
		}
	}

	private String titles() {
		JTabbedPane tabs = panel.tabs;
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		return titles.toString();
	}

	/** The arguments of mixer_conf.h: name/parameter. */
	private String arguments() {
		List<String> arguments = new ArrayList<String>();
		// Reads the arguments of the first config file only.
		for (Argument argument : mixer.getListOfRefConfigFiles().get(0).getArguments()) {
			arguments.add(argument.getName() + "/" + argument.getParameterName());
		}
		return arguments.toString();
	}

	/** The library methods called: name of the argument/parameter of its sub-argument. */
	private String methods() {
		List<String> methods = new ArrayList<String>();
		for (LibMethod method : mixer.getListOfRefConfigs().get(0).getALLCalledLibMethod()) {
			Argument argument = method.getArguments().get(0);
			// Takes each method's first argument and that argument's first sub-argument, so every
			// method needs at least one of each.
			methods.add(argument.getName() + "/" + argument.getArgument().get(0).getParameterName());
		}
		return methods.toString();
	}
}
