/*
 * Tests two behaviours of IPUIPlugin on a sample plug-in. One is how generateHashMapSettings sorts
 * a list of file paths into project settings. The other is how isAvaibleFor judges an IP name
 * against the ipMatch pattern, once an MCU holding those IPs is set in MxSystem. The matches
 * helper sets the pattern and then asks, so each answer depends on the pattern set just before it.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class IPUIPluginTest {

	/**
	 * JUnit 4 makes a new test-class instance for each test, so each test gets a fresh plug-in.
	 */
	private final IPUIPlugin plugin = new PluginManagerTest.SamplePlugin();

	/**
	 * Builds the Name/Version attribute map that the IP and ThirdPartySw constructors take here.
	 */
	private static Map<String, String> ip(String name, String version) {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("Name", name);
		attributes.put("Version", version);
		return attributes;
	}

	private boolean matches(String ipMatch, String ipName) {
		plugin.setIpMatch(ipMatch);
		return plugin.isAvaibleFor(ipName);
	}

	@Test
	public void generateHashMapSettingsSortsHeadersSourcesDocsAndLibraries() {
		HashMap<String, String> others = new HashMap<String, String>();
		others.put("Key", "Value");
		HashMap<String, HashMap<String, String>> settings = plugin.generateHashMapSettings(new ArrayList<String>(Arrays.asList(
				"/p/Inc/sub/a.h", "/p/Inc/b.h", "/p/Inc/c.h", "/p/Src/a.c", "/p/Src/b.cpp", "/p/Doc/readme.txt", "/p/Lib/libx.a")), others);

		// b.h and c.h share /p/Inc, which is listed once, after /p/Inc/sub.
		assertEquals("/p/Inc/sub;/p/Inc", settings.get("ProjectFiles").get("HeaderPath"));
		// Sources are grouped under their own folder, while docs and libraries go under fixed
		// "Doc" and "Lib" keys.
		assertEquals("/p/Src/a.c;/p/Src/b.cpp", settings.get("Groups").get("/p/Src"));
		assertEquals("/p/Doc/readme.txt", settings.get("Groups").get("Doc"));
		assertEquals("/p/Lib/libx.a", settings.get("Groups").get("Lib"));
		assertEquals(others, settings.get("Others"));
		assertEquals(3, settings.size());
		// An empty path list gives null rather than empty settings.
		assertNull(plugin.generateHashMapSettings(new ArrayList<String>(), others));
	}

	@Test
	public void isAvaibleForMatchesInstanceAndVersionPatternsAndXCubeNamesWhole() {
		Mcu mcu = new Mcu("STM32F407VGTx", "STM32F4");
		mcu.addIP(new IP(ip("ADC1", "v2_0")));
		mcu.addIP(new ThirdPartySw(ip("Vendor.X-CUBE-AI", "7.0.0")));
		MxSystem.setMxMcu(mcu);

		// ADC1 is at version v2_0, so it matches the "-v2" pattern and fails the "-v1" one below.
		assertTrue(matches("ADC.*-v2.*", "ADC1"));
		assertFalse(matches("ADC.*-v1.*", "ADC1"));
		assertFalse(matches("USART.*-v2.*", "ADC1"));
		assertTrue(matches("Vendor.X-CUBE-AI.*", "Vendor.X-CUBE-AI"));
		assertFalse(matches("Vendor.X-CUBE-AI.*", "ADC1"));
		assertTrue(matches(".*", "Vendor.X-CUBE-AI"));
	}
}
