/* Stand-in for STM32CubeMX's com.st.microxplorer.maingui.MicroXplorer (the host program, not available here). */
package com.st.microxplorer.maingui;

import java.io.File;

import javax.swing.JFrame;

/**
 * The host's main class: main window and installation paths.
 */
public class MicroXplorer {
	private static JFrame mainFrame;
	private static boolean modified;

	private static final IMainPanel mainPanel = new IMainPanel() {
		@Override
		public boolean isModified() {
			return modified;
		}

		@Override
		public void setModified() {
			modified = true;
		}

		@Override
		public void resetModified() {
			modified = false;
		}
	};

	private static final IMainFrame iMainFrame = new IMainFrame() {
		@Override
		public IMainPanel getMainPanel() {
			return mainPanel;
		}

		@Override
		public JFrame getRootFrame() {
			return mainFrame;
		}
	};

	/**
	 * Opens the main window.
	 */
	public static void main(String[] args) {
		if (mainFrame == null) {
			mainFrame = new JFrame("STM32CubeMX");
			mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			mainFrame.setSize(1200, 800);
			mainFrame.setLocationRelativeTo(null);
			mainFrame.setVisible(true);
		}
	}

	/** @return the main window, or null before main(..) opened it */
	public static JFrame getMainFrame() {
		return mainFrame;
	}

	public static IMainFrame getIMainFrame() {
		return iMainFrame;
	}

	/** @return the installation folder (system property mx.install), without trailing separator */
	public static String getApplicationInstallationPath() {
		return System.getProperty("mx.install", "target/install");
	}

	/** @return the database folder (system property mx.database), ending with "/" */
	public static String getDataBaseInstallationPath() {
		return withTrailingSlash(System.getProperty("mx.database", getApplicationInstallationPath() + "/db/"));
	}

	/** @return the help folder (system property mx.help), ending with "/" */
	public static String getHelpInstallationPath() {
		return withTrailingSlash(System.getProperty("mx.help", getApplicationInstallationPath() + "/help/"));
	}

	private static String withTrailingSlash(String path) {
		return path.endsWith("/") || path.endsWith(File.separator) ? path : path + "/";
	}
}
