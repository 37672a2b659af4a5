/*
 * Shows the used IPs of the current MCU as clickable buttons arranged in columns by one of four
 * views (category, power domain, context execution or context initialization), and colours each
 * button by the configuration state its plugin reports. DisplayView drives a build:
 * createListColumn collects the column values, createListIPPerColumn sorts the IPs and groups them
 * into ipsInGroups, the filter panels are created or refreshed from listFilters, and
 * updateAllDiagram lays out the group panels and applies the states through updateBtnsStatus. The
 * filter selection lives in listFilters; item events and the save, load and reset buttons change
 * it and then call refreshView, which rebuilds every button. setIpsList, setUsedIps,
 * setListOfPluginIP and setListViews must be called before DisplayView, which reads those lists
 * without null checks. Plugins are created per instance name from prototype plugins and kept in
 * ipAndItsPlugin, whose states also decide which IPs are ready for code generation.
 */
package com.st.microxplorer.plugins.ipmanager.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.McuColorsManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.stobjects.STDiagramButton;
import com.st.microxplorer.util.IpGroupComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class IPsOverviews extends JPanel implements ItemListener, ActionListener {

	private final Boolean DEBUG = false;

	private final Boolean SHOW_IP_INSTANCE = true;

	// TRUE-> shows only the 'used' IP
	// FALSE -> shows all IP
	private final Boolean SHOW_ONLY_USED_IPS = true;

	// TRUE-> shows the group even if all IPs are OUT
	// FALSE -> hide the group if all IPs are OUT
	private final Boolean SHOW_EMPTY_GROUPS = true;

	private final String IGNORED_IPS = "dummy1, dummy2";

	/**
	 * Status icons that updateBtnsStatus puts on IP buttons for the configured, warning,
	 * to-configure and error states; they are scaled once, when the class loads, through
	 * STGuiConst.resizeInt so every button shares the same icon instances.
	 */
	private static final Icon iconConfigOK = IconsList.ConfigOK
			.getIcon(STGuiConst.resizeInt(20.0));
	private static final Icon iconPeriphWarning = IconsList.PeriphWarning
			.getIcon(STGuiConst.resizeInt(20.0));
	private static final Icon iconToConfigureIcon = IconsList.ToConfigureIcon
			.getIcon(STGuiConst.resizeInt(20.0));
	private static final Icon iconConfigIssue = IconsList.ConfigIssue
			.getIcon(STGuiConst.resizeInt(20.0));

	/**
	 * Text colours applied by updateBtnsStatus: configured and warning buttons get these, while
	 * not-configured and error buttons use a black text colour and any other state gets the
	 * disabled colour.
	 */
	private final Color CONFIGURED_COLOR = STGraphicChart.DarkGreen.getColor();
	private final Color WARNING_COLOR = STGraphicChart.Yellow.getColor();
	private final Color DISABLED_COLOR = STGraphicChart.LightGray.getColor();

	// radio Bouton
	private final String NONE_RADIO_BUTTON = "None";

	// group name
	private final String GROUP_APPLICATION = "Application";
	/**
	 * Together with the application group name above, these keys are not laid out as ordinary
	 * columns: DisplayUIlistIPperColumn gives each of them its own panel, stacked above or beside
	 * the row of group columns.
	 */
	private final String GROUP_MIDDLEWARE = "Middleware";
	private final String GROUP_THIRDPARTIES = "Additional Software";

	/**
	 * One of the four view labels, such as "... by Power Domain"; every switch and equals test in
	 * this class compares against these exact strings, so a label that differs by one character
	 * falls into the default branches and shows no columns.
	 */
	private String typeCurrentView;
	/**
	 * Distinct column values for the current view, kept free of duplicates through
	 * exist_in_listColumn; createListIPPerColumn only files an IP under a value that is present
	 * here.
	 */
	private ArrayList<String> listColumns;
	private List<IP> listIPs;
	/**
	 * Instance names of the IPs that get a button; isIPUsed does an exact, case-sensitive match
	 * against it, and showOnlyUsedIps clears and refills the list object it was given.
	 */
	private List<String> listIPsUsed;
	private List<IP> listIPsDisplayed;
	private List<String> listIPsError;
	private List<String> listIPsStateError;
	private List<String> listIPsToDisplay;
	/**
	 * Instance names rejected by the active filters: their buttons are still created, but
	 * isToDisabled finds them here and every status update disables them again. Cleared at the
	 * start of DisplayView and updateAllDiagram.
	 */
	private List<String> listIPsToNotDisplay;
	/**
	 * Texts of all buttons built for the group currently being laid out, filtered-out ones
	 * included; it is handed to the group panel, which creates its own buttons from these names.
	 */
	private List<String> listAllIPsToDisplay;
	private List<String> listTypeViews;
	/**
	 * Buttons of the group being built while DisplayUIlistIPperColumn runs; at its end it is
	 * replaced by a synchronized list of the buttons of every group panel, and the status and
	 * code-generation updates lock on that list while they walk it.
	 */
	private List<STDiagramButton> listIPButtons = new ArrayList<STDiagramButton>();
	// IP with no domain and not working out of context
	private List<String> listIPsNoDomainNoContext;
	// its IP list per value in the view
	private ArrayList<IPperValue> listIPsPerColumn;

	/**
	 * Column value to IPs, walked by DisplayUIlistIPperColumn in key order; the category view
	 * keeps the IpGroupComparator ordering, while the other views replace it with a naturally
	 * ordered TreeMap from createListIPPerColumn.
	 */
	private Map<String, List<IP>> ipsInGroups;
	private Map<String, List<String>> ipsNameInGroups;
	/**
	 * HTML fragment per IP instance name listing its category, power domain and contexts;
	 * updateBtnsStatus appends it to the state text in the button tooltip. Recreated empty by
	 * DisplayView.
	 */
	private Map<String, String> ipsToolTip; // tool tip setup

	// the filters on IPs list
	private ArrayList<FilterByType> listFilters = null;

	/**
	 * Holds a single "Init Filter" snapshot written by saveInitListFilters; getInitFilter copies
	 * it back into listFilters by position.
	 */
	private ArrayList<Filter> listFiltersCurrent;
	// the filters on IPs list saved
	private ArrayList<Filter> listFiltersSaved;
	// the converted filters on IPs list saved
	private ArrayList<String> listFiltersSavedString;
	private boolean listFiltersSavedConverted;

	// the Contexts list
	private List<Context> listContexts;
	// the Groups list
	private List<String> listCategories;
	// the filters on IPs list saved per category only
	// is used to display the "... by category" view
	private ArrayList<FilterByType> listFiltersCategoryStatus;
	// the saved filters list kept for the "... by category" view
	private ArrayList<Filter> listSavedFiltersCategoryStatus;
	// the powerdomains list
	private List<String> listDomains;
	// the Contexts list for execution
	private List<String> listContextsExecution;
	// the Contexts list for initialization
	private List<String> listContextsInitialization;

	/**
	 * True while only the "None" options are chosen; itemStateChanged recomputes it on each event
	 * to decide whether to reset all filters through setNoFilterActivated.
	 */
	private boolean isAllCheckBoxesUnchecked;

	/**
	 * Filter controls in the order of their value lists; updateListCriteriaForFilterWithoutAction
	 * finds a control by matching its text against a value, and the reset and "all unchecked"
	 * checks walk these lists.
	 */
	private List<JCheckBox> listCbCategory;
	private List<JRadioButton> listRbDomain;
	private List<JCheckBox> listCbContextExecution;
	private List<JRadioButton> listRbContextInitialization;

	// IPs and their plugins
	private Map<String, IPUIPlugin> ipAndItsPlugin = new HashMap<String, IPUIPlugin>();
	/**
	 * Every plugin mapping ever placed in ipAndItsPlugin by mapIpsWithPlugins; entries are added
	 * or overwritten but never removed, so it still holds plugins for keys that a later
	 * setipAndItsPlugin map does not contain.
	 */
	private Map<String, IPUIPlugin> initialIpAndItsPlugin = new HashMap<String, IPUIPlugin>();

	/**
	 * Prototype plugins; getPlugin creates a fresh instance of the first prototype that declares
	 * itself available for an instance name.
	 */
	private List<IPUIPlugin> listOfPluginIP;

	private BlockDiagram blockDiag;
	private Mcu currentMCU;
	private JPanel filterPanels;
	private JPanel setOfFiltersPanel;
	private JPanel filterNamePanel;
	private JPanel filterPanel;
	private JPanel allFiltersPanel;
	private ButtonGroup domainButtonGroup;
	private ButtonGroup InitialisationButtonGroup;
	private McuColorsManager colorsMgr;
	private JButton saveFilterButton;
	private JButton loadFilterButton;
	private JButton resetFilterButton;

	private String m_searchName = "";
	private JPanel mainPanel;
	private ArrayList<GroupPanel> arrayGroups;
	private GroupPanel groupPanel;
	private GroupPanel graphicGroupPanel;
	private GroupPanel thirdpartyGroupPanel;
	private GroupPanel middlewareGroupPanel;
	private JPanel allGroupsPanel;
	private JPanel groupsPanel;
	private JPanel IPsViewPanel;
	/**
	 * Preferred size of groupsPanel recorded at the end of each build, one for the category view
	 * and one for the others; the next build reads the category size to size ordinary group
	 * panels.
	 */
	private Dimension GroupsPanelByCategoryDimension;
	private Dimension GroupsPanelDimension;

	/**
	 * Set once an application group has been laid out; together with a non-null graphicGroupPanel
	 * it decides whether that panel's buttons join listIPButtons.
	 */
	private Boolean graphic = false;

	private final Boolean SHOW_MIDDLEWARE_ON_TOP = true;
	private final Boolean SHOW_DEFAULT_GROUP = true;

	private ArrayList<Integer> panelHeights;
	/**
	 * Preferred heights of the third-party and middleware panels, added to the tallest group to
	 * size the application panel; each is only updated when its panel exists in the current build.
	 */
	private int thirdpartyGroup_heigth;
	private int middlewareGroupPanel_heigth;
	/**
	 * Insertion points used by addIPinlistIPButtons in the context execution view so buttons of
	 * multi-context IPs stay ahead of single-context ones; reset for each ordinary group because
	 * listIPButtons starts empty per group.
	 */
	int indexToInsertMulticontext = 0;
	int indexToInsertNonMulticontext = 0;
	int currentIndexToInsert = 0;

	private JPopupMenu loadPopupMenu = null;
	/**
	 * When false, itemStateChanged ignores events; updateListCriteriaForFilterWithoutAction clears
	 * it around programmatic radio selection so that loading a filter does not write back into
	 * listFilters or trigger a rebuild.
	 */
	private boolean radioButtonActiv = true;
	/**
	 * Instance name of the last IP button clicked; actionPerformed fires the IP-selected event
	 * only when a different IP is clicked.
	 */
	private String currentIpName = null;

	/** Constructor */
	public IPsOverviews(BlockDiagram bd, Mcu mcu, String type, List<IP> ipList,
			List<String> usedIpsList, List<IPUIPlugin> uiPluginList,
			ArrayList<String> typeViewList, PluginView pl) {

		// Only the block diagram and MCU are kept here; the IP list, used IPs, plugin prototypes
		// and view names reach the panel through setIpsList, setUsedIps, setListOfPluginIP and
		// setListViews, which must run before DisplayView reads them.
		blockDiag = bd;
		currentMCU = mcu;

		// The MCU colours are registered before any getColor call, since the domain, context and
		// group labels built later take their foreground colour from this manager.
		colorsMgr = new McuColorsManager();
		colorsMgr.registerMcuColors();

		listColumns = new ArrayList<String>();
		listIPsPerColumn = new ArrayList<IPperValue>();

		if (listFilters == null) {
			listFilters = new ArrayList<FilterByType>();
		}

		listFiltersCategoryStatus = new ArrayList<FilterByType>();
		listFiltersSaved = new ArrayList<Filter>();

		listSavedFiltersCategoryStatus = new ArrayList<Filter>();

		listFiltersCurrent = new ArrayList<Filter>();

		listIPsDisplayed = new ArrayList<IP>();
		listIPsToDisplay = new ArrayList<String>();
		listIPsToNotDisplay = new ArrayList<String>();
		listAllIPsToDisplay = new ArrayList<String>();

		listCbCategory = new ArrayList<JCheckBox>();
		listRbDomain = new ArrayList<JRadioButton>();
		listCbContextExecution = new ArrayList<JCheckBox>();
		listRbContextInitialization = new ArrayList<JRadioButton>();

		listIPsError = new ArrayList<String>();
		listIPsStateError = new ArrayList<String>();
		listIPsNoDomainNoContext = new ArrayList<String>();

		// DisplayView puts the filter panel in the NORTH area and DisplayUIlistIPperColumn adds
		// mainPanel without a constraint, which BorderLayout places in CENTER.
		setLayout(new BorderLayout());
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public JPanel getAllFiltersPanel() {
		return allFiltersPanel;
	}

	/** for error validation */
	public List<String> getErrorIpStatesList() {
		return listIPsStateError;
	}

	/** for error validation */
	public List<String> getErrorIpsList() {
		return listIPsError;
	}

	/** is useful to add the filters on the layoutManager */
	public ArrayList<FilterByType> getListFilters() {
		return listFilters;
	}

	public void setCurrentIpName(String ipName) {
		currentIpName = ipName;
	}

	public void setTypeView(String type) {
		typeCurrentView = type;
	}

	public String getTypeView() {
		return typeCurrentView;
	}

	public void setIpsList(List<IP> ipList) {
		listIPs = ipList;
	}

	public void setUsedIps(List<String> usedIpsList) {
		listIPsUsed = usedIpsList;
	}

	public void setListOfPluginIP(List<IPUIPlugin> uiPluginList) {
		listOfPluginIP = uiPluginList;
	}

	public void setListViews(ArrayList<String> typeViewList) {
		// Stores an unmodifiable view over the caller's list; getAvailableFilter copies it, and
		// the order of its labels fixes the order of the entries in listFilters.
		listTypeViews = Collections.unmodifiableList(typeViewList);
	}

	/**
	 * ArrayList.clone is shallow: the snapshot shares the FilterByType objects with listFilters,
	 * so in-place changes to their elements show in both lists; only adding or removing entries is
	 * kept apart.
	 */
	public void saveListFiltersCategoryStatus() {
		listFiltersCategoryStatus = new ArrayList<FilterByType>();
		listFiltersCategoryStatus = (ArrayList<FilterByType>) listFilters
				.clone();
	}

	public ArrayList<FilterByType> getListFiltersCategoryStatus() {
		return listFiltersCategoryStatus;
	}

	// save the listFiltersSaved for category view
	public void saveListSavedFilters() {
		listSavedFiltersCategoryStatus = new ArrayList<Filter>();
		// Shallow copy as well: the saved Filter objects are shared, only the list holding them is
		// new.
		listSavedFiltersCategoryStatus = (ArrayList<Filter>) listFiltersSaved
				.clone();
	}

	public ArrayList<Filter> getListSavedFilters() {
		return listFiltersSaved;
	}

	public ArrayList<String> getListSavedFiltersString() {
		return listFiltersSavedString;
	}

	public ArrayList<Filter> getListFiltersCurrent() {
		return listFiltersCurrent;
	}

	// set the filter by restoring it from category view
	public void setListFilters() {
		// Restores the category snapshot as a new list over the same FilterByType objects.
		listFilters = (ArrayList<FilterByType>) listFiltersCategoryStatus
				.clone();
	}

	// set the filter by restoring it from category view
	public void setListFilters(ArrayList<FilterByType> filters) {
		listFilters = (ArrayList<FilterByType>) filters.clone();
	}

	// set the filter by restoring it from start view
	public void setInitListFilters() {
		// Restores the selection stored by saveInitListFilters; listFilters must already hold as
		// many entries as the snapshot, since getInitFilter writes into them by index.
		getInitFilter();
	}

	// set list filter save
	public void setListSavedFilters() {
		listFiltersSaved = (ArrayList<Filter>) listSavedFiltersCategoryStatus
				.clone();
	}

	// set list filter save in loc
	public void setListSavedFiltersInIoc(ArrayList<Filter> savedFilters) {
		// Keeps the caller's list itself, so saving or deleting a filter here changes that list
		// too.
		listFiltersSaved = savedFilters;
	}

	public JButton getResetButton() {
		return resetFilterButton;
	}

	/** create list comporising all filter criteria */
	private void createListColumn() {
		// The column list is rebuilt from scratch on every display. The category view also builds
		// the domain and context lists, because its filter panels draw their values from them,
		// while the other views only build the list they group by.
		listColumns.clear();

		switch (typeCurrentView) {
		case "... by Category":
			createListColumnForCategory();
			createListColumnForPowerDomain();
			createListColumnForContext();
			break;
		case "... by Power Domain":
			createListColumnForPowerDomain();
			break;
		case "... by Context Execution":
		case "... by Context Initialization":
			createListColumnForContext();

			break;
		default:
			break;
		}
	}

	/** create list to get IP founds by category */
	private void createListColumnForCategory() {
		// Categories are kept in order of first appearance in listIPs, each once; listCategories
		// is recreated on each call and feeds the category filter controls.
		listCategories = new ArrayList<String>();

		for (IP ip : listIPs) {
			if (!exist_in_listColumn(ip.getIPGroup())) {
				listColumns.add(ip.getIPGroup());
				listCategories.add(ip.getIPGroup());
			}
		}
	}

	/** create list to get IP founds by power domains */
	private void createListColumnForPowerDomain() {
		listDomains = new ArrayList<String>();

		for (IP ip : listIPs) {
			String domainName = ip.getPowerDomainName();
			// IPs with an empty power domain name are skipped, so they never get a domain column;
			// exist_in_listColumn checks the whole of listColumns, so in the category view a
			// domain that equals a category name is also skipped.
			if (!domainName.isEmpty() && !exist_in_listColumn(domainName)) {
				listColumns.add(domainName);
				listDomains.add(domainName);
			}
		}

		// "None" joins the names before sorting, so it lands in alphabetical position: domains
		// ["B", "A"] become ["A", "B", "None"].
		listDomains.add(NONE_RADIO_BUTTON);

		Collections.sort(listDomains);
	}

	/** create list to get IP founds by contexts */
	private void createListColumnForContext() {
		// Contexts come from the MCU held by MxSystem, not from currentMCU. When the family string
		// contains "MP" a context is only offered for execution filtering, so the initialization
		// list holds "None" alone.
		listContexts = MxSystem.getMxMcu().getContexts();
		listContextsExecution = new ArrayList<String>();
		listContextsInitialization = new ArrayList<String>();

		for (Context c : listContexts) {
			String contextName = c.getLongName();
			if (MxSystem.getMxMcu().getFamily().contains("MP")) {
				if (!exist_in_listColumn(contextName)) {
					listColumns.add(contextName);
					listContextsExecution.add(contextName);
				}
			} else {
				if (!exist_in_listColumn(contextName)) {
					listColumns.add(contextName);
					listContextsExecution.add(contextName);
					listContextsInitialization.add(contextName);
				}
			}
		}
		// Appended after the loop and never sorted, so "None" is always the last initialization
		// choice.
		listContextsInitialization.add(NONE_RADIO_BUTTON);
	}

	// IP list per value in listColumns
	public void createListIPPerColumn() {
		// Files every IP under its column value for the current view: it fills listIPsPerColumn
		// with one IPperValue per value and a map from value to IPs and names, then points
		// ipsInGroups and ipsNameInGroups at the map of the current view. The category view keeps
		// the comparator-ordered maps created here; the other views swap in their own TreeMaps.
		// Relies on createListColumn having filled listColumns for the same view.
		IPperValue ip_per_value = new IPperValue(typeCurrentView);
		ArrayList<IP> l_list_IPs = new ArrayList<IP>();
		ArrayList<String> l_list_IPs_name = new ArrayList<String>();
		// construct a IpGroupComparator to ignore the group when comparing
		// the keys
		IpGroupComparator ipGroupComparator = new IpGroupComparator();
		ipsInGroups = new TreeMap<String, List<IP>>(ipGroupComparator);
		ipsNameInGroups = new TreeMap<String, List<String>>(
				ipGroupComparator);
		Map<String, List<IP>> ipsInDomains = new TreeMap<String, List<IP>>();
		Map<String, List<String>> ipsNameInDomains = new TreeMap<String, List<String>>();
		Map<String, List<IP>> ipsInContextInit = new TreeMap<String, List<IP>>();

		Map<String, List<String>> ipsNameInContextInit = new TreeMap<String, List<String>>();

		Map<String, List<IP>> ipsInContextExe = new TreeMap<String, List<IP>>();

		Map<String, List<String>> ipsNameInContextExe = new TreeMap<String, List<String>>();


		listIPsPerColumn.clear();
		l_list_IPs.clear();
		l_list_IPs_name.clear();

		// before starting, sort the list by name, numbered names in numeric order
		Collections.sort(listIPs, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				String match = ".*[0-9][0-9]*$"; // match a string ending by a
				// number
				if (o1 == null && o2 == null) {
					return 0;
				} else if (o1 == null) {
					return -1;
				}

				if (((IP) o1).getUserName() == null
						&& ((IP) o2).getUserName() == null) {
					return 0;
				}

				String o1name = ((IP) o1).getUserName();
				String o2name = ((IP) o2).getUserName();
				if (o1name == null || o2name == null) {
					return o1name == null ? -1 : 1;
				}

				if (o1name.matches(match) && o2name.matches(match)) {
					// Use the regexp to strip the trailing number before sorting
					String str1 = o1name.trim().replaceFirst("[0-9][0-9]*$", "");
					String str2 = o2name.trim().replaceFirst("[0-9][0-9]*$", "");
					int res = str1.compareTo(str2);

					if (res == 0) {
						try {
							// replace removes every occurrence of the stripped prefix, so "TIM12"
							// with prefix "TIM" leaves "12"; if what remains does not parse as an
							// int, the comparator answers -1.
							int number1 = Integer.parseInt(o1name.replace(str1, ""));
							int number2 = Integer.parseInt(o2name.replace(str2, ""));

							return new Integer(number1).compareTo(new Integer(
									number2));
						} catch (Exception e) {
							return -1;
						}

					} else {
						return res;
					}
				} else {
					return o1name.compareTo(o2name);
				}
			}
		});

		for (IP ip : listIPs) {
			//for type by power domain view
			if (typeCurrentView.equals("... by Power Domain")) {
				if (!ip.getPowerDomainName().equals("")
						&& listColumns.contains(ip.getPowerDomainName())) {
					if (exist_in_listIPPerCulumn(ip.getPowerDomainName())) {
						ip_per_value = return_in_list(ip.getPowerDomainName());
						ip_per_value.addIP(ip);
						ipsInDomains.get(ip.getPowerDomainName()).add(ip);
					} else {
						ip_per_value = new IPperValue(typeCurrentView);
						l_list_IPs = new ArrayList<IP>();
						l_list_IPs_name = new ArrayList<String>();

						ip_per_value.setValue(ip.getPowerDomainName());
						ip_per_value.addIP(ip);
						listIPsPerColumn.add(ip_per_value);
						l_list_IPs.add(ip);
						l_list_IPs_name.add(ip.getName());
						ipsInDomains.put(ip.getPowerDomainName(), l_list_IPs);
						ipsNameInDomains.put(ip.getPowerDomainName(), l_list_IPs_name);
					}
				}

				// Assigned on every pass, but always to the same two maps, so after the loop the
				// power domain view shows exactly what was collected in them.
				ipsInGroups = ipsInDomains;
				ipsNameInGroups = ipsNameInDomains;


			}

			// For type by category view
			if (typeCurrentView.equals("... by Category")
					&& listColumns.contains(ip.getIPGroup())) {

				// Presence is tested on the comparator-ordered map, which then decides whether an
				// IP joins an existing category or opens a new one.
				if (ipsInGroups.containsKey(ip.getIPGroup())) {
					ip_per_value = return_in_list(ip.getIPGroup());
					ip_per_value.addIP(ip);
					ipsInGroups.get(ip.getIPGroup()).add(ip);
				} else {

					ip_per_value = new IPperValue(typeCurrentView);
					l_list_IPs = new ArrayList<IP>();
					l_list_IPs_name = new ArrayList<String>();

					ip_per_value.setValue(ip.getIPGroup());
					ip_per_value.addIP(ip);
					listIPsPerColumn.add(ip_per_value);
					l_list_IPs.add(ip);
					l_list_IPs_name.add(ip.getName());
					
				
					ipsInGroups.put(ip.getIPGroup(), l_list_IPs);
					ipsNameInGroups.put(ip.getIPGroup(), l_list_IPs_name);

				}

			}

			// For type by ContextInit view
			if (typeCurrentView.equals("... by Context Initialization")) {

				// Only IPs whose split has an initializer context, and whose initializer long name
				// is a column, are filed; every other IP is absent from this view.
				if (ip.getContextAllowed().getSplitContainingIP() != null) {
					if ((ip.getContextAllowed().getSplitContainingIP()
							.getInitializerContext() != null)
							&& listColumns.contains(ip.getContextAllowed()
									.getSplitContainingIP()
									.getInitializerContext().getLongName())) {

						if (exist_in_listIPPerCulumn(ip.getContextAllowed()
								.getSplitContainingIP().getInitializerContext()
								.getLongName())) {
							ip_per_value = return_in_list(ip.getContextAllowed()
									.getSplitContainingIP()
									.getInitializerContext()
									.getLongName());
							ip_per_value.addIP(ip);
							ipsInContextInit.get(ip.getContextAllowed().getSplitContainingIP()
									.getInitializerContext()
									.getLongName()).add(ip);
						} else {
							ip_per_value = new IPperValue(typeCurrentView);
							l_list_IPs = new ArrayList<IP>();
							l_list_IPs_name = new ArrayList<String>();

							ip_per_value.setValue(ip.getContextAllowed()
									.getSplitContainingIP()
									.getInitializerContext()
									.getLongName());
							ip_per_value.addIP(ip);

							listIPsPerColumn.add(ip_per_value);
							l_list_IPs.add(ip);
							l_list_IPs_name.add(ip.getName());

							ipsInContextInit.put(ip.getContextAllowed()
									.getSplitContainingIP()
									.getInitializerContext()
									.getLongName(), l_list_IPs);
							ipsNameInContextInit.put(ip.getContextAllowed()
									.getSplitContainingIP()
									.getInitializerContext()
									.getLongName(), l_list_IPs_name);

						}
					}
				}
				ipsInGroups = ipsInContextInit;
				ipsNameInGroups = ipsNameInContextInit;

			}

		}

		// For type by context exec view
		if (typeCurrentView.equals("... by Context Execution")) {
			listIPsPerColumn.clear();
			for (Context c : listContexts) {
				if (listColumns.contains(c.getLongName())) {
					ip_per_value = new IPperValue(typeCurrentView);
					l_list_IPs = (ArrayList<IP>) c.getIPs(true);

					Collections.sort(l_list_IPs, new Comparator<Object>() {
						@Override
						public int compare(Object o1, Object o2) {
							String match = ".*[0-9][0-9]*$"; // match a string ending by a
							// number
							if (o1 == null && o2 == null) {
								return 0;
							} else if (o1 == null) {
								return -1;
							}

							if (((IP) o1).getUserName() == null
									&& ((IP) o2).getUserName() == null) {
								return 0;
							}

							String o1name = ((IP) o1).getUserName();
							String o2name = ((IP) o2).getUserName();
							if (o1name == null || o2name == null) {
								return o1name == null ? -1 : 1;
							}

							if (o1name.matches(match) && o2name.matches(match)) {
								// Use the regexp to strip the trailing number before sorting
								String str1 = o1name.trim().replaceFirst("[0-9][0-9]*$", "");
								String str2 = o2name.trim().replaceFirst("[0-9][0-9]*$", "");
								int res = str1.compareTo(str2);

								if (res == 0) {
									try {
										int number1 = Integer.parseInt(o1name.replace(str1, ""));
										int number2 = Integer.parseInt(o2name.replace(str2, ""));

										return new Integer(number1).compareTo(new Integer(
												number2));
									} catch (Exception e) {
										return -1;
									}

								} else {
									return res;
								}
							} else {
								return o1name.compareTo(o2name);
							}
						}
					});

					ip_per_value.setList(l_list_IPs);
					listIPsPerColumn.add(ip_per_value);
					ipsInContextExe.put(c.getLongName(), l_list_IPs);
					ipsNameInContextExe.put(c.getLongName(), c.getIPsInstances(true));
				}
			}
			ipsInGroups = ipsInContextExe;
			ipsNameInGroups = ipsNameInContextExe;
		}

	}

	/**
	 * Builds the tooltip fragment for each IP: always its category, its power domain when present,
	 * the long names of the contexts whose instance list contains it, and the long name of its
	 * initializer context. Requires ipsToolTip to exist and listContexts to be filled. An IP in
	 * contexts C1 and C2 gets "Context execution:  C1  C2 <br>".
	 */
	private void createIpsToolTip(List<IP> ips) {

		ipsToolTip.clear();
		for (IP ip : ips) {
			String ip_tooltip = "";
			String ipsToolTipContextExe = "";
			String ipsToolTipContextInit = "";

			ip_tooltip = ip_tooltip + "Category: " + ip.getIPGroup() + " <br>";

			// The intermediate puts are overwritten by the final put once the context parts are
			// added, so each instance name ends with one complete fragment.
			ipsToolTip.put(ip.getInstanceName(), ip_tooltip);

			if (!ip.getPowerDomainName().equals("")) {

				ip_tooltip = ip_tooltip + "PowerDomain: "
						+ ip.getPowerDomainName() + " <br>";
				ipsToolTip.put(ip.getInstanceName(), ip_tooltip);
			}
			// for multi-context
			for (Context c : listContexts) {
				String context = isInIPContexts(ip, c);
				if (!context.isEmpty()) {
					ipsToolTipContextExe = ipsToolTipContextExe + " " + context
							+ " ";
				}
			}
			if (!ipsToolTipContextExe.equals("")) {
				ip_tooltip = ip_tooltip + "Context execution: "
						+ ipsToolTipContextExe + "<br>";
			}

			for (Context c : listContexts) {
				// Matches the initializer context against each known context by long name, so the
				// initializer is added once for every context that carries that long name.
				if (ip.getContextAllowed().getSplitContainingIP() != null) {
					if ((ip.getContextAllowed().getSplitContainingIP()
							.getInitializerContext() != null)

							&& (ip.getContextAllowed().getSplitContainingIP()
									.getInitializerContext().getLongName()
									.equals(c.getLongName()))
					) {
						ipsToolTipContextInit = ipsToolTipContextInit
								+ ip.getContextAllowed().getSplitContainingIP()
										.getInitializerContext()
										.getLongName() + " ";
					}
				}
			}
			if (!ipsToolTipContextInit.equals("")) {
				ip_tooltip = ip_tooltip + "Context initialization: "
						+ ipsToolTipContextInit + "<br>";
			}

			ipsToolTip.put(ip.getInstanceName(), ip_tooltip);
		}
	}

	/**
	 * Rebuilds the whole panel for the given view. The order matters: column lists first, then
	 * grouping, then filter panels, which read the category, domain and context lists; only then
	 * is the diagram laid out. firstDisplay disables every plugin before enableDisableButtons
	 * turns on those whose buttons are shown.
	 */
	public IPsOverviews DisplayView(final String type, final boolean firstDisplay) {
		Dimension dimAllFiltersPanel = new Dimension();
		ipsToolTip = new TreeMap<String, String>();
		typeCurrentView = type;

		PluginView clFileManager;

		removeAll();
		if (allFiltersPanel != null)
			allFiltersPanel.removeAll();
		listIPsToNotDisplay.clear();

		createListColumn();
		createListIPPerColumn();

		// An empty listFilters means no filter has been built yet, so fresh controls and
		// FilterByType entries are created; otherwise the controls are rebuilt from the selection
		// already stored in listFilters.
		if (listFilters.isEmpty()) {
			createListCriteriaForFilter();
		} else {
			updateListCriteriaForFilter();
		}

		// Saved filters that still name contexts by short name get their long names, the form the
		// filter controls and comparisons use, and the File Manager plugin is then told through
		// getSpecificTask.
		if (listFiltersSaved != null & listFiltersSavedContainsShortName()) {
			convertSavedFiltersContextShortToLongName();
			clFileManager = PluginManage.getPlugin("File Manager");
			clFileManager.getSpecificTask(4, null);
		}

		// The preferred size is read before the non-category branch empties the panel, so the
		// emptied filter area keeps its size.
		dimAllFiltersPanel = allFiltersPanel.getPreferredSize();
		if (typeCurrentView.equals("... by Category")) {
			this.add(allFiltersPanel, BorderLayout.NORTH);
		} else {
			allFiltersPanel.removeAll();

			allFiltersPanel.setPreferredSize(dimAllFiltersPanel);
			this.add(allFiltersPanel, BorderLayout.NORTH);
		}

		updateAllDiagram();
		// Runs after updateAllDiagram, so on the first display the status map is built before
		// every IP has a plugin entry; refreshView calls these two in the opposite order.
		mapIpsWithPlugins();
		if (firstDisplay) {
			DisableAllPlugins();
		}
		enableDisableButtons();


		revalidate();
		repaint();
		return this;
	}

	// replace the contexts short names of the saved filters by their long names
	private void convertSavedFiltersContextShortToLongName() {
		// Rewrites in place every element value of the saved filters that equals a context's short
		// name with that context's long name, skipping the power domain entries, whose values are
		// domain names rather than contexts.
		int i = 0;
		for (Filter f : listFiltersSaved) {
			for (FilterByType elmt : f.getFilterListValue()) {
				if (!elmt.getType().equals("... by Power Domain")) {
					for (int j = 0; j < listFiltersSaved.get(i).getFilterListValue().size(); j++) {
						for (int k = 0; k < listFiltersSaved.get(i).getFilterListValue().get(j).getList().size(); k++) {
							for (Context c : listContexts) {
								if (listFiltersSaved.get(i).getFilterListValue().get(j).getList().get(k).getValue().equals(c.getName())) {
									listFiltersSaved.get(i).getFilterListValue().get(j)
											.getList().get(k)
											.setValue(c.getLongName());
								}
							}
						}
					}
				}
			}
			i++;
		}
	}

	//check if there are the contexts short names saved
	private boolean listFiltersSavedContainsShortName() {
		// Same walk as the conversion but stops at the first element equal to a context short
		// name; false when nothing is saved or no such value is found.
		int i = 0;
		for (Filter f : listFiltersSaved) {
			for (FilterByType elmt : f.getFilterListValue()) {
				if (!elmt.getType().equals("... by Power Domain")) {
					for (int j = 0; j < listFiltersSaved.get(i).getFilterListValue().size(); j++) {
						for (int k = 0; k < listFiltersSaved.get(i).getFilterListValue().get(j).getList().size(); k++) {
							for (Context c : listContexts) {
								if (listFiltersSaved.get(i).getFilterListValue().get(j).getList().get(k).getValue().equals(c.getName())) {
									return true;
								}
							}
						}
					}
				}
			}
			i++;
		}
		return false;
	}

	/**
	 * Removes the current panels and rebuilds the buttons from listFilters; plugins are mapped
	 * first here, so newly added IPs are already in ipAndItsPlugin when updateAllDiagram reads
	 * their states.
	 */
	private void refreshView() {
		remove(groupPanel);
		remove(IPsViewPanel);
		remove(mainPanel);

		mapIpsWithPlugins();
		updateAllDiagram();
		revalidate();
		repaint();
	}

	/** Basic UI creation with One panel per value comporising IP */
	private void DisplayUIlistIPperColumn() {
		arrayGroups = new ArrayList<GroupPanel>();
		graphicGroupPanel = null;
		middlewareGroupPanel = null;
		thirdpartyGroupPanel = null;

		int nbGroups = 0;

		mainPanel = new JPanel();

		BoxLayout boxLayoutmp = new BoxLayout(mainPanel, BoxLayout.X_AXIS);
		mainPanel.setLayout(boxLayoutmp);

		allGroupsPanel = new JPanel();

		BoxLayout boxLayout = new BoxLayout(allGroupsPanel, BoxLayout.X_AXIS);
		allGroupsPanel.setLayout(boxLayout);

		groupsPanel = new JPanel();

		groupsPanel.setBorder(BorderFactory.createLineBorder(
				STGraphicChart.getDarkGreyBackgroundColor(), 1, false));

		IPsViewPanel = new JPanel();
		BoxLayout boxLayout1 = new BoxLayout(IPsViewPanel, BoxLayout.Y_AXIS);
		IPsViewPanel.setLayout(boxLayout1);

		panelHeights = new ArrayList<Integer>();

		Set<Entry<String, List<IP>>> set = ipsInGroups.entrySet();
		Iterator<Entry<String, List<IP>>> i = set.iterator();

		nbGroups = ipsInGroups.size();

		while (i.hasNext()) {
			Map.Entry<String, List<IP>> me = i.next();

			// Per-group lists are reset for each key, so a group panel only receives its own
			// buttons, and isInButtonsList only rejects duplicates inside one group; an IP listed
			// in two groups gets a button in each.
			listIPsToDisplay = new ArrayList<String>();
			listAllIPsToDisplay = new ArrayList<String>();
			listIPButtons = new ArrayList<STDiagramButton>();
			listIPsDisplayed = new ArrayList<IP>();

			// The application, middleware and third-party groups get their dedicated panels, while
			// every other key becomes an ordinary column in allGroupsPanel.
			if (me.getKey().equals(GROUP_APPLICATION) ||
					me.getKey().equals(GROUP_MIDDLEWARE) ||
					me.getKey().equals(GROUP_THIRDPARTIES)
			) {
				switch (me.getKey()) {
					case GROUP_APPLICATION: {
						graphic = true;
						graphicGroupPanel = new GroupPanel(typeCurrentView,
								GroupsPanelDimension, 1);
						graphicGroupPanel.setName("ApplicationPanel");
						graphicGroupPanel.setGroupName(GROUP_APPLICATION);

						for (IP ip : me.getValue()) {
							if (isIPUsed(ip.getInstanceName())) {
								updateListButtonToDisplayWithFilter(ip);
							}
						}
						graphicGroupPanel.setIpLists(listAllIPsToDisplay);
						graphicGroupPanel.setBorder(BorderFactory.createLineBorder(STGraphicChart.getDarkGreyBackgroundColor(), 1, false));
					}
					break;
					case GROUP_MIDDLEWARE: {
						for (IP ip : me.getValue()) {
							if (isIPUsed(ip.getInstanceName())) {
								updateListButtonToDisplayWithFilter(ip);
							}
						}
						middlewareGroupPanel = new MiddlewareGroupPanel(
								listAllIPsToDisplay,
								STGuiConst.resizeInt(600.0),
								typeCurrentView, 1, GroupsPanelDimension);
						middlewareGroupPanel.setName("MiddlewarePanel");
						IPsViewPanel.add(middlewareGroupPanel);
						IPsViewPanel.add(Box.createRigidArea(new Dimension(0, STGuiConst
								.resizeInt(20.0))));
					}
					break;
					case GROUP_THIRDPARTIES: {
						for (IP ip : me.getValue()) {
							if (isIPUsed(ip.getInstanceName())) {
								updateListButtonToDisplayWithFilter(ip);
							}
						}
						thirdpartyGroupPanel = new ThirdPartyGroupPanel(
								listAllIPsToDisplay, 600,
								typeCurrentView, 1, GroupsPanelDimension);
						thirdpartyGroupPanel.setName("ThirdpartyPanel");
						IPsViewPanel.add(thirdpartyGroupPanel);
						IPsViewPanel.add(Box.createRigidArea(new Dimension(0, STGuiConst
								.resizeInt(20.0))));
					}
					break;

				}

			} else {
				// Outside the category view ordinary groups get a fixed width of 600 and take
				// their height from the size recorded for the category view.
				if (!typeCurrentView.equals("... by Category")) {
					groupPanel = new GroupPanel(typeCurrentView, new Dimension(
							(600), GroupsPanelByCategoryDimension.height),
							nbGroups);
				} else {
					groupPanel = new GroupPanel(typeCurrentView,
							GroupsPanelByCategoryDimension, nbGroups);
				}
				groupPanel.setGroupName(me.getKey());
				groupPanel.setGroupNameColor(colorsMgr.getColor(me.getKey()));

				// addIPinlistIPButtons inserts at these indices, so they must match the fresh,
				// empty listIPButtons of this group.
				indexToInsertMulticontext = 0;
				indexToInsertNonMulticontext = 0;
				currentIndexToInsert = 0;

				// create the buttons of the used IPs of this group
				for (IP ip : me.getValue()) {
					if (isIPUsed(ip.getInstanceName())) {
						updateListButtonToDisplayWithFilter(ip);
					}
				}
				groupPanel.setIpLists(listAllIPsToDisplay);
				arrayGroups.add(groupPanel);
			}

		}

		// The ordinary groups are aligned to the tallest: heights [120, 300, 180] give 300 for
		// every group.
		for (GroupPanel singleGroupPanel : arrayGroups) {
			panelHeights.add(singleGroupPanel.getIpPanelHeight());
		}

		int maxPanelheight = calculateTheMaximum(panelHeights);

		for (GroupPanel singleGroupPanel : arrayGroups) {
			singleGroupPanel.setIpPanelHeight(maxPanelheight);
			allGroupsPanel.add(singleGroupPanel);
			displayGroupPanelGui(singleGroupPanel);
		}

		groupsPanel.add(allGroupsPanel);
		IPsViewPanel.add(groupsPanel);


		IPsViewPanel.setName("IPsViewPanel");
		mainPanel.add(IPsViewPanel);
		this.add(mainPanel);

		//Handle heights panels

		if (middlewareGroupPanel != null) {
			// The special panels join arrayGroups only after the maximum is taken, so their
			// heights never stretch the ordinary groups, yet their buttons are still collected
			// below.
			arrayGroups.add(middlewareGroupPanel);
		}
		if (thirdpartyGroupPanel != null) {
			arrayGroups.add(thirdpartyGroupPanel);
		}

		if (middlewareGroupPanel != null) {
			middlewareGroupPanel_heigth = middlewareGroupPanel
					.getPreferredSize().height;
		}

		if (thirdpartyGroupPanel != null) {
			thirdpartyGroup_heigth = thirdpartyGroupPanel.getPreferredSize().height;
		}

		for (GroupPanel groupPanel : arrayGroups) {
			panelHeights.add(groupPanel.getIpPanelHeight());
		}
		// The application panel spans the group row plus the two stacked panels plus 60: with a
		// tallest group of 300, middleware 120 and third-party 80 it gets 560.
		int gpHight = maxPanelheight + middlewareGroupPanel_heigth
				+ thirdpartyGroup_heigth + 60;

		if (graphicGroupPanel != null) {
			graphicGroupPanel.setIpPanelHeight(gpHight);
			graphicGroupPanel.createGUI();
			mainPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(10.0), 0)));
			mainPanel.add(graphicGroupPanel);
		}


		// A new synchronized list replaces the per-group one; the status updates lock on this
		// object, so the lock must be taken after the reassignment, not on the old list.
		listIPButtons = Collections.synchronizedList(new ArrayList<STDiagramButton>());
		synchronized (listIPButtons) {
			//Fill listIPButtons tab with buttons of groups panel
			for (GroupPanel groupePanel : arrayGroups) {
				for (STDiagramButton btn : groupePanel.getIpBtnList()) {
					listIPButtons.add(btn);
					btn.addActionListener(this);
				}
			}


			//Fill listIPButtons tab with buttons of graphic group panel
			if (graphic && graphicGroupPanel != null) {
				for (STDiagramButton graphicBtn : graphicGroupPanel.getIpBtnList()) {
					listIPButtons.add(graphicBtn);
					graphicBtn.addActionListener(this);
				}
			}
		}
		// The size is recorded per view so that the next build of ordinary group panels can reuse
		// it.
		if (typeCurrentView.equals("... by Category")) {
			GroupsPanelByCategoryDimension = groupsPanel.getPreferredSize();
		} else {

			GroupsPanelDimension = groupsPanel.getPreferredSize();
		}
		enableDisableButtons();

	}

	// create filters panel comporising all filter criteria
	private void createListCriteriaForFilter() {
		domainButtonGroup = new ButtonGroup();
		InitialisationButtonGroup = new ButtonGroup();

		filterPanels = new JPanel();

		allFiltersPanel = new JPanel();
		Border lineborder = BorderFactory.createLineBorder(Color.white, 10);
		allFiltersPanel.setBorder(lineborder);

		listFilters.clear();

		// Title and save, load and reset buttons are only shown when at least one filter type
		// exists, that is when the views include more than the category view.
		if (getAvailableFilter(typeCurrentView).size() != 0) {
			filterPanels
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
			createPanelForFilterMngt();
			filterNamePanel = new JPanel();
			filterNamePanel
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
			JLabel filterPanelTitle;
			filterPanelTitle = new JLabel("Choose filters ...");
			filterNamePanel.add(filterPanelTitle);
			filterPanels.add(filterNamePanel);
		}

		for (String value_type : getAvailableFilter(typeCurrentView)) {
			FilterByType f = new FilterByType();
			FilterByType f_temp = new FilterByType();

			filterPanel = new JPanel();

			filterPanel
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());

			filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));

			setOfFiltersPanel = new JPanel();
			setOfFiltersPanel
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
			filterPanel.setBorder(BorderFactory.createTitledBorder(value_type));
			f.setType(value_type, false);

			// Unknown filter types fall back to iterating listColumns; the four known types take
			// their own value lists.
			Iterator<String> it = listColumns.iterator();
			switch (value_type) {
			case "... by Category":
				it = listCategories.iterator();
				break;
			case "... by Power Domain":
				it = listDomains.iterator();
				break;
			case "... by Context Execution":
				it = listContextsExecution.iterator();
				break;
			case "... by Context Initialization":
				it = listContextsInitialization.iterator();
				break;
			default:
				break;
			}

			while (it.hasNext()) {
				String value_column = it.next();
				FilterByType.FilterElem filterIP;
				if (value_column.equals(NONE_RADIO_BUTTON)) {
					filterIP = f_temp.getNewFilterElem(value_column, true,
							false, true);
				} else {
					filterIP = f_temp.getNewFilterElem(value_column, false,
							false, false);
				}

				f.getList().add(filterIP);

				switch (value_type) {
				case "... by Category":
					JCheckBox cb;
					cb = new JCheckBox(value_column);
					cb.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
					cb.setSelected(false);
					cb.addItemListener(this);
					setOfFiltersPanel.add(cb);
					cb.setName("... by Category");
					listCbCategory.add(cb);
					break;
				case "... by Power Domain":
					JRadioButton rb;
					rb = new JRadioButton(value_column);
					rb
							.setBackground(STGraphicChart.VeryLightGray95percent
									.getColor());
					rb.setName("... by Power Domain");
					rb.setForeground(colorsMgr.getColor(value_column));
					rb.setFont(STFonts.getFONT_SMALL_BOLD());
					// The listener is detached while "None" is selected so the initial selection
					// does not reach itemStateChanged and trigger a rebuild during construction.
					if (rb.getText().equals(NONE_RADIO_BUTTON)) {
						rb.removeItemListener(this);
						rb.setSelected(true);
						rb.addItemListener(this);
					} else {
						rb.setSelected(false);
					}
					listRbDomain.add(rb);
					rb.addItemListener(this);
					domainButtonGroup.add(rb);
					setOfFiltersPanel.add(rb);
					break;
				case "... by Context Execution":
					cb = new JCheckBox(value_column);
					cb.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
					cb.setForeground(colorsMgr.getColor(value_column));
					cb.setFont(STFonts.getFONT_SMALL_BOLD());
					cb.setSelected(false);
					cb.addItemListener(this);
					setOfFiltersPanel.add(cb);
					cb.setName("... by Context Execution");
					listCbContextExecution.add(cb);
					break;
				case "... by Context Initialization":
					rb = new JRadioButton(value_column);
					rb
							.setBackground(STGraphicChart.VeryLightGray95percent
									.getColor());
					rb.setName("... by Context Initialization");
					rb.setForeground(colorsMgr.getColor(value_column));
					rb.setFont(STFonts.getFONT_SMALL_BOLD());
					if (rb.getText().equals(NONE_RADIO_BUTTON)) {
						rb.removeItemListener(this);
						rb.setSelected(true);
						rb.addItemListener(this);
					} else {
						rb.setSelected(false);
					}
					listRbContextInitialization.add(rb);
					rb.addItemListener(this);
					InitialisationButtonGroup.add(rb);
					setOfFiltersPanel.add(rb);
					break;
				default:
					break;
				}
			}

			listFilters.add(f);

			filterPanel.add(setOfFiltersPanel);
			filterPanels.add(filterPanel);
		}

		allFiltersPanel.add(filterPanels);
		isAllCheckBoxesUnchecked = true;
	}

	/** update logic and Display all Filter criteria */
	private void updateListCriteriaForFilter() {

		domainButtonGroup = new ButtonGroup();
		InitialisationButtonGroup = new ButtonGroup();
		// The old controls are dropped first; otherwise the reset and "all unchecked" checks would
		// also see controls of the previous build.
		listCbCategory.clear();
		listRbDomain.clear();
		listCbContextExecution.clear();
		listRbContextInitialization.clear();

		filterPanels = new JPanel();
		filterPanels.setBackground(STGraphicChart.VeryLightGray95percent
				.getColor());

		if (getAvailableFilter(typeCurrentView).size() != 0) {
			createPanelForFilterMngt();
			filterNamePanel = new JPanel();
			filterNamePanel
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
			JLabel filterPanelTitle;
			filterPanelTitle = new JLabel("Choose filters ...");
			filterPanelTitle
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
			filterNamePanel.add(filterPanelTitle);
			filterPanels.add(filterNamePanel);
		}
		int i = 0;
		for (String value_type : getAvailableFilter(typeCurrentView)) {
			filterPanel = new JPanel(new BorderLayout());
			filterPanel
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
			filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
			setOfFiltersPanel = new JPanel();
			setOfFiltersPanel
					.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
			filterPanel.setBorder(BorderFactory.createTitledBorder(value_type));

			Iterator<String> it = listColumns.iterator();
			switch (value_type) {
			case "... by Category":
				it = listCategories.iterator();
				break;
			case "... by Power Domain":
				it = listDomains.iterator();
				break;
			case "... by Context Execution":
				it = listContextsExecution.iterator();
				break;
			case "... by Context Initialization":
				it = listContextsInitialization.iterator();
				break;
			default:
				break;
			}

			while (it.hasNext()) {
				String value_column = it.next();

				switch (value_type) {
				// Insert the correspondant column in CbCategory
				case "... by Category":
					JCheckBox cb;
					cb = new JCheckBox(value_column);
					cb.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
					cb.setName("... by Category");
					cb.setSelected(listFilters.get(i).isActivated(value_column));
					cb.addItemListener(this);
					setOfFiltersPanel.add(cb);
					listCbCategory.add(cb);
					break;

				// Insert the correspondant column in listRbDomain
				case "... by Power Domain":
					JRadioButton rb;
					rb = new JRadioButton(value_column);
					rb.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
					rb.setName("... by Power Domain");
					rb.setForeground(colorsMgr.getColor(value_column));
					rb.setFont(STFonts.getFONT_SMALL_BOLD());
					rb.setSelected(listFilters.get(i).isActivated(value_column));
					rb.addItemListener(this);
					setOfFiltersPanel.add(rb);
					listRbDomain.add(rb);
					domainButtonGroup.add(rb);
					break;

				// Insert the correspondant column in listCbContextExecution
				case "... by Context Execution":
					cb = new JCheckBox(value_column);
					cb.setBackground(STGraphicChart.VeryLightGray95percent
							.getColor());
					cb.setSelected(listFilters.get(i).isActivated(value_column));
					cb.setName("... by Context Execution");
					cb.setForeground(colorsMgr.getColor(value_column));
					cb.setFont(STFonts.getFONT_SMALL_BOLD());
					cb.addItemListener(this);
					setOfFiltersPanel.add(cb);
					listCbContextExecution.add(cb);
					break;
				// Insert the correspondant column in listRbContextInitialization
				case "... by Context Initialization":
					rb = new JRadioButton(value_column);
					rb
							.setBackground(STGraphicChart.VeryLightGray95percent
									.getColor());
					rb.setName("... by Context Initialization");
					rb.setForeground(colorsMgr.getColor(value_column));
					rb.setFont(STFonts.getFONT_SMALL_BOLD());
					rb.setSelected(listFilters.get(i).isActivated(value_column));
					rb.addItemListener(this);
					setOfFiltersPanel.add(rb);
					listRbContextInitialization.add(rb);
					InitialisationButtonGroup.add(rb);
					break;
				default:
					break;
				}
			}
			filterPanel.add(setOfFiltersPanel, BorderLayout.CENTER);
			filterPanels.add(filterPanel);
			i++;
		}
		allFiltersPanel.add(filterPanels, BorderLayout.CENTER);
	}

	/** update logic and Display all Filter criteria After a Load action */
	private void updateListCriteriaForFilterWithoutAction() {
		int j1;
		int j2;
		int j3;
		int i = 0;
		for (String value_type : getAvailableFilter(typeCurrentView)) {

			Iterator<String> it = listColumns.iterator();
			switch (value_type) {
			case "... by Category":
				it = listCategories.iterator();
				break;
			case "... by Power Domain":
				it = listDomains.iterator();
				break;
			case "... by Context Execution":
				it = listContextsExecution.iterator();
				break;
			case "... by Context Initialization":
				it = listContextsInitialization.iterator();
				break;
			default:
				break;
			}

			while (it.hasNext()) {
				String value_column = it.next();
				switch (value_type) {
				case "... by Category":
					JCheckBox cb;
					cb = new JCheckBox(value_column);
					cb.setName("... by Category");
					cb.setSelected(listFilters.get(i).isActivated(value_column));
					cb.addItemListener(this);
					setOfFiltersPanel.add(cb);
					listCbCategory.add(cb);
					break;
				case "... by Power Domain":
					j1 = 0;
					for (JRadioButton rdb : listRbDomain) {
						if (rdb.getText().equals(value_column)) {
							if (listFilters.get(i).isActivated(value_column)) {
								radioButtonActiv = false;
								listRbDomain.get(j1).setSelected(true);
								radioButtonActiv = true;
							}
						}
						j1++;
					}
					setOfFiltersPanel.repaint();
					break;
				case "... by Context Execution":
					j2 = 0;
					for (JCheckBox chb : listCbContextExecution) {
						if (chb.getText().equals(value_column)) {
							boolean isSelected = listFilters.get(i).isActivated(value_column);
							listCbContextExecution.get(j2).removeItemListener(this);
							listCbContextExecution.get(j2).setSelected(isSelected);
							listCbContextExecution.get(j2).addItemListener(this);
						}
						j2++;
					}
					setOfFiltersPanel.repaint();
					break;
				case "... by Context Initialization":
					j3 = 0;
					for (JRadioButton rdb : listRbContextInitialization) {
						if (rdb.getText().equals(value_column)) {
							if (listFilters.get(i).isActivated(value_column)) {
								radioButtonActiv = false;
								listRbContextInitialization.get(j3).setSelected(true);
								radioButtonActiv = true;
							}
						}
						j3++;
					}
					j3 = 0;
					setOfFiltersPanel.repaint();
					break;
				default:
					break;
				}
			}
			i++;
		}
		setOfFiltersPanel.repaint();
		repaint();
		revalidate();
	}

	/**
	 * Creates new save, load and reset buttons on each call, wires them to actionPerformed and
	 * adds them to filterPanels, which the callers must have created first.
	 */
	private void createPanelForFilterMngt() {
		JPanel filterMngtPanel = new JPanel();
		filterMngtPanel.setBackground(STGraphicChart.VeryLightGray95percent.getColor());

		JPanel filterButtonsPanel = new JPanel();
		filterButtonsPanel.setBackground(STGraphicChart.VeryLightGray95percent.getColor());

		createResetButton();
		resetFilterButton.addActionListener(this);

		createSave_LoadButtons();
		saveFilterButton.addActionListener(this);
		loadFilterButton.addActionListener(this);

		//fill filterButtonsPanel
		filterButtonsPanel.add(saveFilterButton);
		filterButtonsPanel.add(loadFilterButton);
		filterButtonsPanel.add(resetFilterButton);
		filterMngtPanel.add(filterButtonsPanel);
		filterPanels.add(filterMngtPanel);
	}

	private void createResetButton() {
		// actionPerformed dispatches on the names set on these buttons ("Reset", "Save Search",
		// "Load Searches"), so renaming one of them stops its action.
		resetFilterButton = new JButton();
		resetFilterButton
				.setIcon(IconsList.Reset
						.getIcon(STGuiConst.resizeIntMax(26.0)));
		resetFilterButton.setOpaque(false);
		resetFilterButton.setName("Reset");
		resetFilterButton.setToolTipText("Reset all filters");
		resetFilterButton.setBorderPainted(false);
		resetFilterButton.setBorder(null);
		resetFilterButton.setMargin(new Insets(0, 0, 0, 0));
		resetFilterButton.setContentAreaFilled(false);
		resetFilterButton.setFocusPainted(false);
		resetFilterButton.setFocusable(false);
	}

	private void createSave_LoadButtons() {
		saveFilterButton = new JButton(IconsList.saveListBlack
				.getIcon(STGuiConst.resizeIntMax(28.0)));
		saveFilterButton.setHorizontalAlignment(SwingConstants.CENTER);
		saveFilterButton.setEnabled(true);
		saveFilterButton.setOpaque(false);
		saveFilterButton.setBorder(null);
		saveFilterButton.setBorderPainted(false);
		saveFilterButton.setMargin(new Insets(0, 0, 0, 0));
		saveFilterButton.setContentAreaFilled(false);
		saveFilterButton.setFocusPainted(false);
		saveFilterButton.setFocusable(false);
		saveFilterButton.setName("Save Search");
		saveFilterButton.setToolTipText("Save Search");

		loadFilterButton = new JButton(IconsList.listBlack
				.getIcon(STGuiConst.resizeIntMax(28.0)));
		loadFilterButton.setHorizontalAlignment(SwingConstants.CENTER);
		loadFilterButton.setEnabled(true);
		loadFilterButton.setOpaque(false);
		loadFilterButton.setBorder(null);
		loadFilterButton.setBorderPainted(false);
		loadFilterButton.setMargin(new Insets(0, 0, 0, 0));
		loadFilterButton.setContentAreaFilled(false);
		loadFilterButton.setFocusPainted(false);
		loadFilterButton.setFocusable(false);
		loadFilterButton.setName("Load Searches");
		loadFilterButton.setToolTipText("Load Searches");
	}

	/**
	 * Puts the controls back in their default state: "None" selected in both radio groups and
	 * every execution check box cleared, with this listener detached from the changed control.
	 * Category check boxes are left alone. listFilters is not touched here; the reset action
	 * follows with setNoFilterActivated.
	 */
	private void unCheckAllCheckBoxes() {
		for (JRadioButton rb : listRbDomain) {
			if (rb.getText().equals(NONE_RADIO_BUTTON)) {
				rb.removeItemListener(this);
				rb.setSelected(true);
				rb.addItemListener(this);
			}
		}

		for (JCheckBox cb : listCbContextExecution) {
			cb.removeItemListener(this);
			cb.setSelected(false);
			cb.addItemListener(this);
		}
		for (JRadioButton rb : listRbContextInitialization) {

			if (rb.getText().equals(NONE_RADIO_BUTTON)) {
				rb.removeItemListener(this);
				rb.setSelected(true);
				rb.addItemListener(this);
			}
		}
		isAllCheckBoxesUnchecked = true;
	}

	/** return true when only the "None" options are selected */
	private boolean isAllCheckBoxesUnchecked() {
		for (JRadioButton rb : listRbDomain) {
			if (rb.getText().equals(NONE_RADIO_BUTTON)) {
				if (!rb.isSelected()) {
					return false;
				}

			}
		}

		for (JCheckBox cb : listCbContextExecution) {
			if (cb.isSelected()) {
				return false;
			}
		}

		for (JRadioButton rb : listRbContextInitialization) {
			if (rb.getText().equals(NONE_RADIO_BUTTON)) {
				if (!rb.isSelected()) {
					return false;
				}

			}
		}
		return true;
	}

	/** Return "true" if at least one filter element is activated */
	public boolean isFilterActivated() {
		boolean ret = false;
		for (FilterByType filter : listFilters) {
			for (FilterByType.FilterElem filterElmt : filter.getList()) {
				if (filterElmt.getActivated()) {
					ret = true;
					return ret;
				} else {
					ret = false;
				}
			}
		}
		return ret;
	}

	/** Reset all filters to their default "None" state */
	public void setNoFilterActivated() {
		for (FilterByType filter : listFilters) {
			filter.setTypeSelected(false);
			for (FilterByType.FilterElem filterElmt : filter.getList()) {
				if (filterElmt.getValue().equals(NONE_RADIO_BUTTON)) {
					filterElmt.setActivated(true);
				} else {
					filterElmt.setActivated(false);
				}
			}
		}
	}

	// return false when at least one radioButton or checkBox is set
	private boolean checkAllUnselectedCheckBoxes(String type) {
		boolean allUnSelected = true;
		switch (type) {
		case "... by Power Domain":
			for (JRadioButton rb : listRbDomain) {
				if (!rb.getName().equals(NONE_RADIO_BUTTON)) {
					allUnSelected = false;
					return allUnSelected;
				}
			}
			break;
		case "... by Context Execution":
			for (JCheckBox cb : listCbContextExecution) {
				if (!cb.getText().equals("... by Context Execution")) {
					if (cb.isSelected()) {
						allUnSelected = false;
						return allUnSelected;
					}
				}
			}
			break;
		case "... by Context Initialization":
			for (JRadioButton rb : listRbContextInitialization) {
				if (!rb.getName().equals(NONE_RADIO_BUTTON)) {
					allUnSelected = false;
					return allUnSelected;
				}
			}
			break;
		default:
			break;
		}
		return allUnSelected;
	}

	/**
	 * A copy of the view labels without the category view, in listTypeViews order; that order is
	 * the index order of listFilters which the index-based code in this class relies on.
	 */
	private List<String> getAvailableFilter(String typeView) {
		List<String> list_availableFilters = new ArrayList<String>();
		list_availableFilters.addAll(listTypeViews);
		list_availableFilters.remove("... by Category");
		return list_availableFilters;
	}

	/**
	 * For the power domain and context initialization types, marks the type selected and
	 * deactivates every element except "None", which keeps its state.
	 */
	private void resetFilter(String filterType) {
		if (filterType.equals("... by Power Domain") ||
				filterType.equals("... by Context Initialization")) {
			for (FilterByType filter : listFilters) {
				if (filter.getType().equals(filterType)) {
					filter.setTypeSelected(true);
					for (FilterByType.FilterElem filterElmt : filter.getList()) {
						if (!filterElmt.getValue().equals(NONE_RADIO_BUTTON)) {
							filterElmt.setActivated(false);
						}
					}

				}
			}
		}
	}

	/*** Update listeFilter according to the current check box state */
	private void updateListeFilterFromOneSubCheckBox(String filterType, String columnName,
			boolean selected) {
		for (FilterByType filter : listFilters) {
			if (filter.getType().equals(filterType)) {
				// check filter type check box or Radio button when it is needed
				if (!columnName.equals(NONE_RADIO_BUTTON)) {
					if ((filterType.equals("... by Power Domain"))
							|| (filterType.equals("... by Context Initialization"))) {
						filter.setTypeSelected(true);
					}
				}
				for (FilterByType.FilterElem filterElmt : filter.getList()) {
					if (filterElmt.getValue().equals(columnName)) {
						filterElmt.setActivated(selected);
					} else {
						if (filterElmt.getValue().equals(NONE_RADIO_BUTTON)) {
							filterElmt.setActivated(false);
						}
					}
				}

			}
		}
		if (typeCurrentView.equals("... by Category")) {
			listFiltersCategoryStatus = (ArrayList<FilterByType>) listFilters
					.clone();
		}
	}

	/** Return "true" if the value is among listColumns */
	private boolean exist_in_listColumn(String value) {
		for (String value_column : listColumns) {
			if (value_column.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Return "true" if the value is among listIPsPerColumn */
	private boolean exist_in_listIPPerCulumn(String value) {
		for (IPperValue ipPerValue : listIPsPerColumn) {
			if (ipPerValue.getValue().equals(value)) {
				return true;
			}
		}

		return false;
	}

	/** Return "true" if the ip is used */
	private boolean isIPUsed(String instanceName) {
		for (String ipName : listIPsUsed) {
			if (ipName.equals(instanceName)) {
				return true;
			}
		}
		return false;
	}

	// return object IPperValue for the corresponding IP
	private IPperValue return_in_list(String value) {
		for (IPperValue ipPerValue : listIPsPerColumn) {
			if (ipPerValue.getValue().equals(value)) {
				return ipPerValue;
			}
		}
		return null;
	}

	/**
	 * Set the buttons corresponding to IPs variables to display
	 * according to the filters
	 */
	private void updateListButtonToDisplayWithFilter(IP ip) {
		STDiagramButton ipButton = new STDiagramButton(ip.getInstanceName());
		ArrayList<String> filterOnDomain = new ArrayList<String>();
		ArrayList<String> filterContextExecution = new ArrayList<String>();
		ArrayList<String> filterOnContextInitialisation = new ArrayList<String>();
		boolean displayIP = true;
		// Computed before the filter checks because the insertion place of the button in the
		// execution view depends on it, whether or not the IP passes the filters.
		boolean multipleContext = checkMultipleContextIPs(ipButton);

		if (!listFilters.isEmpty() && isFilterActivated()) {
			filterOnDomain = getFilterOnDomain();
			filterContextExecution = getFilterOnContextExecution();
			filterOnContextInitialisation = getFilterOnContextInitialization();
			if (!filterContextExecution.isEmpty()) {
				for (String ce : filterContextExecution) {
					if (!isInIPContexts(ip.getInstanceName(), ce).equals("")) {
						displayIP = displayIP && true;
					} else {
						displayIP = displayIP && false;
					}
				}
			}

			if (!filterOnContextInitialisation.isEmpty()) {
				for (String ci : filterOnContextInitialisation) {
					if (!ci.equals(NONE_RADIO_BUTTON)) {
						if ((ip.getContextAllowed().getSplitContainingIP() != null)
								&& (ip.getContextAllowed().
										getSplitContainingIP().getInitializerContext() != null)) {
							if ((ip.getContextAllowed().
									getSplitContainingIP().getInitializerContext().getLongName())
									.equals(ci)) {
								displayIP = displayIP && true;
							} else {
								displayIP = displayIP && false;
							}
						} else {
							displayIP = displayIP && false;
						}
					} else {
						displayIP = displayIP && true;
					}
				}
			}

			if (!filterOnDomain.isEmpty()) {
				for (String d : filterOnDomain) {
					if (!d.equals(NONE_RADIO_BUTTON)) {
						if (ip.getPowerDomainName().equals(d)) {
							displayIP = displayIP && true;
						} else {
							displayIP = displayIP && false;
						}
					} else {
						displayIP = displayIP && true;
					}
				}
			}
			if (displayIP) {
				// isInButtonsList prevents a second button when the same instance name appears
				// twice in one group.
				if (!isInButtonsList(ip.getInstanceName())) {
					addIPinlistIPButtons(ipButton, multipleContext);
					listIPsToDisplay.add(ip.getInstanceName());
					listIPsDisplayed.add(ip);
				}
			} else {
				if (!isInButtonsList(ip.getInstanceName())) {
					addIPinlistIPButtons(ipButton, multipleContext);
					listIPsToNotDisplay.add(ip.getInstanceName());
				}
			}
			listAllIPsToDisplay.clear();
			for (STDiagramButton bt : listIPButtons) {
				listAllIPsToDisplay.add(bt.getText());
			}
		} else {

			if (!isInButtonsList(ip.getInstanceName())) {
				addIPinlistIPButtons(ipButton, multipleContext);
				listIPsToDisplay.add(ip.getInstanceName());
				listIPsDisplayed.add(ip);
			}
		}
		// Rebuilt from listIPButtons so the names follow button order, which in the execution view
		// puts multi-context IPs first.
		listAllIPsToDisplay.clear();
		for (STDiagramButton bt : listIPButtons) {
			listAllIPsToDisplay.add(bt.getText());
		}

		//keep track of the IPs without power domain and without context
		if (ip.getPowerDomainName().equals("")
				&& ip.getContextAllowed().getContextsContainingIP()
				.isEmpty()) {
			listIPsNoDomainNoContext.add(ip.getInstanceName());
		}
	}

	/***
	 * this method is to display the IPs with multiples contexts by priority
	 */
	private void addIPinlistIPButtons(STDiagramButton bt, boolean multiC) {
		if (typeCurrentView.equals("... by Context Execution")) {
			if (multiC) {
				this.listIPButtons
						.add(indexToInsertMulticontext,
								bt);
				indexToInsertMulticontext++;
				indexToInsertNonMulticontext++;
			} else {
				this.listIPButtons.add(indexToInsertNonMulticontext, bt);
				indexToInsertNonMulticontext++;
			}
		} else {
			this.listIPButtons.add(bt);
		}
	}

	/** return the Domains selected for filtering */
	private ArrayList<String> getFilterOnDomain() {
		ArrayList<String> ls = new ArrayList<String>();
		for (FilterByType filterByType : listFilters) {
			if (filterByType.getType().equals("... by Power Domain")) {
				for (FilterByType.FilterElem filterElem : filterByType.getList()) {
					if (filterElem.getActivated()) {
						ls.add(filterElem.getValue());
					}
				}
			}
		}
		return ls;
	}

	/** return the Contexts Execution selected for filtering */
	private ArrayList<String> getFilterOnContextExecution() {
		ArrayList<String> ls = new ArrayList<String>();
		for (FilterByType filterByType : listFilters) {
			if (filterByType.getType().equals("... by Context Execution")) {
				for (FilterByType.FilterElem filterElem : filterByType.getList()) {
					if (filterElem.getActivated()) {
						ls.add(filterElem.getValue());
					}
				}
			}
		}
		return ls;
	}

	/**
	 * return the Contexts initialisation selected for filtering
	 */
	private ArrayList<String> getFilterOnContextInitialization() {
		ArrayList<String> ls = new ArrayList<String>();
		for (FilterByType filterByType : listFilters) {
			if (filterByType.getType().equals("... by Context Initialization")) {
				for (FilterByType.FilterElem filterElem : filterByType.getList()) {
					if (filterElem.getActivated()) {
						ls.add(filterElem.getValue());
					}
				}
			}
		}
		return ls;
	}

	/**
	 * Returns 0 for an empty list, which the application panel height then uses as the group
	 * height.
	 */
	private static int calculateTheMaximum(List<Integer> panelHeights) {
		// Initialise max with the first element of the array, 0 when there is none
		int max = panelHeights.isEmpty() ? 0 : panelHeights.get(0);

		for (int i = 1; i < panelHeights.size(); i++) {
			if (panelHeights.get(i) > max) {
				max = panelHeights.get(i);
			}
		}
		return max;
	}

	private void displayGroupPanelGui(GroupPanel panel) {
		panel.createGUI();
	}

	/**
	 * Tests the IP against this context only, returning its long name when the context's instance
	 * list holds the IP and "" otherwise; callers test the result for emptiness.
	 */
	private String isInIPContexts(IP ip, Context context) {
		return isInIPContexts(ip.getInstanceName(), context, context.getLongName());
	}

	/**
	 * Searches every context for one whose long name is contextName and whose instance list holds
	 * ipName; returns that long name, or "" when none matches.
	 */
	private String isInIPContexts(String ipName, String contextName) {
		String ret = "";
		for (Context c : listContexts) {
			ret = isInIPContexts(ipName, c, contextName);
			if (!ret.isEmpty()) {
				return ret;
			}
		}
		return ret;
	}

	private String isInIPContexts(String ipName, Context c, String contextName) {
		String cName = c.getLongName();
		for (String ipInContext : c.getIPsInstances(true)) {
			if (ipInContext.equals(ipName) &&
					cName.equals(contextName)) {
				return cName;
			}
		}
		return "";
	}

	/** Return "true" if a button with this text is already in listIPButtons */
	private boolean isInButtonsList(String ipName) {
		for (STDiagramButton b : listIPButtons) {
			if (b.getText().equals(ipName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Update the filter for the view displayed
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		String columnName = "";
		String cbType = "";

		if (radioButtonActiv) {
			e.getItem().toString();

			if ((e.getItem() instanceof JCheckBox)
					|| (e.getItem() instanceof JRadioButton)) {
				if (e.getItem() instanceof JCheckBox) {
					columnName = ((JCheckBox) e.getItem()).getText();
					cbType = ((JCheckBox) e.getItem()).getName();
				} else {
					if (e.getItem() instanceof JRadioButton) {
						columnName = ((JRadioButton) e.getItem()).getText();
						cbType = ((JRadioButton) e.getItem()).getName();
					}
				}

				if (e.getStateChange() == ItemEvent.DESELECTED) {
					// If after the change only "None" options remain, all filters fall back to
					// their defaults instead of recording the single deselection.
					isAllCheckBoxesUnchecked = isAllCheckBoxesUnchecked();
					if (isAllCheckBoxesUnchecked) {
						setNoFilterActivated();
					} else {
						if (e.getItem() instanceof JCheckBox) {
							updateListeFilterFromOneSubCheckBox(cbType,
									columnName, ((JCheckBox) e.getItem())
											.isSelected());
						} else {
							updateListeFilterFromOneSubCheckBox(cbType,
									columnName, ((JRadioButton) e.getItem())
											.isSelected());
						}
						// Fixed indices assume listFilters holds the execution, initialization and
						// power domain types at positions 0, 1 and 2, which follows from the order
						// of listTypeViews.
						if (checkAllUnselectedCheckBoxes(cbType)) {
							if (cbType.equals("... by Context Execution")) {
								listFilters.get(0).setTypeSelected(false);
							}
							if (cbType.equals("... by Context Initialization")) {
								listFilters.get(1).setTypeSelected(false);
							}
							if (cbType.equals("... by Power Domain")) {
								listFilters.get(2).setTypeSelected(false);
							}
						}
					}

				} else if (e.getStateChange() == ItemEvent.SELECTED) {
					// The analytics plugin, when present, is told that a filter was selected; a
					// missing plugin only skips that notice.
					PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if (analytics != null) {
						analytics.getSpecificTask(0, "SystemView_SelectFilters");
					}
					isAllCheckBoxesUnchecked = isAllCheckBoxesUnchecked();

					if (isAllCheckBoxesUnchecked) {
						setNoFilterActivated();
					}
					if (e.getItem() instanceof JCheckBox) {
						updateListeFilterFromOneSubCheckBox(cbType, columnName,
								((JCheckBox) e.getItem()).isSelected());
					} else {
						updateListeFilterFromOneSubCheckBox(cbType, columnName,
								((JRadioButton) e.getItem()).isSelected());
					}
					// Set to false even when the selected control was a "None" option; the next
					// event recomputes it.
					isAllCheckBoxesUnchecked = false;

				}
				refreshView();
			}
		}
	}

	/**
	 * Applies the given instance-to-state map to every button: the icon, text colour, enabled
	 * state and tooltip follow the state matched case-insensitively, and names appearing on more
	 * than one button get a dark blue border. Buttons with no entry in the map keep their look.
	 * Filtered-out buttons are disabled again after each styling, and buttons in error go to
	 * listIPsError. Ends by updating code-generation readiness.
	 */
	public void updateBtnsStatus(Map<String, String> map) {
		BlockDiagram.log.debug("start updateBtnsStatus");
		// update errors lists
		listIPsError.clear();

		List<String> gpioSpecificTooltips = new ArrayList<String>();
		// Tooltip texts by position: 0 configured, 1 warning, 2 click to configure, 3 at least one
		// pin or mode needed, 4 error. GPIO uses its own wording at the same positions.
		gpioSpecificTooltips.add(" This peripheral is correctly configured. "
				+ "You can generate code using current values.");
		gpioSpecificTooltips.add("Warning: Some signals are not used in any"
				+ " IP's mode.<br> However, you can still generate code.");
		gpioSpecificTooltips.add("Click to configure ");
		gpioSpecificTooltips.add("Set at least one pin to configure ");
		gpioSpecificTooltips.add("Error: Some parameters still have"
				+ " wrong values.<br> Please correct them before"
				+ " generating code.");

		List<String> ipDefaultTooltips = new ArrayList<String>();
		ipDefaultTooltips.add(" This peripheral is correctly configured. "
				+ "You can generate code using the current values.");
		ipDefaultTooltips.add("Warning: Some parameters are still"
				+ " not configured.<br> Please configure them before"
				+ " generating code.");
		ipDefaultTooltips.add("Click to configure ");
		ipDefaultTooltips.add("Use at least one mode to configure ");
		ipDefaultTooltips.add("Error: Some parameters still have wrong"
						+ " values.<br> Please correct them before "
						+ "generating code.");

		List<String> tooltips = new ArrayList<String>();

		Set<Entry<String, String>> set = map.entrySet();

		synchronized (listIPButtons) {
			for (STDiagramButton btn : listIPButtons) {

				// Counts buttons of every group with the same name, so an IP shown in two groups
				// gets the border on both.
				boolean multipleButtonInstance = checkMultipleInstanceInButtonList(btn);
				if (multipleButtonInstance) {

					btn.setCustomBorderColor(STGraphicChart.DarkBlue.getColor());

				}

				Iterator<Entry<String, String>> i = set.iterator();
				while (i.hasNext()) {
					Map.Entry<String, String> coupleBtnState = i.next();


					tooltips = ipDefaultTooltips;

					if (btn.getName().equalsIgnoreCase("GPIO")) {
						tooltips = gpioSpecificTooltips;
					}

					// Each branch ends with break, so once a button matches its map entry the rest
					// of the map is not scanned for that button.
					if (btn.getName().equalsIgnoreCase(coupleBtnState.getKey())) {
						if (coupleBtnState.getValue().equalsIgnoreCase("CONFIGURED")) {
							btn.setIcon(iconConfigOK);
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setEnabled(true);
							btn.setFont(STFonts.getFONT_XSMALL_BOLD());
							btn.setForeground(CONFIGURED_COLOR);
							btn.setOpaque(true);


							String tp;
							if (ipsToolTip.get(btn.getName()) != null) {
								tp = tooltips.get(0) + "<br>" + ipsToolTip.get(btn.getName());
							} else {
								tp = tooltips.get(0);
							}
							setBtnToolTip(btn, tp);


							if (isToDisabled(btn)) {
								btn.setEnabled(false);
							}

							repaint();
							break;
						}

						if (coupleBtnState.getValue().equalsIgnoreCase("WARNING")) {
							btn.setEnabled(true);
							btn.setIcon(iconPeriphWarning);
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setFont(STFonts.getFONT_XSMALL_BOLD());
							btn.setForeground(WARNING_COLOR);
							btn.setOpaque(true);


							String tp;
							if (ipsToolTip.get(btn.getName()) != null) {
								tp = tooltips.get(1) + "<br>" + ipsToolTip.get(btn.getName());
							} else {
								tp = tooltips.get(1);
							}
							setBtnToolTip(btn, tp);


							if (isToDisabled(btn)) {
								btn.setEnabled(false);
							}

							repaint();
							break;
						}

						if (coupleBtnState.getValue().equalsIgnoreCase("NOT_CONFIGURED")) {
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setEnabled(true);
							btn.setFont(STFonts.getFONT_XSMALL_BOLD());
							btn.setForeground(STGraphicChart.BlackTypo.getColor());
							btn.setOpaque(true);

							// DMA-family buttons get no to-configure icon and a shorter tooltip
							// without the sentence about parameters still unset.
							if (btn.getName().equalsIgnoreCase("DMA") ||
									btn.getName().equalsIgnoreCase("BDMA") ||
									btn.getName().equalsIgnoreCase("BDMA1") ||
									btn.getName().equalsIgnoreCase("BDMA2") ||
									btn.getName().equalsIgnoreCase("MDMA")) {

								btn.setIcon(null);
							} else {

								btn.setIcon(iconToConfigureIcon);
							}


							String tp;
							if (ipsToolTip.get(btn.getName()) != null) {
								if (btn.getName().equalsIgnoreCase("DMA") ||
										btn.getName().equalsIgnoreCase("BDMA") ||
										btn.getName().equalsIgnoreCase("BDMA1") ||
										btn.getName().equalsIgnoreCase("BDMA2") ||
										btn.getName().equalsIgnoreCase("MDMA")) {
									tp = tooltips.get(2) + btn.getName() + ".<br>" + ipsToolTip.get(btn.getName());
								} else {
									tp = tooltips.get(2) + btn.getName() + ". Some parameters are still not configured.<br>" + ipsToolTip.get(btn.getName());
								}
							} else {
								if (btn.getName().equalsIgnoreCase("DMA") ||
										btn.getName().equalsIgnoreCase("BDMA") ||
										btn.getName().equalsIgnoreCase("BDMA1") ||
										btn.getName().equalsIgnoreCase("BDMA2") ||
										btn.getName().equalsIgnoreCase("MDMA")) {
									tp = tooltips.get(2) + btn.getName() + ".";
								} else {
									tp = tooltips.get(2) + btn.getName() + ". Some parameters are still not configured.";
								}
							}
							setBtnToolTip(btn, tp);


							if (isToDisabled(btn)) {
								btn.setEnabled(false);
							}
							repaint();
							break;
						}

						if (coupleBtnState.getValue().equalsIgnoreCase("Error")) {
							btn.setIcon(iconConfigIssue);
							btn.setHorizontalTextPosition(SwingConstants.LEADING);
							btn.setEnabled(true);
							btn.setFont(STFonts.getFONT_XSMALL_BOLD());
							btn.setForeground(STGraphicChart.BlackTypo.getColor());
							btn.setOpaque(true);


							String tp;
							if (ipsToolTip.get(btn.getName()) != null) {
								tp = tooltips.get(4) + btn.getName() + ".<br>" + ipsToolTip.get(btn.getName());
							} else {
								tp = tooltips.get(4) + btn.getName() + ".<br>";
							}
							setBtnToolTip(btn, tp);


							if (isToDisabled(btn)) {
								btn.setEnabled(false);
							}
							repaint();
							listIPsError.add(btn.getName());
							break;
						}

						// Any state other than the four above, such as "NOT_USED", disables the
						// button with no icon and the disabled colour.
						btn.setIcon(null);
						btn.setHorizontalTextPosition(SwingConstants.TRAILING);
						btn.setEnabled(false);
						btn.setOpaque(true);
						btn.setFont(STFonts.getFONT_XSMALL_BOLD());
						btn.setForeground(DISABLED_COLOR);


						// With HAL support the tooltip asks for a pin or mode; without it only
						// GPIO gets that text and every other IP is reported as unsupported for
						// the MCU family.
						if (currentMCU.isHALSupported()) {

							String tp;
							if (ipsToolTip.get(btn.getName()) != null) {
								tp = tooltips.get(3) + btn.getName() + ".<br>" + ipsToolTip.get(btn.getName());
							} else {
								tp = tooltips.get(3) + btn.getName() + ".";
							}
							setBtnToolTip(btn, tp);


						} else {
							if (btn.getName().equalsIgnoreCase("GPIO")) {
								String tp;
								if (ipsToolTip.get(btn.getName()) != null) {
									tp = tooltips.get(3) + btn.getName() + ".<br>" + ipsToolTip.get(btn.getName());
								} else {
									tp = tooltips.get(3) + btn.getName() + ".";
								}
								setBtnToolTip(btn, tp);


							} else {
								String tp;
								if (ipsToolTip.get(btn.getName()) != null) {
									tp = btn.getName() + " configuration not supported for " + currentMCU.getFamily() + " family.<br>" + ipsToolTip.get(btn.getName());
								} else {
									tp = btn.getName() + " configuration not supported for " + currentMCU.getFamily() + " family.";
								}
								setBtnToolTip(btn, tp);


							}
						}

						if (isToDisabled(btn)) {
							btn.setEnabled(false);
						}
						repaint();
						break;
					}
				}
			}
		}

		BlockDiagram.log.debug("-----------------------------");
		// update ips status
		updateIpsStatusForCodeGeneration(map);

		BlockDiagram.log.debug("---------- End --------------");

		BlockDiagram.log.debug("end updateBtnsStatus");


	}

	/**
	 * Counts the button itself, so a result above one means another button of the same name
	 * exists.
	 */
	private boolean checkMultipleInstanceInButtonList(STDiagramButton bt) {
		int nbInstance = 0;
		for (STDiagramButton btn : listIPButtons) {
			if (bt.getName().equals(btn.getName())) {
				nbInstance++;
			}
		}
		if (nbInstance > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when two or more contexts hold the IP: an IP in C1 and C2 counts 2 and goes into the
	 * front block of the execution view.
	 */
	private boolean checkMultipleContextIPs(STDiagramButton bt) {
		ArrayList<Boolean> list = new ArrayList<Boolean>();
		boolean isMultipleContext = false;
		int cpt_true = 0;

		for (Context c : listContexts) {
			if (!isInIPContexts(bt.getText(), c.getLongName()).equals("")) {
				list.add(true);
			} else {
				list.add(false);
			}
		}

		for (boolean b1 : list) {
			if (b1) {
				cpt_true++;
			}
		}
		if (cpt_true >= 2) {
			isMultipleContext = true;
		}
		return isMultipleContext;
	}

	/**
	 * Marks each shown IP that has a plugin as ready for code generation only when its map state
	 * is exactly "CONFIGURED", which is case-sensitive here, unlike the button styling. MDMA is
	 * ready whenever it has a map entry. IPs absent from the map keep their flag, and any
	 * exception marks the IP not ready.
	 */
	private void updateIpsStatusForCodeGeneration(Map<String, String> map) {
		synchronized (listIPButtons) {
			for (STDiagramButton btn : listIPButtons)
			{
				String ipName = btn.getName();


				if (ipAndItsPlugin.get(ipName) != null) {
					IP ip = currentMCU.getIP(ipName);
					if (ip != null) {
						try {
							if (map.containsKey(ipName)) {
								String state = map.get(ipName);
								if (!state.equals("CONFIGURED")) {
									ip.setReadyForCodeGeneration(false);
								} else {
									ip.setReadyForCodeGeneration(true);
								}


								// MDMA should be active even is not configured
								if (ipName.equals("MDMA")) {
									ip.setReadyForCodeGeneration(true);
								}
							}
						} catch (Exception e) {
							ip.setReadyForCodeGeneration(false);
						}
					} else {
						BlockDiagram
								.log
								.warn(ipName
										+ " found in buttons but not in current MCU");
					}
				}
			}
		}
	}

	/**
	 * Same rule as the map version but asks each plugin for its state directly; a throwing plugin
	 * marks its IP not ready when the IP exists. A used SYS IP is then marked ready whether or not
	 * it has a button or plugin.
	 */
	public void updateIpsStatusForCodeGeneration() {

		synchronized (listIPButtons) {
			for (STDiagramButton btn : listIPButtons)
			{
				String ipName = btn.getName();
				IPUIPlugin plugin = ipAndItsPlugin.get(ipName);
				if (plugin != null) {
					try {
						String state = plugin.getConfigurationState();
						if (!state.equals("CONFIGURED")) {
							currentMCU.getIP(ipName).setReadyForCodeGeneration(false);
						} else {
							currentMCU.getIP(ipName).setReadyForCodeGeneration(true);
						}
						// MDMA should be active even is not configured
						if (ipName.equals("MDMA")) {
							currentMCU.getIP(ipName).setReadyForCodeGeneration(true);
						}
					} catch (Exception e) {
						if (currentMCU.getIP(ipName) != null) {
							currentMCU.getIP(ipName).setReadyForCodeGeneration(false);
						}
					}
				}
			}
		}
		if (currentMCU.getIP("SYS") != null && currentMCU.getIP("SYS").isUsed()) {
			currentMCU.getIP("SYS").setReadyForCodeGeneration(true);
		}
	}

	/**
	 * Prefixes the message with the short description of the IP whose instance name matches the
	 * button name, inside an html wrapper so the br tags render; if no IP matches, the message is
	 * set as given.
	 */
	private void setBtnToolTip(STDiagramButton btn, String msg) {
		String btnText = btn.getName();
		for (IP cur : listIPs) {
			if (cur.getInstanceName().equals(btnText)) {
				btn.setToolTipText("<html>" + cur.getShortDescription()
						+ "<br>" + msg + "</html>");
				return;
			}
		}
		btn.setToolTipText(msg);
	}

	/**
	 * Sets the tooltip on every button whose name matches case-insensitively, so repeated buttons
	 * of one IP all change.
	 */
	private void setBtnToolTip(String btnText, String msg) {
		synchronized (listIPButtons) {
			for (STDiagramButton btn : listIPButtons) {
				if (btn.getName().equalsIgnoreCase(btnText)) {
					setBtnToolTip(btn, msg);
				}
			}
		}
	}

	/**
	 * Refreshes the listed IPs only: an IP without a plugin, or whose plugin throws, gets no map
	 * entry and its button stays as it was. Error gathering and the diagram-state event then use
	 * this partial map.
	 */
	public void updateDiagram(List<String> ips) {
		Map<String, String> map = new HashMap<String, String>();
		String state = null;

		for (String ip : ips) {
			state = null;
			try {
				state = ipAndItsPlugin.get(ip).getConfigurationState();
			} catch (Exception e) {
			}

			if (state != null) {
				map.put(ip, state);
			}
		}

		updateBtnsStatus(map);
		ghatherIpErrorStates(map);
		checkBlockDiagramState();
	}

	/**
	 * Rebuilds the group panels and reapplies every enabled plugin's state. The refreshing flag is
	 * raised for the whole rebuild and lowered at the end. Tooltip fragments are only built when a
	 * filter type exists; plugins that throw while reporting their state are left out of the map.
	 */
	public void updateAllDiagram() {

		BlockDiagram.log.debug("Start updateAllDiagram  ");

		listIPsToNotDisplay.clear();
		if (mainPanel != null) {
			remove(mainPanel);
		}
		MxSystem.getMxSystem().refreshing(true);
		if (SHOW_ONLY_USED_IPS) {
			if (getAvailableFilter(typeCurrentView).size() != 0) {
				createIpsToolTip(listIPs);
			}
			DisplayUIlistIPperColumn();

			blockDiag.cleanUnusedPanels(false);
			blockDiag.getPanelList().clear();
		}

		Map<String, String> map = new HashMap<String, String>();
		Set<Entry<String, IPUIPlugin>> set = ipAndItsPlugin.entrySet();
		Iterator<Entry<String, IPUIPlugin>> i = set.iterator();

		while (i.hasNext()) {
			Map.Entry<String, IPUIPlugin> me = i.next();
			try {
				IPUIPlugin lIPUIPlugin = me.getValue();
				if (lIPUIPlugin.isPluginEnabled()) {
					map.put(me.getKey(), lIPUIPlugin.getConfigurationState());
				}
			} catch (Exception e) {
			}
		}
		updateBtnsStatus(map);
		ghatherIpErrorStates(map);
		checkBlockDiagramState();
		MxSystem.getMxSystem().refreshing(false);
		BlockDiagram.log.debug("End updateAllDiagram  ");
	}

	/**
	 * With HAL support, refreshes the IP together with its plugin's dependency list; on MCUs
	 * matching the parser condition, an RCC change also refreshes one core IP. A missing plugin
	 * throws, which is swallowed, and the IP alone is refreshed. Without HAL only GPIO is
	 * refreshed, defaulting to "NOT_USED", which styles its button as disabled.
	 */
	public void updateDiagram(String ip) {
		if (currentMCU.isHALSupported()) {
			List<String> curips = new ArrayList<String>();
			curips.add(ip);
			try {

				curips.addAll(getipAndItsPlugin().get(ip)
						.getDependencyList());
				if (currentMCU.getParser().checkCondition("STM32F7")) {
					if (ip.equals("RCC")) {
						curips.add("CORTEX_M7");
					}
				}

			} catch (Exception e) {
			}
			updateDiagram(curips);
		} else {
			String state = "NOT_USED";
			try {
				state = getipAndItsPlugin().get("GPIO")
						.getConfigurationState();
			} catch (Exception e) {
			}
			updateBtnsStatus("GPIO", state);
		}

	}

	/**
	 * The status part of updateAllDiagram without rebuilding the panels, so the filter layout and
	 * button set stay as they are.
	 */
	public void refresh() {
		MxSystem.getMxSystem().refreshing(true);
		Map<String, String> map = new HashMap<String, String>();
		Set<Entry<String, IPUIPlugin>> set = getipAndItsPlugin().entrySet();
		Iterator<Entry<String, IPUIPlugin>> i = set.iterator();

		while (i.hasNext()) {
			Map.Entry<String, IPUIPlugin> me = i.next();
			try {
				IPUIPlugin lIPUIPlugin = me.getValue();
				if (lIPUIPlugin.isPluginEnabled()) {
					map.put(me.getKey(), me.getValue().getConfigurationState());
				}
			} catch (Exception e) {
				continue;
			}
		}
		updateBtnsStatus(map);
		ghatherIpErrorStates(map);
		checkBlockDiagramState();
		MxSystem.getMxSystem().refreshing(false);
	}

	/**
	 * Ensures each IP of listIPs has an entry: an existing plugin is rebound to the current MCU
	 * and its IP, a missing one is created by getPlugin. get returns null both for absent keys and
	 * for null values, so an IP with no matching prototype is looked up again on every call. All
	 * mappings are then copied into initialIpAndItsPlugin.
	 */
	public void mapIpsWithPlugins() {
		for (IP ip : listIPs) {
			IPUIPlugin cur = ipAndItsPlugin.get(ip.getInstanceName());
			if (cur != null) {
				cur.setMcu(MxSystem.getMxMcu());
				cur.setIP(MxSystem.getMxMcu().getIP(ip.getInstanceName()));
			} else {
				ipAndItsPlugin.put(ip.getInstanceName(), getPlugin(ip.getInstanceName()));
			}
		}
		for (Entry<String, IPUIPlugin> entry : ipAndItsPlugin.entrySet()) {
			initialIpAndItsPlugin.put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Null entries, stored for IPs without a prototype plugin, are skipped.
	 */
	private void DisableAllPlugins() {
		for (IPUIPlugin plugin : ipAndItsPlugin.values()) {
			if (plugin != null) {
				plugin.onDisable();
			}
		}
	}

	public Map<String, IPUIPlugin> getipAndItsPlugin() {
		return ipAndItsPlugin;
	}

	/**
	 * Replaces the map object itself; initialIpAndItsPlugin keeps the mappings collected before.
	 */
	public void setipAndItsPlugin(Map<String, IPUIPlugin> map) {
		ipAndItsPlugin = map;
	}

	public void setIPUsed(List<String> list) {
		listIPsUsed = list;
	}

	public Map<String, IPUIPlugin> getinitialIpAndItsPlugin() {
		return initialIpAndItsPlugin;
	}

	// enable the plugins of the displayed IPs and disable the buttons of the
	// IPs without plugin or filtered out
	private void enableDisableButtons() {

		if (currentMCU.isHALSupported()) {
			synchronized (listIPButtons) {
				MxSystem.getMxSystem().refreshing(true);
				for (STDiagramButton btn : listIPButtons) {
					String ipName = btn.getName();
					IPUIPlugin ipPlugin = ipAndItsPlugin.get(ipName);
					if (ipPlugin != null) {
						if (!ipPlugin.isPluginEnabled()) {
							ipPlugin.onEnablePlugin();
						}
					} else {
						btn.setEnabled(false);
						setBtnToolTip(ipName, " configuration not supported in this MicroXplorer version.");
					}

					if (isToDisabled(btn)) {
						btn.setEnabled(false);
					}
				}

				IPUIPlugin ipPlugin = ipAndItsPlugin.get("GPIO");
				if (ipPlugin != null) {
					if (!ipPlugin.isPluginEnabled()) {
						ipPlugin.onEnablePlugin();
					}
				}
				MxSystem.getMxSystem().refreshing(false);
			}
		} else {
			IPUIPlugin cur = ipAndItsPlugin.get("GPIO");
			if (cur != null) {
				cur.onDisable();
			}

			ipAndItsPlugin.put("GPIO", getPlugin("GPIO"));


			synchronized (listIPButtons) {
				for (STDiagramButton btn : listIPButtons) {

					String ipName = btn.getName();
					if (ipName.equalsIgnoreCase("GPIO")) {
						if (ipAndItsPlugin.get(ipName) != null) {
							ipAndItsPlugin.get(ipName).onEnable();
						}
					} else {
						btn.setEnabled(false);
						setBtnToolTip(ipName, " configuration not supported for " + currentMCU.getFamily() + " family.");
					}

					if (isToDisabled(btn)) {
						btn.setEnabled(false);
					}
				}
			}

		}
	}

	// return true when the button's IP is filtered out of the view
	private boolean isToDisabled(STDiagramButton bt) {
		for (String ipName : listIPsToNotDisplay) {
			if (bt.getName().equals(ipName)) {
				return true;
			}
		}
		return false;
	}

	// create a new plugin instance for the given IP
	private IPUIPlugin getPlugin(String ipName) {
		IPUIPlugin pluginIp = null;
		for (IPUIPlugin plugin : listOfPluginIP) {
			if (plugin.isAvaibleFor(ipName)) {
				try {
					pluginIp = plugin.getClass().newInstance();
					pluginIp.setMcu(MxSystem.getMxMcu());
					pluginIp.setIP(MxSystem.getMxMcu().getIP(ipName));
					pluginIp.setName(plugin.getName());
					pluginIp.setOverview(this);
				} catch (InstantiationException e) {
					BlockDiagram.log.info("Error Instanciation getPlugin", e);
				} catch (IllegalAccessException e) {
					BlockDiagram.log.info("Error Illegal getPlugin", e);
				}
				return pluginIp;
			}
		}
		return pluginIp;
	}

	/**
	 * Signals the configuration-error state with opposite old and new values: true to false when
	 * no IP is in error, false to true otherwise.
	 */
	public void checkBlockDiagramState() {
		BlockDiagram.log.debug("start checkBlockDiagramState");
		if (listIPsStateError.isEmpty()) {
			MxSystem.MxFirePropertyChange("EventGuiConfigurationError",
					true, false);
		} else {
			MxSystem.MxFirePropertyChange("EventGuiConfigurationError",
					false, true);
		}
		BlockDiagram.log.debug("end checkBlockDiagramState");
	}

	// collect the first IP found in error state in the given states map
	public void ghatherIpErrorStates(Map<String, String> map) {
		BlockDiagram.log.debug("start ghatherIpErrorStates(map)");

		listIPsStateError.clear();
		Set<Entry<String, IPUIPlugin>> set = ipAndItsPlugin.entrySet();
		Iterator<Entry<String, IPUIPlugin>> i = set.iterator();

		while (i.hasNext() && listIPsStateError.isEmpty()) {
			Map.Entry<String, IPUIPlugin> me = i.next();
			if (me.getValue() != null && map.containsKey(me.getValue().getIP().getInstanceName())) {
				try {
					if (map.get(me.getValue().getIP().getInstanceName())
							.equalsIgnoreCase("Error")) {
						listIPsStateError.add(me.getValue().getIP().getInstanceName());
					}
				} catch (Exception e) {
				}
			}
		}

		BlockDiagram.log.debug("end ghatherIpErrorStates(map)");
	}

	/**
	 * Like the map version but asks each enabled plugin for its current state; a plugin that
	 * throws is skipped.
	 */
	public void ghatherIpErrorStates() {
		BlockDiagram.log.debug("start ghatherIpErrorStates");
		listIPsStateError.clear();
		Set<Entry<String, IPUIPlugin>> set = ipAndItsPlugin.entrySet();
		Iterator<Entry<String, IPUIPlugin>> i = set.iterator();

		while (i.hasNext() && listIPsStateError.isEmpty()) {
			Map.Entry<String, IPUIPlugin> me = i.next();
			try {
				IPUIPlugin lIPUIPlugin = me.getValue();
				if (lIPUIPlugin.isPluginEnabled()) {

					if (me.getValue().getConfigurationState()
							.equalsIgnoreCase("Error")) {
						listIPsStateError.add(me.getValue().getIP().getInstanceName());
					}
				}
			} catch (Exception e) {
				continue;
			}
		}

		BlockDiagram.log.debug("end ghatherIpErrorStates");
	}

	public void setConfigState(String instancename) {
		IPUIPlugin lIPUIPlugin = ipAndItsPlugin.get(instancename);
		if (lIPUIPlugin != null && lIPUIPlugin.isPluginEnabled()) {
			lIPUIPlugin.setConfigurationState();
		}
	}

	/**
	 * Iterates initialIpAndItsPlugin rather than the live map, so plugins whose keys were dropped
	 * by setipAndItsPlugin are still asked for their code input when their IP is used.
	 */
	public void setSpecificCodeInputsForAllPlugins() {
		for (IPUIPlugin plugin : getinitialIpAndItsPlugin().values()) {

			if (plugin != null && plugin.getIP().isUsed()) {
				BlockDiagram.log
						.info("set Specific Code input for plugin: " + plugin.getIP().getName());
				plugin.setSpecificCodeInput();
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		String ipName = null;
		if (src instanceof STDiagramButton) {
			ipName = ((STDiagramButton) src).getName();
			if (!ipName.equals(currentIpName)) {
				((STDiagramButton) src).setCursor(new Cursor(Cursor.WAIT_CURSOR));
				MxSystem.getMxSystem().firePropertyChange("EventGuiIPSelected", ipName, "null");
			}
			currentIpName = ipName;
		}
		if (ipName == null) {
			ipName = e.getActionCommand();
		}

		if (src instanceof JButton) {
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(0, "SystemView_SaveLoadFilters");
			}

			if (((JButton) src).getName().equals("Reset")) {
				unCheckAllCheckBoxes();
				setNoFilterActivated();
				refreshView();
			}
			if (((JButton) src).getName().equals("Save Search")) {
				addFiltersToList();
			}
			if (((JButton) src).getName().equals("Load Searches")) {
				JPopupMenu popupMenu = fillPopupMenu(createLoadListener(), createDeleteListener());
				// A null popup, when no saved filter list exists, means nothing is shown.
				if (popupMenu != null)
					popupMenu.show(loadFilterButton, 0, 0);
			}
		}
	}

	/**
	 * Saves a named deep copy of the current selection: new FilterByType entries with cloned
	 * elements, so later filter changes do not alter it. A cancelled dialog returns null and does
	 * nothing; an empty or already used name shows an error dialog. A successful save marks the
	 * main panel as modified. An element that cannot be cloned is logged and left out of the copy.
	 */
	private void addFiltersToList() {

			Filter savedFilter = new Filter();
			ArrayList<FilterByType> newFilterList = new ArrayList<FilterByType>();
			FilterByType newFilterByType = null;

			String filterName = JOptionPane.showInputDialog(
					this, "", "saved filter name",
					JOptionPane.QUESTION_MESSAGE);
		if (filterName != null) {
			if (!filterName.equals("") && !isDuplicateFilterName(filterName)) {
				savedFilter.setFilterName(filterName);

				for (FilterByType elmt : listFilters) {
					newFilterByType = new FilterByType();
					newFilterByType.setType(elmt.getType(), elmt.getTypeSelected());
					newFilterByType.setTypeSelected(elmt.getTypeSelected());
					// create the list
					ArrayList<FilterByType.FilterElem> newList = new ArrayList<FilterByType.FilterElem>();
					for (FilterByType.FilterElem elmtlist : elmt.getList()) {
						try {
							newList.add((FilterByType.FilterElem) elmtlist
									.clone());
						} catch (CloneNotSupportedException e) {
							BlockDiagram.log.debug("catch clone");
						}

					}
					newFilterByType.setList(newList);
					newFilterList.add(newFilterByType);
				}
				savedFilter.setFilterListValue(newFilterList);
				listFiltersSaved.add(savedFilter);
				MicroXplorer.getIMainFrame().getMainPanel().setModified();
			} else {
				if (filterName.equals("")) {
					JOptionPane.showMessageDialog(null, "The filter name can't be empty", "", JOptionPane.ERROR_MESSAGE);
				} else if (isDuplicateFilterName(filterName)) {
					JOptionPane.showMessageDialog(null, "The same filter name already exists, please rename it", "", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Same deep copy as a user save, kept as the single entry of listFiltersCurrent under the name
	 * "Init Filter" for getInitFilter to restore.
	 */
	public void saveInitListFilters() {
		Filter initFilter = new Filter();
		ArrayList<FilterByType> newFilterList = new ArrayList<FilterByType>();
		FilterByType newFilterByType = null;
		listFiltersCurrent.clear();
		initFilter.setFilterName("Init Filter");

		for (FilterByType elmt : listFilters) {
			newFilterByType = new FilterByType();
			newFilterByType.setType(elmt.getType(), elmt.getTypeSelected());
			newFilterByType.setTypeSelected(elmt.getTypeSelected());
			// create the list
			ArrayList<FilterByType.FilterElem> newList = new ArrayList<FilterByType.FilterElem>();
			for (FilterByType.FilterElem elmtlist : elmt.getList()) {
				try {
					newList.add((FilterByType.FilterElem) elmtlist.clone());
				} catch (CloneNotSupportedException e) {
					BlockDiagram.log.debug("catch clone");
				}
			}
			newFilterByType.setList(newList);
			newFilterList.add(newFilterByType);
		}
		initFilter.setFilterListValue(newFilterList);
		listFiltersCurrent.add(initFilter);
	}

	/*
	 * check if the name of the new filter to save already exists in the list
	 * save filter
	 */
	private boolean isDuplicateFilterName(String filterName) {
		for (Filter f : listFiltersSaved) {
			if (f.getFilterName().equals(filterName)) {
				return true;
			}
		}
		return false;
	}

	protected ActionListener createLoadListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				loadMenuAction(event);
			}
		};
	}

	/**
	 * The action command carries the filter name, set on the menu item by fillPopupMenu.
	 */
	protected void loadMenuAction(final ActionEvent event) {
		String filtername = event.getActionCommand();
		searchFilterInFiltersListSaved(filtername);

		updateListCriteriaForFilterWithoutAction();

		refreshView();

	}

	/**
	 * Same steps as the load menu, for callers that know the filter name.
	 */
	public void loadFilter(String filterName) {
		searchFilterInFiltersListSaved(filterName);
		updateListCriteriaForFilterWithoutAction();
		refreshView();
	}

	protected ActionListener createDeleteListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				deleteMenuItemAction(event);
			}
		};
	}

	/**
	 * Removes the saved filter and marks the project modified; the current selection in
	 * listFilters is kept, and the controls and view are refreshed from it.
	 */
	protected void deleteMenuItemAction(final ActionEvent event) {
		String filtername = event.getActionCommand();
		deleteFilterInFiltersListSaved(filtername);

		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		updateListCriteriaForFilterWithoutAction();
		refreshView();
	}

	/**
	 * One row per saved filter: the name in column 0 loads it and a garbage icon in column 1
	 * deletes it, both carrying the filter name as action command. Each item reports the preferred
	 * size a standalone JMenuItem with the same text and icon would have. An empty saved list
	 * yields an empty popup.
	 */
	private JPopupMenu fillPopupMenu(ActionListener loadListener,
			ActionListener deleteListener) {
		if (listFiltersSaved == null) {
			return null;
		}
		loadPopupMenu = new JPopupMenu();
		loadPopupMenu.setLayout(new GridBagLayout());

		int nbRows = 0;
		for (final Filter filter : listFiltersSaved) {
			JMenuItem item = new JMenuItem(filter.getFilterName()) {
				@Override
				public Dimension getPreferredSize() {
					return new JMenuItem(getText(), getIcon())
							.getPreferredSize();
				}
			};
			item.setName(filter.getFilterName());
			item.setActionCommand(item.getName());
			item.addActionListener(loadListener);
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = 1;
			c.ipadx = 10;
			c.gridx = 0;
			c.gridy = nbRows;
			loadPopupMenu.add(item, c);

			final JMenuItem itemDelete = new JMenuItem(
					IconsList.garbageGrey.getIcon(STGuiConst
							.resizeIntMax(12.0))) {
				@Override
				public Dimension getPreferredSize() {
					return new JMenuItem(getText(), getIcon())
							.getPreferredSize();
				}
			};
			itemDelete.setName(filter.getFilterName());
			itemDelete.setActionCommand(itemDelete.getName());
			itemDelete.setToolTipText("Delete " + itemDelete.getName() + " ?");
			itemDelete.addActionListener(deleteListener);
			GridBagConstraints c2 = new GridBagConstraints();
			c2.fill = GridBagConstraints.HORIZONTAL;
			c2.gridwidth = 1;
			c2.gridx = 1;
			loadPopupMenu.add(itemDelete, c2);

			nbRows++;
		}
		return loadPopupMenu;
	}


	/**
	 * "No Filter" resets every type to "None". Otherwise the saved filter with that name is copied
	 * by position into listFilters: entry i gets the saved type's selected flag and a cloned
	 * element list, so the saved entries must be in the same type order and no more numerous than
	 * listFilters. An unknown name changes nothing.
	 */
	private void searchFilterInFiltersListSaved(String filterName) {
		FilterByType newFilterByType = null;
		ArrayList<FilterByType.FilterElem> newList = null;
		int i = 0;

		if (filterName.equals("No Filter")) {
			setNoFilterActivated();
		} else {

			for (Filter f : listFiltersSaved) {
				if (f.getFilterName().equals(filterName)) {
					for (FilterByType elmt : f.getFilterListValue()) {
						newFilterByType = new FilterByType();
						newFilterByType.setType(elmt.getType(), elmt.getTypeSelected());
						newFilterByType.setTypeSelected(elmt.getTypeSelected());
						// create the list
						newList = new ArrayList<FilterByType.FilterElem>();
						for (FilterByType.FilterElem elmtlist : elmt.getList()) {
							try {
								newList.add((FilterByType.FilterElem) elmtlist.clone());
							} catch (CloneNotSupportedException e) {
								BlockDiagram.log.debug("catch clone");
							}
						}
						listFilters.get(i).setTypeSelected(newFilterByType.getTypeSelected());
						listFilters.get(i).setList(newList);
						i++;
					}
				}
			}
		}
	}

	/**
	 * Restores the "Init Filter" snapshot by position, with the same ordering requirement as
	 * loading a saved filter.
	 */
	public void getInitFilter() {
		FilterByType newFilterByType = null;
		ArrayList<FilterByType.FilterElem> newList = null;
		int i = 0;

		for (Filter f : listFiltersCurrent) {
			for (FilterByType elmt : f.getFilterListValue()) {
				newFilterByType = new FilterByType();
				newFilterByType.setType(elmt.getType(), elmt.getTypeSelected());
				newFilterByType.setTypeSelected(elmt.getTypeSelected());
				// create the list
				newList = new ArrayList<FilterByType.FilterElem>();
				for (FilterByType.FilterElem elmtlist : elmt.getList()) {
					try {
						newList.add((FilterByType.FilterElem) elmtlist.clone());
					} catch (CloneNotSupportedException e) {
						BlockDiagram.log.debug("catch clone");
					}
				}
				listFilters.get(i).setTypeSelected(newFilterByType.getTypeSelected());
				listFilters.get(i).setList(newList);
				i++;
			}
		}
	}

	/**
	 * Returns right after the removal, so the for-each iterator is never advanced over the changed
	 * list, which would otherwise throw ConcurrentModificationException.
	 */
	private void deleteFilterInFiltersListSaved(String filterName) {
		int i = 0;

		for (Filter f : listFiltersSaved) {

			if (f.getFilterName().equals(filterName)) {
				listFiltersSaved.remove(i);
				return;
			}
			i++;
		}
	}

	/**
	 * Rebuilds listIPsUsed, the list object given to setUsedIps, and ipsNameInGroups from the
	 * grouped names. With HAL support, DMA, NVIC, GIC, core and RCC names always count, GPIO needs
	 * mapped pins, SYS needs parameters to set, and others must report isUsed; groups are kept
	 * even when empty. Without HAL, fixed group names share one empty list and System holds GPIO.
	 */
	private void showOnlyUsedIps() {
		IpGroupComparator ipGroupComparator = new IpGroupComparator();
		listIPsUsed.clear();

		if (currentMCU.isHALSupported()) {

			Map<String, List<String>> ipsInGroupsOnlyUsedIps = new TreeMap<String, List<String>>(ipGroupComparator);

			for (Entry<String, List<String>> entry : ipsNameInGroups.entrySet()) {

				String key = entry.getKey();
				List<String> ips = entry.getValue();
				List<String> onlyUsedIps = new ArrayList<String>();


				for (String ipName : ips) {
					// Upper-cased only for the switch, so "dma" also counts as "DMA"; the name
					// stored keeps its original case.
					String ipNameToTest = ipName.toUpperCase();
					switch (ipNameToTest) {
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
							listIPsUsed.add(ipName);
							break;
						case "GPIO":
							if (!currentMCU.getMappedPins().isEmpty()) {
								onlyUsedIps.add(ipName);
								listIPsUsed.add(ipName);
							}
							break;
						case "SYS":
							if (currentMCU.getIP(ipName).hasParametersToSet()) {
								onlyUsedIps.add(ipName);
								listIPsUsed.add(ipName);
							}
							break;
						default:
							IP ip = currentMCU.getIP(ipName);
							if (ip != null && ip.isUsed()) {
								// The IP's name is stored here rather than the grouped name, so
								// the used list holds whatever getName returns for this IP.
								onlyUsedIps.add(ip.getName());
								listIPsUsed.add(ip.getName());
							}
							break;
					}
				}

				if (SHOW_EMPTY_GROUPS || !onlyUsedIps.isEmpty()) {
					ipsInGroupsOnlyUsedIps.put(key, onlyUsedIps);
				}
			}
			ipsNameInGroups = ipsInGroupsOnlyUsedIps;

		} else {
			List<String> onlyUsedIps = new ArrayList<String>();
			ipsNameInGroups.put("Analog", onlyUsedIps);
			ipsNameInGroups.put("Multimedia", onlyUsedIps);
			ipsNameInGroups.put("Connectivity", onlyUsedIps);
			ipsNameInGroups.put("Control", onlyUsedIps);
			ipsNameInGroups.put("Security", onlyUsedIps);

			List<String> onlyGpio = new ArrayList<String>();
			onlyGpio.add("GPIO");
			ipsNameInGroups.put("System", onlyGpio);

			listIPsUsed = onlyUsedIps;
		}
	}

	/**
	 * Wraps a single state in a map so one IP goes through the same styling as a full refresh.
	 */
	public void updateBtnsStatus(String ipInstance, String status) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(ipInstance, status);
		updateBtnsStatus(map);
	}

	/**
	 * One column of a view: the view label in type, the column value, and the IPs filed under it,
	 * in filing order.
	 */
	@SuppressWarnings("unused")
	public class IPperValue {
		String type;
		String value;
		private List<IP> ipList;

		public IPperValue(String type) {
			this.type = type;
			ipList = new ArrayList<IP>();
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		public void addIP(IP ip) {
			ipList.add(ip);
		}

		/**
		 * Keeps the given list itself; the execution view passes each context's sorted list here.
		 */
		public void setList(List<IP> ipList) {
			this.ipList = ipList;
		}

		/**
		 * The cast requires an ArrayList; the list made in the constructor is one, and the
		 * execution view passes lists it has already cast to ArrayList.
		 */
		public ArrayList<IP> getIPsList(String val) {
			return (ArrayList<IP>) ipList;
		}
	}

}
