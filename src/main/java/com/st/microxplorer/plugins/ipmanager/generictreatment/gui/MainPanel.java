package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.st.components.swing.ActionDoneListener;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.util.DuplicationUtils;
import com.st.microxplorer.plugins.ipmanager.util.ExternalApplication;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Panel containing grid view tabs, preparation and configuration panels
 */
public class MainPanel extends JPanel implements PropertyChangeListener , ButtonStateConstants{

	final static Logger log = Logger.getLogger(MainPanel.class.getName()) ;
	/** Compatibility with serialization **/
	private static final long serialVersionUID = 1L;
	/** Parameters of the IP **/
	protected List<Parameter> parameters;

	/** List of the shared components linked to IP, gpio, NVIC **/
	protected List<ActionDoneListener> sharedComponentsActions;

	/**
	 * States of the shared components, read by position in updateTabIcons.
	 */
	protected List<String> sharedComponentsStates;

	/**
	 * Keyed like sharedComponents. Each firer found for a shown tab has this panel as a property
	 * change listener.
	 */
	protected Map<String, Component> sharedComponentFirers;

	/** List of the shared components name linked to IP, gpio, NVIC **/
	protected Map<String, Component> sharedComponents;

	/** The current IP to manage **/
	protected IP ip;

	/** tab of parameter **/
	protected JPanel paramTab;

	/** global tabbed view **/
	protected JTabbedPane tabs;

	/** First call OF ipParametersview **/
	protected boolean firstCall = true;

	/** Plugin object **/
	protected IPUIPlugin pluginClass;

	protected ParamManager paramManager;

	/** Parameters grid view **/
	protected IpParametersView ipParametersView;

	/** Add Parameters grid view **/
	protected List<ParamTabInterface> addedTabs;

	/** Parameters grid views **/
	protected List<IpParametersView> ipParametersTabs = new ArrayList<IpParametersView>();

	/**
	 * boolean to choose which kind of constructor is needed : Default or
	 * Specific
	 **/
	protected boolean useSpecificParamView;

	/** Panel for constant configuration **/
	protected UserConstantsTab constantTab;

	/** Parent window of the panel **/
	protected Window ownerWindow;

	/** list of IP without user constants tab */
	protected List<String> ipsWithoutUserConstantsTab = new ArrayList<String>(Arrays.asList("DDR"));

	/** flag for constant tab */
	private boolean hasConstantTab = true;

	/**
	 * Project modification flag
	 */
	private static boolean isProjectInitiallyModified ;


	/** Tab change listener saving the selected tab and rebuilding the selected parameter view **/
	private ChangeListener tabChangeListener = new ChangeListener() {
		// The tab index is used as an index into ipParametersTabs. This relies on the parameter
		// view tabs being the first tabs, in the same order as the list. Other tabs fall outside
		// the range check.
		public void stateChanged(ChangeEvent e) {
			int selectedTabIndex = tabs.getSelectedIndex();
			log.debug("selected index = " + selectedTabIndex);
			saveSelectedTab();
			if (selectedTabIndex < ipParametersTabs.size() && selectedTabIndex >= 0) {
				ipParametersTabs.get(tabs.getSelectedIndex()).rebuild();
				ipParametersTabs.get(tabs.getSelectedIndex()).clearSearchTextField();

			}
		}
	};
	private ExternalApplication externalAppli;

	/** IP status warning icon to highlight empty parameter panel */
	private static final Icon WARNING_ICON = IconsList.PeriphWarning.getIcon(STGuiConst.resizeInt(24));

	/** IP status configured icon */
	private static final Icon CONFIGOK_ICON = IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16));
	/** IP status configured issue icon */
	private static final Icon CONFIGISSUE_ICON = IconsList.ConfigIssue.getIcon(STGuiConst.resizeInt(16));
	/** IP status not configured icon */
	private static final Icon TOCONFIGURE_ICON = IconsList.ToConfigureIcon.getIcon(STGuiConst.resizeInt(16));
	private static final double INIT_LD_SP_MODECONFIG = 0.25;

	int DimY;
	private final String WARNING_IP_WITH_NO_CONFIG = "Warning: This peripheral has no parameters to be configured";

	/**
	 * Create the panel : tabs, description and configuration panels
	 * 
	 * @param pluginClass
	 *            object, parameter manager parameter object
	 */
	public MainPanel(IPUIPlugin pluginClass, ParamManager paramManager) {
		super();
		// Static, so it holds the main panel's modified state as seen by the last MainPanel built
		// or applied. All instances share it.
		isProjectInitiallyModified = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		this.pluginClass = pluginClass;
		this.paramManager = paramManager;

		ip = pluginClass.getIP();
		setName(ip.getInstanceName() + " Panel");

		// Called before createTabs, which builds the views from this manager.
		paramManager.copyInitialParam();
		paramManager.fetchSharedComponents();

		sharedComponents = paramManager.getSharedComponents();
		sharedComponentFirers = paramManager.getSharedComponentFirers();
		sharedComponentsStates = paramManager.getSharedComponentsStates();
		sharedComponentsActions = paramManager.getSharedComponentsActions();

		// stuff dealing with the central panel manipulation
		ownerWindow = pluginClass.getParent();
		createTabs();

		// Fixes the preferred size computed from the freshly built tabs, so later content changes
		// no longer alter it.
		setPreferredSize(getPreferredSize());

		// add this object to the current MXsystem listener
		this.paramManager.addPropertyChangeListener(this);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * Create the panel : tabs, description and configuration panels
	 * 
	 * @param pluginClass
	 *            object, parameter manager parameter object
	 */
	public MainPanel(IPUIPlugin pluginClass, ParamManager paramManager, IpParametersView pramView) {
		// Same as the other constructor, except that pramView fills the first parameter tab and
		// the others are cloned from it.
		super();
		isProjectInitiallyModified = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		ipParametersView = pramView;
		useSpecificParamView = true;
		this.pluginClass = pluginClass;
		this.paramManager = paramManager;

		ip = pluginClass.getIP();
		setName(ip.getInstanceName() + " Panel");
		paramManager.copyInitialParam();
		paramManager.fetchSharedComponents();

		sharedComponents = paramManager.getSharedComponents();
		sharedComponentFirers = paramManager.getSharedComponentFirers();
		sharedComponentsStates = paramManager.getSharedComponentsStates();
		sharedComponentsActions = paramManager.getSharedComponentsActions();

		// stuff dealing with the central panel manipulation
		ownerWindow = pluginClass.getParent();
		createTabs();

		setPreferredSize(getPreferredSize());

		this.paramManager.addPropertyChangeListener(this);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * Clear this object from the MXsystem
	 */
	public void cleanUp() {
		MxSystem.getMxSystem().removePropertyChangeListener(this);
		paramManager.removePropertyChangeListener(this);
		// Undoes the registrations made in the constructor and in createTabs; without it MxSystem
		// keeps this panel as a listener.
		for (Component propertyChangeFirer : sharedComponentFirers.values()) {
			propertyChangeFirer.removePropertyChangeListener(this);
		}
	}

	/**
	 * True when any context containing the IP has generator type "CUBE", in any letter case.
	 */
	private boolean isCubeContext() {
		for (Context context : ip.getContextAllowed().getContextsContainingIP()) {
			if (context.getGenType().equalsIgnoreCase("CUBE"))
				return true;
		}
		return false;
	}

	/***
	 * Notify all shared component listeners with the OK action
	 */
	public void callActionListenersAndClear() {
		for (ActionDoneListener actionListener : this.sharedComponentsActions) {
			actionListener.done(ActionDoneListener.OK, ip);
		}
	}

	/**
	 * Create the panel with all the tabs, the parameter panel will be put on
	 * top of everything else, the three other tabs should be user constants
	 * panel, one tab for each component linked to the current IP and then
	 * description for the IP.
	 */
	public void createTabs() {
		/**
		 * general purpose test. if no parameter is found we only show two tab.
		 * parameter panel with no parameter to edit, and description tab about
		 * the current IP
		 **/
		Boolean hasParameters = true;
		externalAppli = new ExternalApplication(this);
		if (this.ipsWithoutUserConstantsTab.contains(ip.getName())) {
			// hasConstantTab is never set back to true in this class, so once cleared it stays
			// cleared across rebuilds.
			hasConstantTab = false;
		}

		// The old pane is detached before it is replaced, so a rebuild through update() leaves no
		// listener on a discarded pane.
		if (tabs != null) {
			tabs.removeChangeListener(tabChangeListener);
		}
		tabs = new JTabbedPane();
		tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		parameters = new ArrayList<Parameter>();

		// first tab being the tab for the parameters of this IP
		setBackground(STGraphicChart.getWhiteBackgroundColor());
		setLayout(new BorderLayout());

		paramTab = new JPanel();
		constantTab = new UserConstantsTab(ownerWindow, paramManager, ip);
		STScrollPane globalScrollPane_constantTab = new STScrollPane(constantTab);
		globalScrollPane_constantTab.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		globalScrollPane_constantTab.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// utility to update different kind of IpParametersView
		paramManager.updateIpParameters();
		this.parameters = this.paramManager.getIpParameters();
		
		//fetch the list of modes from this IP
		List<String> allModesName = ip.getAllModesNameSet();

		//boolean define if we are currently in CUBEContext
		boolean isCubeContext = isCubeContext();
		
		//special : if in STM32CUBE project without HAL support for IP, we do this trick to have an ad-hoc message
		// OR in ETHERNET/PTP MODE, where no parameter is available
		if (((!ip.isHalSupported() && isCubeContext) || allModesName.contains("MII_PTP_Synchro") || allModesName.contains("RMII_PTP_Synchro")) && !ip.getName().equalsIgnoreCase("CORTEX_M7") && !ip.getName().equalsIgnoreCase("CORTEX_M4")) {

			// This panel is not added to tabs; it appears only through the single-tab fallback at
			// the end of the method.
			paramTab.setLayout(new BorderLayout());
			JLabel warningLabel = new JLabel();
			warningLabel.setBackground(STGraphicChart.getWhiteBackgroundColor());
			warningLabel.setText(
					"<html><b><center>" + WARNING_IP_WITH_NO_CONFIG + "<br></b></html>");
			warningLabel.setHorizontalAlignment(JLabel.CENTER);
			warningLabel.setIcon(WARNING_ICON);
			paramTab.add(warningLabel);
			log.warn("<html><b><center>" + WARNING_IP_WITH_NO_CONFIG + "<br></b></html>");
		} // IP without any parameter
		else if (parameters == null || parameters.isEmpty()) {
			hasParameters = false;
			paramTab.setLayout(new BorderLayout());
			JLabel warningLabel = new JLabel();
			warningLabel.setBackground(STGraphicChart.getWhiteBackgroundColor());
			warningLabel.setText(
					"<html><b><center>" + WARNING_IP_WITH_NO_CONFIG + "<br></b></html>");
			warningLabel.setHorizontalAlignment(JLabel.CENTER);
			warningLabel.setIcon(WARNING_ICON);
			paramTab.add(warningLabel);
			paramTab.setBackground(STGraphicChart.getWhiteBackgroundColor());
			tabs.add("Parameter Settings", paramTab);
			log.warn(WARNING_IP_WITH_NO_CONFIG);
			hasConstantTab = false;

		} else {
			if (paramManager.getTabNames() != null && !paramManager.getTabNames().isEmpty()) {
				// Outside a Cube context, for any IP but DDR, only a warning is shown and no
				// IpParametersView is created, so ipParametersTabs stays empty.
				if (!isCubeContext && !ip.getName().equalsIgnoreCase("DDR")) { // outside Cube context only the
																				// warning message is shown
					paramTab = new JPanel();
					paramTab.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
					STScrollPane globalScrollPane_paramTab = new STScrollPane(paramTab);
					globalScrollPane_paramTab.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
					globalScrollPane_paramTab.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					
					JLabel warningLabel = new JLabel();
					warningLabel.setBackground(STGraphicChart.getWhiteBackgroundColor());
					warningLabel.setText(
							"<html><b><center>" + WARNING_IP_WITH_NO_CONFIG + "<br></b></html>");
					warningLabel.setHorizontalAlignment(JLabel.CENTER);
					warningLabel.setIcon(WARNING_ICON);
					paramTab.add(warningLabel);
					tabs.add("Parameter Settings", globalScrollPane_paramTab);
				} else {
					List<String> tabNameList = new ArrayList<String>(paramManager.getTabNames());
					Iterator<String> iter = tabNameList.iterator();
					while (iter.hasNext()) {
						paramTab = new JPanel();
						paramTab.setLayout(new BorderLayout());
						JPanel paramTabTop = new JPanel();
						paramTabTop.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

						String tabName = iter.next();

						JTextArea message = new JTextArea();
						message.setText("Configure the below parameters :");
						LookAndFeelTweaks.makeMultilineLabel(message);
						paramTabTop.add(message);
						paramTab.add(paramTabTop, BorderLayout.NORTH);

						if (useSpecificParamView) {
							// The view given to the constructor fills the first tab, and each
							// later tab gets a clone of the previous view. firstCall is never
							// reset, so after update() even the first tab is a clone.
							if (firstCall == false) {
								ipParametersView = ipParametersView.clone();
							}
							firstCall = false;
							ipParametersView.setTabName(tabName);
							ipParametersView.refreshAdvancedParameterCbx(tabName);
						} else
							ipParametersView = new IpParametersView(paramManager, tabName);

						ipParametersView.getTable().setWantsExtraIndent(false);

						paramTab.add(ipParametersView, BorderLayout.CENTER);

						if (tabName.equals("default"))
							tabs.add("Parameter Settings", paramTab);
						else if (externalAppli.isExtAppliTab(tabName)) {
							// Get the Id of this external application
							externalAppli.configureExternalAppli(ipParametersView, ip,
									externalAppli.getIdFromTabName(tabName));
							// Drops the external application prefix from the title, so "EA_12_Foo"
							// and "EA_Foo" both become "Foo".
							tabs.add(tabName.replaceFirst("^EA_(\\d+_)?", ""), paramTab);
						} else
							tabs.add(tabName, paramTab);

						// Views are added in tab order, so list position matches tab index for
						// updateTabIcons and the tab change listener.
						ipParametersTabs.add(ipParametersView);
					}
				}
				if (hasConstantTab) {
					// tab of constant configuration	
					tabs.add("User Constants", globalScrollPane_constantTab);
				}
			} else { // IP without tab
				paramTab = new JPanel();
				paramTab.setLayout(new BorderLayout());

				if (!isCubeContext && !ip.getName().equalsIgnoreCase("DDR")) {
					JLabel warningLabel = new JLabel();
					warningLabel.setBackground(STGraphicChart.getWhiteBackgroundColor());
					warningLabel.setText(
							"<html><b><center>" + WARNING_IP_WITH_NO_CONFIG + "<br></b></html>");
					warningLabel.setHorizontalAlignment(JLabel.CENTER);
					warningLabel.setIcon(WARNING_ICON);
					paramTab.add(warningLabel);
				} else {
					JTextArea message = new JTextArea();
					message.setText("Configure the below parameters :");
					LookAndFeelTweaks.makeMultilineLabel(message);
					paramTab.add(message);

					// A view already held, from the constructor or an earlier build, is reused.
					if (ipParametersView == null) {
						ipParametersView = new IpParametersView(paramManager);
					}
					ipParametersView.getTable().setWantsExtraIndent(false);
					paramTab.add(ipParametersView, BorderLayout.CENTER);
					ipParametersTabs.add(ipParametersView);

				}
				tabs.add("Parameter Settings", paramTab);
				if (hasConstantTab) {
					tabs.add("User Constants", globalScrollPane_constantTab);

				}
			}
		}
		updateMinimumSize(this, paramTab);
		// searching for tabs that needs to be implemented based on parameters
		// used like NVIC tabs or GPIO tabs

		Set<Map.Entry<String, Component>> set = sharedComponents.entrySet();
		Iterator<Map.Entry<String, Component>> i = set.iterator();
		while (i.hasNext()) {
			Map.Entry<String, Component> me = i.next();
			Component tab = me.getValue();
			STScrollPane globalScrollPane_Tab = new STScrollPane(tab);
			globalScrollPane_Tab.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			//if non HAL supported IP in CUBE context or PTP mode, only the GPIO tab is kept
			if	((!ip.isHalSupported() && isCubeContext 
					|| ip.getAllModesNameSet().contains("MII_PTP_Synchro") 
					|| ip.getAllModesNameSet().contains("RMII_PTP_Synchro"))
					&& !me.getKey().equals("GPIO"))
				continue;
	
			tabs.add((me.getKey() + " Settings"), globalScrollPane_Tab);
			
			Component propertyChangeFirer = sharedComponentFirers.get(me.getKey());
			if (propertyChangeFirer != null) {
				// Removing first keeps the panel registered only once when update() runs
				// createTabs again on the same firers.
				propertyChangeFirer.removePropertyChangeListener(this);
				propertyChangeFirer.addPropertyChangeListener(this);
			}
			updateMinimumSize(this, tab);
		}

		// With at most one tab, neither the tabbed pane nor the reset button is shown. The last
		// built paramTab is placed alone at the top.
		if (tabs.getTabCount() > 1) {
			add(tabs, BorderLayout.CENTER);
			add(createControlPanel(), BorderLayout.NORTH);
		} else {
			add(paramTab, BorderLayout.NORTH);
		}
		try {
			// Icon errors are logged and swallowed so that the panel is still built.
			updateTabIcons();
		} catch (Exception ex) {
			log.info("Exception in the updateTabIcons");

		}
		String htmlDesc;
		htmlDesc = ip.getLongDescription();
		if (htmlDesc != null && !htmlDesc.isEmpty()) {

			try {
				STScrollPane scroll = new STScrollPane();
				if (!htmlDesc.contains(":"))
					htmlDesc = "file:///" + MicroXplorer.getHelpInstallationPath().replaceAll("\\\\", "/") + htmlDesc;

				// JEditorPane loads the page from this URL. If loading fails, the exception is
				// ignored and no About tab is added.
				JEditorPane editor = new JEditorPane(htmlDesc);
				editor.setEditable(false);
				scroll.setViewportView(editor);
				tabs.add("About", scroll);
			} catch (Exception e) {
			}
		}
		try {
			// The listener is attached only after every tab is added. Adding the first tab changes
			// the selection, and that would otherwise store the first tab in the preferences
			// before restoreTheSelectedTab reads them.
			tabs.addChangeListener(tabChangeListener);
		} catch (Exception e) {
			log.error("An exceprion has occuried when trying to rebuild the tab with index: " + tabs.getSelectedIndex());
			e.printStackTrace();
		}
		// restore the last selected tab stored in the preferences for the current IP name
		restoreTheSelectedTab();
	}

	/**
	 * Restore the selected tab according to the tool preferences
	 */
	protected void restoreTheSelectedTab() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		try {

			String ipName = ip.getName();
			// Keyed by IP name rather than instance name, so all instances of one IP share the
			// saved tab, e.g. "stm_microxplorer.USART TabSelected".
			String tabTitle = prefs.readString("stm_microxplorer." + ipName
					+ " TabSelected", null);
			log.debug("restore selected tab " + tabTitle + " for " + ipName);
			// A missing or unknown title falls back to the first tab. With no tabs,
			// setSelectedIndex throws and the exception is ignored.
			int selectedIndex = 0;
			if (tabTitle != null) {
				for (int i = 0; i < tabs.getTabCount(); i++) {
					if (tabs.getTitleAt(i).equals(tabTitle)) {
						selectedIndex = i;
						break;
					}
				}
			}
			log.debug("restore selected tab " + tabTitle + " for " + ipName + " = " + selectedIndex);
			// Changing the selection fires the tab change listener, which saves the tab again and
			// rebuilds the selected view.
			tabs.setSelectedIndex(selectedIndex);
		} catch (Exception e) {

		}
	}

	// update tab status depending of the parameters errors or the related
	// components status in
	// IP tabs and icons on each parameter tab (one icon)
	protected void updateTabIcons() {
		// Nothing to be done on the applications with only one tab : for example the
		// DDR without user constant
		
		int totalTabs = tabs.getTabCount();
		// A single tab is shown without the tabbed pane, so there is nothing to decorate;
		// setConfigurationState is then skipped too.
		if (totalTabs == 0 || totalTabs == 1) {
			return;
		}
		int tabNumbers = ipParametersTabs.size();

		for (int i = 0; i < tabNumbers; i++) {
			if (ipParametersTabs.get(i) != null) {

				if (paramManager.hasOnlyValidValues(ipParametersTabs.get(i).getTabName()))
					tabs.setIconAt(i, CONFIGOK_ICON);
				else
					tabs.setIconAt(i, CONFIGISSUE_ICON);
			}
		}
		paramManager.setConfigurationState(false);

		// With no parameter view, incrementing makes the code below treat tab 0 as the parameter
		// tab, so the constants tab is looked for at index 1.
		if (tabNumbers == 0) {// only user constants tab.
			tabs.setIconAt(0, CONFIGOK_ICON);
			tabNumbers++;
		}
		// k is the shift applied to the shared component tab indexes when there is no user constants tab
		int k = 1;
		if (hasConstantTab & (tabNumbers < totalTabs)) {
			tabs.setIconAt(tabNumbers, CONFIGOK_ICON);
			k = 0;
		}

		sharedComponentsStates = paramManager.getSharedComponentsStates();

		// Shared component tabs follow the parameter tabs and the optional constants tab, and are
		// matched to sharedComponentsStates by position. Example: two parameter tabs plus the
		// constants tab give tabNumbers 2 and k 0, so the loop starts at tab 3 with state 0;
		// without the constants tab k is 1 and tab 2 takes state 0.
		for (int j = tabNumbers + 1 - k; (j < totalTabs)
				&& (j - tabNumbers - 1 + k) < sharedComponentsStates.size(); j++) {

			// States other than the three listed leave the icon unchanged. A null state throws
			// NullPointerException.
			switch (sharedComponentsStates.get(j - tabNumbers - 1 + k)) {
			case "NOT_CONFIGURED":
				tabs.setIconAt(j, TOCONFIGURE_ICON);
				break;
			case "CONFIGURED":
				tabs.setIconAt(j, CONFIGOK_ICON);
				break;
			case "Error":
				tabs.setIconAt(j, CONFIGISSUE_ICON);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Insert an additional tab at its own index
	 * 
	 * @param tab
	 *            the tab to add
	 */
	public void addTab(ParamTabInterface tab) {
		if (addedTabs == null) {
			this.addedTabs = new ArrayList<ParamTabInterface>();
		}
		try {
			Component tabUI = tab.getUI();
			// insertTab throws IndexOutOfBoundsException when the index is below 0 or above the
			// tab count. The tab is then not recorded in addedTabs, so apply, save, cancel and
			// restore skip it.
			tabs.insertTab(tab.getTabTitle(), null, tabUI, null, tab.getTabIndex());
			updateMinimumSize(this, tabUI);
			addedTabs.add(tab);
		} catch (IndexOutOfBoundsException e) {
			log.info("Tab " + tab.getTabTitle() + "cannot be added. IndexOutOfBoundsException: " + tab.getTabIndex());

		}
	}

	/**
	 * 
	 * @param paramView
	 *            the parameter view to apply
	 */
	public void ExternalAppliPanelRefresh(IpParametersView paramView) {
		paramView.apply();
	}

	/**
	 * Call apply for all tabs
	 */
	protected void MainPanelActionApplyPerformed() {
		// Refreshed before applying, so the flag reflects the state before this apply.
		isProjectInitiallyModified = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		for (IpParametersView paramView : ipParametersTabs) {
			paramView.apply();
		}
		constantTab.apply();
		if (addedTabs != null)
			for (ParamTabInterface tab : this.addedTabs) {
				tab.apply();
			}
		for (ActionDoneListener actionListener : sharedComponentsActions) {
			actionListener.done(ActionDoneListener.APPLY, ip);
		}
		updateTabIcons();
		pluginClass.updateAllDiagram();
	}

	/**
	 * Call save for all tabs
	 * 
	 */
	protected void MainPanelActionOKPerformed() {
		// keep track of the results of the multiple saves
		boolean itsOkWeCanCloseTheDialog = true;
		for (IpParametersView paramView : ipParametersTabs) {
			// save() comes first so that every view is saved even after an earlier one returns
			// false.
			itsOkWeCanCloseTheDialog = paramView.save() && itsOkWeCanCloseTheDialog;
		}

		constantTab.save();
		if (addedTabs != null)
			for (ParamTabInterface tab : this.addedTabs) {
				tab.save();
			}
		for (ActionDoneListener actionListener : sharedComponentsActions) {
			actionListener.done(ActionDoneListener.OK, ip);
		}
		pluginClass.updateAllDiagram();
		saveSelectedTab();
	}

	/**
	 * cancel all actions that have been done
	 */
	protected void CancelActionstoDo() {
		for (IpParametersView paramView : ipParametersTabs) {
			paramView.cancel();
		}
		constantTab.cancel();
		if (addedTabs != null)
			for (ParamTabInterface tab : this.addedTabs) {
				tab.cancel();
			}
		for (ActionDoneListener actionListener : sharedComponentsActions) {
			actionListener.done(ActionDoneListener.CANCEL, ip);
		}
	}

	/**
	 * Call cancel for all tabs
	 */
	protected void MainPanelActionCancelPerformed() {
		CancelActionstoDo();
		saveSelectedTab();
	}

	/**
	 * Call restore default values for all tabs and shared components
	 */
	protected void MainPanelActionRestorePerformed() {
		// Marks MxSystem as refreshing for the whole restore.
		MxSystem.getMxSystem().refreshing(true);
		for (IpParametersView paramView : ipParametersTabs) {
			paramView.restoreDefaultValues();
		}
		if (addedTabs != null)
			for (ParamTabInterface paramView : this.addedTabs) {
				paramView.restore();
			}

		// NVIC service done at the end because of priorities .
		for (ActionDoneListener actionListener : sharedComponentsActions) {

			// Every shared component listener is cast to IPUIPlugin, so a listener of another type
			// throws ClassCastException here. NVIC listeners are skipped in this pass, and only
			// the first one is restored afterwards.
			if (!(((IPUIPlugin) actionListener).getIP() instanceof NVICService)) {
				// GPIO case to be managed separately because of panel
				if ((((IPUIPlugin) actionListener).getIP() instanceof GPIOService)) {

					JPanel gpioPanel = ((JPanel) sharedComponents.get("GPIO"));
					// The GPIO listener also receives the GPIO panel shown in this dialog.
					actionListener.done(ActionDoneListener.RESTORE, ip, gpioPanel);
				} else
					actionListener.done(ActionDoneListener.RESTORE, ip);

			}
		}
		for (ActionDoneListener actionListener : sharedComponentsActions) {
			if ((((IPUIPlugin) actionListener).getIP() instanceof NVICService)) {
				actionListener.done(ActionDoneListener.RESTORE, ip);
				break;
			}
		}
		// Views are rebuilt only after all shared components are restored, so they show the final
		// values.
		for (IpParametersView paramView : ipParametersTabs) {
			paramView.rebuild();
		}
		MxSystem.getMxSystem().refreshing(false);
	}

	/**
	 * create the panel containing the reset configuration button
	 * 
	 * @return the control panel
	 */
	protected JPanel createControlPanel() {
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(STGraphicChart.getWhiteBackgroundColor());
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		JButton restoreBtn = new JButton("Reset Configuration");
		restoreBtn.setToolTipText("Restore default values for all peripheral parameters");
		restoreBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((JButton) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				MainPanelActionRestorePerformed();
				((JButton) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		buttonPane.add(restoreBtn);

		buttonPane.add(Box.createHorizontalGlue());

		return buttonPane;
	}
	
	public void saveSelectedTab() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		
		String ipName = ip.getName();
		// With no selected tab the index is -1, and getTitleAt throws IndexOutOfBoundsException.
		String tabTitle = tabs.getTitleAt(tabs.getSelectedIndex());
		log.debug("save selected tab " + tabTitle + " for " + ipName);
		prefs.writeString("stm_microxplorer." + ipName
				+ " TabSelected", tabTitle);
	}
	
	

	/**
	 * update the minimum size of a panel depending on the other component added
	 * 
	 * @param root
	 *            the root panel on which elements might/should resize
	 * @param content
	 *            the panel which may need to change the size of the root panel
	 */
	protected void updateMinimumSize(JPanel root, Component content) {
		// The minimum size only grows. Example: (300, 200) and (250, 400) give (300, 400).
		Dimension cur = root.getMinimumSize();
		Dimension panel = content.getMinimumSize();
		root.setMinimumSize(new Dimension(Math.max(cur.width, panel.width), Math.max(cur.height, panel.height)));
	}

	/**
	 * do a hard update of the panel
	 */
	public void update() {
		// Shared components receive UPDATE before the tabs that show them are rebuilt.
		for (ActionDoneListener actionListener : sharedComponentsActions) {
			actionListener.done(ActionDoneListener.UPDATE, ip);
		}
		// Old components and views are dropped before createTabs, so the rebuilt views are not
		// added twice.
		this.removeAll();
		ipParametersTabs.clear();
		createTabs();// re-create everything
	}



	/**
	 * @return Project modification flag
	 */
	public static boolean getInitiallyModified() {
		return isProjectInitiallyModified;
	}

	public ParamManager getParamManager() {
		return paramManager;
	}

	public void setParamManager(ParamManager paramManager) {
		this.paramManager = paramManager;
	}

	public IpParametersView getIpParametersView() {
		return ipParametersView;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String eventId = evt.getPropertyName();
		if ("TAB_STATUS_CHANGED".equals(eventId)) {
			updateTabIcons();
		} else if ("EventMcuSetBSP".equals(eventId) && ip.getInstanceName().contentEquals((String)evt.getOldValue())) {
			update();
		}
	}

	/**
	 * Add or remove duplicated tabs depending on the new number of tabs
	 * 
	 * @param oldNbTabs
	 *            previous number of duplicated tabs
	 * @param newNbTabs
	 *            new number of duplicated tabs
	 * @param duplicationInfo
	 *            duplication description
	 */
	public void manageDuplicatedTabs(int oldNbTabs, int newNbTabs, DuplicationUtils duplicationInfo) {
		// Equal counts leave the tabs unchanged.
		if (newNbTabs > oldNbTabs) {
			addDuplicatedTabs(oldNbTabs, newNbTabs, duplicationInfo);
		} else if (newNbTabs < oldNbTabs) {
			removeDuplicatedTabs(oldNbTabs, newNbTabs, duplicationInfo);
		}
	}

	/**
	 * Add the duplicated tabs cloned from the reference tab
	 * 
	 * @param oldDuplicatedTabs
	 *            previous number of duplicated tabs
	 * @param newDuplicatedTabs
	 *            new number of duplicated tabs
	 * @param duplicationInfo
	 *            duplication description
	 */
	protected void addDuplicatedTabs(int oldDuplicatedTabs, int newDuplicatedTabs, DuplicationUtils duplicationInfo) {

		// Tab numbers run from oldDuplicatedTabs + 1 to newDuplicatedTabs. Example: base
		// "Channel", old 2 and new 4 create "Channel3" and "Channel4" if they are absent.
		for (int i = oldDuplicatedTabs + 1; i <= newDuplicatedTabs; i++) {
			ArrayList<IpParametersView> reversedTabs = new ArrayList<IpParametersView>(ipParametersTabs);
			Collections.reverse(reversedTabs);
			// Views are searched newest first, and an existing tab with the target name ends the
			// search.
			for (IpParametersView ipParamView : reversedTabs) {
				String tabName = duplicationInfo.getTabNameBase() + i;

				if (ipParamView.getTabName().equals(tabName))
					break;// OK, tab should be already up to date

				if (ipParamView.getTabName().equals(duplicationInfo.getTabNameRef())) {

					paramTab = new JPanel();
					paramTab.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

					JTextArea message = new JTextArea();
					message.setText("Configure the below parameters :");
					LookAndFeelTweaks.makeMultilineLabel(message);
					paramTab.add(message);

					// If the latest tab title is not found, indexOfTab returns -1 and insertTab
					// throws IndexOutOfBoundsException.
					int index = this.tabs.indexOfTab(duplicationInfo.getLatestTab());
					tabs.insertTab(tabName, null, paramTab, null, index);

					IpParametersView newIpParamView = ipParamView.clone();
					newIpParamView.setName(tabName);
					newIpParamView.setTabName(tabName);
					paramTab.add(newIpParamView, "*");
					ipParametersTabs.add(newIpParamView);

					break;
				}
			}
		}
	}

	/**
	 * Remove the duplicated tabs above the new number of tabs
	 * 
	 * @param oldDuplicatedTabs
	 *            previous number of duplicated tabs
	 * @param newDuplicatedTabs
	 *            new number of duplicated tabs
	 * @param duplicationInfo
	 *            duplication description
	 */
	protected void removeDuplicatedTabs(int oldDuplicatedTabs, int newDuplicatedTabs, DuplicationUtils duplicationInfo) {
		// Removes from the highest number down to newDuplicatedTabs + 1. A name with no tab gives
		// indexOfTab -1, and tabs.remove throws.
		for (int i = oldDuplicatedTabs; i > newDuplicatedTabs; i--) {
			ArrayList<IpParametersView> reversedTabs = new ArrayList<IpParametersView>(ipParametersTabs);
			Collections.reverse(reversedTabs);
			for (IpParametersView ipParamView : reversedTabs) {

				String tabName = duplicationInfo.getTabNameBase() + i;
				if (ipParamView.getTabName().equals(tabName)) {
					tabs.remove(tabs.indexOfTab(tabName));
					paramTab.remove(ipParamView);
					ipParametersTabs.remove(ipParamView);
					break;
				}
			}
		}
	}
}
