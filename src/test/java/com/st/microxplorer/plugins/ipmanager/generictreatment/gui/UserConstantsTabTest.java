/*
 * Opens the ADC1 and USART1 panels once for the whole class. The tests then work USART1's User
 * Constants tab from the test thread through its buttons, table clicks and modal dialogs. Any
 * action that opens a modal dialog is queued with later so the test thread stays free; waitFor and
 * answer poll the open windows to fill or close that dialog, and sync waits until the queued work
 * has run. Each step is checked against the defines map, the shared ConstantTableModel.data, both
 * tabs' tables and a USART1 parameter that refers to a constant. Each test starts with newProject.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import static com.st.microxplorer.plugins.ipmanager.HostStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The User Constants tab of the panels that the host shows, driven as a user does (modal dialogs answered). */
public class UserConstantsTabTest {

	static UserConstantsTab adcTab, usartTab;
	/**
	 * Fetched once at class load; the assertions read this same map object after each change.
	 */
	static final Map<String, String> defines = MxSystem.getMxSystem().getDefines();
	static IP usart;

	@BeforeClass
	public static void startHostAndOpenTwoPanels() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/two-groups.xml" });
		final List<Component> panels = new ArrayList<Component>();
		// The code takes the first EventGuiStatus panel as ADC1's and the second as USART1's,
		// which relies on the events arriving in the order of the two commands.
		MxSystem.getMxSystem().addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("EventGuiStatus")) {
					panels.add((Component) evt.getNewValue());
				}
			}
		});
		run("updateIpUI ADC1");
		run("updateIpUI USART1");
		adcTab = find(panels.get(0), UserConstantsTab.class).get(0);
		usartTab = find(panels.get(1), UserConstantsTab.class).get(0);
		usart = MxSystem.getMxMcu().getIP("USART1");
	}

	@Test(timeout = 60000)
	public void addRenameUnderSearchAndRemoveKeepTablesAndDefinesInStep() throws Exception {
		run("newProject");
		add("X", "1");
		add("SIZE", "16");
		add("BUF", "SIZE*2");
		// BaudRate refers to SIZE, so a rename of SIZE must also reach this IP parameter.
		usart.setParameterValue("BaudRate", "SIZE*600");
		assertEquals("{X=1, SIZE=16, BUF=SIZE*2}", defines.toString());

		// the search keeps SIZE and BUF (model rows 1 and 2) as view rows 0 and 1
		onEdt(() -> find(usartTab, JTextField.class).get(0).setText("SIZE"));
		assertEquals(2, usartTab.table.getRowCount());
		// Double-clicks view row 0, which is SIZE under this filter, to open the edit dialog.
		click(0, 2);
		EditConstantDialog dialog = waitFor(EditConstantDialog.class);
		later(() -> {
			dialog.getConstantName().setText("LEN");
			dialog.btnOK.doClick();
		});
		assertEquals("The new name was applied for all occurences.", answer(JOptionPane.OK_OPTION));
		sync();
		// Renaming SIZE to LEN rewrites it inside BUF's value and USART1's baud rate as well.
		assertEquals("{X=1, LEN=16, BUF=LEN*2}", defines.toString());
		assertEquals("[[X, 1], [LEN, 16], [BUF, LEN*2]]", ConstantTableModel.data.toString());
		assertEquals("LEN*600", usart.getCurrentParameterValues().get("BaudRate"));
		// Clearing the search shows every row again, so the removals below use model row numbers.
		onEdt(() -> find(usartTab, JTextField.class).get(0).setText(""));

		remove(2); // BUF: used nowhere
		remove(1); // LEN: used by USART1's baud rate, the tab asks first
		assertTrue(answer(JOptionPane.YES_OPTION).startsWith("The selected user constant is used in the configuration"));
		sync();
		assertEquals("{X=1}", defines.toString());
		assertEquals("[[X, 1]]", ConstantTableModel.data.toString());
		// the other panel's table shows the same rows
		assertEquals(1, adcTab.table.getRowCount());
		assertEquals("X", adcTab.table.getValueAt(0, 0));

		run("newProject");
		// After newProject both tables and the tab's constantList are empty, so their sum is 0.
		assertEquals(0, usartTab.table.getRowCount() + adcTab.table.getRowCount() + usartTab.constantList.size());
	}

	@Test(timeout = 60000)
	public void dialogChecksEachInputAndRemovalIsGuarded() throws Exception {
		run("newProject");
		add("A", "4");
		add("B", "A+1");
		later(() -> usartTab.addConstantButton.doClick());
		EditConstantDialog dialog = waitFor(EditConstantDialog.class);
		// Each row gives a name, a value and the message the dialog must show. The dialog stays
		// open after each refusal, so the same dialog is used for every row.
		String[][] refused = { { "", "1", "You should fill all the fields! " }, { "C", "", "You should fill all the fields! " },
				{ "C", "1.5.2", "Value is not valid!" }, { "2C", "1", "Name is not valid!" },
				{ "int", "1", "This Constant Name is a Keyword in C!" },
				{ "A", "1", "The constant name is already defined! Please try with another constant name." } };
		for (String[] input : refused) {
			later(() -> {
				dialog.getConstantName().setText(input[0]);
				dialog.getConstantValue().setText(input[1]);
				dialog.btnOK.doClick();
			});
			assertEquals(input[0] + "=" + input[1], input[2], answer(JOptionPane.OK_OPTION));
		}
		// Cancel closes the dialog without adding a constant, so only A and B remain.
		later(() -> dialog.btnCancel.doClick());
		sync();
		assertEquals("{A=4, B=A+1}", defines.toString());

		remove(0); // A is used by B's value: refused
		assertEquals("Cannot delete, the selected user constant is used in the definition of another constant !",
				answer(JOptionPane.OK_OPTION));
		// Putting B into USART1's baud rate makes its removal ask for confirmation; answering no
		// keeps both constants.
		usart.setParameterValue("BaudRate", "B*2400");
		remove(1); // B is used by an IP: asked, answered no
		answer(JOptionPane.NO_OPTION);
		sync();
		assertEquals("{A=4, B=A+1}", defines.toString());
		assertEquals(2, ConstantTableModel.data.size());
	}

	@Test(timeout = 60000)
	public void aNameInsideAnotherNameIsNeitherRenamedNorFoundInUse() throws Exception {
		run("newProject");
		add("N", "2");
		add("NB", "3");
		add("M", "N+NB");
		add("B", "1");
		usart.setParameterValue("BaudRate", "N*NB");

		remove(3); // B: only inside the name NB, removed without a question
		sync();
		assertEquals("{N=2, NB=3, M=N+NB}", defines.toString());

		click(0, 2);
		EditConstantDialog dialog = waitFor(EditConstantDialog.class);
		later(() -> {
			dialog.getConstantName().setText("K");
			dialog.btnOK.doClick();
		});
		answer(JOptionPane.OK_OPTION);
		sync();
		// Only the whole name N is renamed: NB is left untouched, so M becomes K+NB and the baud
		// rate becomes K*NB.
		assertEquals("{K=2, NB=3, M=K+NB}", defines.toString());
		assertEquals("K*NB", usart.getCurrentParameterValues().get("BaudRate"));
	}

	/** Adds a constant through the tab's add button and its dialog. */
	static void add(final String name, final String value) throws Exception {
		// The add click opens a modal dialog, so it is queued instead of run with onEdt.
		later(() -> usartTab.addConstantButton.doClick());
		final EditConstantDialog dialog = waitFor(EditConstantDialog.class);
		later(() -> {
			dialog.getConstantName().setText(name);
			dialog.getConstantValue().setText(value);
			dialog.btnOK.doClick();
		});
		// Waits for the OK click to close the dialog; a refused input keeps it showing, and this
		// loop then runs until the test timeout.
		while (dialog.isShowing()) {
			Thread.sleep(20);
		}
		sync();
	}

	/** Selects the view row and presses remove (the remove button is enabled by the click). */
	static void remove(int row) throws Exception {
		// A single click selects the row; the remove click is queued because it may open a
		// confirmation.
		click(row, 1);
		later(() -> usartTab.removeConstantButton.doClick());
	}

	static void click(final int row, final int count) throws Exception {
		final ConstantTable table = usartTab.table;
		// The click lands one pixel inside the row's first cell, in table coordinates.
		final Rectangle cell = table.getCellRect(row, 0, true);
		onEdt(() -> table.setRowSelectionInterval(row, row));
		later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1,
				count, false, MouseEvent.BUTTON1)));
	}

	/** Waits for the message box, answers it and returns its message. */
	static String answer(final int option) throws Exception {
		JDialog box = null;
		// Polls every 20 ms for a showing JDialog that holds a JOptionPane; if several match, the
		// last one in the window list is used, and only the test timeout ends the wait.
		while (box == null) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && !find(window, JOptionPane.class).isEmpty()) {
					box = (JDialog) window;
				}
			}
			Thread.sleep(20);
		}
		final JOptionPane pane = find(box, JOptionPane.class).get(0);
		// Setting the pane's value closes its dialog and returns that option to the code that
		// showed it.
		onEdt(() -> pane.setValue(option));
		return pane.getMessage().toString();
	}

	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		// Waits until a showing window of that type exists; the method has no timeout of its own.
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && type.isInstance(window)) {
					return type.cast(window);
				}
			}
			Thread.sleep(20);
		}
	}

	static void run(final String command) throws Exception {
		// The assertion runs on the event thread, and a false result reaches the caller wrapped in
		// InvocationTargetException.
		onEdt(() -> assertTrue(command, CommandLineManager.runCommand(command)));
	}

	static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static void sync() throws Exception {
		// The empty runnable returns only after every event queued before it has run.
		onEdt(() -> {
		});
	}
}
