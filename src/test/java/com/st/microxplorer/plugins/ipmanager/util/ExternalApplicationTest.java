/*
 * Opens the TOOLS IP's UI once for the whole class and tests its external-application tabs on
 * systems other than Windows. The class setup saves a project, builds the TOOLS panel and keeps
 * its tab pane in a static field. Every Swing access then goes through the event thread.
 * useChecker points the Checker's executable parameter on the current MCU at a shell script, so
 * each test that presses Run must call it first. RUN_CHECKER fires the Run action directly, since
 * the button stays disabled here.
 */
package com.st.microxplorer.plugins.ipmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The external-application tabs of the IP TOOLS of src/test/resources/mcu/ea-mixer.xml, outside Windows. */
public class ExternalApplicationTest {

	/**
	 * A class rule, because the project saved in the setup and the folders of every test share it;
	 * newFolder fails on a name already used, so each test passes its own.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once, on the event thread, by openTools and read by every test.
	 */
	private static JTabbedPane tabs;

	@BeforeClass
	public static void openTools() throws Exception {
		// Skips the whole class where os.name contains "win", since the expected diagnostics are
		// the non-Windows ones.
		assumeFalse(System.getProperty("os.name").toLowerCase().contains("win"));
		final File project = new File(folder.getRoot(), "project.ioc");
		IPPluginView.main(new String[] { "src/test/resources/mcu/ea-mixer.xml" });
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// the Project Manager gives the folder of a saved project
				assertTrue(CommandLineManager.runCommand("saveProject \"" + project.getPath() + "\""));
				// Builds the TOOLS panel whose first component is expected to be the tab pane.
				assertTrue(CommandLineManager.runCommand("updateIpUI TOOLS"));
				BlockDiagram systemView = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
				tabs = (JTabbedPane) ((Container) systemView.getIpCreatedPanel("TOOLS")).getComponent(0);
			}
		});
	}

	@Test
	public void eachTabShowsItsRunButtonDisabledWithTheDiagnosticOutsideWindows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Three tabs are expected; only KeyGen and Checker are checked for a Run button
				// below.
				assertEquals(3, tabs.getTabCount());
				// EA_KeyGen: application id "", EA_2_Checker: id "2"
				for (String name : new String[] { "KeyGen", "Checker" }) {
					// Finds the tab by its title, then searches its component tree for the Run
					// button.
					JButton run = runButton(tabs.getComponentAt(tabs.indexOfTab(name)));
					assertTrue(run.isVisible());
					assertFalse(run.isEnabled());
					assertEquals(name + " available only for Windows", run.getToolTipText());
				}
			}
		});
	}

	@Test
	public void runShowsTheErrorsOfAToolThatWritesMoreThanAPipeHoldsBeforeItsOutputEnds() throws Exception {
		// The script writes 10000 lines of about 19 bytes to stderr, near 190 KB, before it prints
		// to stdout. That is far more than a pipe buffer holds, so the tool can end only if its
		// error stream is read while it runs.
		useChecker("errors", "i=0\nwhile [ $i -lt 10000 ]; do echo \"checker error $i\" >&2; i=$((i+1)); done\necho checked");
		// invokeLater keeps this thread free to look for the error dialog; invokeAndWait would not
		// return while a modal dialog stays open.
		SwingUtilities.invokeLater(RUN_CHECKER);
		JDialog errors = null;
		// Polls every 100 ms for up to 20 s until a showing dialog with the error title appears.
		for (long end = System.currentTimeMillis() + 20000; errors == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && "External Application Error".equals(((JDialog) window).getTitle())) {
					errors = (JDialog) window;
				}
			}
		}
		assertNotNull("the tool's errors are shown once it has ended", errors);
		// The dialog's first content component is expected to be the JOptionPane holding the error
		// text.
		String message = ((JOptionPane) errors.getContentPane().getComponent(0)).getMessage().toString();
		// The first and the last error line both appear, so none of the output was lost.
		assertTrue(message.startsWith("checker error 0\n"));
		assertTrue(message.endsWith("checker error 9999\n"));
		// Closes the dialog so that it doesn't stay open for the other tests.
		errors.dispose();
	}

	@Test
	public void runLeavesTheIniFileAsItWasWhenItsBackupCannotBeMade() throws Exception {
		// The ini file lies in the script's folder, the one the Checker uses.
		File ini = new File(useChecker("quiet", "echo checked").getParentFile(), "checker.ini");
		Files.write(ini.toPath(), "[Checker]\nlevel=2\n".getBytes(StandardCharsets.UTF_8));
		// backups left by earlier runs, with the names that this run's backup takes in the next seconds
		for (int second = 0; second < 10; second++) {
			// The names use the time to the second, for now and each of the next 9 seconds, so any
			// second in which the run makes its backup finds that name taken.
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + second * 1000));
			Files.write(new File(ini.getParentFile(), time + "_checker.ini").toPath(), "[Checker]\nlevel=1\n".getBytes(StandardCharsets.UTF_8));
		}
		SwingUtilities.invokeAndWait(RUN_CHECKER);
		// The ini content must still be level=2, not the level=1 of the files in the way.
		assertEquals("[Checker]\nlevel=2\n", new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8));
	}

	/** The Run button is enabled on Windows only: its action is run as a click runs it. */
	private static final Runnable RUN_CHECKER = new Runnable() {
		@Override
		public void run() {
			JButton run = runButton(tabs.getComponentAt(tabs.indexOfTab("Checker")));
			// Calls only the first listener, on the event thread; doClick would do nothing on a
			// disabled button.
			run.getActionListeners()[0].actionPerformed(new ActionEvent(run, ActionEvent.ACTION_PERFORMED, "Run"));
		}
	};

	/** The Checker's executable: a shell script in its own folder (the folder of its ini file). */
	private static File useChecker(String folderName, String script) throws Exception {
		// The script is named "checker" inside a new folder named by the caller.
		File tool = new File(folder.newFolder(folderName), "checker");
		Files.write(tool.toPath(), ("#!/bin/sh\n" + script + "\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(tool.setExecutable(true));
		// EA_2 is the Checker's application id, so this sets the executable that the Checker tab
		// runs.
		MxSystem.getMxMcu().getIP("TOOLS").setParameterValue("EA_2_executable_full_name", tool.getPath());
		return tool;
	}

	/**
	 * Depth-first search that returns the first button labelled "Run", or null if there is none.
	 */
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
