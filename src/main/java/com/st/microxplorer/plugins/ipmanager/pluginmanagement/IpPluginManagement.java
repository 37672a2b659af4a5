/*
 * Discovers IP plugins into one list shared by all instances, builds a block diagram over them,
 * and forwards report, code generation and configuration requests to that diagram. A constructor
 * fills the static list from the lazily created PluginManager. createSystemView or
 * createSplitePane must run next, because most instance methods use the diagram they create, and
 * setDiagramToPlugins hands that diagram to each plugin. updateAllDiagram refreshes the diagram
 * and subscribes to MxSystem property changes; propertyChange then redraws on MCU changes and
 * detaches or reattaches on project changes. addPlugins loads extra jars at runtime and replaces
 * the shared list with the manager's full list.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Section;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.IProgressBarMonitor;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.gui.Filter;
import com.st.microxplorer.plugins.ipmanager.util.OverviewsReport;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class IpPluginManagement implements PropertyChangeListener, MxSystemChangeEvents, GuiChangeEvents {
	// Instance of log file to debug Errors in the Class
	static final Logger log = Logger.getLogger(IpPluginManagement.class.getName());

	/**
	 * Name of the environment variable or system property whose presence turns on debug loading in
	 * isDebugMode.
	 */
	private static final String APPLICATION_DEBEUG_DIR = "DEBUGDIR";
	/**
	 * Name of the environment variable or system property whose text lists plugin categories or
	 * names that the manager skips.
	 */
	private static final String IP_PLUGIN_NO_LOAD = "IP_PLUGIN_NOLOAD";
	/**
	 * Static, so every instance and registerViewForDebug read and change the same list; it stays
	 * null until a constructor or registerViewForDebug creates it.
	 */
	private static List<IPUIPlugin> listOfPluginIP = null;
	private static PluginManager pluginManager;
	/**
	 * Flag checked by getPluginManager so the single manager is created only on the first request.
	 */
	private static boolean pluginManagerInitialized = false;
	private IPluginColorsManager colorsManager;

	private JPanel ParamConfigPanel;

	private JPanel peripheralPanel = null;

	private BlockDiagram diagram;
	private IPluginMainPanel parentPanel;

	/**
	 * Runs the colors-manager constructor, and through it plugin discovery, before keeping the
	 * parent panel.
	 */
	public IpPluginManagement(IPluginMainPanel parentPanel) {
		this(parentPanel.getColorsManager());
		this.parentPanel = parentPanel;
	}

	/**
	 * Every callback here is empty, so registering this listener has no effect on the panel.
	 */
	class PeripheralPanelComponentListener implements ComponentListener,McuChangeEvents {
		@Override
		public void componentResized(ComponentEvent e) {}

		@Override
		public void componentMoved(ComponentEvent e) {}

		@Override
		public void componentShown(ComponentEvent e) {}

		@Override
		public void componentHidden(ComponentEvent e) {}
	}

	/**
	 * Discovered plugins are inserted at index 0, so entries added earlier through
	 * registerViewForDebug move behind them; each new instance runs discovery again and adds the
	 * manager's current list into the shared list.
	 */
	public IpPluginManagement() {
		/* Discover plugins for IP selection */
		if (listOfPluginIP == null)
			listOfPluginIP = new ArrayList<IPUIPlugin>();

		listOfPluginIP.addAll(0,
				getPluginManager().discoverPlugins(this, isDebugMode(), MicroXplorer.getApplicationInstallationPath(), getIPPluginNoLoad()));

	}

	public IpPluginManagement(IPluginColorsManager colorsManager) {
		this();
		this.colorsManager = colorsManager;

	}
	
	/**
	 * Loads jars from dir where they are, without copying them first.
	 */
	public void addPlugins(File dir) {
		addPlugins(dir, false);
	}

	/**
	 * Only files ending in .jar directly inside dir are loaded, each as a third-party plugin. The
	 * manager returns its own full list every time, so the last returned list replaces the shared
	 * list's contents. If no jar is found, plugins stays null and the shared list is left as it
	 * was. Any exception, including the one from a null listFiles when dir is not a directory, is
	 * logged and ends the method.
	 */
	public void addPlugins(File dir, boolean copy) {
		try {
			List<IPUIPlugin> plugins = null;
			for (File path : dir.listFiles()) {
				if (path.getName().endsWith(".jar")) {
					if (copy) {
						// The temp file only locates the temp directory and is deleted at once;
						// the copy then takes the jar's own name there, e.g. ip.jar becomes
						// <tempdir>/ip.jar rather than a name with a random part, so the plugin
						// name derived from the file stays the same.
						File tempfile = File.createTempFile(path.getName(), ".jar");
						tempfile.delete();
						tempfile = new File(tempfile.getParent() + File.separator + path.getName());
						// Any earlier copy is deleted first; if that deletion fails, the existing
						// file is kept and loaded instead of a fresh copy.
						tempfile.delete();
						if (!tempfile.exists()) {
							Files.copy(path.toPath(), tempfile.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
						tempfile.deleteOnExit();
						path = tempfile;
					}

					plugins = getPluginManager().addPlugin(this, isDebugMode(), path, getIPPluginNoLoad());
				}
			}
			if (plugins != null) {
				listOfPluginIP.clear();
				listOfPluginIP.addAll(plugins);
			}
			// The diagram is given the updated list, so createSystemView or createSplitePane must
			// have run before this.
			diagram.setListOfPluginIP(listOfPluginIP);
		} catch (Exception e) {
			if (dir != null)
				log.fatal("Can't load plugins in " + dir.getAbsolutePath());
			return;
		}
	}

	/**
	 * Adds report sections for every predefined view by selecting each one in the live diagram,
	 * then restores the filters and the view that were selected at the start.
	 */
	public void getOverviewsReport(Chapter chapter, Document document) throws BadElementException {

		ArrayList<String> listPredefinedViews = getSystemViewPanel().getListViews();
		String nameView;
		boolean dimSystemViewFixed = false;
		Dimension dimSystemView = new Dimension();
		Section section = null;
		OverviewsReport reportview = new OverviewsReport(chapter, document);
		// init predefinedView
		String initButtonPredefinedView = getSystemViewPanel()
				.switchViewButtonName(getSystemViewPanel().getTypeView());

		for (String predefinedView : listPredefinedViews) {
			if (!getSystemViewPanel().isSelectedOneButtonView(predefinedView)) {
				getSystemViewPanel().selectOneButtonView(predefinedView);
			}
			// Size is taken once, from the first selected view, so all sections are drawn at the
			// same size.
			if (!dimSystemViewFixed) {
				dimSystemView = getSystemViewPanel().getPreferredSize();
				dimSystemViewFixed = true;
			}
			// The by-category view is labelled Current; it is then also drawn without filters and
			// once for each saved filter.
			if (predefinedView.equals(getByCategoryView())) {
				nameView = "Current";
			} else {
				nameView = predefinedView;
			}
			section = reportview.addTitleSection(predefinedView, chapter);
			reportview.addViewSection(getSystemViewPanel(), nameView, dimSystemView, chapter,section);
			if (predefinedView.equals(getByCategoryView())) {
				// Save initList
				getSystemViewPanel().getPredefinedViews().saveInitListFilters();
				// When a filter is active, one extra unfiltered section is drawn, then the saved
				// filter list and category button status are restored and the view is reselected,
				// so the captures that follow start from the user's filters.
				if (getSystemViewPanel().getPredefinedViews().isFilterActivated()) {
					// remove all Filter and update filter Status Activation
					getSystemViewPanel().getPredefinedViews().setNoFilterActivated();
					getSystemViewPanel().selectOneButtonView(predefinedView);
					nameView = "Without filters";
					reportview.addViewSection(getSystemViewPanel(), nameView, dimSystemView, chapter,section);
					// Restore initFilter list and update categories button status
					getSystemViewPanel().getPredefinedViews().getInitFilter();
					getSystemViewPanel().getPredefinedViews().saveListFiltersCategoryStatus();
					getSystemViewPanel().selectOneButtonView(predefinedView);
				}
				// Each saved filter is loaded in turn, replacing the previous one, and drawn under
				// its own name.
				for (Filter f : getSystemViewPanel().getPredefinedViews().getListSavedFilters()) {
					getSystemViewPanel().getPredefinedViews().loadFilter(f.getFilterName());
					nameView = "Filtered view " + f.getFilterName();
					reportview.addViewSection(getSystemViewPanel(), nameView, dimSystemView, chapter,section);
				}
			}
		}
		// Restore initial Mode
		getSystemViewPanel().getPredefinedViews().getInitFilter();
		// Reapplying the initial filters and the button chosen before the loop leaves the panel as
		// the user had it.
		getSystemViewPanel().getPredefinedViews().saveListFiltersCategoryStatus();
		getSystemViewPanel().selectOneButtonView(initButtonPredefinedView);
	}
	
	/**
	 * Builds a new diagram over the shared list, plus empty configuration and peripheral panels,
	 * then points every plugin at the new diagram.
	 */
	public void createSplitePane() {

		this.diagram = new BlockDiagram(MxSystem.getMxMcu(), listOfPluginIP);
		JPanel panDiagram = new JPanel();
		panDiagram.setBackground(STGraphicChart.WhiteBG.getColor());
		panDiagram.setLayout(new GridBagLayout());
		panDiagram.add(this.diagram, new GridBagConstraints());



		this.ParamConfigPanel = new JPanel();
		this.ParamConfigPanel.setLayout(new BorderLayout());

		this.peripheralPanel = new JPanel();
		this.peripheralPanel.setLayout(new BorderLayout());

		@SuppressWarnings("unused")
		STScrollPane blockDiagramScrollPane = new STScrollPane(panDiagram);

		@SuppressWarnings("unused")
		Dimension minimumSize = new Dimension(STGuiConst.resizeInt(200), STGuiConst.resizeInt(50));

		// Must follow diagram creation, or the plugins would keep the previous diagram.
		setDiagramToPlugins();
		
	}

	// -----------------------------------------------------------------------------------
	private void setDiagramToPlugins() {
		for (IPUIPlugin plugin : listOfPluginIP) {
			plugin.setDiagram(diagram);
		}
	}

	// -----------------------------------------------------------------------------------
	public Component getSplitePane() {
		// After createSystemView this panel holds the scrolled diagram in its center.
		return this.ParamConfigPanel;
	}



	// -----------------------------------------------------------------------------------
	protected static PluginManager getPluginManager() {
		// Lazily creates one manager shared by all instances; discoverPlugins and addPlugin both
		// work on its internal list.
		if (pluginManagerInitialized == false) {
			pluginManager = new PluginManager();
			pluginManagerInitialized = true;
		}
		return pluginManager;
	}

	public static List<IPUIPlugin> getListOfPluginIP() {
		return listOfPluginIP;
	}

	/**
	 * Instantiates pluginClass through its no-argument constructor and appends it at the end of
	 * the shared list with the given match. Returns false if the object is not an IPUIPlugin or
	 * cannot be created, true otherwise.
	 */
	public static boolean registerViewForDebug(Class pluginClass, String ipMatch) {
		if (listOfPluginIP == null)
			listOfPluginIP = new ArrayList<IPUIPlugin>();

		Object instance;
		try {
			instance = pluginClass.newInstance();

			if (!(instance instanceof IPUIPlugin))
				return false;

			IPUIPlugin ipPlugin = (IPUIPlugin) instance;
			if (ipPlugin != null) {
				ipPlugin.setIpMatch(ipMatch);

				listOfPluginIP.add(ipPlugin);
				if (log.isDebugEnabled()) {
						log.debug("Debug Plug-in : " + pluginClass.toString().toLowerCase());
				}
			}
		} catch (InstantiationException ex) {
			return false;
		} catch (IllegalAccessException ex) {
			return false;
		}
		return true;
	}

	// -----------------------------------------------------------------------------------
	public void updateBtnsStatus(Map<String, String> map) {
		diagram.getPredefinedViews().updateBtnsStatus(map);
	}

	// -----------------------------------------------------------------------------------
	public static boolean isDebugMode() {

		boolean bDebugOn = true;
		// Any value in the environment variable, even an empty one, turns debug mode on; the
		// system property is checked only when the variable is unset.
		String sPath = System.getenv(APPLICATION_DEBEUG_DIR);
		if (sPath == null) {
			sPath = System.getProperty(APPLICATION_DEBEUG_DIR);
		}
		if (sPath == null) {
			bDebugOn = false;
		}
		return bDebugOn;
	}

	// -----------------------------------------------------------------------------------
	public static String getIPPluginNoLoad() {
		// The environment variable wins over the system property; the manager later searches this
		// text with contains, so it can name several categories or plugins.
		String sPluginNoLoad = System.getenv(IP_PLUGIN_NO_LOAD);
		if (sPluginNoLoad == null) {
			sPluginNoLoad = System.getProperty(IP_PLUGIN_NO_LOAD);
		}
		if (sPluginNoLoad == null) {
			// An empty result excludes no plugin whose name and category are non-empty.
			sPluginNoLoad = "";
		}
		return sPluginNoLoad;
	}

	public void setSpecificCodeInputs() {
		diagram.getPredefinedViews().setSpecificCodeInputsForAllPlugins();
	}

	// -----------------------------------------------------------------------------------
	public void updateAllDiagram() {

		// MCUs without HAL support only get the GPIO part of the diagram refreshed.
		if (MxSystem.getMxMcu().isHALSupported()) {
			diagram.getPredefinedViews().updateAllDiagram();
		} else {
			diagram.getPredefinedViews().updateDiagram("GPIO");
		}

		// Subscribing here means propertyChange only runs once the diagram has been drawn;
		// deactivateDiagram undoes it.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}



	// -----------------------------------------------------------------------------------
	public void deactivateDiagram(){
		// Stops event updates and empties the peripheral panel; updateAllDiagram must be called to
		// resume.
		MxSystem.getMxSystem().removePropertyChangeListener(this);
		peripheralPanel.removeAll();
	}





	// -----------------------------------------------------------------------------------
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events fired by an Mcu or the MxSystem are handled; all others are ignored.
		if (evt.getSource() instanceof Mcu || evt.getSource() instanceof MxSystem) {

			switch (evt.getPropertyName()) {
			// Service, mode and NVIC changes all redraw the same way updateAllDiagram does,
			// without subscribing again.
			case "EventMcuChangeServiceOrMiddleware":
				if (MxSystem.getMxMcu().isHALSupported()) {
					diagram.getPredefinedViews().updateAllDiagram();
				}else{
					diagram.getPredefinedViews().updateDiagram("GPIO");
				}
				break;
			case "EventMcuChangeMode":
				if (MxSystem.getMxMcu().isHALSupported()) {
					diagram.getPredefinedViews().updateAllDiagram();
				}else{
					diagram.getPredefinedViews().updateDiagram("GPIO");
				}
				break;
			case "EventMcuChangeNVICParameter":
				if (MxSystem.getMxMcu().isHALSupported()) {
					diagram.getPredefinedViews().updateAllDiagram();
				}else{
					diagram.getPredefinedViews().updateDiagram("GPIO");
				}
				break;
			// A third-party addition redraws only for HAL-supported MCUs; otherwise nothing is
			// refreshed.
			case "EventMcuAddThirdParty": {
				List<String> ips = (List<String>) evt.getNewValue();
				if (MxSystem.getMxMcu().isHALSupported()) {
					diagram.getPredefinedViews().updateAllDiagram();
				}
				break;
			}
			// Changing project detaches from events and clears the peripheral panel until a later
			// updateAllDiagram.
			case "EventMxSystemChangeProject":
				deactivateDiagram();
				break;
			// Import detaches and then resubscribes, so the listener is registered once and the
			// diagram reflects the imported project.
			case "EventMxSystemImportProject":
				deactivateDiagram();
				updateAllDiagram();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Creates a new diagram over the shared list, wraps it in a scroll pane in the center of
	 * ParamConfigPanel, and hands it to every plugin; getSystemViewPanel and the delegating
	 * methods then use this diagram.
	 */
	public void createSystemView() {

		this.diagram = new BlockDiagram(MxSystem.getMxMcu(), listOfPluginIP);
		JPanel panDiagram = new JPanel();
		panDiagram.setLayout(new GridBagLayout());
		panDiagram.add(this.diagram, new GridBagConstraints());
		this.ParamConfigPanel = new JPanel();
		this.ParamConfigPanel.setLayout(new BorderLayout());
		this.peripheralPanel = new JPanel();
		this.peripheralPanel.setLayout(new BorderLayout());
		STScrollPane blockDiagramScrollPane = new STScrollPane(panDiagram);
		@SuppressWarnings("unused")
		STScrollPane peripheralScrollPanel= new STScrollPane(peripheralPanel);

		@SuppressWarnings("unused")
		Dimension minimumSize = new Dimension(STGuiConst.resizeInt(200), STGuiConst.resizeInt(50));


		ParamConfigPanel.add(blockDiagramScrollPane, BorderLayout.CENTER);

		//Allow to change diagram chart into plugins
		setDiagramToPlugins();

	}








	// ----------------------------------------------------------------------------
	public BlockDiagram getSystemViewPanel() {
		return this.diagram;
	}

	// -----------------------------------------------------------------------------------------------
	public String getByCategoryView() {
		return this.diagram.getByCategoryView();
	}


	// -----------------------------------------------------------------------------
	public JPanel getipConfPanel(String selectedIP) {
		// The configuration panel must be built for selectedIP before it is fetched from the
		// diagram.
		diagram.getIPConfigPanel(selectedIP,false);
		return diagram.getipConfpanel(); 

	}





	// -----------------------------------------------------------------------------------
	public HashMap<String, HashMap<String, String>> generateCode(String strPathFile, IProgressBarMonitor monitor) {
		// Delegates code generation for strPathFile to the diagram, with progress reported through
		// monitor, and returns its nested map unchanged.
		return diagram.generateCode(strPathFile, monitor);
	}

}
