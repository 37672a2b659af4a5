/*
 * Base class for IP configuration plugins. Each instance carries descriptive metadata, is bound to
 * one Mcu and one IP through the setters, and supplies its own Swing UI through getUI. The IP must
 * be set before getReport, setConfigurationState, updateDiagram or addTemplate do useful work, and
 * updateDiagram and updateAllDiagram also need setOverview to have been called. addTemplate builds
 * up a CodeInput list that is pushed to the IP on each call, isAvaibleFor decides from ipMatch
 * whether the plugin applies to an IP, and generateHashMapSettings turns a file list into the map
 * shape that generateCode returns.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IProgressBarMonitor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.gui.BlockDiagram;
import com.st.microxplorer.plugins.ipmanager.gui.IPsOverviews;
import com.st.microxplorer.plugins.ipmanager.util.IPReport;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * ip-ui-plugins
 */
public abstract class IPUIPlugin implements ButtonStateConstants {

	static final Logger log = Logger.getLogger(IPUIPlugin.class.getName());

	private String name = "";
	private String ipMatch = ""; // Instance name and version associated to the
	// UI Plugin (ex ADC-v1.*)
	private String description = "";
	private String version = "";
	private String license = "";
	private String provider = "";
	protected Mcu mcu ;
	protected IP ip ;
	private Window parent;
	private List<CodeInput> inputs;
	/**
	 * Set by onEnablePlugin and cleared by onDisable.
	 */
	protected boolean pluginEnabled;
	private BlockDiagram diagram ;
	private IPsOverviews overview ;


	public IPUIPlugin() {
		// The parent window is captured once, when the plugin is constructed.
		parent = STM32CubeMX.getMainFrame();
		log.info("create IPUIPlugin");

	}

	public final void setMcu(Mcu _mcu) {
		mcu = _mcu;
	}

	public final Mcu  getMcu() {
		return mcu;
	}

	public final void setIP(IP _ip) {
		ip = _ip;
	}

	public final IP getIP() {
		return ip ;
	}


	public abstract Component getUI();


	/**
	 * generate the IP report
	 */
	public void getReport(Chapter chapter) throws BadElementException {
		// A fresh ParamManager refreshes the IP parameters before the report is written, so the
		// chapter shows the IP's current values.
		ParamManager paramManager = new ParamManager(ip);
		paramManager.updateIpParameters();
		IPReport report = new IPReport(chapter,ip,paramManager);
		report.getIPReport();
	}

	/*
	 * During the Edition plugin phase, add to the code generator the template 
	 * used for function code generation like Init() , Error_Handler() 
	 */
	public void addTemplate(Map<String,List> data , final String templateName , final String outputName ) {
		// Nothing happens when no IP is bound. Each call appends one CodeInput that reads its
		// template from the database path plus the plugin name plus templateName and writes to the
		// workspace plus "/" plus outputName, and the same growing list is handed to the IP every
		// time.
		if(ip !=null) {
			String templatePath ;
			String outPutPath;
			if(inputs == null) {
				inputs = new ArrayList<CodeInput>();
			}				
			templatePath = MicroXplorer.getDataBaseInstallationPath();
			// Only a "/" after the plugin name is added, so the database path is concatenated
			// exactly as it is returned.
			templatePath =  templatePath.concat(this.getName())+"/";
			outPutPath =	 CodeGenerator.getProjectSettings().getWorkSpace();
			inputs.add(new CodeInput(data,templatePath + templateName,outPutPath + "/" + outputName));
			ip.setCodeInputList(inputs);
		}

	}

	public void clearInputs() {
		// Starts a new list for later addTemplate calls; the IP receives the new list only on the
		// next addTemplate call.
		this.inputs = new ArrayList<CodeInput>();
	}


	public void setSpecificCodeInput() {

	}

	/* Calls and clears the action listeners when the UI is a MainPanel
	 */
	public void clearGraphicListeners( Component ipPluginUI) {
		// Components of any other type are left untouched.
		if(ipPluginUI instanceof MainPanel)
			((MainPanel)ipPluginUI).callActionListenersAndClear();
	}

	public final void setName(String _name) {
		name = _name;
	}

	public final String getName() {
		return name;
	}

	public String getIpMatch() {
		return ipMatch;
	}

	public void setIpMatch(String ipMatch) {
		this.ipMatch = ipMatch;
	}

	final void setDescription(String _description) {
		description = _description;
	}

	public final String getDescription() {
		return description;
	}

	final void setVersion(String _version) {
		version = _version;
	}

	public final String getVersion() {
		return version;
	}

	final void setLicense(String _license) {
		license = _license;
	}

	public final String getLicense() {
		return license;
	}

	final void setProvider(String _provider) {
		provider = _provider;
	}

	public String getProvider() {
		return provider;
	}

	public Window getParent() {
		return parent;
	}

	public boolean isPluginEnabled() {
		return pluginEnabled;
	}

	public void onEnable() {
	}

	public void onEnablePlugin() {
		// The flag is set before the onEnable hook runs, so subclasses see the plugin as enabled
		// inside that hook.
		pluginEnabled = true;
		onEnable();
	}

	public void onDisable() {

		pluginEnabled = false;

	}

	public List<String> getDependencyList() {
		// A new list is built on each call, so callers may change it; the default dependency is
		// GPIO alone.
		List<String> dependency = new ArrayList<String>();
		dependency.add("GPIO");
		return dependency;

	}
	
	/**
	 * Cached state where null means not yet computed; getConfigurationState fills it on the first
	 * read, and setting it back to null forces a new computation.
	 */
	public String mState = null;
	public String getConfigurationState() {
		if (mState == null) {
			setConfigurationState();
		}
		
		return mState;
	}
	
	public void setConfigurationState() {
		log.debug("Start setConfigurationState " + ip.getInstanceName());
			// The order matters: an IP with no mode set is NOT_USED even if its parameters are
			// complete; otherwise it is CONFIGURED when all parameters are configured and
			// NOT_CONFIGURED when they are not.
			if(ip.getModesSet().isEmpty() ) {
				mState = NOT_USED;
			}
			else if( ip.isAllParamsConfigured()) {
				mState = CONFIGURED;
			}
			else {
				mState = NOT_CONFIGURED;
			}
			log.debug("End setConfigurationState " + ip.getInstanceName() + " " + mState);
 
	}
	
	public void updateDiagram() {
		// Needs an overview set through setOverview as well as a bound IP.
		getOverview().updateDiagram(ip.getInstanceName());
	}
	
	public void updateAllDiagram() {
		getOverview().updateAllDiagram();
	}

	public BlockDiagram getDiagram() {
		return diagram ;
	}

	public void setDiagram(BlockDiagram blockDiagram) {
		diagram = blockDiagram ;

	}

	public IPsOverviews getOverview() {
		return overview;
	}

	public void setOverview(IPsOverviews ipOverview) {
		overview = ipOverview;

	}


	/**
	 * @param ipName 
	 * @return True if the plugin is available for the ipName
	 */
	public boolean isAvaibleFor(String ipName) {
		// Both the instance name and the version come from the current MCU in MxSystem.
		String ipInstancesMcu = MxSystem.getMxMcu().getIP(ipName).getInstanceName();
		String ipVersionsMcu  = MxSystem.getMxMcu().getIP(ipName).getVersion();
		String ipInstancesPlg = "";
		String ipVersionsPlg = "";

		// A match containing a dash is split into an instance pattern and a version pattern, so
		// "ADC-v1_1.*" gives instance "ADC" and version "v1_1.*". A match that contains "X-CUBE"
		// or has no dash is used whole as the instance pattern, and any version is allowed.
		if(!getIpMatch().contains("X-CUBE") && getIpMatch().matches(".*-.*")) {
			// Example analyze ADC-v1_1 to extract ADC and v1_1 how to write : ADC-v1_1.* for all IP ADC of all versions
			StringTokenizer st = new StringTokenizer(getIpMatch(),"-");
			while (st.hasMoreTokens()) { 
				ipInstancesPlg = st.nextToken();
				ipVersionsPlg = st.nextToken();
			}
		} else {
			ipInstancesPlg = getIpMatch();
			ipVersionsPlg = ".*";
		}
		// String.matches requires the whole string to match, so the pattern "ADC" accepts the
		// instance "ADC" but not "ADC1" unless the pattern ends with a wildcard such as "ADC.*".
		if(ipInstancesMcu.matches(ipInstancesPlg) && ipVersionsMcu.matches(ipVersionsPlg)) {
			return true;
		} 
		else {
			return false;
		}
	}


	/**
	 * Indicates if the plugin wants to display information about 
	 * the current selected ip in the ip UI.
	 * The default implementation returns false. 
	 * @return True if the plugin wants to display information about 
	 * the current selected ip in the ip UI.
	 */
	public boolean displaySpecificUI() {
		return false;
	}

	public HashMap<String,HashMap<String,String>> generateCode(String path, IProgressBarMonitor monitor) {
		// By default no generated settings are produced and null is returned.
		return null;
	}


	private String addToList(String initial, String elem) {
		// Wrapping both sides in ';' means only whole entries match. With initial "a/b;c", the
		// elem "c" is found and nothing changes, while the elem "b" is not found and gives
		// "a/b;c;b". An empty initial returns elem alone.
		if (!(";" + initial + ";").contains(";" + elem + ";")) {
			if (initial.isEmpty()) {
				initial = elem;
			} else {
				initial = initial + ";" + elem;
			}
		}
		return initial;
	}

	public HashMap<String,HashMap<String,String>> generateHashMapSettings(ArrayList<String> fileList, HashMap<String,String> others) {
		// A null or empty file list returns null rather than an empty map.
		if ( (fileList==null) ||  fileList.isEmpty())
			return null;
		
		String headerPath = "";
		String libList = "";
		String docList = "";

		HashMap<String,String> groups = new HashMap<String,String>();
		
		for (String fileName:fileList) {
			// Directories are normalised to forward slashes, while the file names themselves are
			// stored as given.
			String dir = new File(fileName).getParent().replaceAll("\\\\", "/");
			// A header adds its directory to HeaderPath once. C/C++ sources are grouped by
			// directory without removing duplicates, .txt files go to Doc, and any other file goes
			// to Lib, with both Doc and Lib deduplicated. For example, "M/Inc/x.h", "M/Src/x.c",
			// "M/Src/y.c" and "M/doc/r.txt" give ProjectFiles {HeaderPath: "M/Inc"} and Groups
			// {"M/Src": "M/Src/x.c;M/Src/y.c", Doc: "M/doc/r.txt"}.
			if (fileName.endsWith(".h")) {
				headerPath = addToList(headerPath,dir);
			} else {
				if (fileName.endsWith(".c") || fileName.endsWith(".cpp") || fileName.endsWith(".C") || fileName.endsWith(".cxx") || fileName.endsWith(".c++")) {
					String sourceList = groups.get(dir);
					if (sourceList==null) {
						sourceList = fileName;
					} else {
						sourceList += ";"+fileName;
					}
					groups.put(dir,sourceList);
				} else {
					if (fileName.endsWith(".txt")) {
						docList = addToList(docList,fileName);
					} else {
						libList = addToList(libList,fileName);
					}
				}
			}
		}
		
		HashMap<String,HashMap<String,String>> ret = new HashMap<String,HashMap<String,String>>();
		
		HashMap<String,String> headers = new HashMap<String,String>();
		// Each top-level key is added only when it has content, so the result can be an empty map.
		if (!headerPath.isEmpty()) {
			headers.put("HeaderPath", headerPath);
			ret.put("ProjectFiles", headers);
		}
		
		if (!docList.isEmpty()) {
			groups.put("Doc", docList);
		}
		
		if (!libList.isEmpty()) {
			groups.put("Lib", libList);
		}
		
		
		if (!groups.isEmpty()) {
			ret.put("Groups", groups);
		}
		
		// The others map is inserted as it is under "Others".
		if ( (others!=null) && !others.isEmpty()) {
			ret.put("Others", others);
		}

		return ret;
	}
}
