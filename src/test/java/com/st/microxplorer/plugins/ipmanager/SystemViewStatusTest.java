/*
 * Starts the host on the shared views file with a test plug-in registered for ADC1 and a view
 * subclass that records every error flag it receives. The test steps the plug-in through five
 * configuration states. After each state it has the view run task 3, looks up ADC1's button again
 * and checks the button's tooltip, enabled flag and icon, task 4's list and the last recorded
 * flag. It then checks USART1, an IP with no plug-in, runs code generation and a new project, and
 * finally makes the plug-in fail during a state refresh.
 */
package com.st.microxplorer.plugins.ipmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Status icons and tooltips per IP state, the IPs in error, the view's error flag. */
public class SystemViewStatusTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An IP plug-in whose configuration state the test sets. */
	public static class StatePlugin extends IPUIPlugin {
		/**
		 * Static so the test can change the reported state between refreshes; the value stays set
		 * after the test ends.
		 */
		static String state = "CONFIGURED";

		@Override
		public Component getUI() {
			return new JPanel();
		}

		@Override
		public String getConfigurationState() {
			return state;
		}
	}

	@Test
	public void eachStateHasItsIconAndTooltipAndErrorsReachTheHost() throws Exception {
		List<Boolean> pluginErrors = new ArrayList<>();
		// the generic IP plug-in is not loaded: only ADC1 has an IP plug-in
		System.setProperty("IP_PLUGIN_NOLOAD", "generic");
		MicroXplorer.main(new String[] { SystemViewFixture.MCU });
		IpPluginManagement.registerViewForDebug(StatePlugin.class, "ADC1");
		// Overrides setPluginError so that each flag the view reports is appended to pluginErrors,
		// and the loop reads the most recent one.
		PluginManage.addDebugPluginView(new IPPluginView() {
			@Override
			protected void setPluginError(boolean error) {
				pluginErrors.add(error);
			}
		});
		SystemViewFixture.edt(() -> { });
		IPPluginView view = (IPPluginView) PluginManage.getPlugin("Configuration");
		BlockDiagram diagram = (BlockDiagram) view.getSpecificTask(1, null);

		Set<Icon> icons = new HashSet<>();
		for (String[] stateAndTip : new String[][] { { "CONFIGURED", "correctly configured" },
				{ "NOT_CONFIGURED", "Click to configure ADC1" }, { "WARNING", "Warning: Some parameters" },
				{ "NOT_USED", "Use at least one mode to configure ADC1" }, { "Error", "Error: Some parameters" } }) {
			StatePlugin.state = stateAndTip[0];
			// The button is looked up again after each task 3 run rather than kept from the
			// previous pass.
			SystemViewFixture.edt(() -> view.getSpecificTask(3, null));
			STDiagramButton adc = SystemViewFixture.ipButton(diagram, "ADC1");
			assertTrue(adc.getToolTipText(), adc.getToolTipText().contains(stateAndTip[1]));
			// Only NOT_USED must leave the button disabled; the state string serves as the
			// assertion message.
			assertEquals(stateAndTip[0], !stateAndTip[0].equals("NOT_USED"), adc.isEnabled());
			icons.add(adc.getIcon());
			boolean error = stateAndTip[0].equals("Error");
			// Only Error must put ADC1 in task 4's list, and task 5 must return an equal list.
			assertEquals(error ? Arrays.asList("ADC1") : Arrays.asList(), view.getSpecificTask(4, null));
			assertEquals(view.getSpecificTask(4, null), view.getSpecificTask(5, null));
			assertEquals(error, pluginErrors.get(pluginErrors.size() - 1));
		}
		// Five states giving five distinct icons shows that no two states share one.
		assertEquals(5, icons.size());

		// the IPs without IP plug-in keep a disabled button; code generation and a new project go on
		STDiagramButton usart = SystemViewFixture.ipButton(diagram, "USART1");
		assertFalse(usart.isEnabled());
		assertTrue(usart.getToolTipText(), usart.getToolTipText().contains("configuration not supported"));
		assertTrue(SystemViewFixture.run("generateCode " + folder.getRoot()));
		assertTrue(SystemViewFixture.run("newProject"));

		// an IP plug-in failing in an event handler leaves the parameter updates free
		ParamManager manager = new ParamManager(MxSystem.getMxMcu().getIP("ADC1"));
		StatePlugin.state = null;
		try {
			// invokeAndWait wraps any exception thrown by the runnable in
			// InvocationTargetException, which is the exception caught here.
			SystemViewFixture.edt(() -> MxSystem.getMxSystem().firePropertyChange("EventGuiRefreshIPState", null, null));
		} catch (InvocationTargetException expected) {
			// the plug-in's failure reaches the host
		}
		assertFalse(manager.isRefParamUpdateControlled());
	}
}
