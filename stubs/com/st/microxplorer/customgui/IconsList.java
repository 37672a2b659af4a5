/* Stand-in for STM32CubeMX's com.st.microxplorer.customgui.IconsList (the host program, not available here). */
package com.st.microxplorer.customgui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The host's icons. The stand-in has no artwork: every icon is a disc of its colour with its letter, of the asked size.
 */
public enum IconsList {
	Collapse(Color.GRAY, "-"),
	ConfigIssue(Color.RED, "x"),
	ConfigOK(new Color(0, 150, 0), "v"),
	ErrorSmall(Color.RED, "!"),
	Expand(Color.GRAY, "+"),
	NbEditor(Color.GRAY, "#"),
	OpenFolder(Color.GRAY, "F"),
	PeriphWarning(new Color(230, 170, 0), "!"),
	ProductIcon(new Color(3, 35, 75), "M"),
	Reset(Color.GRAY, "R"),
	ToConfigureIcon(Color.BLUE, "?"),
	garbageGrey(Color.GRAY, "D"),
	listBlack(Color.BLACK, "L"),
	saveListBlack(Color.BLACK, "S");

	private static final int URL_IMAGE_SIZE = 16;

	private URL url;
	private final Color color;
	private final String letter;

	IconsList(Color color, String letter) {
		this.color = color;
		this.letter = letter;
	}

	public Icon getIcon(int size) {
		return new ImageIcon(getImage(size));
	}

	public Image getImage(int size) {
		int side = Math.max(1, size);
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		g.fillOval(0, 0, side - 1, side - 1);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(1, side * 3 / 4)));
		FontMetrics metrics = g.getFontMetrics();
		g.drawString(letter, (side - metrics.stringWidth(letter)) / 2, (side - metrics.getHeight()) / 2 + metrics.getAscent());
		g.dispose();
		return image;
	}

	/**
	 * @return the URL of a PNG file of this icon, written to the temporary folder on first call
	 */
	public synchronized URL getUrl() {
		if (url == null) {
			try {
				// a file of this process only: another process' exit must not delete it
				File file = File.createTempFile("mx-icon-" + name(), ".png");
				file.deleteOnExit();
				ImageIO.write((BufferedImage) getImage(URL_IMAGE_SIZE), "png", file);
				url = file.toURI().toURL();
			} catch (IOException e) {
				throw new IllegalStateException("Cannot write the icon file", e);
			}
		}
		return url;
	}
}
