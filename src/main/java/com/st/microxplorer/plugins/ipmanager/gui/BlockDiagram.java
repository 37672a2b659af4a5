package com.st.microxplorer.plugins.ipmanager.gui;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.ValuesMap;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IProgressBarMonitor;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.stobjects.STDiagramButton;
import com.st.microxplorer.stobjects.STToggleButton;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.IpGroupComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class BlockDiagram extends JPanel implements PropertyChangeListener, ActionListener, ButtonStateConstants, MxSystemChangeEvents, GuiChangeEvents {

	final static Logger log = Logger.getLogger(BlockDiagram.class.getName());

	private final String ThirdParty = "";
	private final String IGNORED_IPS = "dummy1, dummy2"; // this list of IPs will be ignored in the block diagram
	private final Color CONFIGURED_COLOR = STGraphicChart.DarkGreen.getColor();
	private final Color WARNING_COLOR = STGraphicChart.Yellow.getColor();
	private final Color DISABLED_COLOR = STGraphicChart.LightGray.getColor();

	private Mcu mcu; // reference to com.st.microxplorer.mcu.Mcu
	private List<IP> ips;
	private List<IPUIPlugin> listOfPluginIP;
	private Map<String, IPUIPlugin> ipAndItsPlugin = new HashMap<>();
	private Map<String, IPUIPlugin> initailIpAndItsPlugin = new HashMap<>();
	// <Group,<IPName1, IPName2, ...>,>
	private Map<String, List<String>> ipsInGroups;
	private Map<String, List<String>> ipsInGroupsAll;
	private static List<Integer> panelHeights;
	private int thirdpartyGroup_heigth;
	private int middlewareGroupPanel_heigth;
	// list of all the groups in order defined inside the block diagram
	private List<GroupPanel> groupPanels;
	private GroupPanel graphicGroupPanel;
	private JPanel mainPanel;

	private JPanel ipConfpanel = new JPanel();

	private List<STDiagramButton> ipBtnList = new ArrayList<>();

	private List<JPanel> panelList = new ArrayList<>();
	private List<JPanel> createdPanelList = new ArrayList<>(); // configuration panels created so far
	private List<JPanel> unusedPanelList = new ArrayList<>(); // configuration panels waiting to be cleaned
	private Map<String, Component> createdMainPanelList = new HashMap<>(); // created IP UI panels, by instance name
	private String instanceIPName;
	private Boolean isIpUsed;

	// For debug purpose
	private final Boolean DEBUG = false;

	/**
	 * These flags are fixed at true, so branches testing them always take the true side.
	 */
	private final Boolean SHOW_DEFAULT_GROUP = true;
	private final Boolean SHOW_IP_INSTANCE = true;
	private final Boolean SHOW_ONLY_USED_IPS = true;
	private final Boolean SHOW_MIDDLEWARE_ON_TOP = true;
	private final Boolean SHOW_EMPTY_GROUPS = true;
	private Boolean graphic = false;

	private List<String> errorIpStates = new ArrayList<>();
	private List<String> errorIps = new ArrayList<>();

	private static final Icon iconConfigOK = IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(20.0));
	private static final Icon iconPeriphWarning = IconsList.PeriphWarning.getIcon(STGuiConst.resizeInt(20.0));
	private static final Icon iconToConfigureIcon = IconsList.ToConfigureIcon.getIcon(STGuiConst.resizeInt(20.0));
	private static final Icon iconConfigIssue = IconsList.ConfigIssue.getIcon(STGuiConst.resizeInt(20.0));

	private static List<ParamManager> mParamManagers = new ArrayList<>();

	private static Stack mStack = new Stack();

	// By default, autorize UI parameters update (=false, not freeze).
	private static Boolean mCurrentControlState = false;

	/**
	 * Constant CATEGORY filter name
	 */
	final static String CONSTANT_CATEGORY = "... by Category";
	/**
	 * Constant POWERDOMAIN filter name
	 */
	final static String CONSTANT_POWERDOMAIN = "... by Power Domain";
	/**
	 * Constant CONTEXTEXECUTION filter name
	 */
	final static String CONSTANT_CONTEXTEXECUTION = "... by Context Execution";
	/**
	 * Constant CONTEXTINITIALIZATION filter name
	 */
	final static String CONSTANT_CONTEXTINITIALIZATION = "... by Context Initialization";

	/**
	 * Constant CATEGORY View name
	 */
	final static String CONSTANT_CATEGORY_VIEW = "Category view";
	/**
	 * Constant POWERDOMAIN View name
	 */
	final static String CONSTANT_POWERDOMAIN_VIEW = "Power Domain view";
	/**
	 * Constant CONTEXTEXECUTION View name
	 */
	final static String CONSTANT_CONTEXTEXECUTION_VIEW = "Context Execution view";
	/**
	 * Constant CONTEXTINITIALIZATION View name
	 */
	final static String CONSTANT_CONTEXTINITIALIZATION_VIEW = "Context Initialization view";

	/**
	 * variable which contains the current predefined view type (Category, Power Domain, ...)
	 */
	String typeView = CONSTANT_CATEGORY;

	/**
	 * variable which contains previous predefined view type (Category, Power Domain, ...)
	 */
	String previousTypeView = CONSTANT_CATEGORY;

	/**
	 * List of all the predefined view names
	 */
	private ArrayList<String> listView;

	/**
	 * List of all the predefined view filter names
	 */
	private ArrayList<String> listFiltersNames;

	/**
	 * List of all the predefined view Toggle buttons
	 */
	private ArrayList<STToggleButton> listButtonView;

	JPanel listeparam = new JPanel();

	// manager of predefined diagrams
	IPsOverviews predefinedViews;

	// list of used IPs for predefined view
	List<String> usedIps = new ArrayList<>();

	private PluginView pl_projectmanager;

	// Record current Parameters
	/**
	 * Record ParamsManager not constraint
	 *
	 * @param pParamManager ParamsManager
	 */
	public static void recordParamManager(ParamManager pParamManager) {
		// The shared list is guarded by its own monitor, as in setControlRefParamUpdate.
		synchronized (mParamManagers) {
			mParamManagers.add(pParamManager);
		}
	}

	/**
	 * Remove ParamsManager not constraint
	 *
	 * @param pParamManager ParamsManager
	 */
	public static void unrecordParamManager(ParamManager pParamManager) {
		synchronized (mParamManagers) {
			mParamManagers.remove(pParamManager);
		}
	}

	/**
	 * Blocked update param from core and receive UI
	 */
	public static void setControlRefParamUpdate() {
		// The stack holds the state in force before each call, so calls nest. Only the outermost
		// call, made while updates were still free, switches every recorded ParamManager to
		// controlled mode. Each call must be matched by exactly one resetControlRefParamUpdate.
		synchronized (mStack) {
			mStack.push(mCurrentControlState.booleanValue());
			if (mCurrentControlState == false) {
				synchronized (mParamManagers) {
					for (ParamManager lParamManager : mParamManagers)
						lParamManager.setRefParamUpdateControlled(true);
				}
			}
			mCurrentControlState = true;
		}
	}

	/**
	 * Authorised reception update param from core and receive UI
	 */
	public static void resetControlRefParamUpdate() {
		// Restores the state saved by the matching set call. Managers are released only when the
		// restored state is false, that is, when the outermost level is left. A reset on an empty
		// stack does nothing.
		synchronized (mStack) {
			if (mStack.empty())
				return;
			mCurrentControlState = (Boolean) mStack.pop();
			if (mCurrentControlState == false) {
				synchronized (mParamManagers) {
					for (ParamManager lParamManager : mParamManagers)
						lParamManager.setRefParamUpdateControlled(false);
				}
			}
		}
	}

	/**
	 * Registers for system events on creation. predefinedViews is built before initCommands
	 * because the registered command uses it.
	 */
	public BlockDiagram(Mcu mcu, List<IPUIPlugin> listOfPluginIP) {
		super();
		this.mcu = mcu;
		this.listOfPluginIP = makeGenericPluginTheLastOneOnTheList(listOfPluginIP);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		pl_projectmanager = PluginManage.getPlugin("Project Manager");
		predefinedViews = new IPsOverviews(this, mcu, null, null, null, null, null, pl_projectmanager);
		initCommands();
	}

	/**
	 * Return MCU linked to block diagram
	 * 
	 * @return com.st.microxplorer.mcu.Mcu
	 */
	public Mcu getMcu() {
		return mcu;
	}

	/**
	 * Return By Category View name
	 * 
	 * @return String
	 */
	public String getByCategoryView() {
		return CONSTANT_CATEGORY_VIEW;
	}

	/**
	 * Set new list for created plugins
	 * 
	 * @param listOfPluginIP List<IPUIPlugin>
	 */
	public void setListOfPluginIP(List<IPUIPlugin> listOfPluginIP) {
		this.listOfPluginIP = makeGenericPluginTheLastOneOnTheList(listOfPluginIP);
	}

	/**
	 * Return created plugins list
	 * 
	 * @return List<IPUIPlugin>
	 */
	public List<IPUIPlugin> getListOfPluginIP() {
		return listOfPluginIP;
	}

	// ------------------------------------------------------------------------------------------
	// Methods to create / remove a third party
	// ------------------------------------------------------------------------------------------
	/**
	 * Add a third party
	 */
	public void addThirdParty() {
	}

	/**
	 * remove a third party
	 *
	 * @return false, nothing is removed
	 */
	public boolean removeThirdParty() {
		return false;
	}

	/**
	 * Returns the list contains the IPs configuration panels.
	 * 
	 * @return List<JPanel>
	 */
	public List<JPanel> getPanelList() {
		return panelList;
	}

	/**
	 * Returns The name of the current view
	 * 
	 * @return String
	 */
	public String getTypeView() {
		return typeView;
	}

	/**
	 * Overview models build algorithm, put generic plugin at the end of the list.
	 * 
	 * @param listOfPluginIP
	 * @return the reordered list of plugins
	 */
	private List<IPUIPlugin> makeGenericPluginTheLastOneOnTheList(List<IPUIPlugin> listOfPluginIP) {
		List<IPUIPlugin> listOfPluginIPBis = new ArrayList<>();
		// change the order to have the generic IP at the end
		for (IPUIPlugin ip : listOfPluginIP) {
			// Plugins whose IP match is not ".*" are inserted at the front, which reverses their
			// relative order; ".*" plugins are appended in input order. Example: [A, G(".*"), B]
			// gives [B, A, G].
			if (!ip.getIpMatch().equals(".*"))
				listOfPluginIPBis.add(0, ip);
			else
				listOfPluginIPBis.add(ip);
		}
		return listOfPluginIPBis;
	}

	/**
	 * Creates the different groups inside the Block diagram
	 */
	private void createGroups() {
		IpGroupComparator ipGroupComparator = new IpGroupComparator();
		ipsInGroupsAll = new TreeMap<>(ipGroupComparator);
		ipsInGroups = new TreeMap<>(ipGroupComparator);
		List<String> ipNames = new ArrayList<>();
		// Sort ips
		Collections.sort(ips, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				String match = ".*[0-9][0-9]*$";
				// null is less than anything else
				if (o1 == null && o2 == null) {
					return 0;
				}
				if (o1 == null) {
					return -1;
				}
				if (((IP) o1).getUserName() == null && ((IP) o2).getUserName() == null) {
					return 0;
				}

				String o1name = ((IP) o1).getUserName();
				String o2name = ((IP) o2).getUserName();
				if (o1name == null || o2name == null) {
					return o1name == null ? -1 : 1;
				}
				// Names ending in digits are compared by their text prefix, then by the numeric
				// suffix, so "TIM2" sorts before "TIM10". A suffix that does not parse makes the
				// pair compare as less.
				if (o1name.matches(match) && o2name.matches(match)) {
					String str1 = o1name.trim().replaceFirst("[0-9][0-9]*$", "");
					String str2 = o2name.trim().replaceFirst("[0-9][0-9]*$", "");
					int res = str1.compareTo(str2);
					if (res == 0) {// same string then sort on digits
						try {
							int number1 = Integer.parseInt(o1name.replace(str1, ""));
							int number2 = Integer.parseInt(o2name.replace(str2, ""));
							return (new Integer(number1)).compareTo(number2);
						} catch (Exception e) {
							return -1;
						}
					}
					return res;
				}
				return o1name.compareTo(o2name);
			}
		});
		// The first sorted IP seeds the map, so ips must hold at least one IP.
		String ipGroup = getIpGroup(ips.get(0));

		if (SHOW_IP_INSTANCE)
			ipNames.add(ips.get(0).getInstanceName());
		else
			ipNames.add(ips.get(0).getName());

		// Both maps hold the same list object for each group, so later additions show in both.
		ipsInGroupsAll.put(ipGroup, ipNames);
		ipsInGroups.put(ipGroup, ipNames);

		for (int i = 1; i < ips.size(); i++) {
			ipNames = new ArrayList<>();
			ipGroup = getIpGroup(ips.get(i));
			// Group names match ignoring case. An existing group's list is reused and extended;
			// otherwise a fresh list is stored.
			Set<Map.Entry<String, List<String>>> set = ipsInGroupsAll.entrySet();
			Iterator<Map.Entry<String, List<String>>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> me = iterator.next();
				if (ipGroup.equalsIgnoreCase(me.getKey())) {
					ipNames = me.getValue();
				}
			}
			if (SHOW_IP_INSTANCE) {
				ipNames.add(ips.get(i).getInstanceName());
			} else {
				// Only reached when SHOW_IP_INSTANCE is false. Keeps the text before the first "_"
				// and strips trailing digits, e.g. "TIM15_X" becomes "TIM".
				String ipName = ips.get(i).getName();
				String[] strtab = ipName.split("_");
				if (strtab.length != 0) {
					ipName = strtab[0];
				}
				while (ipName.matches(".*\\d++")) {
					ipName = ipName.substring(0, ipName.length() - 1);
				}
				ipNames.add(ipName);
			}
			// Ignored names are trimmed before comparison, so spaces after the commas in
			// IGNORED_IPS do not matter.
			String[] listOfIgnoredIps = IGNORED_IPS.split(",");
			for (int j = 0; j < listOfIgnoredIps.length; j++) {
				String ipName = listOfIgnoredIps[j].trim();
				if (ipNames.contains(ipName)) {
					ipNames.remove(ipName);
				}
			}
			ipsInGroupsAll.put(ipGroup, ipNames);
			ipsInGroups.put(ipGroup, ipNames);
		}
	}

	private String getIpGroup(IP ip) {
		// ThirdPartySw IPs always go to "ThirdParty"; an IP with a null or empty group goes to
		// "Default".
		String groupName = "Default";

		if (ip instanceof ThirdPartySw) {
			groupName = "ThirdParty";
			return groupName;
		}
		if (ip.getIPGroup() != null && !ip.getIPGroup().equals("")) {
			groupName = ip.getIPGroup();
		}
		return groupName;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		String ipName = null;

		// A diagram button's name is preferred over the action command.
		if (src instanceof STDiagramButton) {
			ipName = ((STDiagramButton) src).getName();
			((STDiagramButton) src).setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
		if (ipName == null)
			ipName = e.getActionCommand();

		// The selected name travels as the old value; the EventGuiIPSelected handler reads it from
		// there.
		MxSystem.getMxSystem().firePropertyChange("EventGuiIPSelected", ipName, "null");
	}

	// manage corresponding ip panel for edit Ip
	public JPanel getipConfpanel() {
		return ipConfpanel;
	}

	// manage predefined ip overviews diagram for display it
	public IPsOverviews getPredefinedViews() {
		return predefinedViews;
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	private HashMap<String, Component> nonCubeIPPanels = new HashMap<>();

	/**
	 * Creates the panel corresponding to the selected IP
	 * 
	 * @param pluginIp : the Ip plugin to displayed
	 * @return JPanel
	 */
	private JPanel createIpPanel(IPUIPlugin pluginIp) {
		final JPanel p_ConfIp = new JPanel(new BorderLayout());
		// the cube IP panels are cleaned by the MainPanel, non cube ones are kept in a specific list
		String instanceName = pluginIp.getIP().getInstanceName();
		Component pluginUI = null;
		// IPs with parameters in context get the plugin's UI on each call. The others keep one
		// MainPanel per instance name in nonCubeIPPanels until it is removed from there.
		if (pluginIp.getIP().hasParametersInContext()) {
			pluginUI = pluginIp.getUI();
		} else {
			pluginUI = nonCubeIPPanels.get(instanceName);
			if (pluginUI == null) {
				ParamManager manager = new ParamManager(pluginIp.getIP());
				pluginUI = new MainPanel(pluginIp, manager);
				nonCubeIPPanels.put(instanceName, pluginUI);
			}
		}
		// release the panel previously created for this IP when it is replaced
		Component oldPlugin = createdMainPanelList.get(instanceName);
		// A different previous UI for the same instance is queued and cleaned at once, so its
		// MainPanel resources are released.
		if ((oldPlugin != null) && (!oldPlugin.equals(pluginUI)) && (oldPlugin instanceof JPanel)) {
			unusedPanelList.add((JPanel) oldPlugin);
			cleanUnusedPanels(false);
		}
		// Returns null when the plugin has no UI; the caller then records no panel.
		if (pluginUI != null) {
			createdMainPanelList.put(instanceName, pluginUI);
			p_ConfIp.removeAll();
			p_ConfIp.add(pluginUI, BorderLayout.CENTER);
		} else {
			return null;
		}

		return p_ConfIp;
	}

	/**
	 * Creates IP configuration panel and send an event to display it in the dediated tab
	 *
	 * @param IpInstanceSelected ip name
	 */
	private void getIPConfigPanel(String IpInstanceSelected) {
		getIPConfigPanel(IpInstanceSelected, true);
	}

	/**
	 * Tests if the IP has common components dependencies.
	 *
	 * @param ip IP
	 * @return true, if successful
	 */
	private boolean hasCommonComponents(IP ip) {
		// The first manager for this IP decides. An IP with no recorded manager reports no common
		// components.
		for (ParamManager paramManager : mParamManagers) {
			if (paramManager.getIp().equals(ip))
				return !paramManager.fetchSharedComponentsDependency().isEmpty();
		}
		return false;
	}

	/**
	 * Return dedicated UI panel for ip name
	 * 
	 * @param ipName
	 * @return Component (UI panel)
	 */
	public Component getIpCreatedPanel(String ipName) {
		// Keyed by instance name; returns null when no UI was created for it.
		if (createdMainPanelList.containsKey(ipName))
			return createdMainPanelList.get(ipName);
		return null;
	}

	/**
	 * Return dedicated UI panel for ip name
	 * 
	 * @param ipName
	 * @return Component (UI panel)
	 */
	public Component getIpPanel(String ipName) {
		String dialogTitleSearched;
		// GPIO's panel goes by "Pin Configuration"; names are compared ignoring case.
		if (ipName.equalsIgnoreCase("GPIO"))
			dialogTitleSearched = "Pin Configuration";
		else
			dialogTitleSearched = ipName + " Configuration";
		for (JPanel panel : panelList) {
			if (panel.getName().equalsIgnoreCase(dialogTitleSearched)) {
				return panel;
			}
		}
		return null;
	}

	/**
	 * Creates IP configuration panel and send an event to display it in the dediated tab
	 * 
	 * if boolean =true, fire event (if this function is called from an event processing, the fire is not needed)
	 * 
	 * @param IpInstanceSelected ip name
	 * @param fire true to fire the panel update event
	 */
	public void getIPConfigPanel(String IpInstanceSelected, boolean fire) {
		String ipName = IpInstanceSelected;
		Boolean config = false; // Config shown when specific to UI or has dependencies
		Boolean modes = false; // Config shown when has parameters to set
		JPanel correspondingPanel = null;

		boolean modesets = false; // needed to show only if Ip has parameters to show
		// Cortex, DMA (except DMA2D), NVIC and GIC are always configurable,
		// GPIO is configurable when pins are mapped,
		// other IPs depend on their parameters and common components
		if (ipName.equalsIgnoreCase("Cortex_M7") || ipName.equalsIgnoreCase("Cortex_M4") || (ipName.matches(".*DMA.*")
				&& (!ipName.matches("DMA2D"))) || (ipName.equalsIgnoreCase("NVIC")
						|| ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2") || ipName.equalsIgnoreCase("GIC"))) {
			config = true;
		} else {
			if (!ipName.equalsIgnoreCase("GPIO")) {
				// Only the first IP with this instance name is examined.
				for (IP currentIP : ips) {
					if (currentIP.getInstanceName().equals(ipName)) {
						modesets = !currentIP.getModesSet().isEmpty();
						// Case to show parameters
						if (currentIP.hasParametersToSet()) {
							modes = true;
							config = true;

						}
						// Case to get common components
						else if (!ipName.equalsIgnoreCase("SYS") && hasCommonComponents(currentIP)) {
							// Show same panel as NVIC
							config = true;
						}
						break;
					}
				}
			} else {
				// GPIO counts as configurable only while at least one pin is mapped.
				if (!mcu.getMappedPins().isEmpty()) {
					predefinedViews.updateDiagram("GPIO");
					config = true;
				}
			}
		}
		IPUIPlugin pluginIp = predefinedViews.getipAndItsPlugin().get(ipName);
		if (pluginIp != null) {
			// A panel already named for this IP is reused as it is; nothing is rebuilt and no
			// event is fired.
			correspondingPanel = (JPanel) getIpPanel(ipName);
			// check if this panel was already created, to avoid duplication
			if (correspondingPanel == null) {
				// Panel to be put into ipConfpanel
				if (ipConfpanel != null)
					unusedPanelList.add(ipConfpanel);
				ipConfpanel = new JPanel();
				// If neither branch is taken, an empty panel is left, and it is still recorded and
				// named.
				if (((modes && config) || (!modes && config) || (modesets && pluginIp.displaySpecificUI()))) {
					ipConfpanel = createIpPanel(pluginIp);
				} else if (!pluginIp.getIP().hasBspDependencyToSet() && modesets) {
					JLabel noConf = new JLabel("<html><b><center>Warning: This peripheral has no parameters to be configured.<br></b></html>");
					noConf.setBackground(STGraphicChart.getWhiteBackgroundColor());
					noConf.setOpaque(true);
					noConf.setIcon(iconPeriphWarning);
					JPanel noConfPanel = new JPanel();
					noConfPanel.add(noConf);
					ipConfpanel.add(noConfPanel);
				}
				// save create panel for IP checking
				if (ipConfpanel != null) {
					createdPanelList.add(ipConfpanel);
					panelList.add(ipConfpanel);
					if (ipName.equalsIgnoreCase("GPIO"))
						ipConfpanel.setName("Pin Configuration");
					else
						ipConfpanel.setName(ipName + " Configuration");
				}

				if (fire == true)
					MxSystem.getMxSystem().firePropertyChange("EventGuiStatus", "UpdatepanelConfig", ipConfpanel);
			}
		}
	}

	private static void printMap(Map hm) {
		Set set = hm.entrySet();
		Iterator i = set.iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			System.out.print(me.getKey() + ": ");
			log.info(me.getValue());
		}
	}

	/**
	 * Creates the UI panels
	 * 
	 */

	private void createPanels(boolean firstDisplay) {
		updateUIPanel(firstDisplay);
	}

	/**
	 * Init SCT command specific to BlockDiagram (update a specific IpPanel for instance)
	 */
	private void initCommands() {
		CommandLineManager.addCommand("updateIpUI", "update UI <IpName>: update the UI for a given IP", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						// Returns false, leaving the command unhandled, when no plugin is mapped
						// to the given IP name.
						IPUIPlugin pluginIp = predefinedViews.getipAndItsPlugin().get(args[0]);
						if (pluginIp != null) {
							getPredefinedViews().updateAllDiagram();
							getIPConfigPanel(args[0], true);
							return true;
						}
						return false;
					}
				});

	}

	/**
	 * create the vertical panel of all the IP overviews
	 */
	private void createOverviews(boolean firstDisplay) {
		// create list views
		createListView();
		// create the list of filers names
		createListFiltersNames();
		// display button view panel
		mainPanel.removeAll();
		// Order matters. The button panel reads listView, and listFiltersNames must be built from
		// that same listView so the two lists stay index-aligned.
		mainPanel.add(createButtonViewPanel());
		// set the view to display
		predefinedViews.setTypeView(typeView);
		// used by ipOverview recreate and relink all ip with their configuration panel
		predefinedViews.setIpsList(ips);
		predefinedViews.setUsedIps(usedIps);
		predefinedViews.setListOfPluginIP(listOfPluginIP);
		predefinedViews.setListViews(listFiltersNames);
		// The overview receives its IP list, used IPs and plugins before DisplayView draws it.
		predefinedViews.DisplayView(typeView, firstDisplay);
		// put overview diagram
		mainPanel.add(predefinedViews);
	}

	/**
	 * Update IP panel each time modification on IP has done.
	 * 
	 */
	public void updateUIPanel(boolean firstDisplay) {
		// Clean the widget
		removeAll();

		mainPanel = new JPanel();
		mainPanel.setBackground(STGraphicChart.getWhiteBackgroundColor());
		BoxLayout boxLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(boxLayout);

		// Runs before createOverviews, which passes usedIps to the overview.
		if (SHOW_ONLY_USED_IPS)
			showOnlyUsedIps();
		createOverviews(firstDisplay);

		// Secondary panel to handle the groups
		JPanel allGroupsPanel = new JPanel();
		BoxLayout boxLayout1 = new BoxLayout(allGroupsPanel, BoxLayout.X_AXIS);
		allGroupsPanel.setLayout(boxLayout1);
		allGroupsPanel.add(mainPanel);

		// Put all the panels together
		add(allGroupsPanel);

		cleanUnusedPanels(false);
	}

	/**
	 * Return list of all the predefined view names
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getListViews() {
		return listView;
	}

	/**
	 * Create list of all the predefined view buttons
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> createListView() {
		// Fill list of all possible view
		listView = new ArrayList<>();
		listView.clear();
		// The category view is always listed first. It is the only view when there is a single
		// context and no power domain.
		listView.add(CONSTANT_CATEGORY_VIEW);
		if (MxSystem.getMxMcu().getContexts().size() > 1) // multi Context execution & initialization views
		{
			// Families whose name contains "MP" or "L5" get the execution view only; other
			// multi-context families also get the initialization view.
			if (MxSystem.getMxMcu().getFamily().contains("MP")
					|| MxSystem.getMxMcu().getFamily().contains("L5")) {
				if (!listView.contains(CONSTANT_CONTEXTEXECUTION_VIEW))
					listView.add(CONSTANT_CONTEXTEXECUTION_VIEW);
			} else {
				if (!listView.contains(CONSTANT_CONTEXTEXECUTION_VIEW))
					listView.add(CONSTANT_CONTEXTEXECUTION_VIEW);
				if (!listView.contains(CONSTANT_CONTEXTINITIALIZATION_VIEW))
					listView.add(CONSTANT_CONTEXTINITIALIZATION_VIEW);
			}
		}

		// multi power views
		boolean hasPowerDomain = false;
		// A single IP with a non-empty power domain name is enough to add the power domain view.
		for (IP anIP : ips) {
			if (!anIP.getPowerDomainName().isEmpty()) {
				hasPowerDomain = true;
			}
		}
		if (hasPowerDomain)
			listView.add(CONSTANT_POWERDOMAIN_VIEW);
		return listView;
	}

	/**
	 * Create list of all the Filters name
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> createListFiltersNames() {
		// Fill list of all possible view
		listFiltersNames = new ArrayList<>();
		String filterName = "";
		for (String viewName : listView) {
			switch (viewName) {
				case CONSTANT_CATEGORY_VIEW:
					filterName = CONSTANT_CATEGORY;
					break;
				case CONSTANT_CONTEXTINITIALIZATION_VIEW:
					filterName = CONSTANT_CONTEXTINITIALIZATION;
					break;
				case CONSTANT_CONTEXTEXECUTION_VIEW:
					filterName = CONSTANT_CONTEXTEXECUTION;
					break;
				case CONSTANT_POWERDOMAIN_VIEW:
					filterName = CONSTANT_POWERDOMAIN;
					break;
				// An unknown view name repeats the previous filter name ("" at the start), keeping
				// this list the same length as listView.
				default:
					break;
			}
			listFiltersNames.add(filterName);
		}
		return listFiltersNames;
	}

	// build view panel filters
	private JPanel createButtonViewPanel() {
		listButtonView = new ArrayList<>();
		// Put all the view buttons in a list
		Iterator<String> it = listView.iterator();
		JPanel buttonViewListPanel = new JPanel();
		ButtonGroup buttonViewListGroup = new ButtonGroup();
		while (it.hasNext()) {
			String value = it.next();
			// With a single view no buttons are built, and listButtonView stays empty.
			if (listView.size() != 1) // if only one category view, don't need button display.
			{
				final STToggleButton buttonView = new STToggleButton(value);
				listButtonView.add(buttonView);
				buttonView.addActionListener(new ActionListener() {
					// Click to display overview filter diagram
					@Override
					public void actionPerformed(ActionEvent e) {
						PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
						if (analytics != null) {
							analytics.getSpecificTask(0, "SystemView_PredefinedViews");
						}
						STToggleButton b = (STToggleButton) e.getSource();
						switch (b.getText()) {
							case CONSTANT_CATEGORY_VIEW:
								typeView = CONSTANT_CATEGORY;
								break;
							case CONSTANT_CONTEXTINITIALIZATION_VIEW:
								typeView = CONSTANT_CONTEXTINITIALIZATION;
								break;
							case CONSTANT_CONTEXTEXECUTION_VIEW:
								typeView = CONSTANT_CONTEXTEXECUTION;
								break;
							case CONSTANT_POWERDOMAIN_VIEW:
								typeView = CONSTANT_POWERDOMAIN;
								break;
							default:
								break;
						}
						// Leaving the category view saves its filters, and entering it restores
						// them; every other view starts with no filters. selectOneButtonView
						// repeats this sequence and must stay in step with it.
						if (previousTypeView.equals(CONSTANT_CATEGORY)) {
							// save predefined view state on memory if category view type
							predefinedViews.saveListFiltersCategoryStatus();
							predefinedViews.saveListSavedFilters();
						} else
							predefinedViews.getListFilters().clear();
						if (!typeView.equals(CONSTANT_CATEGORY))
							predefinedViews.getListFilters().clear();
						else {
							// refill list of current filters with previous states
							predefinedViews.setListFilters();
							predefinedViews.setListSavedFilters();
						}
						predefinedViews.DisplayView(typeView, false);
						previousTypeView = typeView;
					}
				});
				// The category button starts selected, matching the default typeView.
				if (buttonView.getText() == CONSTANT_CATEGORY_VIEW) {
					buttonView.setSelected(true);
				}
				buttonViewListPanel.add(buttonView);
				buttonViewListGroup.add(buttonView);
			}
		}
		return buttonViewListPanel;
	}

	/**
	 * Converte view type name to button view name
	 * 
	 * @param viewName : view name
	 * @return button view name
	 */
	public String switchViewButtonName(String viewName) {
		String buttonName = "";
		switch (viewName) {
			case CONSTANT_CATEGORY:
				buttonName = CONSTANT_CATEGORY_VIEW;
				break;
			case CONSTANT_CONTEXTINITIALIZATION:
				buttonName = CONSTANT_CONTEXTINITIALIZATION_VIEW;
				break;
			case CONSTANT_CONTEXTEXECUTION:
				buttonName = CONSTANT_CONTEXTEXECUTION_VIEW;
				break;
			case CONSTANT_POWERDOMAIN:
				buttonName = CONSTANT_POWERDOMAIN_VIEW;
				break;
			// Unknown names give "".
			default:
				break;
		}
		return buttonName;
	}

	/**
	 * select button view by name.
	 */
	public void selectOneButtonView(String buttonName) {
		// Does nothing when no button carries this text, e.g. when only one view exists.
		for (final STToggleButton button : listButtonView) {
			if (button.getText().equals(buttonName)) {
				button.setSelected(true);
				switch (buttonName) {
					case CONSTANT_CATEGORY_VIEW:
						typeView = CONSTANT_CATEGORY;
						break;
					case CONSTANT_CONTEXTINITIALIZATION_VIEW:
						typeView = CONSTANT_CONTEXTINITIALIZATION;
						break;
					case CONSTANT_CONTEXTEXECUTION_VIEW:
						typeView = CONSTANT_CONTEXTEXECUTION;
						break;
					case CONSTANT_POWERDOMAIN_VIEW:
						typeView = CONSTANT_POWERDOMAIN;
						break;
					default:
						break;
				}
				if (previousTypeView.equals(CONSTANT_CATEGORY)) {
					// save predefined view state on memory if category view type
					predefinedViews.saveListFiltersCategoryStatus();
					predefinedViews.saveListSavedFilters();
				} else {
					predefinedViews.getListFilters().clear();
				}
				if (!typeView.equals(CONSTANT_CATEGORY)) {
					predefinedViews.getListFilters().clear();
				} else {
					// refill list of current filters with previous states
					predefinedViews.setListFilters();
					predefinedViews.setListSavedFilters();
				}
				predefinedViews.DisplayView(typeView, false);
				previousTypeView = typeView;

			}
		}
	}

	/**
	 * Test if View Button is selected
	 * 
	 * @return true if selected
	 */
	public boolean isSelectedOneButtonView(String buttonName) {
		// The first button with this text decides.
		for (final STToggleButton button : listButtonView) {
			if (button.getText().equals(buttonName)) {
				if (button.isSelected()) {
					return true;
				} else {
					return false;
				}
			}
		}

		return false;

	}

	public List<IP> getIPList() {
		return ips;
	}

	public List<String> getUsedIPList() {
		return usedIps;
	}

	/*
	 * clean unneeded panels (all created panels if requested)
	 */
	public void cleanUnusedPanels(boolean all) {
		// With all set, every created panel is cleaned, not only the queued ones.
		if (all)
			unusedPanelList.addAll(createdPanelList);
		for (JPanel panel : unusedPanelList) {
			// clean the panel when it is an IP UI panel itself, and each subpanels
			if (panel instanceof MainPanel) {
				((MainPanel) panel).cleanUp();
			}
			// cleanUp reaches the panel itself and its direct children only, not deeper
			// descendants.
			for (java.awt.Component c : panel.getComponents()) {
				if (c instanceof MainPanel) {
					((MainPanel) c).cleanUp();
				}
			}
			createdPanelList.remove(panel);
		}
		// The queue is emptied so that no panel is cleaned twice through it.
		unusedPanelList.clear();
	}

	/**
	 * Allows to display only used IPs on the block diagram
	 */
	private void showOnlyUsedIps() {
		IpGroupComparator ipGroupComparator = new IpGroupComparator();
		usedIps.clear();
		// Needs ipsInGroupsAll from createGroups. Names are matched in upper case but stored as
		// given.
		if (mcu.isHALSupported()) {
			Map<String, List<String>> ipsInGroupsOnlyUsedIps = new TreeMap<>(ipGroupComparator);
			for (Map.Entry<String, List<String>> entry : ipsInGroupsAll.entrySet()) {
				String key = entry.getKey();
				List<String> ips = entry.getValue();
				List<String> onlyUsedIps = new ArrayList<>();
				for (String ipName : ips) {
					String ipNameToTest = ipName.toUpperCase();
					// If ip not supporting power state but still useful, just add it to the list
					switch (ipNameToTest) {
						// These IPs are always shown, whether used or not.
						case "DMA":
						case "BDMA":
						case "BDMA1":
						case "BDMA2":
						case "MDMA":
						case "NVIC":
						case "NVIC1":
						case "NVIC2":
						case "GIC":
						case "CORTEX_M7":
						case "CORTEX_M4":
						case "RCC":
							onlyUsedIps.add(ipName);
							usedIps.add(ipName);
							break;
						case "GPIO":
							if (!mcu.getMappedPins().isEmpty()) {
								onlyUsedIps.add(ipName);
								usedIps.add(ipName);
							}
							break;
						case "SYS":
						default:
							IP ip = mcu.getIP(ipName);
							if (ip != null && ip.isUsed()) {
								onlyUsedIps.add(ipName);
								usedIps.add(ipName);
							}
							break;
					}
				}

				// Empty groups are kept, since SHOW_EMPTY_GROUPS is fixed at true.
				if (SHOW_EMPTY_GROUPS)
					ipsInGroupsOnlyUsedIps.put(key, onlyUsedIps);
				else if (!onlyUsedIps.isEmpty())
					ipsInGroupsOnlyUsedIps.put(key, onlyUsedIps);
			}
			ipsInGroups = ipsInGroupsOnlyUsedIps;
		} else { // In LL mode
			List<String> onlyUsedIps = new ArrayList<>();
			// In LL mode the existing group map is added to, not replaced. These five groups share
			// one empty list, which also becomes usedIps, so an addition to any of them shows in
			// all.
			ipsInGroups.put("Analog", onlyUsedIps);
			ipsInGroups.put("Multimedia", onlyUsedIps);
			ipsInGroups.put("Connectivity", onlyUsedIps);
			ipsInGroups.put("Control", onlyUsedIps);
			ipsInGroups.put("Security", onlyUsedIps);
			List<String> onlyGpio = new ArrayList<>();
			onlyGpio.add("GPIO");
			ipsInGroups.put("System", onlyGpio);
			usedIps = onlyUsedIps;
		}

	}

	/*******************************************************************
	 * 
	 * Plugins Managers
	 * 
	 ******************************************************************/
	/////// For code generator plugin
	/***
	 * Change plugins information for code generator
	 */
	public static void setPluginsCodeInputs() {
	}

	/**
	 * propertyChange BlockDiagram.
	 *
	 * @param evt the evt
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		try {
			final String propertyName = evt.getPropertyName();
			log.debug("Start propertyChange BlockDiagram: " + propertyName);
			// Parameter updates stay blocked for the whole handler. Every exit path below,
			// including the early return and the RuntimeException path, must call
			// resetControlRefParamUpdate once to keep the stack balanced.
			setControlRefParamUpdate();
			switch (propertyName) {
				case "EventGuiUpdateIPsStatus":
					predefinedViews.updateIpsStatusForCodeGeneration();
					break;
				case "EventMxSystemChangeProject":
				case "EventMxSystemImportProject":
					// reinit filter list on import to category filter
					typeView = previousTypeView = CONSTANT_CATEGORY;
					// Managers recorded for the previous project are dropped.
					mParamManagers.clear();
					predefinedViews.setIpsList(mcu.getListOfIP());
					predefinedViews.setListOfPluginIP(listOfPluginIP);
					if (predefinedViews != null) {
						for (IPUIPlugin plugin : predefinedViews.getipAndItsPlugin().values()) {
							if (plugin != null) {
								plugin.onDisable();
							}
						}
						predefinedViews.getipAndItsPlugin().clear();
						predefinedViews.getinitialIpAndItsPlugin().clear();
						predefinedViews.setCurrentIpName(null);
					}
					removeAll();
					// fall through: the IPs and groups are rebuilt
				case "EventMcuAddThirdParty":
				case "EventMxSystemIpRenamed":
					ips = mcu.getListOfIP();

					if (DEBUG) {
						System.out.println("*********************************************");
						System.out.println("************List of Ips**********************");
						System.out.println("*********************************************");
						log.info("List of IPs" + ips);
					}

					/* Group is used to determine the IP group location inside the block diagram */
					createGroups();

					if (DEBUG) {
						System.out.println("*********************************************");
						System.out.println("************Groups of IPs from Mcu***********");
						System.out.println("*********************************************");
						printMap(predefinedViews.getipAndItsPlugin());
					}

					// Only a project change or import builds the panels from scratch. Third-party
					// add and rename refresh the existing diagram, and only when plugins are
					// already mapped.
					if ((!propertyName.equals("EventMcuAddThirdParty") && (!propertyName.equals("EventMxSystemIpRenamed")))) {
						createPanels(true);
					}

					else {
						if ((predefinedViews != null) && (!predefinedViews.getipAndItsPlugin().isEmpty())) {
							updateUIPanel(false);
							predefinedViews.mapIpsWithPlugins();
						}
						// display again the configuration of the selected IP if it has been added
						if (instanceIPName != null && !instanceIPName.isEmpty()) {
							// The new value must be the List<String> of added third-party names.
							final List<String> addedThirdParties = (List<String>) evt.getNewValue();
							if (addedThirdParties.contains(instanceIPName))
								getIPConfigPanel(instanceIPName);
						}
					}
					// Status and error checks are skipped while MxSystem.isloadingIOC() is true.
					if (!MxSystem.isloadingIOC() && predefinedViews != null) {
						updateIPConfigState(evt);
						predefinedViews.updateIpsStatusForCodeGeneration();
						predefinedViews.ghatherIpErrorStates();
						predefinedViews.checkBlockDiagramState();
					}
					if (propertyName.equals("EventMxSystemIpRenamed") || propertyName.equals("EventMxSystemImportProject")) {
						if (SHOW_ONLY_USED_IPS)
							showOnlyUsedIps(); // get list of all ips without unused ones
						if (predefinedViews != null) {
							predefinedViews.setIPUsed(usedIps); // used for create ip icons with new name
							predefinedViews.updateAllDiagram();
						}
						// This branch returns before the common reset at the end, so it resets
						// here itself.
						resetControlRefParamUpdate();
						return;
					}
					break;
				case "EventMcuRemoveThirdParty":
					@SuppressWarnings("unchecked")
					final List<String> thirdPartyNames = (List<String>) evt.getNewValue();
					// The new value must be a List<String> of third-party names. Removing the
					// selected one clears the selection.
					for (String thirdPartyName : thirdPartyNames) {
						if ((predefinedViews != null) && (predefinedViews.getipAndItsPlugin().containsKey(thirdPartyName))) {
							predefinedViews.getipAndItsPlugin().remove(thirdPartyName);
							if (instanceIPName != null && instanceIPName.contentEquals(thirdPartyName)) {
								instanceIPName = null;
							}
						}
					}
					updateUIPanel(false);
					break;
				case "EventMxSystemCloseProject":
					mParamManagers.clear();
					predefinedViews.setIpsList(mcu.getListOfIP());
					if (predefinedViews != null) {
						for (IPUIPlugin plugin : predefinedViews.getipAndItsPlugin().values()) {
							if (plugin != null) {
								plugin.onDisable();
							}
						}
					}
					if (predefinedViews != null) {
						predefinedViews.getipAndItsPlugin().clear();
						predefinedViews.getinitialIpAndItsPlugin().clear();
						predefinedViews.getListFilters().clear();
						predefinedViews.getListSavedFilters().clear();
					}

					// Closing drops every cached UI and cleans all created panels, so the next
					// project starts without old IP panels.
					nonCubeIPPanels.clear();
					createdMainPanelList.clear();
					cleanUnusedPanels(true);
					removeAll();
					instanceIPName = null;
					break;
				case "EventMcuSetBSP":
					predefinedViews.setConfigState((String) evt.getOldValue());
					// used & name icon are changed so update it
					predefinedViews.updateIpsStatusForCodeGeneration();
					if (SHOW_ONLY_USED_IPS)
						showOnlyUsedIps(); // get list of all ips without unused ones
					predefinedViews.setIPUsed(usedIps); // used for create ip icons
					predefinedViews.updateAllDiagram();
					break;
				// End load than update diagram display
				case "EventGuiEndLoadConfig":
					updateIPConfigState(evt);
					predefinedViews.updateIpsStatusForCodeGeneration();
					if (SHOW_ONLY_USED_IPS)
						showOnlyUsedIps(); // get list of all ips without unused ones
					predefinedViews.setIPUsed(usedIps); // used for create ip icons
					predefinedViews.updateAllDiagram();
					break;

				default:
					// With HAL support the inner switch handles the event, and the break below
					// skips the second switch.
					if (mcu.isHALSupported()) {
						switch (propertyName) { // For STHalUI:
							case "EventMxSystemSaveProject":
							case "EventMcuChangeServiceOrMiddleware": {
								predefinedViews.ghatherIpErrorStates();
								predefinedViews.checkBlockDiagramState();
								break;
							}
							case "EventMcuChangePinContext":
								predefinedViews.updateDiagram("GPIO");
								break;

							case "EventMcuUpdateIPParameters":
								if (SHOW_ONLY_USED_IPS)
									showOnlyUsedIps(); // get list of all ips without unused ones
								predefinedViews.setIPUsed(usedIps); // used for create ip icons

								predefinedViews.updateAllDiagram();
								if (instanceIPName != null && !instanceIPName.equalsIgnoreCase("")) {
									getIPConfigPanel(instanceIPName);
								}
								break;

							case "EventMcuDisableAllPeripherals":
							case "EventGuiUndoRedo":
								updateIPConfigState(evt);
								// fall through
							case "EventMcuChangeKeepUser":
							case "EventMcuChangeModeFail":
								predefinedViews.getErrorIpStatesList().clear();
								if (SHOW_ONLY_USED_IPS)
									showOnlyUsedIps(); // get list of all ips without unused ones
								predefinedViews.setIPUsed(usedIps); // used for create ip icons

								predefinedViews.updateAllDiagram();
								if (instanceIPName != null && !instanceIPName.equalsIgnoreCase("")) {
									getIPConfigPanel(instanceIPName);
								}
								break;

							case "EventMcuChangeMode": {
								// The cached non-context panel of the selected IP is dropped so
								// that getIPConfigPanel builds a new one after the mode change.
								// Plugins named in the old value are then enabled before falling
								// through.
								Component comp = nonCubeIPPanels.get(instanceIPName);
								if (comp != null && predefinedViews != null) {
									IPUIPlugin ipPlugin = predefinedViews.getipAndItsPlugin().get(instanceIPName);
									ipPlugin.clearGraphicListeners(comp);
								}
								nonCubeIPPanels.remove(instanceIPName);
								enablePlugin(evt.getOldValue());
							}
								// fall through
							case "EventMcuChangePin":
								updateIPConfigState(evt);
								// fall through
							case "EventMcuContextChange": {
								// Only a context change registers the selected instance with
								// CodeGenerator; the cases that fall through skip it.
								if (propertyName.equals("EventMcuContextChange")) {
									if (instanceIPName != null && !instanceIPName.equalsIgnoreCase("")) {
										CodeGenerator.addRestInstance(instanceIPName);
									}
								}
								predefinedViews.createListIPPerColumn();
								if (SHOW_ONLY_USED_IPS)
									showOnlyUsedIps(); // get list of all ips without unused ones
								predefinedViews.setIPUsed(usedIps); // used for create ip icons

								predefinedViews.updateAllDiagram();
								if (instanceIPName != null && !instanceIPName.equalsIgnoreCase("")) {
									getIPConfigPanel(instanceIPName);
								}
								break;
							}
							case "EventMcuSetIPParameter": {
								// The old value must be non-null. RCC parameter changes do not
								// refresh the selected IP here.
								if ((!evt.getOldValue().equals("RCC")) && (predefinedViews != null) &&
										(predefinedViews.getipAndItsPlugin() != null) &&
										(!predefinedViews.getipAndItsPlugin().isEmpty()) && (instanceIPName != null) &&
										(!instanceIPName.equalsIgnoreCase("")) && mcu.getIP(instanceIPName) != null) {
									updateIPConfigState(evt);
									predefinedViews.refresh();
									getIPConfigPanel(instanceIPName);
								}
								break;
							}

							// For STHalUI:
							case "EventGuiIPSelected": {
								// the same selection may be notified twice, the second one is ignored
								final String newlySelectedIp = evt.getOldValue().toString();
								// The old value carries the new selection (see actionPerformed),
								// and repeating the current selection does nothing. The previous
								// IP's graphic listeners are cleared before switching.
								if (!newlySelectedIp.equals(instanceIPName)) {
									if (instanceIPName != null) {
										final IPUIPlugin ipPlugin = predefinedViews.getipAndItsPlugin().get(instanceIPName);
										if (getIpCreatedPanel(instanceIPName) != null) {
											ipPlugin.clearGraphicListeners(getIpCreatedPanel(instanceIPName));
										}
									}
									instanceIPName = newlySelectedIp;
									if (instanceIPName != null && !instanceIPName.equalsIgnoreCase("")) {
										// To show only used IPs
										predefinedViews.setIPUsed(usedIps);
										predefinedViews.updateAllDiagram();

										// Drops the cached non-context panel so that a newly built
										// one is shown.
										Component comp2 = nonCubeIPPanels.get(instanceIPName);
										if (comp2 != null)
											nonCubeIPPanels.remove(instanceIPName);
										getIPConfigPanel(instanceIPName);
									}
									// set current IP
									predefinedViews.setCurrentIpName(instanceIPName);
								}
								break;
							}

							case "EventGuiRefreshIPState":
								updateIPConfigState(evt);
								if (SHOW_ONLY_USED_IPS)
									showOnlyUsedIps(); // get list of all ips without unused ones
								predefinedViews.setIPUsed(usedIps); // used for create ip icons
								predefinedViews.updateAllDiagram();
								// These placeholder names are never opened as IP panels.
								if (instanceIPName != null && !instanceIPName.equals("")
										&& !instanceIPName.equalsIgnoreCase("dont care")
										&& !instanceIPName.equalsIgnoreCase("Never Mind")) {
									getIPConfigPanel(instanceIPName);
								}
								break;
						}
						break;
					}
					// Without HAL support only the GPIO button state is refreshed.
					switch (propertyName) {// For STCubeUI:

						case "EventMcuDisableAllPeripherals":
						case "EventGuiUndoRedo":
						case "EventMcuChangeKeepUser":
						case "EventMcuChangeModeFail":
						case "EventMcuChangeMode":
						case "EventMcuChangePin": {
							String state = NOT_USED;
							try {
								// Without a GPIO plugin the lookup throws and the state stays
								// NOT_USED.
								state = predefinedViews.getipAndItsPlugin().get("GPIO").getConfigurationState();
							} catch (Exception e) {
								// no GPIO plugin: keep NOT_USED
							}
							predefinedViews.updateBtnsStatus("GPIO", state);
						}
					}

					break;
			}
			resetControlRefParamUpdate();
			log.debug("End propertyChange BlockDiagram: " + propertyName);
		} catch (RuntimeException e) {
			// a failed handler does not leave the parameter updates blocked
			resetControlRefParamUpdate();
			throw e;
		}
	}

	/**
	 * Get pairs of settings for different IPs.
	 *
	 * @param strPathFile the str path file
	 * @param monitor the progress bar monitor
	 * @return the hash map
	 */
	public HashMap<String, HashMap<String, String>> generateCode(String strPathFile, IProgressBarMonitor monitor) {
		HashMap<String, HashMap<String, String>> ret = null;
		String contextNames;
		for (IPUIPlugin plugin : predefinedViews.getipAndItsPlugin().values()) {
			if (plugin == null) {
				continue;
			}
			// Example: an IP in contexts A and B turns a settings key k into "A;B;:k". When no
			// context is found, the keys stay as they are.
			contextNames = "";
			try {
				for (Context context : plugin.getIP().getContextAllowed().getContextsContainingIP()) {
					contextNames += context.getName() + ";";
				}
			} catch (Exception e) {
				// keep the context names found so far
			}

			HashMap<String, HashMap<String, String>> settings = plugin.generateCode(strPathFile, monitor);
			if (settings != null) {
				if (!contextNames.isEmpty()) {
					// Keys are copied first so that the map can be changed while iterating.
					ArrayList<String> keys = new ArrayList<>(settings.keySet());
					for (String key : keys) {
						HashMap<String, String> val = settings.get(key);
						settings.remove(key);
						settings.put(contextNames + ":" + key, val);
					}
				}
				// Returns null when no plugin returns settings.
				ret = ValuesMap.mergeSettings(ret, settings);
			}
		}
		return ret;
	}

	private void enablePlugin(Object oldValue) {
		String value = "";
		int offset = 0;
		int next;
		String ipName;
		IPUIPlugin lIPUIPlugin;

		if (oldValue != null && (oldValue instanceof String))
			value = (String) oldValue;
		// Walks a comma-separated list of names. The offset == 0 test runs the body once even for
		// "", and moving offset past the end stops the loop after the last name. Example: "A,B"
		// yields "A" then "B"; "A," yields "A" only.
		while (((next = value.indexOf(',', offset)) != -1) || offset == 0 || offset < value.length()) {
			if (next == -1) {
				ipName = value.substring(offset);
				offset = value.length() + 1;
			} else {
				ipName = value.substring(offset, next);
				offset = next + 1;
			}
			if (!ipName.isEmpty()) {
				lIPUIPlugin = predefinedViews.getipAndItsPlugin().get(ipName);
				// Only plugins not yet enabled are enabled, so a repeated name does no harm.
				if (lIPUIPlugin != null && !lIPUIPlugin.isPluginEnabled())
					lIPUIPlugin.onEnablePlugin();
			}
		}
	}

	private int updateIPConfigStateCounter = 0;

	private void updateIPConfigState(PropertyChangeEvent evt) {
		Set<String> ipRefreshNeeded = new HashSet<>();
		int offset = 0;
		int next;
		IP curIP;
		String value = "";
		String ipName;

		// A non-String old value is treated as "", so no IP is named.
		if ((evt.getOldValue() instanceof String))
			value = (String) evt.getOldValue();
		// Depth counter used only by the trace logs.
		updateIPConfigStateCounter++;
		log.trace("==> updateIPConfigState " + evt.getPropertyName() + " \"" + value + "\" " + updateIPConfigStateCounter);
		// Same comma-list walk as in enablePlugin: "A,B" yields "A" then "B", and "" yields one
		// empty name.
		while (((next = value.indexOf(',', offset)) != -1) || offset == 0 || offset < value.length()) {
			if (next == -1) {
				ipName = value.substring(offset);
				offset = value.length() + 1;
			} else {
				ipName = value.substring(offset, next);
				offset = next + 1;
			}
			// "Don't care" never resolves to an IP.
			if (!ipName.isEmpty() && ipName.equals("Don't care"))
				curIP = null;
			else
				curIP = mcu.getIP(ipName);
			if (curIP != null) {
				ipRefreshNeeded.add(ipName);
				// The IP's dependencies are refreshed along with it.
				for (String instanceName : curIP.getIpDependencies()) {
					ipRefreshNeeded.add(instanceName);
				}
			}
		}

		// When no IP could be resolved, every mapped plugin instance is refreshed.
		if (ipRefreshNeeded.isEmpty()) {
			for (String instanceName : predefinedViews.getipAndItsPlugin().keySet()) {
				predefinedViews.setConfigState(instanceName);
			}
		} else {
			for (String instanceName : ipRefreshNeeded) {
				predefinedViews.setConfigState(instanceName);
			}
		}
		log.trace("<== updateIPConfigState " + updateIPConfigStateCounter);
		updateIPConfigStateCounter--;
	}

}
