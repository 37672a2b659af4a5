/*
 * Checks how the system view groups the used IPs under the category, power domain and context
 * views, and how filters combine and grey out IPs. It also checks that saved filters survive a
 * save, a load and a view switch, and that they stay with the project that saved them. One host
 * and one diagram serve every test, so tests reset the filters they set and go back to the
 * Category view.
 */
package com.st.microxplorer.plugins.ipmanager;

import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.click;
import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.groups;
import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed.ContextSplit;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.gui.IPsOverviews;

import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** View lists from the MCU's contexts and power domains, filter states, saved filters (one host for the class). */
public class SystemViewFiltersTest {
	static BlockDiagram diagram;
	static IPsOverviews overviews;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		IPPluginView.main(new String[] { SystemViewFixture.MCU });
		SystemViewFixture.edt(() -> { });
		diagram = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
		overviews = diagram.getPredefinedViews();
	}

	@Test
	public void contextAndPowerDomainViewsGroupTheUsedIps() throws Exception {
		click(diagram, "Power Domain view");
		assertEquals("{D1=[I2C1], D2=[ADC1, USART1]}", groups(diagram, false).toString());
		click(diagram, "Context Execution view");
		// I2C1 is listed under both cores in the execution view but only under Cortex-M4 for
		// initialization, so the two context views group by different data.
		assertEquals("{Cortex-M4=[I2C1, ADC1], Cortex-M7=[I2C1, FREERTOS, USART1]}", groups(diagram, false).toString());
		click(diagram, "Context Initialization view");
		assertEquals("{Cortex-M4=[ADC1, I2C1], Cortex-M7=[FREERTOS, USART1]}", groups(diagram, false).toString());
		click(diagram, "Category view");

		// no IP initialized by a context yet: the Context Initialization view has no group
		Map<ContextSplit, Context> initializers = new HashMap<>();
		for (IP ip : MxSystem.getMxMcu().getListOfIP()) {
			for (ContextSplit split : ip.getContextAllowed().getSplits()) {
				initializers.put(split, split.getInitializerContext());
				split.setInitializerContext(null);
			}
		}
		click(diagram, "Context Initialization view");
		assertEquals("{}", groups(diagram, false).toString());
		initializers.forEach(ContextSplit::setInitializerContext);
		click(diagram, "Category view");
	}

	@Test
	public void filtersGreyOutCombinedAndResetClearsThem() throws Exception {
		click(diagram, "Cortex-M4");
		// The Cortex-M4 filter keeps ADC1 and I2C1. Adding D2 combines the filters: I2C1 is only
		// in D1, so it drops out and ADC1, in both Cortex-M4 and D2, is the only IP left. Empty
		// groups stay listed.
		assertEquals("{Analog=[ADC1], Connectivity=[I2C1], Middleware=[], Timers=[]}", groups(diagram, true).toString());
		click(diagram, "D2");
		assertEquals("{Analog=[ADC1], Connectivity=[], Middleware=[], Timers=[]}", groups(diagram, true).toString());
		// Switching to another view and back must keep the active filters.
		click(diagram, "Power Domain view");
		click(diagram, "Category view");
		assertEquals("{Analog=[ADC1], Connectivity=[], Middleware=[], Timers=[]}", groups(diagram, true).toString());
		click(diagram, "Reset");
		assertEquals(groups(diagram, false), groups(diagram, true));
		// After Reset, each filter list must have only its None entry activated; the entry's value
		// is the failure message.
		SystemViewFixture.edt(() -> overviews.getListFilters().forEach(f -> f.getList().forEach(e ->
				assertEquals(e.getValue(), e.getValue().equals("None"), e.getActivated()))));
	}

	@Test
	public void savedFiltersOutliveAViewSwitchAfterALoadAndBelongToTheirProject() throws Exception {
		String project = new File(folder.getRoot(), "p.ioc").getPath();
		// The D1 filter is saved into p.ioc, then deleted and the view switched before loading, so
		// the filter seen afterwards can only come from the file. One more view switch after the
		// load checks that it is kept.
		click(diagram, "D1");
		SystemViewFixture.saveSearch(diagram, "D1");
		click(diagram, "Reset");
		assertTrue(run("saveProject " + project));
		deleteSearch("D1");
		click(diagram, "Power Domain view");
		assertTrue(run("loadProject " + project));
		click(diagram, "Power Domain view");
		click(diagram, "Category view");
		assertEquals(1, overviews.getListSavedFilters().size());
		SystemViewFixture.edt(() -> overviews.loadFilter("D1"));
		// Loading D1 leaves only I2C1, the one used IP in power domain D1.
		assertEquals("{Analog=[], Connectivity=[I2C1], Middleware=[], Timers=[]}", groups(diagram, true).toString());
		click(diagram, "Reset");

		// q.ioc is saved with no filter. Loading p.ioc brings back its one filter, and loading
		// q.ioc then clears it, so saved filters do not carry over between projects.
		deleteSearch("D1");
		String other = new File(folder.getRoot(), "q.ioc").getPath();
		assertTrue(run("saveProject " + other));
		assertTrue(run("loadProject " + project));
		assertEquals(1, overviews.getListSavedFilters().size());
		assertTrue(run("loadProject " + other));
		assertTrue(overviews.getListSavedFilters().isEmpty());
	}

	/** Clicks Load Searches, then the delete item of that filter. */
	private static void deleteSearch(String name) throws Exception {
		click(diagram, "Load Searches");
		for (Window window : Window.getWindows()) {
			for (JMenuItem item : HostStartTest.find(window, JMenuItem.class)) {
				if (("Delete " + name + " ?").equals(item.getToolTipText())) {
					SystemViewFixture.edt(item::doClick);
				}
			}
		}
	}
}
