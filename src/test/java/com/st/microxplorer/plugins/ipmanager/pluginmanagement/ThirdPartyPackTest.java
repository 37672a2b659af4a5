/*
 * Starts the IP plug-in view on an MCU description. It then writes a pack folder holding a plug-in
 * jar and a pack.xml for a third-party software, and adds the pack with the addThirdParty command
 * on the Swing event thread. Last, it checks that the pack's plug-in is loaded and is the one the
 * block diagram gives that software, while USART1 keeps a generic plug-in.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.IPPluginView;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThirdPartyPackTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The IP plug-in of the test's pack. */
	public static class PackPlugin extends PluginManagerTest.SamplePlugin {
	}

	@Test
	public void addedPackBringsItsPluginForItsIp() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/codegen.xml" });
		File pack = tmp.getRoot();
		PluginManagerTest.writePluginJar(new File(pack, "plugins/ip/testpack.jar"), "testpack",
				"class=" + PackPlugin.class.getName() + "\nipMatch=Vendor.X-CUBE-TEST\n");
		final File packFile = new File(pack, "pack.xml");
		// DbPath is the pack folder, the one holding plugins/ip/testpack.jar.
		Files.write(packFile.toPath(), ("<Mcu Name=\"X-CUBE-TEST\"><ThirdPartySw Name=\"Vendor.X-CUBE-TEST\" Version=\"1.0.0\" DbPath=\""
				+ pack.getAbsolutePath() + "/\"><Mode Name=\"Core\" Set=\"true\"/></ThirdPartySw></Mcu>").getBytes(StandardCharsets.UTF_8));
		// A one-element array lets the anonymous Runnable hand its result back, since captured
		// locals must be final.
		final boolean[] done = new boolean[1];
		// invokeAndWait runs the command on the event thread and returns only after it ends, so
		// done[0] is set before the assertion.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				done[0] = CommandLineManager.runCommand("addThirdParty \"" + packFile.getPath() + "\"");
			}
		});
		assertTrue(done[0]);

		IPUIPlugin loaded = IpPluginManagement.getListOfPluginIP().get(0);
		assertTrue(loaded instanceof PackPlugin);
		// The jar says "Vendor.X-CUBE-TEST", but the loaded plug-in is expected to carry ".*"
		// after it.
		assertEquals("Vendor.X-CUBE-TEST.*", loaded.getIpMatch());
		BlockDiagram diagram = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
		Map<String, IPUIPlugin> plugins = diagram.getPredefinedViews().getipAndItsPlugin();
		assertTrue(plugins.get("Vendor.X-CUBE-TEST") instanceof PackPlugin);
		// USART1 has no plug-in of its own and is expected to get a class named ...GenericPlugin.
		assertTrue(plugins.get("USART1").getClass().getName().endsWith("GenericPlugin"));
	}
}
