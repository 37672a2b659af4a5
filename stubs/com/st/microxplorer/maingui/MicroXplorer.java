/* Stand-in for STM32CubeMX's com.st.microxplorer.maingui.MicroXplorer (the host program, not available here). */
package com.st.microxplorer.maingui;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.ValuesMap;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuLoader;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The host's main class: the main window (menu of the host's own actions, tool bar, System view on
 * the left, configuration pane on the right), the MCU loaded from the XML file named on the command
 * line, the project file, the script given with -s FILE, and the installation paths.
 */
public class MicroXplorer {
	static final Logger log = Logger.getLogger(MicroXplorer.class.getName());

	private static final String IP_VALUE_PREFIX = "IP.";
	private static final String DEFINE_PREFIX = "Define.";
	private static final String PROPERTY_PREFIX = "Property.";

	private static JFrame mainFrame;
	private static boolean modified;
	private static File pendingScript;
	private static JPanel toolBarPanel;
	private static JSplitPane splitPane;
	private static JPanel configPane;
	/** The names of the views in error, marked in the main window's title. */
	private static final List<String> viewsInError = new ArrayList<String>();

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

	private static final IPluginColorsManager colorsManager = new IPluginColorsManager() {
	};

	private static final IPluginMainPanel pluginMainPanel = new IPluginMainPanel() {
		@Override
		public IPluginColorsManager getColorsManager() {
			return colorsManager;
		}
	};

	private static final IPluginToolBar pluginToolBar = new IPluginToolBar() {
		@Override
		public void addCustomToolBar(JToolBar toolBar, int position) {
			toolBarPanel.add(toolBar, Math.min(position, toolBarPanel.getComponentCount()));
			toolBarPanel.revalidate();
		}
	};

	/**
	 * Opens the main window and loads the MCU file named in args; "-s FILE" runs a script once the
	 * plug-in views are shown.
	 */
	public static void main(String[] args) {
		String mcuFile = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-s") && i + 1 < args.length) {
				pendingScript = new File(args[++i]);
			} else {
				mcuFile = args[i];
			}
		}
		registerCommands();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					createMainFrame();
				}
			});
		} catch (Exception ex) {
			log.fatal("Exception caught", ex);
		}
		if (mcuFile != null) {
			loadMcu(new File(mcuFile));
		}
	}

	private static void createMainFrame() {
		mainFrame = new JFrame("STM32CubeMX");
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		addMenuItem(file, "Load MCU...", "loadMcu", true);
		addMenuItem(file, "New Project", "newProject", false);
		addMenuItem(file, "Load Project...", "loadProject", true);
		addMenuItem(file, "Save Project...", "saveProject", true);
		addMenuItem(file, "Close Project", "closeProject", false);
		addMenuItem(file, "Exit", "exit", false);
		menuBar.add(file);
		JMenu tools = new JMenu("Tools");
		addMenuItem(tools, "Generate Report...", "report", true);
		addMenuItem(tools, "Generate Code...", "generateCode", true);
		addMenuItem(tools, "Add Third-Party Pack...", "addThirdParty", true);
		menuBar.add(tools);
		mainFrame.setJMenuBar(menuBar);

		toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		configPane = new JPanel(new BorderLayout());
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(new JPanel()), configPane);
		splitPane.setDividerLocation(820);
		mainFrame.getContentPane().add(toolBarPanel, BorderLayout.NORTH);
		mainFrame.getContentPane().add(splitPane, BorderLayout.CENTER);
		mainFrame.setSize(1500, 900);
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);

		// the configuration pane shows the panel that a plug-in hands over
		MxSystem.getMxSystem().addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("EventGuiStatus") && "UpdatepanelConfig".equals(evt.getOldValue())
						&& evt.getNewValue() instanceof Component) {
					showConfigPanel((Component) evt.getNewValue());
				}
			}
		});
	}

	/** A menu item running a host command; askFile: the command's argument is chosen in a file chooser. */
	private static void addMenuItem(JMenu menu, String label, final String command, final boolean askFile) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String line = command;
				if (askFile) {
					JFileChooser chooser = new JFileChooser(new File("."));
					if (chooser.showDialog(mainFrame, "OK") != JFileChooser.APPROVE_OPTION) {
						return;
					}
					line += " \"" + chooser.getSelectedFile().getPath() + "\"";
				}
				if (!CommandLineManager.runCommand(line)) {
					JOptionPane.showMessageDialog(mainFrame, command + " failed: see the log", "STM32CubeMX", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		menu.add(item);
	}

	private static void showConfigPanel(Component panel) {
		configPane.removeAll();
		configPane.add(panel, BorderLayout.CENTER);
		configPane.revalidate();
		configPane.repaint();
	}

	/** Called by PluginManage: builds the view's UI and shows its System view, then lets it build its diagram. */
	public static void showView(PluginView view) {
		showConfigPanel(view.getUI());
		view.addToToolBar(pluginToolBar);
		Object systemView = view.getSpecificTask(1, null);
		if (systemView instanceof Component) {
			splitPane.setLeftComponent(new JScrollPane((Component) systemView));
			splitPane.setDividerLocation(820);
		}
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", null, "new");
		view.activatePlugin();
		mainFrame.validate();
		if (pendingScript != null) {
			final File script = pendingScript;
			pendingScript = null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					runScript(script);
				}
			}, "script").start();
		}
	}

	public static IPluginMainPanel getPluginMainPanel() {
		return pluginMainPanel;
	}

	/** Runs a script, one command a line ('#' starts a comment), each on the event thread; a command that throws fails and the script goes on. */
	private static void runScript(File script) {
		List<String> lines;
		try {
			lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			log.fatal("Cannot read the script " + script, ex);
			return;
		}
		for (final String line : lines) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			final boolean[] result = new boolean[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						result[0] = CommandLineManager.runCommand(line);
					}
				});
			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
			}
			System.out.println("script: " + line + " -> " + (result[0] ? "done" : "FAILED"));
		}
	}

	/** Loads the MCU described by the file, then starts the registered views. */
	static boolean loadMcu(File file) {
		if (MxSystem.getMxMcu() != null) {
			log.error("An MCU is already loaded");
			return false;
		}
		try {
			MxSystem.setMxMcu(McuLoader.load(file));
		} catch (Exception ex) {
			log.fatal("Cannot load the MCU file " + file, ex);
			return false;
		}
		updateTitle();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				PluginManage.startViews();
			}
		});
		return true;
	}

	/** Called by PluginView.setPluginError: marks the view in error in the title, or takes the mark off. */
	public static void setPluginError(PluginView view, boolean error) {
		viewsInError.remove(view.getName());
		if (error) {
			viewsInError.add(view.getName());
		}
		updateTitle();
	}

	private static void updateTitle() {
		if (mainFrame != null && MxSystem.getMxMcu() != null) {
			mainFrame.setTitle("STM32CubeMX - " + MxSystem.getMxMcu().getName() + (viewsInError.isEmpty() ? "" : " - error in " + viewsInError));
		}
	}

	/** Writes the project: the views' configurations, the IPs' parameter values, the defines and the project properties. */
	static boolean saveProject(File file) {
		Mcu mcu = MxSystem.getMxMcu();
		for (PluginView view : PluginManage.getViews()) {
			view.saveConfig(file.getAbsolutePath());
		}
		Properties project = new Properties();
		for (IP ip : mcu.getListOfIP()) {
			for (Map.Entry<String, String> value : ip.getCurrentParameterValues().entrySet()) {
				project.setProperty(IP_VALUE_PREFIX + ip.getInstanceName() + "." + value.getKey(), value.getValue());
			}
		}
		for (Map.Entry<String, String> define : MxSystem.getMxSystem().getDefines().entrySet()) {
			project.setProperty(DEFINE_PREFIX + define.getKey(), define.getValue());
		}
		for (Map.Entry<String, String> property : MxSystem.getMxSystem().getProperties().entrySet()) {
			project.setProperty(PROPERTY_PREFIX + property.getKey(), property.getValue());
		}
		try (OutputStream out = new FileOutputStream(file)) {
			project.store(out, "STM32CubeMX project of " + mcu.getName());
		} catch (Exception ex) {
			log.fatal("Cannot save the project " + file, ex);
			return false;
		}
		mainPanel.resetModified();
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemSaveProject", null, file.getPath());
		return true;
	}

	/** Reads a project written by saveProject and lets the views rebuild from it. */
	static boolean loadProject(File file) {
		Properties project = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			project.load(in);
		} catch (Exception ex) {
			log.fatal("Cannot load the project " + file, ex);
			return false;
		}
		closeProject();
		Mcu mcu = MxSystem.getMxMcu();
		MxSystem.setLoadingIOC(true);
		for (String key : project.stringPropertyNames()) {
			String value = project.getProperty(key);
			if (key.startsWith(DEFINE_PREFIX)) {
				MxSystem.getMxSystem().getDefines().put(key.substring(DEFINE_PREFIX.length()), value);
			} else if (key.startsWith(PROPERTY_PREFIX)) {
				MxSystem.getMxSystem().setProperty(key.substring(PROPERTY_PREFIX.length()), value);
			} else if (key.startsWith(IP_VALUE_PREFIX)) {
				// an instance name may hold dots (third-party packs), a parameter name does not
				int dot = key.lastIndexOf('.');
				IP ip = dot > IP_VALUE_PREFIX.length() ? mcu.getIP(key.substring(IP_VALUE_PREFIX.length(), dot)) : null;
				if (ip != null) {
					ip.setParameterValue(key.substring(dot + 1), value);
				}
			}
		}
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", null, file.getPath());
		for (PluginView view : PluginManage.getViews()) {
			view.loadConfig(file.getAbsolutePath());
		}
		MxSystem.getMxSystem().firePropertyChange("EventGuiEndLoadConfig", null, file.getPath());
		MxSystem.setLoadingIOC(false);
		for (PluginView view : PluginManage.getViews()) {
			view.activatePlugin();
			view.getSpecificTask(3, null); // refresh
		}
		mainPanel.resetModified();
		return true;
	}

	/** Writes the PDF report of the views into the file. */
	static boolean generateReport(File file) {
		Document document = new Document(PageSize.A4);
		try {
			PdfWriter.getInstance(document, new FileOutputStream(file));
			document.open();
			int chapterNb = 0;
			for (PluginView view : PluginManage.getViews()) {
				chapterNb = view.generatePdfReport(document, chapterNb);
			}
		} catch (Exception ex) {
			log.fatal("Cannot write the report " + file, ex);
			return false;
		} finally {
			if (document.isOpen()) {
				document.close();
			}
		}
		return true;
	}

	/**
	 * Generates the code into the folder: the views add their code inputs, the IPs' code inputs are
	 * rendered, and the settings merged from the views' generateCode are written to its .mxproject.
	 */
	static boolean generateCode(File dir) {
		dir.mkdirs();
		CodeGenerator.setProjectSettings(dir.getAbsolutePath(), MxSystem.getDataBasePath(), getApplicationInstallationPath(), false);
		HashMap<String, HashMap<String, String>> settings = null;
		try {
			for (IP ip : MxSystem.getMxMcu().getListOfIP()) {
				ip.getCodeInputList().clear();
			}
			for (PluginView view : PluginManage.getViews()) {
				Object ipsInError = view.getSpecificTask(4, null);
				if (ipsInError instanceof List && !((List<?>) ipsInError).isEmpty()) {
					log.warn("Generating the code with IPs in error: " + ipsInError);
				}
				view.setSpecificCodeInputs();
			}
			CodeGenerator.generateCodeInputs(MxSystem.getMxMcu().getListOfIP());
			for (PluginView view : PluginManage.getViews()) {
				settings = ValuesMap.mergeSettings(settings, view.generateCode(dir.getAbsolutePath(), null));
			}
			CodeGenerator.writeSettings(settings, new File(dir, ".mxproject"));
		} catch (Exception ex) {
			log.fatal("Cannot generate the code into " + dir, ex);
			return false;
		}
		return true;
	}

	/** Puts the third-party packs of the pack file (MCU XML format: its ThirdPartySw) in the MCU, then tells the views. */
	static boolean addThirdParty(File packFile) {
		List<String> names = new ArrayList<String>();
		try {
			for (IP ip : McuLoader.load(packFile).getListOfIP()) {
				if (ip instanceof ThirdPartySw && MxSystem.getMxMcu().getIP(ip.getInstanceName()) == null) {
					MxSystem.getMxMcu().addIP(ip);
					names.add(ip.getInstanceName());
				}
			}
		} catch (Exception ex) {
			log.fatal("Cannot load the pack file " + packFile, ex);
			return false;
		}
		if (names.isEmpty()) {
			return false;
		}
		MxSystem.getMxSystem().firePropertyChange("EventMcuAddThirdParty", null, names);
		return true;
	}

	/** Tells the views, then forgets the project: its properties, defines and parameter values. */
	static void closeProject() {
		fireToViews("EventMxSystemCloseProject", false);
		MxSystem.getMxSystem().getProperties().clear();
		MxSystem.getMxSystem().getDefines().clear();
		for (IP ip : MxSystem.getMxMcu().getListOfIP()) {
			ip.removeParameterValues();
		}
		showConfigPanel(new JPanel());
	}

	private static void fireToViews(String event, boolean activate) {
		MxSystem.getMxSystem().firePropertyChange(event, null, "host");
		if (activate) {
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", null, "new");
			for (PluginView view : PluginManage.getViews()) {
				view.activatePlugin();
			}
		}
	}

	/** The host's own script commands; the menu runs the same ones. */
	private static void registerCommands() {
		CommandLineManager.addCommand("loadMcu", "loadMcu <file>: load the MCU described by the XML file", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				return loadMcu(new File(args[0]));
			}
		});
		CommandLineManager.addCommand("newProject", "newProject: start a new project on the loaded MCU", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				closeProject();
				fireToViews("EventMxSystemStartNewProject", true);
				return true;
			}
		});
		CommandLineManager.addCommand("saveProject", "saveProject <file>: save the project", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				return saveProject(new File(args[0]));
			}
		});
		CommandLineManager.addCommand("loadProject", "loadProject <file>: load a project", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				return loadProject(new File(args[0]));
			}
		});
		CommandLineManager.addCommand("closeProject", "closeProject: close the project", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				closeProject();
				return true;
			}
		});
		CommandLineManager.addCommand("report", "report <file.pdf>: write the PDF report", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				return generateReport(new File(args[0]));
			}
		});
		CommandLineManager.addCommand("generateCode", "generateCode <dir>: generate the code into the folder", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				return generateCode(new File(args[0]));
			}
		});
		CommandLineManager.addCommand("addThirdParty", "addThirdParty <pack.xml>: add the third-party pack described by the file", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				return addThirdParty(new File(args[0]));
			}
		});
		CommandLineManager.addCommand("exit", "exit: quit", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				System.exit(0);
				return true;
			}
		});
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

	/** @return the absolute help folder (system property mx.help), ending with "/" */
	public static String getHelpInstallationPath() {
		return withTrailingSlash(new File(System.getProperty("mx.help", getApplicationInstallationPath() + "/help/")).getAbsolutePath());
	}

	private static String withTrailingSlash(String path) {
		return path.endsWith("/") || path.endsWith(File.separator) ? path : path + "/";
	}
}
