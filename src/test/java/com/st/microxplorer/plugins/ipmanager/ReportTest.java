/*
 * Writes the PDF report through the host's report command and checks its text and its image count.
 * It checks that the used IPs are listed with changed values marked by an asterisk, that the
 * TrustZone section appears only with a warning text, and that a plug-in whose report throws
 * leaves out only its IP. Each saved filter must add one view image. Every test shares the host
 * started once for the class, so each one puts back the MCU values and plug-ins it changes.
 */
package com.st.microxplorer.plugins.ipmanager;

import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.click;
import static com.st.microxplorer.plugins.ipmanager.SystemViewFixture.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Chapter;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The PDF report written by the host's report command (one host for the class). */
public class ReportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		IPPluginView.main(new String[] { "src/test/resources/mcu/report.xml" });
		SystemViewFixture.edt(() -> { });
	}

	/** An IP plug-in whose report fails. */
	public static class FailingPlugin extends IPUIPlugin {
		@Override
		public Component getUI() {
			return null;
		}

		@Override
		public void getReport(Chapter chapter) {
			throw new IllegalStateException("report failed");
		}
	}

	/** Writes the report; returns its text, then the number of images in it. */
	private Object[] report() throws Exception {
		File pdf = folder.newFile();
		assertTrue(run("report " + pdf));
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs to getNumberOfPages inclusive.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
		}
		int images = 0;
		// Every indirect object in the cross-reference table is scanned, starting at 1 because
		// object 0 heads the free list; each stream whose Subtype is Image counts once.
		for (int i = 1; i < reader.getXrefSize(); i++) {
			PdfObject object = reader.getPdfObject(i);
			// A PDF stream is a dictionary, so the cast is valid once isStream is true.
			if (object != null && object.isStream() && PdfName.IMAGE.equals(((PdfDictionary) object).get(PdfName.SUBTYPE))) {
				images++;
			}
		}
		return new Object[] { text.toString(), images };
	}

	@Test
	public void reportHasTheUsedIpsWithTheChangedValueMarkedAndTheSystemConfiguration() throws Exception {
		String text = (String) report()[0];
		for (String expected : new String[] { "1. Peripherals and Middlewares Configuration", "1.1. ADC1", "mode: IN0",
				"1.2. USART1", "Mode: Asynchronous", "Baud Rate 9600 *", "Address 0x10\n", "2. System Configuration",
				"USART1 PA9 ", "n/a n/a n/a Cortex-M7\n",
				"USART1_TX DMA2 Stream 7", "USART1 global interrupt true", "3. System Views" }) {
			assertTrue(expected + " in\n" + text, text.contains(expected));
		}
		// TrustZone is not enabled here, so no TrustZone section may appear.
		assertFalse(text.contains("TrustZone"));

		// a group in error is reported under its plain name, with all its parameters
		MxSystem.getMxMcu().getIP("USART1").setParameterValue("BaudRate", "2000000");
		text = (String) report()[0];
		// The baud rate is put back before the assertion, so a failing check cannot leave USART1
		// in error for the other tests sharing the host.
		MxSystem.getMxMcu().getIP("USART1").setParameterValue("BaudRate", "9600");
		assertTrue(text, text.contains("Basic Parameters:\nBaud Rate 2000000 *\nAddress 0x10\n"));
	}

	@Test
	public void trustZoneSectionOnlyWithWarningsAndAFailingIpReportIsLeftOut() throws Exception {
		Mcu mcu = MxSystem.getMxMcu();
		// TrustZone enabled with a non-empty warning text brings the section in; the failing
		// plug-in is put first in the plug-in list and matched to ADC1.
		mcu.setTrustZoneEnable(true);
		mcu.setTZService(new TZService("USART1 is secure, its DMA is not"));
		IPUIPlugin failing = new FailingPlugin();
		failing.setIpMatch("ADC1");
		IpPluginManagement.getListOfPluginIP().add(0, failing);
		String text = (String) report()[0];
		assertTrue(text, text.contains("Managing security in TrustZone") && text.contains("USART1 is secure, its DMA is not"));
		// "ADC1" followed by a newline is ADC1's heading, which must be missing while USART1 still
		// reports.
		assertFalse(text, text.contains("ADC1\n"));
		assertTrue(text, text.contains("Baud Rate 9600 *"));

		// Once the plug-in is removed and the warning text is empty, the section must be gone even
		// though TrustZone is still enabled. The last two calls restore the shared MCU.
		IpPluginManagement.getListOfPluginIP().remove(0);
		mcu.setTZService(new TZService(""));
		text = (String) report()[0];
		assertFalse(text, text.contains("TrustZone"));
		assertTrue(text, text.contains("ADC1\n"));
		mcu.setTrustZoneEnable(false);
		mcu.setTZService(null);
	}

	@Test
	public void savedFiltersAddTheirViewImages() throws Exception {
		BlockDiagram diagram = (BlockDiagram) PluginManage.getPlugin("Configuration").getSpecificTask(1, null);
		// The count before any filter is saved is the baseline: saving the D1 filter must add
		// exactly one image, titled "Filtered view" followed by the filter's name.
		int images = (Integer) report()[1];
		click(diagram, "D1");
		SystemViewFixture.saveSearch(diagram, "Domain D1");
		// Reset clears the active filter, but the saved one must still be reported.
		click(diagram, "Reset");
		Object[] report = report();
		assertTrue((String) report[0], ((String) report[0]).contains("Filtered view Domain D1"));
		assertEquals(images + 1, report[1]);
	}
}
