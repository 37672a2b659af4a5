/*
 * Starts the host with a two-group MCU description and checks that the system view has buttons
 * only for the IPs in use. It then runs updateIpUI for USART1 and checks that the plug-in hands
 * the host exactly one configuration panel through an EventGuiStatus property change.
 */
package com.st.microxplorer.plugins.ipmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HostStartTest {

	/** The components of that type in the tree under root. */
	public static <T> List<T> find(Component root, Class<T> type) {
		// Depth first, the root before its children, so a match nested inside another match is
		// returned too; a component that is not a Container ends the recursion.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	@Test
	public void startShowsUsedIpsAndUpdateIpUIHandsOverTheirPanel() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/two-groups.xml" });
		// An empty task run with invokeAndWait returns only after the startup work already queued
		// on the event thread, so the view is built before it is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
		IPPluginView view = (IPPluginView) PluginManage.getPlugin("Configuration");
		final BlockDiagram systemView = (BlockDiagram) view.getSpecificTask(1, null);

		Set<String> buttons = new TreeSet<String>();
		for (STDiagramButton button : find(systemView, STDiagramButton.class)) {
			buttons.add(button.getName());
		}
		// USART1 and ADC1 must have buttons and TIM1 none; the sorted set of names is the failure
		// message.
		assertTrue(buttons.toString(), buttons.contains("USART1") && buttons.contains("ADC1") && !buttons.contains("TIM1"));

		// The listener is added only after start, so handedOver holds just what updateIpUI fires.
		final List<Object> handedOver = new ArrayList<Object>();
		MxSystem.getMxSystem().addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("EventGuiStatus")) {
					handedOver.add(evt.getNewValue());
				}
			}
		});
		final boolean[] done = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				done[0] = CommandLineManager.runCommand("updateIpUI USART1");
			}
		});
		assertTrue(done[0]);
		// Exactly one hand-over: a panel named after the IP that holds one MainPanel.
		assertEquals(1, handedOver.size());
		assertEquals("USART1 Configuration", ((JPanel) handedOver.get(0)).getName());
		assertEquals(1, find((JPanel) handedOver.get(0), MainPanel.class).size());
	}
}
