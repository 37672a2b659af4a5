/*
 * Starts the host on shared.xml, opens the USART1 panel with the updateIpUI command, and works on
 * the event thread. It checks that the GPIO, NVIC and DMA tabs come after the first tab and carry
 * the same icon as the first tab. Pressing Reset Configuration must then bring the first mapped
 * pin's GPIO speed back from high to low.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import static com.st.microxplorer.plugins.ipmanager.HostStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The GPIO, NVIC and DMA settings of USART1 (src/test/resources/mcu/shared.xml), given by the services' IP plug-in (services.jar). */
public class SharedComponentsTest {

	@Test
	public void anIpWithPinVectorAndRequestHasTheirTabsAndResetRestoresItsPins() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/shared.xml" });
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(CommandLineManager.runCommand("updateIpUI USART1"));
			MainPanel panel = (MainPanel) ((BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null))
					.getIpCreatedPanel("USART1");
			JTabbedPane tabs = panel.tabs;
			for (String title : new String[] { "GPIO Settings", "NVIC Settings", "DMA Settings" }) {
				// indexOfTab returns -1 for a missing title and 0 is the parameter tab, so > 0
				// requires each tab to exist after it.
				assertTrue(title, tabs.indexOfTab(title) > 0);
				// The same icon as tab 0 means each shared tab shows the same status as the
				// parameter tab.
				assertSame(title, tabs.getIconAt(0), tabs.getIconAt(tabs.indexOfTab(title)));
			}
			Pin pin = MxSystem.getMxMcu().getMappedPins().get(0);
			assertEquals("GPIO_SPEED_FREQ_HIGH", pin.getGPIOParameterValue("GPIO_Speed"));
			find(panel, JButton.class).stream().filter(b -> b.getText().equals("Reset Configuration")).findFirst().get().doClick();
			assertEquals("GPIO_SPEED_FREQ_LOW", pin.getGPIOParameterValue("GPIO_Speed"));
		});
	}
}
