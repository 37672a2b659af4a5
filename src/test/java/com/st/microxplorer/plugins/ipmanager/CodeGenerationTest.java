/*
 * Runs the generateCode command on the event thread, writing into a temporary folder, then checks
 * the generated USART1 source and the .mxproject settings. ADC1's file must be listed under a
 * group section prefixed with CortexM4, while USART1's is under the plain Groups section.
 */
package com.st.microxplorer.plugins.ipmanager;

import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeGenerationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void generateCodeWritesTheIpsFilesAndTheirSettingsWithTheContextPrefix() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/codegen.xml" });
		final String dir = tmp.getRoot().getAbsolutePath();
		// The one-element array carries the command's result out of the anonymous Runnable, which
		// can only capture effectively final locals; invokeAndWait returns after run has finished,
		// so it is set when read.
		final boolean[] done = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				done[0] = CommandLineManager.runCommand("generateCode \"" + dir + "\"");
			}
		});
		assertTrue(done[0]);
		String src = dir + "/Src";
		assertTrue(read(new File(src, "usart1_config.c")).contains("#define BaudRate 9600"));
		String settings = read(new File(dir, ".mxproject"));
		assertTrue(settings, settings.contains("[CortexM4;:Groups]\n" + src + "=" + src + "/adc1_config.c\n"));
		assertTrue(settings, settings.contains("[Groups]\n" + src + "=" + src + "/usart1_config.c\n"));
	}
}
