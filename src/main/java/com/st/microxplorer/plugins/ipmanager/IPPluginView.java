/*
 * Provides the peripheral and middleware configuration view as a plugin. It owns a small toolbar,
 * builds its split pane lazily through IpPluginManagement, and passes code generation, diagram
 * refreshes and specific tasks on to that manager. It listens for MxSystem property events to
 * clear shared constant-table state on a new or closed project and to load plugins from
 * third-party packs. It writes PDF report chapters from the used IPs and the system services. It
 * saves the saved filters list to a side file on save and reads it back on load, accepting only
 * classes from an allowed set of packages.
 */
package com.st.microxplorer.plugins.ipmanager;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.IProgressBarMonitor;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.ConstantTableModel;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.gui.Filter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.plugins.ipmanager.util.IPReport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * Plugin View for Pheripherals configurator.
 */
public class IPPluginView extends PluginView implements  PropertyChangeListener, MxSystemChangeEvents {
	/**
	 * Logger used for trace.
	 */
	final static Logger log = Logger.getLogger(IPPluginView.class.getName());
	
	/**
	 * Tooltip texts for the two toolbar buttons that are created in the constructor.
	 */
	private static final String ToolTips_ExpandAllCte		= "Expand all IPs (Middlewares) tree nodes";
	private static final String ToolTips_CollapseAllCte		= "Collapse all IPs (Middlewares) tree nodes";
	
	/**
	 * Position passed to addCustomToolBar when this view's toolbar is added to the main toolbar.
	 */
	private static final int IpManagerMenuPositionCte		= 2;

	/**
	 * Plugin Management and control the plugin. 
	 */
	IpPluginManagement pluginManagement;
	
	private JToolBar m_clIpManagerToolBar;
	private JButton m_clExpandAllButton;
	private JButton m_clCollapseAllButton;
	
	/**
	 * Shared button icons, scaled to 15 through STGuiConst.resizeInt.
	 */
	private static final Icon m_clExpandAllIcon = IconsList.Expand.getIcon(STGuiConst.resizeInt(15.0));
	private static final Icon m_clCollapseAllIcon = IconsList.Collapse.getIcon(STGuiConst.resizeInt(15.0));
	
	/**
	 * constructor for the plugin view.
	 */
	public IPPluginView() {
		super();
		
		// The toolbar stays hidden until activatePlugin shows it, and deactivatePlugin hides it
		// again.
		m_clIpManagerToolBar = new JToolBar();
		
		m_clIpManagerToolBar.setVisible(false);
		
		m_clExpandAllButton = new JButton(m_clExpandAllIcon);
		m_clExpandAllButton.setToolTipText(ToolTips_ExpandAllCte);
		m_clExpandAllButton.addActionListener(clExpandAllListener);
		m_clIpManagerToolBar.add(m_clExpandAllButton);
		
		m_clCollapseAllButton = new JButton(m_clCollapseAllIcon);
		m_clCollapseAllButton.setToolTipText(ToolTips_CollapseAllCte);
		m_clCollapseAllButton.addActionListener(clCollapseAllListener);
		m_clIpManagerToolBar.add(m_clCollapseAllButton);
		
		// Registers for MxSystem property events so that propertyChange can react to project and
		// third-party events.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}


	@Override
	public Component getUI() {
		// Lazy creation: pluginManagement stays null until the first getUI call, which is why
		// generateCode, activatePlugin and deactivatePlugin check it for null.
		if (pluginManagement == null) {
			pluginManagement = new IpPluginManagement(parentPanel);
			pluginManagement.createSplitePane();
		}
		return pluginManagement.getSplitePane();
	}
	
	public IpPluginManagement getPluginManagement() {
		return pluginManagement;
	}


	@Override
	public void addToRibbonBar(IPluginRibbonBar ribbon) {/** Nothing **/	}

	@Override
	public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl) {
		// Nothing to do		
	}


	@Override
	public String getPathName() {
		return "";
	}


	@Override
	public String getViewName() {
		// Resolves through getName, so the view name is always "Configuration".
		return this.getName();
	}


	@Override
	public boolean isVisible() {
		return false;
	}
	
	public void addToToolBar(IPluginToolBar clToolBar) {
		// Places the view's own toolbar at position 2; its visibility is switched by
		// activatePlugin and deactivatePlugin.
		clToolBar.addCustomToolBar(m_clIpManagerToolBar, IpManagerMenuPositionCte);
	}
	
	public void addToMenuBar(IPluginMenuBar menu) {
		// Nothing to do
	}
	
	
	@Override
	public void addToOutputTab(JTabbedPane outputTab) {
		// Nothing to do
	}
	
	

	@Override
	public String getName() {
		return "Configuration";
	}


	@Override
	public void resize() {
	}
	

	
	@Override
	public boolean generateTextReport(PrintWriter out) {		
		return false;
	}
	/**
	 * Create the report chapters of this view:
	 * - The Pheripherals and Middlewares configuration, one section for each used IP
	 * - The System configuration (GPIO, TrustZone, DMA, NVIC)
	 * - The System views
	 *  
	 * @param document : The pdf document
	 * @param chapterNb int the chapterNb
	 * @return int the incremented chapterNb
	 */
	public int generatePdfReport(Document document, int chapterNb) {
//		Describe the Pheripherals and Middlewares in the first chapter
		try {
			document.newPage();
//			Describe the Pheripherals and Middlewares
			Paragraph titleIpConfig = new Paragraph("Peripherals and Middlewares Configuration", ReportFormatManager.chapterTitleFont);
			
			// Each chapter increments chapterNb before use, so three chapters are added. For
			// example, an input of 2 gives chapters 3, 4 and 5 and returns 5. If a
			// DocumentException ends the method early, the number reached so far is returned.
			chapterNb++;
			Chapter chapter = new Chapter(titleIpConfig, chapterNb);
			// Depth 1 numbers only the chapter level in section titles.
			chapter.setNumberDepth(1);
			// A failure in one IP's report is logged, and the loop goes on, so the other IPs are
			// still reported.
			for (IPUIPlugin ipUIPlugin : getUsedIPUIPlugins()) {
				try {
					ipUIPlugin.getReport(chapter);
				} catch (Exception ex) {
					// Protect against exception in case of internal error
					log.fatal("Exception caught", ex);
				}
			}

//			Display the note about changed values
			Paragraph note = new Paragraph("\n * User modified value", ReportFormatManager.boldTextFont);
			// The same note paragraph is added to both the IP chapter and the System Configuration
			// chapter.
			chapter.add(note);
			document.add(chapter);
			
			document.newPage();
//			Describe the System Configuration in the next chapter
			Paragraph titleSysConfig = new Paragraph("System Configuration", ReportFormatManager.chapterTitleFont);
			chapterNb++;
			chapter = new Chapter(titleSysConfig, chapterNb);
			chapter.setNumberDepth(1);
//			Report the GPIO Services configuration
			IPReport.addGPIOSection(chapter);
//			Report the Cortex Core TrustZone configuration if TrustZone enabled
			if(MxSystem.getMxMcu().getTZService() != null) {
				// The TrustZone section is written only when the MCU has a TZ service.
				IPReport.addTZServiceStatusOfConsistencyRules(chapter);
			}
//			Report the DMA Services configuration
			for (DMAService dma : MxSystem.getMxMcu().getDmaSet().getDMAServiceList()) {
				// Each DMA service gets its own section, named after its instance.
				IPReport.addDMASection(dma.getInstanceName(), chapter);
			}
//			Report the NVIC Service configuration
			IPReport.addNVICSection(chapter);
			
			chapter.add(note);
			document.add(chapter);

			document.newPage();
//			Describe the System Views in the next chapter
			Paragraph titleSystemView = new Paragraph("System Views", ReportFormatManager.chapterTitleFont);
			chapterNb++;
			chapter = new Chapter(titleSystemView, chapterNb);
			chapter.setNumberDepth(1);
			// The System Views chapter is filled by the plugin manager, which also receives the
			// document itself.
			pluginManagement.getOverviewsReport(chapter, document);
			document.add(chapter);
		} catch (DocumentException ex) {
			log.fatal("Exception caught", ex);
		}			
		return chapterNb;
	}

	/**
	 * Builds the list of UI plugins to report. Used peripherals come first, followed by used
	 * middlewares. DMA, NVIC and GPIO are skipped because the System Configuration chapter reports
	 * them, and middlewares are skipped in the first loop so that the second loop adds them.
	 */
	private List<IPUIPlugin> getUsedIPUIPlugins() {
		List<IPUIPlugin> usedIPUIPlugins = new ArrayList<IPUIPlugin>();
		for (IP ip : MxSystem.getMxMcu().getListOfIP()) {
			if ((ip.isUsed()) && !(ip instanceof Middleware) && !ip.isDMA() && !(ip instanceof NVICService) && !(ip instanceof GPIOService)) {
				usedIPUIPlugins.add(getIPUIPlugin(ip));
			}			
		}
		for (Middleware mw : MxSystem.getMxMcu().getMiddlewares()) {
			if (mw.isUsed()) {
				usedIPUIPlugins.add(getIPUIPlugin(mw));
			}			
		}
		return usedIPUIPlugins;
	}

	/**
	 * Takes the first registered plugin whose isAvaibleFor accepts the IP's instance name and
	 * creates a fresh instance of its class by reflection, so plugin classes need an accessible
	 * no-argument constructor. The instance is bound to the current MCU, the IP looked up again by
	 * name, and that name. It returns null when no plugin matches or instantiation fails.
	 */
	private IPUIPlugin getIPUIPlugin(IP ip) {
		IPUIPlugin pluginIp = null;
		for (IPUIPlugin plugin : IpPluginManagement.getListOfPluginIP()) {
			String ipName = ip.getInstanceName();
			if (!plugin.isAvaibleFor(ipName)) {
				continue;
			}
			try {
				pluginIp = plugin.getClass().newInstance();
				pluginIp.setMcu(MxSystem.getMxMcu());
				pluginIp.setIP(MxSystem.getMxMcu().getIP(ipName));
				pluginIp.setName(ipName);
			} catch (InstantiationException | IllegalAccessException ex) {
//				 Should never happen.
				log.fatal("Exception caught", ex);
			}
			// Only the first matching plugin is used, even if instantiation failed.
			break;
	}
		return pluginIp;
	}
	
	/**
	 * Generate the code for Pheripherals and Middlewares configuration.
	 * @param strPathFile		Path passed to the plugin management code generation.
	 * @param clProgressBar		Progress bar to update progress status.
	 * @return It Returns the new generated code results, or null if the plugin management is not created
	 * 			**/
	@Override
	public HashMap<String, HashMap<String, String>> generateCode(String strPathFile, IProgressBarMonitor clProgressBar) {
		// Returns null when getUI has not yet created the plugin manager.
		if (pluginManagement != null) {
			return pluginManagement.generateCode(strPathFile, clProgressBar); 
		}
		return null;
	}

	/**
	 * Not used by this implimentation.
	 */
	@Override
	public void skipToError(String parameterName) {
		// Do Nothing
	}
	
	@Override
	public void setSpecificCodeInputs() {
		pluginManagement.setSpecificCodeInputs();
	}
	

	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		// Task codes: 1 returns the system view panel, and 2 returns the IP configuration panel
		// for the IP name passed as the parameter. Code 3 refreshes every diagram and returns
		// null. Codes 4 and 5 both return the predefined views' error IP list, or null when there
		// are no predefined views. Any other code returns null.
		switch (iTypeTask) {
			case 1:
				return pluginManagement.getSystemViewPanel();
			case 2:
				return pluginManagement.getipConfPanel((String)clParamTask);

			case 3:
				pluginManagement.updateAllDiagram();
				break;

			case 4:
			case 5:
				if(pluginManagement.getSystemViewPanel().getPredefinedViews() != null) {
					return pluginManagement.getSystemViewPanel().getPredefinedViews().getErrorIpsList();
				}
				break;
				
			default:
				break;
		}
		return null;
	}
	
	
	/**
	 * Main only use for debugging
	 * @param args ignored.
	 */
	public static void main(String[] args) {
		Class clClass = IPPluginView.class;
		
		Object clObject = null;		
		// Starts the main application first, then creates this view by reflection and registers it
		// as a debug plugin view.
		MicroXplorer.main(args);

		try {
			clObject = clClass.newInstance();
		} catch (InstantiationException | IllegalAccessException ex) {
			log.fatal("Exception caught", ex);
		}
		if (clObject != null) {
			PluginManage.addDebugPluginView((PluginView) clObject);
		}
}
	
	
	/**
	 * This method used only for debugging of each ip-plugin
	 * The plugin View is created and the IP added.
	 * @param args command line mainString
	 * @param ipPluginClass Class the Plugin class to debug
	 * @param ipMatch String the IP name to associate with plugin
	 */
	public static void debugIpPlugin(String[] args, Class ipPluginClass, String ipMatch) {
		Class clClass = IPPluginView.class;
		
		Object clObject = null;		
		MicroXplorer.main(args);

		try {
			clObject = clClass.newInstance();
		} catch (InstantiationException | IllegalAccessException ex) {
			log.fatal("Exception caught", ex);
		}
		if (clObject != null) {
			PluginManage.addDebugPluginView((PluginView) clObject);
			// Links the given plugin class to the IP name, only after the view has been created
			// and registered.
			IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
		}
	}
	

	@Override
	public void activatePlugin() {
		// Start of diagram updates on view activation
		if (pluginManagement != null) {
			// The diagram refresh runs between setting and resetting BlockDiagram's
			// reference-parameter update control, so that control is set only during this refresh.
			BlockDiagram.setControlRefParamUpdate();
			pluginManagement.updateAllDiagram();
			BlockDiagram.resetControlRefParamUpdate();
		}
		m_clIpManagerToolBar.setVisible(true);
	}


	@Override
	public void deactivatePlugin() {
		// Deactivate diagrams on view deactivation
		if (pluginManagement != null) {
			// Closing a project also calls this method, which hides the toolbar.
			pluginManagement.deactivateDiagram();
		}
		m_clIpManagerToolBar.setVisible(false);
	}

	@Override
	public void loadConfig(String path)
	{
		super.loadConfig(path);

		// The property holds the side-file path written by saveConfig. An empty value means no
		// filters were saved, and nothing is read.
		String fileName = MxSystem.getMxSystem().getProperty("IPManager.SavedFiltersListCte", "");
		ArrayList<Filter> savedFilters = null;
		if(!fileName.equals(""))
		{
		    FileInputStream fis = null;
		    try
		    {
		       fis = new FileInputStream(fileName);
    	       ObjectInputStream ois = null;
		    	 try {
		         // Reads through the restricted stream. Any failure, including a rejected class,
		         // is logged, and savedFilters stays null, so the filters are left unchanged.
		         ois = createFiltersInputStream(fis);
		         savedFilters = (ArrayList<Filter>) ois.readObject();
		      }
	    	  catch (Exception e)
	    	  {
        		log.info(e);
	    	  }
		      finally
		      {
		         // Closes the object stream and then the file stream in separate finally blocks,
		         // so a failure in one close does not skip the other.
		         try {
		             if (ois != null)
		             {
		            	 ois.close();
		             }
		         }
		         catch (Exception e)
		         {
	         		log.info(e);
		         }
		      }
		    }
		    catch (Exception e)
		    {
        		log.info(e);
		    }
		    finally
		    {
		         try {
		             if (fis != null)
		             {
		            	 fis.close();
		             }
		         }
		         catch (Exception e)
		         {
	         		log.info(e);
		         }
		    }
		}
		
		// Filters are passed on only after a successful read.
		if(savedFilters != null)
		{
			pluginManagement.getSystemViewPanel().getPredefinedViews().setListSavedFiltersInIoc(savedFilters);
		}
		
	}

	/**
	 * Wraps the stream so each class named in the data is checked before use. Array types are
	 * reduced to their element type: for example, an array of Filter arrays is checked as Filter.
	 * Primitives and classes under java.lang., java.util. and com.st.microxplorer. are accepted.
	 * Any other class makes reading fail with InvalidClassException.
	 */
	private static ObjectInputStream createFiltersInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> cl = super.resolveClass(desc);
				Class<?> base = cl;
				while (base.isArray()) {
					base = base.getComponentType();
				}
				String name = base.getName();
				if (base.isPrimitive() || name.startsWith("java.lang.") || name.startsWith("java.util.")
						|| name.startsWith("com.st.microxplorer.")) {
					return cl;
				}
				throw new InvalidClassException(desc.getName(), "Unexpected class in saved filters list");
			}
		};
	}
	
	@Override
	public void saveConfig(String path)
	{

		super.saveConfig(path);
		
		// The property is cleared first, so an empty list or a file that fails to open leaves it
		// empty, and loadConfig then skips reading.
		if(pluginManagement.getSystemViewPanel().getPredefinedViews() != null)
		{
			MxSystem.getMxSystem().setProperty("IPManager.SavedFiltersListCte", "");
			if(!pluginManagement.getSystemViewPanel().getPredefinedViews().getListSavedFilters().isEmpty())
			{
				// Creates the parent directory of the configuration path if it is missing, so the
				// side file can be created next to it.
				File f = new File(path).getParentFile();
				
				if(!f.exists())
				{
					f.mkdirs();
				}
				
				FileOutputStream fs = null;
				try {
				  // The side file is named after the configuration path: for example, proj/cfg
				  // becomes proj/cfg_serial.ser. The property is set only after the file has been
				  // opened.
				  fs = new FileOutputStream(path+"_serial.ser");
			      MxSystem.getMxSystem().setProperty("IPManager.SavedFiltersListCte", path+"_serial.ser");
			      ObjectOutputStream os = null;
			      try {
			        os = new ObjectOutputStream(fs);
			        os.writeObject(pluginManagement.getSystemViewPanel().getPredefinedViews().getListSavedFilters());
			        os.close();
			      }
			      catch (Exception e)
			      {
	         		log.info(e);
			      }
			      finally
			      {
			         try {
			             if (os != null)
			             {
			            	 os.close();
			             }
			         }
			         catch (Exception e) {
			         		log.info(e);
				     }
			      }
				}
			    catch (Exception e) {
	         		log.info(e);
			    }
				finally
			    {
			         try {
			             if (fs != null)
			             {
			            	 fs.close();
			             }
			         }
			         catch (Exception e) {
		         		log.info(e);
			         }
			    }
			}
		}	
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		log.debug("Start propertyChange IPPluginView: "+event.getPropertyName());
		// Only events from MxSystem are handled; events from any other source are only logged.
		if(event.getSource() instanceof MxSystem)
		{
			//manage of the call of the MicroXplorer system
			String eventName = event.getPropertyName();
			switch (eventName) {
			case "EventGuiConfigurationError":
				// A TRUE new value sets the plugin error flag, and any other value clears it.
				if(event.getNewValue().equals(Boolean.TRUE))
					setPluginError(true);
				else
					setPluginError(false);
				break;
			case "EventMxSystemStartNewProject":
				// Resets the static ConstantTableModel state and the system defines, so constants
				// from the previous project are not carried into the new one.
				ConstantTableModel.data.clear();
				ConstantTableModel.firstCall = 0;
				ConstantTableModel.isEditable.clear();
				MxSystem.getMxSystem().getDefines().clear();
				break;
			case "EventMxSystemCloseProject":
				// Hides the toolbar and turns off the diagrams before clearing the same state as
				// for a new project.
				deactivatePlugin();
				//Do the same thing that when you create a new Project
				ConstantTableModel.data.clear();
				ConstantTableModel.firstCall = 0;
				ConstantTableModel.isEditable.clear();
				MxSystem.getMxSystem().getDefines().clear();
				break;
			case "EventMcuAddThirdParty":
				// The new value is a list of IP names. For each name that resolves to a
				// ThirdPartySw, plugins are loaded from the plugins/ip/ folder under its database
				// path, when that folder exists.
				for(String trdParty : (List<String>) event.getNewValue())
				{
					IP cur = MxSystem.getMxMcu().getIP(trdParty);
							
					if(cur != null)
					{
						if(cur instanceof ThirdPartySw)
						{
							ThirdPartySw sw = (ThirdPartySw) cur;
							String pluginPath = sw.getDbPath()+"plugins/ip/";
							File pluginFile = new File(pluginPath);
							
							if(pluginFile.isDirectory())
								pluginManagement.addPlugins(pluginFile,true);
						}
					}
				}
				break;
			default:
				//Nothing to do
				break;
			}
		}
		log.debug("End propertyChange IPPluginView: "+event.getPropertyName());
	}
	
	
	// --------------------------------------------------------------------------
	//	Implement Actions
	// --------------------------------------------------------------------------
	private ActionListener clExpandAllListener = new ActionListener() {
		public void actionPerformed(ActionEvent clActionEvent) {
			if (pluginManagement != null) {
				// Nothing to expand
			}
		}
	};
	
	private ActionListener clCollapseAllListener = new ActionListener() {
		public void actionPerformed(ActionEvent clActionEvent) {
			if (pluginManagement != null) {
				// Nothing to collapse
			}
		}
	};
}
