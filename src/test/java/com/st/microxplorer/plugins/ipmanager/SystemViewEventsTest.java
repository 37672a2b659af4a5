/*
 * Fires the host's project events and checks how the system view and the user constants react. A
 * new or closed project empties the saved filters, the defines and the constant rows. A changed or
 * imported project rebuilds the groups from the modes set at that time, and a third-party pack's
 * group appears when the pack is added and disappears when it is removed. Both tests share the
 * diagram taken once at class start.
 */
package com.st.microxplorer.plugins.ipmanager;

import static com.st.microxplorer.plugins.ipmanager.HostStartTest.find;
import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.groups;
import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.ConstantTableModel;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

/** Project events from the host: new, closed, changed and imported project, third-party packs added and removed. */
public class SystemViewEventsTest {
	static BlockDiagram diagram;

	@BeforeClass
	public static void start() throws Exception {
		IPPluginView.main(new String[] { SystemViewFixture.MCU });
		SystemViewFixture.edt(() -> { });
		diagram = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
	}

	static void fire(String event, Object value) throws Exception {
		SystemViewFixture.edt(() -> MxSystem.getMxSystem().firePropertyChange(event, null, value));
	}

	@Test
	public void newAndClosedProjectEmptyTheViewAndTheUserConstants() throws Exception {
		JToolBar toolBar = find(MicroXplorer.getMainFrame(), JToolBar.class).get(0);
		SystemViewFixture.click(diagram, "D1");
		SystemViewFixture.saveSearch(diagram, "D1");
		MxSystem.getMxSystem().getDefines().put("LED", "1");
		// ConstantTableModel.data is static and shared by every constant table, so a row added
		// here shows whether newProject clears the shared rows.
		ConstantTableModel.data.add(new ArrayList<Object>(Arrays.asList("LED", "1")));
		assertTrue(run("newProject"));
		// Equal groupings for both flag values mean no filter is active, as after a Reset.
		assertEquals(groups(diagram, false), groups(diagram, true));
		assertTrue(diagram.getPredefinedViews().getListSavedFilters().isEmpty());
		assertTrue(MxSystem.getMxSystem().getDefines().isEmpty() && ConstantTableModel.data.isEmpty());
		// The toolbar stays visible for a new project and is hidden once the project is closed,
		// when the view also loses every button.
		assertTrue(toolBar.isVisible());

		MxSystem.getMxSystem().getDefines().put("LED", "1");
		assertTrue(run("closeProject"));
		assertTrue(find(diagram, STDiagramButton.class).isEmpty());
		assertTrue(MxSystem.getMxSystem().getDefines().isEmpty());
		assertFalse(toolBar.isVisible());
	}

	@Test
	public void changedImportedProjectsAndThirdPartyPacksRebuildTheView() throws Exception {
		Mcu mcu = MxSystem.getMxMcu();
		List<Mode> timerModes = mcu.getIP("TIM1").getModes();
		// Setting TIM1's first mode makes it used, so the changed-project event must list it under
		// Timers. After the mode is cleared, the import event must leave Timers present but empty.
		timerModes.get(0).setSet(true);
		fire("EventMxSystemChangeProject", "p.ioc");
		assertEquals(Arrays.asList("TIM1"), groups(diagram, false).get("Timers"));
		timerModes.get(0).setSet(false);
		fire("EventMxSystemImportProject", "p.ioc");
		assertEquals(Arrays.asList(), groups(diagram, false).get("Timers"));

		Map<String, String> attributes = new HashMap<>();
		attributes.put("Name", "Acme.Log");
		attributes.put("Group", "Additional Software");
		// The pack is a new IP with one set mode in the Additional Software group. It is added to
		// the MCU before the add event names it, and taken out of the MCU's IP list before the
		// remove event, after which the whole group must disappear.
		IP pack = new ThirdPartySw(attributes);
		Mode mode = new Mode("Core", true);
		mode.setSet(true);
		pack.getModes().add(mode);
		mcu.addIP(pack);
		fire("EventMcuAddThirdParty", Arrays.asList("Acme.Log"));
		assertEquals(Arrays.asList("Acme.Log"), groups(diagram, false).get("Additional Software"));
		mcu.getListOfIP().remove(pack);
		fire("EventMcuRemoveThirdParty", Arrays.asList("Acme.Log"));
		assertFalse(groups(diagram, false).containsKey("Additional Software"));
	}
}
