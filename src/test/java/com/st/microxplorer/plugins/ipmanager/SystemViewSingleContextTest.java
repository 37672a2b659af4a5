/*
 * Starts the host on two-groups.xml, whose MCU has one context and no power domain. It then checks
 * that the System view lists only "Category view" and contains no JToggleButton at all.
 */
package com.st.microxplorer.plugins.ipmanager;

import static com.st.microxplorer.plugins.ipmanager.HostStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.util.Arrays;

import javax.swing.JToggleButton;

import org.junit.Test;

public class SystemViewSingleContextTest {

	@Test
	public void oneContextAndNoPowerDomainGiveNoViewTypeNorFilter() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/two-groups.xml" });
		// Waits for start-up work already queued on the event thread before the diagram is read.
		SystemViewFixture.edt(() -> { });
		BlockDiagram diagram = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
		assertEquals(Arrays.asList("Category view"), diagram.getListViews());
		assertTrue(find(diagram, JToggleButton.class).isEmpty());
	}
}
