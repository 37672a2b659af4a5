/*
 * Starts the host on crc.xml, opens the CRC panel by clicking the IP's System view button, and
 * runs all its steps inside one invokeAndWait block. A Swing timer on the event thread catches
 * each modal message the code shows, records its text in errors and disposes the dialog, which
 * lets the blocked call return. File choosers are left to choose, whose own timer answers them.
 * The checks cover the value stored on the IP, the cell colour, the property category, the tab
 * icons, the button tooltip and the view's task 4 list.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import static com.st.microxplorer.plugins.ipmanager.HostStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.l2fprod.common.propertysheet.Property;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The configuration panel of an IP, opened from the System view, on the IP of src/test/resources/mcu/crc.xml. */
public class MainPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private IpParametersView view;
	/**
	 * Written by the timer and read by the test, both on the event thread, so the two never run at
	 * the same time.
	 */
	private final List<String> errors = new ArrayList<String>();

	@Test
	public void aValueIsCheckedStoredOnTheIpAndItsStateShownInTheSystemView() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/crc.xml" });
		// Only tool is marked executable; the two text files are left without that flag.
		final File text = folder.newFile("checker.txt"), notes = folder.newFile("notes.txt"), tool = folder.newFile("tool");
		tool.setExecutable(true);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// the code's error display is a modal message: note it and close it
				new Timer(50, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						for (Window window : Window.getWindows()) {
							// Dialogs that contain a JFileChooser are skipped so that choose can
							// answer them.
							if (window instanceof JDialog && window.isShowing() && find(window, JFileChooser.class).isEmpty()) {
								errors.add(String.valueOf(find(window, JOptionPane.class).get(0).getMessage()));
								window.dispose();
							}
						}
					}
				}).start();
				BlockDiagram systemView = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
				button(systemView).doClick();
				MainPanel panel = (MainPanel) systemView.getIpCreatedPanel("CRC");
				view = find(panel, IpParametersView.class).get(0);
				JTabbedPane tabs = find(panel, JTabbedPane.class).get(0);
				assertEquals("Parameter Settings", tabs.getTitleAt(0));
				IP ip = MxSystem.getMxMcu().getIP("CRC");

				// 40 is outside the 7..32 range, so CRCLength stays 16 and one range message is
				// recorded.
				property().setValue("40");
				assertEquals("16", ip.getParameterValue("CRCLength", null));
				assertEquals("[CRC Length must be between 7 and 32.]", errors.toString());

				// set without check, the value is kept; checked again, it is shown in error everywhere
				select(property().editor.getCheckItem());
				property().setValue("40");
				select(property().editor.getDecimalItem());
				assertEquals(2, errors.size());
				assertEquals("40", ip.getParameterValue("CRCLength", null));
				// In error, the value cell is painted Fuchsia, the category text carries the
				// Fuchsia hex colour, and the first tab's icon differs from the User Constants
				// icon.
				assertEquals(STGraphicChart.Fuchsia.getColor(), valueCell().getForeground());
				assertTrue(property().getCategory(), property().getCategory().contains(STGraphicChart.Fuchsia.getHexaColor()));
				assertNotSame(tabs.getIconAt(tabs.indexOfTab("User Constants")), tabs.getIconAt(0));
				assertTrue(button(systemView).getToolTipText().contains("Error: Some parameters still have wrong"));
				assertEquals(Arrays.asList("CRC"), PluginManage.getPlugin("Configuration").getSpecificTask(4, null));

				// The valid value 20 removes every error mark and adds no message, so errors stays
				// at 2.
				property().setValue("20");
				assertEquals("20", ip.getParameterValue("CRCLength", null));
				assertEquals(STGraphicChart.BlackTypo.getColor(), valueCell().getForeground());
				assertEquals("Basic Parameters", property().getCategory());
				assertSame(tabs.getIconAt(tabs.indexOfTab("User Constants")), tabs.getIconAt(0));
				assertTrue(button(systemView).getToolTipText().contains("correctly configured"));
				assertEquals(Arrays.asList(), PluginManage.getPlugin("Configuration").getSpecificTask(4, null));
				assertEquals(2, errors.size());

				// the executable of the Output Files tab: files that cannot run and a cancelled choice leave it as it is
				IpParametersView files = find(panel, IpParametersView.class).get(1);
				// Row 1, column 1 is the executable's value cell; editing it yields the path
				// editor component.
				files.getTable().editCellAt(1, 1);
				Component checker = files.getTable().getEditorComponent();
				// Approving either non-executable file and cancelling on the executable one must
				// each leave the field at /bin/true.
				choose(checker, text, true);
				choose(checker, notes, true);
				assertEquals("/bin/true", find(checker, JTextField.class).get(0).getText());
				choose(checker, tool, false);
				assertEquals("/bin/true", find(checker, JTextField.class).get(0).getText());
			}
		});
	}

	/** Presses the path editor's button, selects the file in its file chooser, and opens it or cancels. */
	private static void choose(Component pathEditor, final File file, final boolean open) {
		// The timer is started before the click because doClick opens the chooser modally; it
		// stops itself once it has answered a showing chooser.
		new Timer(50, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && !find(window, JFileChooser.class).isEmpty()) {
						JFileChooser chooser = find(window, JFileChooser.class).get(0);
						chooser.setSelectedFile(file);
						if (open) {
							chooser.approveSelection();
						} else {
							chooser.cancelSelection();
						}
						((Timer) e.getSource()).stop();
					}
				}
			}
		}).start();
		find(pathEditor, JButton.class).get(0).doClick();
	}

	/** The IP's button in the System view (which makes new buttons when it is updated). */
	private static STDiagramButton button(BlockDiagram systemView) {
		for (STDiagramButton button : find(systemView, STDiagramButton.class)) {
			if (button.getName().equals("CRC")) {
				return button;
			}
		}
		return null;
	}

	private ParameterProperty property() {
		for (Property property : view.getProperties()) {
			if (property.getName().equals("CRCLength")) {
				return (ParameterProperty) property;
			}
		}
		return null;
	}

	/** The value cell as the table paints it (row 0: the group). */
	private Component valueCell() {
		// prepareRenderer returns the component set up exactly as the table would paint it, so its
		// foreground shows the state colour.
		return view.getTable().prepareRenderer(view.getTable().getCellRenderer(1, 1), 1, 1);
	}

	/** Chooses an item of the number editor's menu. */
	private static void select(CheckboxMenuItem item) {
		// Sends a SELECTED event straight to each listener without showing the menu; the item's
		// own checked state is left unchanged.
		for (ItemListener listener : item.getItemListeners()) {
			listener.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		}
	}
}
