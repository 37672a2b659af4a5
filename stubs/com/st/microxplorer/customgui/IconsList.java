/* Stand-in for STM32CubeMX's com.st.microxplorer.customgui.IconsList (the host program, not available here). */
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The host's icons. The stand-in has no artwork: every icon is a blank (transparent) image of the asked size.
 */
public enum IconsList {
	Collapse,
	ConfigIssue,
	ConfigOK,
	ErrorSmall,
	Expand,
	NbEditor,
	OpenFolder,
	PeriphWarning,
	ProductIcon,
	Reset,
	ToConfigureIcon,
	garbageGrey,
	listBlack,
	saveListBlack;

	static final Logger log = Logger.getLogger(IconsList.class.getName());

	private static final int URL_IMAGE_SIZE = 16;

	private URL url;

	public Icon getIcon(int size) {
		return new ImageIcon(getImage(size));
	}

	public Image getImage(int size) {
		int side = Math.max(1, size);
		return new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * @return the URL of a blank PNG file of this icon, written to the temporary folder on first call
	 */
	public synchronized URL getUrl() {
		if (url == null) {
			File file = new File(System.getProperty("java.io.tmpdir"), "mx-icon-" + name() + ".png");
			try {
				ImageIO.write((BufferedImage) getImage(URL_IMAGE_SIZE), "png", file);
				file.deleteOnExit();
			} catch (IOException e) {
				log.info("Cannot write the icon file " + file, e);
			}
			try {
				url = file.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}
		return url;
	}
}
