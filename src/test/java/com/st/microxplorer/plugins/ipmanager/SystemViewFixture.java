/*
 * Static helpers that let the host tests read and operate the System view's Swing components from
 * the test thread. Most actions go through edt, which blocks until the runnable has run on the
 * event dispatch thread, so the caller sees the effect as soon as the call returns. The query
 * methods walk the component tree with find. saveSearch works differently: it queues its click and
 * then polls the open windows to answer the dialog that the click opens.
 */
package com.st.microxplorer.plugins.ipmanager;

import static com.st.microxplorer.plugins.ipmanager.HostStartTest.find;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.gui.GroupPanel;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Reads and drives the System view of the started host, as a user does. */
class SystemViewFixture {
	static final String MCU = "src/test/resources/mcu/views.xml";

	static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	static boolean run(String command) throws Exception {
		// A one-element array carries the command's result out of the lambda, because a lambda can
		// only capture effectively final locals.
		boolean[] done = new boolean[1];
		edt(() -> done[0] = CommandLineManager.runCommand(command));
		return done[0];
	}

	/** @return group name -> its IP buttons (only the enabled ones if enabledOnly) */
	static Map<String, List<String>> groups(BlockDiagram diagram, boolean enabledOnly) {
		// The TreeMap sorts groups by label, which keeps toString order stable for assertions; if
		// two panels share a label, the later one replaces the earlier.
		Map<String, List<String>> groups = new TreeMap<>();
		for (GroupPanel panel : find(diagram, GroupPanel.class)) {
			List<String> names = new ArrayList<>();
			for (STDiagramButton button : find(panel, STDiagramButton.class)) {
				if (!enabledOnly || button.isEnabled()) {
					names.add(button.getName());
				}
			}
			// The key is the text of the panel's first JLabel, so a panel without a label fails at
			// get(0).
			groups.put(find(panel, JLabel.class).get(0).getText(), names);
		}
		return groups;
	}

	/**
	 * Returns the first button whose name equals ip, or null if none does.
	 */
	static STDiagramButton ipButton(BlockDiagram diagram, String ip) {
		for (STDiagramButton button : find(diagram, STDiagramButton.class)) {
			if (button.getName().equals(ip)) {
				return button;
			}
		}
		return null;
	}

	/** Clicks the button, check box or radio button with that text or name. */
	static void click(BlockDiagram diagram, String textOrName) throws Exception {
		for (AbstractButton button : find(diagram, AbstractButton.class)) {
			if (textOrName.equals(button.getText()) || textOrName.equals(button.getName())) {
				edt(button::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + textOrName);
	}

	/** Clicks Save Search and gives the name in its dialog. */
	static void saveSearch(BlockDiagram diagram, String name) throws Exception {
		JButton save = (JButton) find(diagram, JButton.class).stream()
				.filter(b -> "Save Search".equals(b.getName())).findFirst().get();
		// invokeLater is used instead of edt because doClick opens a modal dialog, and
		// invokeAndWait would only return once that dialog had closed, leaving the test thread
		// unable to answer it.
		SwingUtilities.invokeLater(save::doClick);
		// Polls 100 times at 50 ms, about five seconds, before failing with "no dialog".
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				// The first showing JDialog is taken as the save dialog: its first text field
				// receives the name, then its OK button is pressed.
				if (window instanceof JDialog && window.isShowing()) {
					edt(() -> {
						find(window, JTextField.class).get(0).setText(name);
						find(window, JButton.class).stream()
								.filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
					});
					// The empty runnable returns only after the events queued by the OK click have
					// run.
					edt(() -> { });
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}
}
