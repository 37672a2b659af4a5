package com.st.microxplorer.plugins.ipmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The external-application tabs of the IP TOOLS of src/test/resources/mcu/ea-mixer.xml, outside Windows. */
public class ExternalApplicationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachTabShowsItsRunButtonDisabledWithTheDiagnosticOutsideWindows() throws Exception {
		assumeFalse(System.getProperty("os.name").toLowerCase().contains("win"));
		final File project = new File(folder.getRoot(), "project.ioc");
		IPPluginView.main(new String[] { "src/test/resources/mcu/ea-mixer.xml" });
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// the Project Manager gives the folder of a saved project
				assertTrue(CommandLineManager.runCommand("saveProject \"" + project.getPath() + "\""));
				assertTrue(CommandLineManager.runCommand("updateIpUI TOOLS"));
				BlockDiagram systemView = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
				JTabbedPane tabs = (JTabbedPane) ((Container) systemView.getIpCreatedPanel("TOOLS")).getComponent(0);
				assertEquals(3, tabs.getTabCount());
				// EA_KeyGen: application id "", EA_2_Checker: id "2"
				for (String name : new String[] { "KeyGen", "Checker" }) {
					JButton run = runButton(tabs.getComponentAt(tabs.indexOfTab(name)));
					assertTrue(run.isVisible());
					assertFalse(run.isEnabled());
					assertEquals(name + " available only for Windows", run.getToolTipText());
				}
			}
		});
	}

	private static JButton runButton(Component root) {
		if (root instanceof JButton && ((JButton) root).getText().equals("Run")) {
			return (JButton) root;
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				JButton found = runButton(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
