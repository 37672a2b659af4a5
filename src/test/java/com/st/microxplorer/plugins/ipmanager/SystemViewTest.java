package com.st.microxplorer.plugins.ipmanager;

import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.click;
import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.groups;
import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.gui.IPsOverviews;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void viewTypesFilterAndNamedFilterKeptWithTheProject() throws Exception {
		IPPluginView.main(new String[] { SystemViewFixture.MCU });
		SystemViewFixture.edt(() -> { });
		BlockDiagram diagram = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
		IPsOverviews overviews = diagram.getPredefinedViews();

		click(diagram, "Power Domain view");
		assertEquals("{D1=[I2C1], D2=[ADC1, USART1]}", groups(diagram, false).toString());
		click(diagram, "Category view");
		assertEquals("{Analog=[ADC1], Connectivity=[I2C1, USART1], Middleware=[FREERTOS], Timers=[]}", groups(diagram, false).toString());

		click(diagram, "D2");
		assertEquals("{Analog=[ADC1], Connectivity=[USART1], Middleware=[], Timers=[]}", groups(diagram, true).toString());
		SystemViewFixture.saveSearch(diagram, "D2 only");

		String project = new File(folder.getRoot(), "p.ioc").getPath();
		assertTrue(run("saveProject " + project));
		assertEquals(project + "_serial.ser", MxSystem.getMxSystem().getProperty("IPManager.SavedFiltersListCte", ""));
		assertTrue(run("closeProject"));
		assertTrue(overviews.getListSavedFilters().isEmpty());
		assertTrue(run("loadProject " + project));
		assertEquals("D2 only", overviews.getListSavedFilters().get(0).getFilterName());
		SystemViewFixture.edt(() -> overviews.loadFilter("D2 only"));
		assertEquals("{Analog=[ADC1], Connectivity=[USART1], Middleware=[], Timers=[]}", groups(diagram, true).toString());
	}
}
