package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import static com.st.microxplorer.plugins.ipmanager.HostStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.l2fprod.common.propertysheet.Property;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/** The configuration panel of an IP, opened from the System view, on the IP of src/test/resources/mcu/crc.xml. */
public class MainPanelTest {

	private IpParametersView view;
	private final List<String> errors = new ArrayList<String>();

	@Test
	public void aValueIsCheckedStoredOnTheIpAndItsStateShownInTheSystemView() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/crc.xml" });
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// the code's error display is a modal message: note it and close it
				new Timer(50, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing()) {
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

				property().setValue("40");
				assertEquals("16", ip.getParameterValue("CRCLength", null));
				assertEquals("[CRC Length must be between 7 and 32.]", errors.toString());

				// set without check, the value is kept; checked again, it is shown in error everywhere
				select(property().editor.getCheckItem());
				property().setValue("40");
				select(property().editor.getDecimalItem());
				assertEquals(2, errors.size());
				assertEquals("40", ip.getParameterValue("CRCLength", null));
				assertEquals(STGraphicChart.Fuchsia.getColor(), valueCell().getForeground());
				assertTrue(property().getCategory(), property().getCategory().contains(STGraphicChart.Fuchsia.getHexaColor()));
				assertNotSame(tabs.getIconAt(tabs.indexOfTab("User Constants")), tabs.getIconAt(0));
				assertTrue(button(systemView).getToolTipText().contains("Error: Some parameters still have wrong"));
				assertEquals(Arrays.asList("CRC"), PluginManage.getPlugin("Configuration").getSpecificTask(4, null));

				property().setValue("20");
				assertEquals("20", ip.getParameterValue("CRCLength", null));
				assertEquals(STGraphicChart.BlackTypo.getColor(), valueCell().getForeground());
				assertEquals("Basic Parameters", property().getCategory());
				assertSame(tabs.getIconAt(tabs.indexOfTab("User Constants")), tabs.getIconAt(0));
				assertTrue(button(systemView).getToolTipText().contains("correctly configured"));
				assertEquals(Arrays.asList(), PluginManage.getPlugin("Configuration").getSpecificTask(4, null));
				assertEquals(2, errors.size());
			}
		});
	}

	@Test
	public void numberParametersWithoutDefaultValueOrMaximumGetTheirEditor() {
		ParameterProperty noDefault = new ParameterProperty(new Parameter(ref("Type=Integer", "Min=0", "Max=100")));
		// the property sheet gives the editor the shown value when the user edits the cell
		noDefault.getPropertyEditor().setValue(noDefault.getValue());
		assertEquals("", noDefault.getPropertyEditor().getValue());
		ParameterProperty noMax = new ParameterProperty(new Parameter(ref("Type=Hex", "DefaultValue=0x10", "Min=0x10")));
		assertTrue(noMax.getShortDescription(), noMax.getShortDescription().contains("between<b> 0x10</b>"));
	}

	/** A parameter described as the MCU file does: "Attribute=value". */
	private static RefParameter ref(String... attributes) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Name", "P");
		for (String attribute : attributes) {
			map.put(attribute.substring(0, attribute.indexOf('=')), attribute.substring(attribute.indexOf('=') + 1));
		}
		return new RefParameter(map);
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
		return view.getTable().prepareRenderer(view.getTable().getCellRenderer(1, 1), 1, 1);
	}

	/** Chooses an item of the number editor's menu. */
	private static void select(CheckboxMenuItem item) {
		for (ItemListener listener : item.getItemListeners()) {
			listener.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		}
	}
}
