/*
 * Writes plug-in jars into a temporary install folder and checks how PluginManager.discoverPlugins
 * finds them. A jar under plugins/ip holds a Plugin.properties at a path built from the plug-in's
 * name; its "class" line picks the class to create and its "ipMatch" line sets the pattern. The
 * last argument of discoverPlugins leaves out plug-ins whose name or category it gives.
 * writePluginJar is shared with ThirdPartyPackTest.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginManagerTest {

	/**
	 * Gives each test a fresh folder, deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An IP plug-in that the test's jar names. */
	public static class SamplePlugin extends IPUIPlugin {
		@Override
		public Component getUI() {
			return new JPanel();
		}
	}

	/** Writes a plug-in jar holding only the plug-in's properties (used by the other tests of plug-ins too). */
	static void writePluginJar(File file, String pluginName, String properties) throws IOException {
		// Creates any missing folders, such as the nested target folder of the debug test.
		file.getParentFile().mkdirs();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
			// The entry path holds the plug-in name, and discovery reports that name back
			// ("sample" below).
			jar.putNextEntry(new ZipEntry("com/st/microxplorer/plugins/ip/" + pluginName + "/Plugin.properties"));
			jar.write(properties.getBytes("UTF-8"));
			jar.closeEntry();
		}
	}

	private File installWithPluginJar(String pluginName, String properties) throws IOException {
		// newFolder fails if the folder already exists, so this helper can run only once per test.
		File root = tmp.newFolder("install");
		writePluginJar(new File(root, "plugins/ip/" + pluginName + ".jar"), pluginName, properties);
		return root;
	}

	@Test
	public void discoversPluginFromJarUnlessNoLoadNamesIt() throws IOException {
		File root = installWithPluginJar("sample", "class=" + SamplePlugin.class.getName() + "\nipMatch=ADC-v1.*\n");

		PluginManager manager = new PluginManager();
		// The arguments are: not debug mode, the install root, and "" so that no plug-in is left
		// out.
		List<IPUIPlugin> plugins = manager.discoverPlugins(this, false, root.getPath(), "");
		assertEquals(1, plugins.size());
		assertTrue(plugins.get(0) instanceof SamplePlugin);
		assertEquals("sample", plugins.get(0).getName());
		assertEquals("ADC-v1.*", plugins.get(0).getIpMatch());
		// a second discovery by the same manager finds the plug-in again
		assertEquals(1, manager.discoverPlugins(this, false, root.getPath(), "").size());

		// Naming the plug-in in the last argument leaves it out.
		assertTrue(new PluginManager().discoverPlugins(this, false, root.getPath(), "sample").isEmpty());
	}

	@Test
	public void noLoadNamesAPluginCategory() throws IOException {
		File root = installWithPluginJar("sample", "class=" + SamplePlugin.class.getName() + "\ncategory=thirdparty\n");

		// The last argument also matches a category: "thirdparty" drops the plug-in and "base"
		// keeps it.
		assertTrue(new PluginManager().discoverPlugins(this, false, root.getPath(), "thirdparty").isEmpty());
		assertEquals(1, new PluginManager().discoverPlugins(this, false, root.getPath(), "base").size());
	}

	@Test
	public void debugModeTakesTheExecutableJarsInTheTargetOfEachChildFolder() throws IOException {
		String properties = "class=" + SamplePlugin.class.getName() + "\n";
		File root = installWithPluginJar("sample", properties);
		writePluginJar(new File(root, "plugins/ip/debugged-project/target/debugged-1.0-executable.jar"), "debugged", properties);

		List<IPUIPlugin> plugins = new PluginManager().discoverPlugins(this, true, root.getPath(), "");
		// Debug mode returns only the jar under the child folder's target; sample.jar, which lies
		// directly under plugins/ip, is not returned.
		assertEquals(1, plugins.size());
		assertEquals("debugged", plugins.get(0).getName());
	}
}
