/*
 * Runs a configured external tool for an IP from a run button and feeds the tool's results back
 * into the project. Settings come from IP parameters named EA_ or EA_<id>_, plus project,
 * toolchain and firmware paths from the Project Manager and Updater plugins;
 * refreshExternalApplication expands path keywords and sorts the parameters into lists of inline
 * parameters, ini entries, input files and folders, and output files and folders. When the button
 * fires, the listener refreshes those lists, backs up and rewrites the tool's ini file, generates
 * or copies inputs, builds the command line, snapshots output timestamps, runs the process, copies
 * new or changed outputs into the project and restores the ini file. The lists, paths and
 * listModifiedFiles are instance state shared by these steps, so initSetings must run before its
 * paths are used and prepareOutputs before checkAndCopyOutputs.
 */
package com.st.microxplorer.plugins.ipmanager.util;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeEngine;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ExternalApplication {

  static final Logger log = Logger.getLogger(ExternalApplication.class.getName());
  private IP ip;
  private String applicationName;
  private String applicationVersion;
  private String applicationExecutableFullName;
  /**
   * Command-line template; buildFullCommandLine replaces its #name# placeholders with the values
   * of inputParamList.
   */
  private String commandLineTmpl;
  private String execName;
  /**
   * Selects how input reaches the tool; the run action and buildFullCommandLine test it for
   * "iniFile", "inlineParameters" and "mixedIniFileInlineParam".
   */
  private String inputType;
  /**
   * Folder of the executable, cut from applicationExecutableFullName; the ini file and its
   * timestamped backups live there.
   */
  private String inputFilePathStr;
  private String inputFile;
  private String inputParamFree;
  private String mxProjectName;
  private String mxProjectRootPath;
  private String mxProjectSourcePath;
  /**
   * Path for the [MXFIRMWAREPATH] keyword; initSetings points it at the project root unless
   * fwCopyType is 2.
   */
  private String mxFirmwarePath;
  private String mxFirmwareRepoPath;
  private String mxToolChain;
  /**
   * Full path of the ini file, inputFilePathStr joined with inputFile, read and replaced by
   * iniConfig and restoreIni.
   */
  private Path inputFilePath;
  /**
   * Application id with a trailing underscore, or empty, so that "EA_" + appliId + suffix builds
   * the names of one application: id 2 gives names such as EA_2_in_file1_src.
   */
  private String appliId;
  private MainPanel parentMainPanel;
  /**
   * Folder of the IDE project relative to the project root, as returned by the Project Manager; it
   * is also passed to generated templates.
   */
  private String ToolChainLocation ="..";
  private String projectUnderRoot;
  private String ideProjectFile;
  private boolean freezeMx;
  /**
   * Snapshot of file to last-modified time, filled by prepareOutputs before the tool runs and
   * compared by checkAndCopyOutputs after it.
   */
  private HashMap<File, Long> listModifiedFiles = new HashMap<>();
  /**
   * Target paths of output files by kind (Sources, Includes, Groups), rebuilt after each run and
   * handed to the Project Manager.
   */
  private Map<String, List<String>> outputFilesMap = new HashMap<>();
  /**
   * Each list below holds one kind of ExtAppParam and is cleared and refilled on every
   * refreshExternalApplication call.
   */
  private List<ExtAppParam> inputParamList = new ArrayList<>();
  private List<ExtAppParam> inputIniParamList = new ArrayList<>();
  private List<ExtAppParam> outputDirList = new ArrayList<>();
  private List<ExtAppParam> outputFileList = new ArrayList<>();
  private List<ExtAppParam> inputFileList = new ArrayList<>();
  private List<ExtAppParam> inputDirList = new ArrayList<>();
  /**
   * Set when an input folder is missing or a file generation throws; the run action then skips the
   * tool and restores the ini file. Cleared at each refresh.
   */
  private boolean sourceNotFound = false;
  private boolean enableRunButton = false;
  /**
   * Reason shown as the run button tooltip when checkExternalToolConstraints fails; empty until a
   * check fails.
   */
  private String diagnosticMsg = "";
  /**
   * Firmware copy mode from the Project Manager; 2 keeps the firmware path and drops input folders
   * whose default starts with [MXFIRMWAREREPOPATH], any other value points the firmware path at
   * the project root.
   */
  private int fwCopyType = 0;

  public ExternalApplication(MainPanel parentClass) {
    // The run action set up by configureExternalAppli refreshes this panel before starting the
    // tool.
    parentMainPanel = parentClass;
  }

  /**
   * parentMainPanel stays null here; only the run action set up by configureExternalAppli reads
   * it.
   */
  public ExternalApplication() {

  }

  /**
   * refreshExternalApplication: read the external application parameters of the IP and fill the
   * parameter lists for the given application id
   *
   * @param _ip the IP holding the external application parameters
   * @param myAppliId the external application id
   * @return false if the settings or the executable full name are not available
   */
  private boolean refreshExternalApplication(IP _ip, String myAppliId) {

    // Rebuilding the lists on every call keeps parameters removed from the IP since the last run
    // from lingering.
    inputParamList.clear();
    inputIniParamList.clear();
    outputDirList.clear();
    outputFileList.clear();
    inputFileList.clear();
    inputDirList.clear();
    sourceNotFound = false;

    // An empty id gives names like EA_input_type, id "3" gives EA_3_input_type.
    appliId = myAppliId.equals("") ? "" : myAppliId + "_";

    ip = _ip;
    // initSetings fills the project, toolchain and firmware paths that the keyword replacement
    // below needs.
    if (!initSetings(ip, myAppliId)) {
      return false;
    }
    // Get active parameters (for ini or inlineParam....)
    List<RefParameter> extApplRefParamList = new ArrayList<>();
    String core = "";
    // First pass keeps every required parameter for the second pass and rewrites EA_ parameters
    // whose default value holds a path keyword.
    for (RefParameter param : ip.getAllRequiredRefParameters()) {
      extApplRefParamList.add(param);
      String paramName = param.getName();
      // replace the keywords (project root path, fw path...) used in the default values
      if (paramName.startsWith("EA_")) {
        String paramValue = ip.getParameterDisplayValue(param, null);

        String defaultParamValue = ip.getParameterDefaultValue(paramName);
        // Only parameters whose default holds a keyword are rewritten; their value is reset to the
        // default and expanded again on each refresh, so a user edit of such a parameter is
        // replaced.
        if (defaultParamValue != null && (defaultParamValue.contains("[MXPROJECTROOTPATH]")
                || defaultParamValue.contains("[MXPROJECTSRCPATH]")
                || defaultParamValue.contains("[MXPROJECTCOMMONROOTPATH]")
                || defaultParamValue.contains("[MXFIRMWAREPATH]")
                || defaultParamValue.contains("[MXFIRMWAREREPOPATH]")
                || defaultParamValue.contains("[MXPROJECTNAME]")
                || defaultParamValue.contains("[MXDBPATH]")
                || defaultParamValue.contains("[FAMILY]")
                || defaultParamValue.contains("[MCU]")
                || defaultParamValue.contains("[MXIDE]")
                )) {
          ip.removeParameterValue(param);//force by default
          paramValue = ip.getParameterDisplayValue(param, null);

          paramValue = paramValue.replace("[MXPROJECTSRCPATH]", mxProjectSourcePath);
          if (core.isEmpty()) {
            paramValue = paramValue.replace("[MXPROJECTROOTPATH]", mxProjectRootPath);
          } else {
            paramValue = paramValue.replace("[MXPROJECTROOTPATH]",
                    mxProjectRootPath + File.separatorChar + core);
          }
          paramValue = paramValue.replace("[MXPROJECTCOMMONROOTPATH]", mxProjectRootPath);
          paramValue = paramValue.replace("[MXPROJECTNAME]", mxProjectName);

          // fw path could be not already defined
          if (mxFirmwarePath != null) {
            paramValue = paramValue.replace("[MXFIRMWAREPATH]", mxFirmwarePath);
          }
          if (mxFirmwareRepoPath != null) {
            paramValue = paramValue.replace("[MXFIRMWAREREPOPATH]", mxFirmwareRepoPath);
          }
          // [MXDBPATH] becomes the database path plus a templates folder; its backslash is turned
          // into the platform separator with the others below.
          paramValue = paramValue.replace("[MXDBPATH]", MxSystem.getDataBasePath() + "templates\\");
          paramValue = paramValue.replace("[FAMILY]", MxSystem.getMxMcu().getFamily());
          // MCU name truncated to its first 9 characters
          paramValue = paramValue.replace("[MCU]", MxSystem.getMxMcu().getName().substring(0, 9));
          paramValue = paramValue.replace("[MXIDE]", mxToolChain);

          // Both slash kinds become the platform separator: on Windows
          // "[MXPROJECTROOTPATH]/Output" with root C:\w\demo ends as C:\w\demo\Output.
          paramValue = paramValue.replace('/', File.separatorChar);
          paramValue = paramValue.replace('\\', File.separatorChar);

          // Storing the expanded value lets the second pass and later reads see real paths instead
          // of keywords.
          ip.setParameterValue(paramName, paramValue);

        }
      }
    }

    // Fill the parameters of the application to have the right internal model
    for (RefParameter param : extApplRefParamList) {

      // Get Parameter Name
      String paramName = param.getName();
      String paramValue = ip.getParameterValue(param, null);
      // Input parameters --> Add to inputParamList
      if (paramName.startsWith("EA_" + appliId + "input_param")) {
        inputParamList.add(
                new ExtAppParam(paramName,
                        ip.getRefParameter(paramName).getGroup(),
                        ip.getRefParameter(paramName).getComment(),
                        paramValue));
      }
      if (paramName.startsWith("EA_" + appliId + "input_iniparam")) {
        // Ini values are wrapped in double quotes before iniConfig writes them to the ini file.
        inputIniParamList.add(
                new ExtAppParam(paramName, ip.getRefParameter(paramName).getGroup(),
                        ip
                                .getRefParameter(paramName).getComment(),
                        "\"" + paramValue
                        + "\""));
      }
      // Input Files List -> inputFileList
      if (paramName.startsWith("EA_" + appliId + "in_file") && paramName.endsWith("src")) {
        String source = paramValue;
        String target = ip.getParameterValue(ip.getParameter(paramName.replace("_src", "_trg")),
                null);
        // Either side missing falls back to the other, so a single defined value gives equal
        // source and target.
        if (target == null) {
          target = source;
        }
        if (source == null) {
          source = target;
        }
        int nbparam;
        // Without a _nbparam sibling no template values are collected and the entry is built
        // without a map.
        if (ip.getParameter(paramName.replace("_src", "_nbparam")) == null) {
          nbparam = 0;
        } else {
          nbparam =
                  Integer.parseInt(ip.getParameterValue(ip.getParameter(paramName.replace("_src",
                          "_nbparam")), null));
        }
        // inputFileParam creation
        if (nbparam > 0) {

          // Initialisation of HashMap
          HashMap<String, String> inputFileParamMap = new HashMap<>();

          // For nbparam 2 the map gets the ..._param1 and ..._param2 names with their values;
          // generateRequiredFile later adds project values to this same map.
          for (int i = 1; i <= nbparam; i++) {
            String inParamName = paramName.replace("_src", "_param" + i);
            String inParamValue =
                    ip.getParameterValue(ip.getParameter(paramName.replace("_src", "_param" + i)),
                            null);
            inputFileParamMap.put(inParamName, inParamValue);
          }
          inputFileList.add(
                  new ExtAppParam(paramName, ip.getRefParameter(paramName).getGroup(),
                          ip
                                  .getRefParameter(paramName)
                                  .getType(), source, target, inputFileParamMap));

        } else {
          inputFileList.add(new ExtAppParam(paramName, ip.getRefParameter(paramName).getGroup(),
                  ip.getRefParameter(paramName).getType(), source, target));
        }
      }

      // Input Folders List -> inputDirList
      if (paramName.startsWith("EA_" + appliId + "in_dir") && paramName.endsWith("src")
              && (param.getDefaultValue().startsWith("[MXFIRMWAREREPOPATH]") && fwCopyType != 2
              || !param.getDefaultValue().startsWith("[MXFIRMWAREREPOPATH]"))) {
        String source = paramValue;
        String target = ip.getParameterValue(ip.getParameter(paramName.replace("_src", "_trg")),
                null);
        if (target == null) {
          target = source;
        }
        if (source == null) {
          source = target;
        }
        int nbparam;
        if (ip.getParameter(paramName.replace("_src", "_nbparam")) == null) {
          nbparam = 0;
        } else {
          nbparam =
                  Integer.parseInt(ip.getParameterValue(ip.getParameter(paramName.replace("_src",
                          "_nbparam")), null));
        }
        if (nbparam > 0) {

          // Initialisation of HashMap
          HashMap<String, String> inputFileParamMap = new HashMap<>();

          for (int i = 1; i <= nbparam; i++) {
            String inParamName = paramName.replace("_src", "_param" + i);
            String inParamValue =
                    ip.getParameterValue(ip.getParameter(paramName.replace("_src", "_param" + i)),
                            null);
            inputFileParamMap.put(inParamName, inParamValue);
          }
          inputDirList.add(
                  new ExtAppParam(paramName, ip.getRefParameter(paramName).getGroup(),
                          ip
                                  .getRefParameter(paramName)
                                  .getType(), source, target, inputFileParamMap));

        } else {
          inputDirList.add(new ExtAppParam(paramName, ip.getRefParameter(paramName).getGroup(),
                  ip.getRefParameter(paramName).getType(), source, target));
        }
      }

      // Outputs List -> outputDirList
      if (paramName.startsWith("EA_" + appliId + "out_dir") && paramName.endsWith("src")) {

        // The output folder target is taken as read, with no fallback to the source.
        outputDirList.add(
                new ExtAppParam(paramName, ip.getRefParameter(paramName).getGroup(),
                        ip
                                .getRefParameter(paramName)
                                .getType(), paramValue,
                        ip.getParameterValue(ip.getParameter(paramName.replace("_src",
                                "_trg")), null)));

      }

      // Outputs List -> outputFileList
      if (paramName.startsWith("EA_" + appliId + "out_file") && paramName.endsWith("src")) {
        // Output files use the same source and target fallback as input files.
        String source = paramValue;
        String target = ip.getParameterValue(ip.getParameter(paramName.replace("_src", "_trg")),
                null);

        if (target == null) {
          target = source;
        }
        if (source == null) {
          source = target;
        }

        outputFileList.add(
                new ExtAppParam(paramName, ip.getRefParameter(paramName).getGroup(),
                        ip.getRefParameter(paramName).getType(), source, target));
      }

      // Fill up useful and global application information
      String paramNameSwitch = paramName.replaceFirst("^EA_\\d+_", "EA_");

      switch (paramNameSwitch) {
        case "EA_executable_name":
          // The value is always read from the parameter named with the current appliId.
          execName = ip.getParameterDisplayValue(ip.getRefParameter("EA_"
                  + appliId + "executable_name"));
          break;
        case "EA_command_line_template":
          commandLineTmpl = ip
                  .getParameterDisplayValue(ip.getRefParameter("EA_" + appliId + "command_line_template"));
          break;
        case "EA_executable_full_name":
          applicationExecutableFullName = ip
                  .getParameterDisplayValue(ip.getRefParameter("EA_" + appliId + "executable_full_name"));
          break;
        case "EA_version":
          applicationVersion = ip.getParameterDisplayValue(ip.getRefParameter("EA_" + appliId + "version"));
          break;
        case "EA_input_file":
          inputFile = ip.getParameterDisplayValue(ip.getRefParameter("EA_" + appliId + "input_file"));
          break;
        case "EA_input_type":
          inputType = ip.getParameterDisplayValue(ip.getRefParameter("EA_" + appliId + "input_type"));
          break;
        case "EA_input_param_free":
          inputParamFree = ip
                  .getParameterDisplayValue(ip.getRefParameter("EA_" + appliId + "input_param_free"));
          break;
        case "EA_cube_freeze_mode":
          // Only the exact display value freeze_on turns freeze mode on; the run action then skips
          // waitFor.
          freezeMx = ip
                  .getParameterDisplayValue(ip.getRefParameter("EA_" + appliId + "cube_freeze_mode")).
                  equals("freeze_on");
          break;
      }
    }

    // The executable's folder becomes the home of the ini file: C:\t\bin\tool.exe gives C:\t\bin.
    if (applicationExecutableFullName != null
            && applicationExecutableFullName.contains(File.separator)) {
      inputFilePathStr = applicationExecutableFullName.substring(0,
              applicationExecutableFullName.lastIndexOf(File.separator));
    }
    // Without an executable the run is refused, though the lists filled above stay in place.
    if (null == applicationExecutableFullName) {
      return false;
    }
    inputFilePath = Paths.get(inputFilePathStr + File.separator + inputFile);
    return true;
  }

  private boolean initSetings(IP ip, String appliId) {
    // The name suffix follows the appliId rule: id "2" reads EA_2_name, an empty id reads EA_name.
    this.applicationName = ip.getParameterDisplayValue(ip.getRefParameter("EA_" + (appliId.isEmpty() ? "" : appliId + "_") + "name"));
    this.applicationExecutableFullName = ip.getParameterDisplayValue(ip.getRefParameter("EA_" + (appliId.isEmpty() ? "" : appliId + "_") + "executable_full_name"));
    // get values from Project manager

    if (this.applicationName != null) {
      PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
      PluginView clUpdater = PluginManage.getPlugin("Updater");

      // Project and firmware values come from numbered getSpecificTask calls; each result is used
      // only as its string form, or as an Integer for fwCopyType.
      mxProjectRootPath = clProjectManager.getSpecificTask(10, null).toString();
      ToolChainLocation = clProjectManager.getSpecificTask(15, null).toString();
      projectUnderRoot = clProjectManager.getSpecificTask(16, null).toString() ;
      fwCopyType = (Integer) clProjectManager.getSpecificTask(14, null);
      
      // An empty root triggers task 9 and a second read; if the root is still empty setup fails.
      // Only a root obtained this way has its slashes normalised.
      if (mxProjectRootPath.equals("")) {
        clProjectManager.getSpecificTask(9, null);
        mxProjectRootPath = clProjectManager.getSpecificTask(10, null).toString();
        if (mxProjectRootPath.equals("")) {
          return false;
        }
        mxProjectRootPath = mxProjectRootPath.replace('/', File.separatorChar);
        mxProjectRootPath = mxProjectRootPath.replace('\\', File.separatorChar);
      }
      mxToolChain = clProjectManager.getSpecificTask(11, null).toString();

      // The project name is the returned file name without .ioc, so demo.ioc gives demo.
      mxProjectName = clProjectManager.getSpecificTask(17, null).toString().replace(".ioc", "");
      String toolchainName = "";
      String ideFolder = "";
      // Each supported toolchain maps to its IDE project file below the root; for the
      // Eclipse-based ones any projectUnderRoot other than "false" points at a project file in the
      // root itself. Any other toolchain makes setup fail.
      if (mxToolChain.startsWith("EWARM")) {
        //IAR: EWARM\mxprojectname.ewp
        toolchainName = "EWARM" + File.separatorChar  + File.separatorChar + mxProjectName + ".ewp";
        ideFolder = "EWARM";
      } else if (mxToolChain.matches("MDK.*")) {
        //Keil: MDK-ARM\mxprojectname.uvprojx
        toolchainName = "MDK-ARM" + File.separatorChar  + File.separatorChar  + mxProjectName + ".uvprojx";
        ideFolder = "MDK-ARM";
      } else if (mxToolChain.equalsIgnoreCase("SW4STM32")) {
        //System Workbench: SW4STM32\mxprojectname\.project
        if (projectUnderRoot.equals("false")) {
          ideFolder = "SW4STM32";
          toolchainName = "SW4STM32" + File.separator + File.separatorChar  + mxProjectName + File.separator  + File.separator  + ".project";
        }
        else {
          ideFolder = "";
          toolchainName = ".cproject";
        }
      } else if (mxToolChain.equalsIgnoreCase("STM32CubeIDE")) {
        //STM32CubeIDE: STM32CubeIDE\.project
        if (projectUnderRoot.equals("false")) {
          ideFolder = "STM32CubeIDE";
          toolchainName = "STM32CubeIDE" + File.separatorChar  + File.separatorChar  + ".project";
        }
        else {
          ideFolder = "";
          toolchainName = ".cproject";
        }        
      } else if (mxToolChain.equalsIgnoreCase("TrueSTUDIO")) {
        //TrueSTUDIO: TrueSTUDIO\mxprojectname\.project
        if (projectUnderRoot.equals("false")) {
          ideFolder = "TrueSTUDIO";
          toolchainName = "TrueSTUDIO" + File.separator + File.separatorChar + mxProjectName + File.separator  + File.separator  + ".project";
        }
        else {
          ideFolder = "";
          toolchainName = ".project";
        }        
        
      } else {
        return false;
      }
      // The IDE project path reaches templates as ideProjectFile; a non-empty ToolChainLocation is
      // placed between the root and the toolchain path.
      ideProjectFile = mxProjectRootPath
              + File.separator  + File.separator  + toolchainName;
      if (!ToolChainLocation.isEmpty())
          ideProjectFile = mxProjectRootPath + File.separator + File.separator + ToolChainLocation + File.separator + toolchainName;
      else
          ideProjectFile = mxProjectRootPath
              + File.separator  + File.separator  + toolchainName;
      // A non-empty custom firmware path wins; otherwise the Updater's repository plus the
      // firmware name is used, and when the Updater returns null both paths keep their earlier
      // values.
      Object customFwPath = clProjectManager.getSpecificTask(8, null);
      if(customFwPath != null && !customFwPath.toString().isEmpty())
      {
        mxFirmwarePath =  clProjectManager.getSpecificTask(8, null).toString();
        mxFirmwareRepoPath = mxFirmwarePath;
      }
      else if (clUpdater.getSpecificTask(3, null) != null) {

        mxFirmwareRepoPath = clUpdater.getSpecificTask(3, null).toString();
        // A "/" is appended when missing so the name joins as a child: repository C:/Repo and name
        // FW_X give C:/Repo/FW_X.
        if (!mxFirmwareRepoPath.endsWith("/")) {
          mxFirmwareRepoPath = mxFirmwareRepoPath + "/";
        }
        String FwName = clProjectManager.getSpecificTask(18, null).toString();
        mxFirmwarePath = mxFirmwareRepoPath + FwName;
        mxFirmwareRepoPath = mxFirmwarePath;
      }
      
      // The executable path is expanded while mxFirmwarePath still holds the firmware location;
      // after the reset below [MXFIRMWAREPATH] would resolve to the project root.
      if (this.applicationExecutableFullName != null && mxFirmwarePath != null) {
          this.applicationExecutableFullName = this.applicationExecutableFullName.replace("[MXFIRMWAREPATH]", mxFirmwarePath);
      }
      
      if(fwCopyType != 2)
          mxFirmwarePath = mxProjectRootPath;
      // Source folder used for [MXPROJECTSRCPATH]: the root joined with the code generator's
      // source directory.
      mxProjectSourcePath = mxProjectRootPath + File.separator
              + CodeGenerator.getProjectSettings().getSourceCodeDir();
    }
    return true;
  }

   /**
   * Check if the parameter name is an external full path
   *
   * @param paramName parameter name to check
   * @return true if the parameter name is an external full path
   */
  public boolean isParamAppliFullName(String paramName) {
      // Accepts EA_executable_full_name and EA_<digits>_executable_full_name such as
      // EA_12_executable_full_name; matches() needs the whole name to fit.
      return paramName.matches("EA_(\\d+_)?executable_full_name");
  }
  
  /**
   * isExtAppliTab, check if the string corresponds to an ExtApplication Tab
   *
   * @param tabName, the string to check for
   * @return true if the string corresponds to an External application tab
   */
  public boolean isExtAppliTab(String tabName) {
    // Only the EA_ prefix is checked, so any parameter-style name counts as an application tab.
    return (tabName.startsWith("EA_"));
  }

    /**
   * Extract Appliction ID from the parameter name
   *
   * @param tabName Name of a tab
   * @return String containing application ID
   */
  public String getIdFromTabName(String tabName) {
      // EA_3_name gives "3", EA_name gives an empty string because the optional group did not
      // match, and a name not starting with EA_ is returned unchanged.
      return tabName.replaceFirst("^EA(?:_(\\d+))?_.+$","$1");
  }
  
  /**
   * saveInJavaPreferences: store the application executable full name in the Java Preferences
   * node, keyed by application name and version.
   *
   * @param parameters the parameters holding the application name, version and executable
   */
  public void saveInJavaPreferences(List<Parameter> parameters) {

    // Names are reduced as in refreshExternalApplication so the id is ignored; a field whose name
    // is absent from the list keeps its value from earlier calls.
    for (Parameter param : parameters) {
      //Get the name of the parameters
        String paramSwitch = param.getName().replaceFirst("^EA_(\\d+_)?", "EA_");
        switch (paramSwitch) {
          case "EA_executable_full_name":
            applicationExecutableFullName = param.getCurrentValue();
            break;
          case "EA_name":
            applicationName = param.getCurrentValue();
            break;
          case "EA_version":
            applicationVersion = param.getCurrentValue();
            break;
        }
    }
    // The key joins name, version and a fixed suffix, e.g. Tool#1.0#EA_executable_full_name;
    // Preferences.put needs a non-null value, so an executable full name must be known here.
    Preferences.userRoot().node("stm_microxplorer").put(
            applicationName + "#" + applicationVersion + "#"
            + "EA_executable_full_name", this.applicationExecutableFullName);

  }

  /**
   * Prepares the tool's inputs: template files are generated only when the target is missing and
   * the source readable, and input folders are copied or updated. A missing or unreadable source
   * folder shows a dialog and sets sourceNotFound.
   */
  private void inputFileListTreatment() {
    // For input Files list.
    for (ExtAppParam myFile : inputFileList) {
      Logger.getLogger(ExternalApplication.class.getName())
              .info("Source file:" + myFile.getSource());
      Logger.getLogger(ExternalApplication.class.getName())
              .info("Target file:" + myFile.getTarget());
      File targetFile = new File(myFile.getTarget());
      File sourceFile = new File(myFile.getSource());
      //Generate file
      if (!targetFile.exists() && sourceFile.exists() && sourceFile.canRead()) {
        //Generation
        generateRequiredFile(targetFile.getPath(), sourceFile.getPath(), myFile.getInputFileParam());
      }
    }
    // For input Folder list.
    for (ExtAppParam myFile : inputDirList) {

      Logger.getLogger(ExternalApplication.class.getName())
              .info("Source file:" + myFile.getSource());
      Logger.getLogger(ExternalApplication.class.getName())
              .info("Target file:" + myFile.getTarget());
      File targetDir = new File(myFile.getTarget());
      File sourceDir = new File(myFile.getSource());

      // Creation and copy
      if (sourceDir.exists() && sourceDir.canRead()) {
        //Copy folder
        if (targetDir.exists() && targetDir.canRead()) {
          //Update existing folder
          String[] files = sourceDir.list();
          for (String file : files) {
            File srcFile = new File(sourceDir, file);
            File destFile = new File(targetDir, file);
            if (!(srcFile.isFile() && destFile.exists() && destFile.canWrite())) {
              copyFolder(srcFile, destFile);
            }
          }
        } else //Create new folder
        {
          copyFolder(sourceDir, targetDir);
        }
      } else {
        // Display Error message
        JOptionPane.showMessageDialog(
                MicroXplorer.getMainFrame(),
                sourceDir.getPath() + " doesn't exists:"
                + "\nPlease check your source folder ..."
                + "\nIf it is a Firmware path, please verify your Updater settings  :\n");
        sourceNotFound = true;
      }
    }

  }

  /**
   * Backs up the tool's ini file beside it and rewrites it with the ini parameters; returns the
   * backup path for restoreIni, or null when backup or delete fails. The backup name is the ini
   * name prefixed with a yyyyMMddHHmmss timestamp and an underscore.
   */
  private Path iniConfig() {
    //Create backup of the ini file
    String iniFileNameBkp = inputFilePathStr + File.separatorChar + new SimpleDateFormat(
            "yyyyMMddHHmmss").format(
            new Date())
            + "_" + inputFile;
    Path iniFileback = Paths.get(iniFileNameBkp);
    try {
      if (Files.isReadable(inputFilePath)) {
        // Files.copy without REPLACE_EXISTING throws if a backup of the same second already
        // exists; the catch then returns null and the ini file is left in place.
        Files.copy(inputFilePath, iniFileback);
      }
      Files.deleteIfExists(inputFilePath);// replaced below by a fresh one containing the ini parameters
    } catch (IOException ex) {
      Logger.getLogger(MainPanel.class.getName()).error(ex);
      return null;
    }
    ParameterSetting iniFileObject = new ParameterSetting();
    try {
      // The load targets the path just deleted; a failure is only logged and the object is still
      // filled and saved below.
      iniFileObject.load(inputFilePath.toString().replace("\\", "/"));
    } catch (Exception ex) {
      Logger.getLogger(MainPanel.class.getName()).error(ex);
    }
    // Each entry is written under its group with its comment as the key and its quoted value.
    for (ExtAppParam param : inputIniParamList) {
      iniFileObject.setProperty(param.getGroup(), param.getComment(), param.getValue());
    }
    iniFileObject.save();
    // The path is returned even when no backup was made because the ini file was unreadable;
    // restoreIni then finds it unreadable and only deletes the generated file.
    return iniFileback;
  }

  /**
   * Puts the original ini file back: the generated file is replaced by the backup and the backup
   * removed; with no readable backup the generated file is just deleted.
   */
  private void restoreIni(Path iniFileback) {
    try {
      if (Files.isReadable(iniFileback)) {
        Files.deleteIfExists(inputFilePath);
        Files.copy(iniFileback, inputFilePath);
        Files.deleteIfExists(iniFileback);// back to the first Version
      } else {
        Files.deleteIfExists(inputFilePath);// back to the first Version
      }
    } catch (IOException ex) {
      Logger.getLogger(MainPanel.class.getName()).error(ex);
    }
  }

  /**
   * Wraps the process's standard output; the run action reads it to the end.
   */
  private static BufferedReader getOutput(Process p) {
    // Buffered with output stream to be able to parse information line by line.
    return new BufferedReader(new InputStreamReader(p.getInputStream()));
  }

  /**
   * Wraps the process's error stream; the run action drains it on a separate thread.
   */
  private static BufferedReader getError(Process p) {
    // Buffered with error stream to be able to parse information line by line.
    return new BufferedReader(new InputStreamReader(p.getErrorStream()));
  }

  /**
   * configureExternalAppli:
   * <p>
   * Display Run ExternalAppli Button
   * <p>
   * Add Listener to Run Button
   *
   * @param ipParametersView the parameters view holding the run button
   * @param ip the IP holding the external application parameters
   * @param myAppliId the external application id
   */
  public void configureExternalAppli(IpParametersView ipParametersView, IP ip, String myAppliId) {
    // Check Constraints and Display Configure button if ok
    enableRunButton = checkExternalToolConstraints(ip, myAppliId);
    // The button is always shown; when the constraints fail it stays disabled with the diagnostic
    // as tooltip.
    ipParametersView.showRunButton();
    ipParametersView.setEnableRunButton(enableRunButton);
    if (!enableRunButton) {
      ipParametersView.settoolTipOnRunButton(diagnosticMsg);
    }
    // Adding an actionListener on the run Button to launch the external Application
    ipParametersView.addRunButtonListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Path iniFileBack = null;
        // read input parameter
        if (!refreshExternalApplication(ip, myAppliId)) {
          // A failed refresh (no executable, no project root or unknown toolchain) ends the run
          // before any file is touched.
          return;
        }
        // in case of .ini file configuration: rewrite ini file with parameters and make a backup
        if (inputType.equals("iniFile") || inputType.equals("mixedIniFileInlineParam")) {
          // iniConfig returns null on failure; both restore steps below check for that before
          // calling restoreIni.
          iniFileBack = iniConfig();
          Logger.getLogger(ExternalApplication.class.getName()).info(
                  "Ini file:" + inputFilePath.toString());

        }
        // in case of input files list not empty: launch copy or generate if file doesn't exists
        if (inputFileList.size() > 0) {
          inputFileListTreatment();
        }
        // Built before the sourceNotFound check but used only when all inputs were found.
        String commandLine = buildFullCommandLine();
        if (sourceNotFound) {
          // don't run anything, and give the tool back its ini file
          if (iniFileBack != null) {
            restoreIni(iniFileBack);
          }
          return;
        }
        Logger.getLogger(ExternalApplication.class.getName())
                .info("Command line: " + commandLine);
        // Refresh microXplorer image
        parentMainPanel.ExternalAppliPanelRefresh(ipParametersView);
        //Listing Existing Output Files and their time stamp
        prepareOutputs();
        // Execute External Application
        if (applicationExecutableFullName != null && new File(
                applicationExecutableFullName).canExecute()) {
          try {
            // Runtime.exec(String) splits the command line on whitespace, so a path holding spaces
            // becomes several tokens.
            Process exec = Runtime.getRuntime().exec(commandLine);
            BufferedReader output = getOutput(exec);
            BufferedReader error = getError(exec);
            String lineOutput = null;
            String eaError = null;
            StringBuilder sbError = new StringBuilder();
            StringBuilder sbOutput = new StringBuilder();

            // the error stream is read while the output is: a full error pipe would block the tool
            Thread errorReader = new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  String lineError;
                  while ((lineError = error.readLine()) != null) {
                    sbError.append(lineError);
                    sbError.append("\n");
                  }
                } catch (IOException ex) {
                  Logger.getLogger(MainPanel.class.getName()).error(ex);
                }
              }
            });
            errorReader.start();
            //Check the end of output stream
            while ((lineOutput = output.readLine()) != null) {
              sbOutput.append(lineOutput);
              sbOutput.append("\n");
            }
            // join makes sure sbError holds the whole error text before it is read.
            errorReader.join();

            eaError = sbError.toString();
            // Any text on the error stream is shown in an error dialog, whatever the exit status.
            if (!eaError.equals("")) {
              JOptionPane.showMessageDialog(null, eaError, "External Application Error",
                      JOptionPane.ERROR_MESSAGE);
            }

            if (!freezeMx) {
              exec.waitFor();
            }
            exec.destroy();
          } catch (InterruptedException | IOException ex) {
            Logger.getLogger(MainPanel.class.getName()).error(ex);
          }
        }
        // Check if something has changed and copy files if yes
        checkAndCopyOutputs();
        // restore configuration (none when the ini file could not be set up)
        if (iniFileBack != null) {
          restoreIni(iniFileBack);
        }

      }
    });
  }

  /**
   * Example: template "tool #EA_input_param1# -v" with execName tool and value in.cfg drops "tool
   * " and fills the placeholder, giving "<executable> in.cfg -v" plus any free parameters.
   */
  private String buildFullCommandLine() {

    // Full path Execution
    if (inputType.equals("inlineParameters") || inputType.equals("mixedIniFileInlineParam")) {
      // replace inlineparam with the value that user has provided.
      String tempCommandLine = commandLineTmpl.replace("ST-" + execName + " ", "").replace(
              execName + " ", "");

      for (ExtAppParam param : inputParamList) {
        tempCommandLine = tempCommandLine.replace("#" + param.getName() + "#", param.getValue());
      }
      // in case of freeParam add them to the command line without checking them.
      return applicationExecutableFullName + " " + tempCommandLine + (inputParamFree != null ? " "
              + inputParamFree : "");
    } else {
      // Ini-only tools get the bare executable, as their input comes from the ini file.
      return applicationExecutableFullName;
    }
  }

  /**
   * Generates one input file from a template through CodeEngine, feeding it the entry's values
   * plus project values such as family, root, firmware path, executable path and IDE project file.
   */
  private void generateRequiredFile(String preOutputFilePath, String templateName,
          Map<String, String> parameters) {

    // A null map is replaced so the puts below work; otherwise the caller's map, held by its
    // ExtAppParam, receives the extra keys.
    if (parameters == null) {
      parameters = new HashMap<>();
    }
    preOutputFilePath = preOutputFilePath.replace("[MXPROJECTROOTPATH]", mxProjectRootPath);

    File preOutputFile = new File(preOutputFilePath);
    // Generation is skipped when the output already exists as a file.
    if (!preOutputFile.isFile()) {
      //Initialise objects
      Map<String, List> data = new HashMap<>();
      List<Map<String, String>> in = new ArrayList<>();
      in.add(parameters);
      // Add extra required parameters
      parameters.put("Family", MxSystem.getMxMcu().getFamily());
      parameters.put("MXProjectRootPath", mxProjectRootPath);
      parameters.put("FWPath", mxFirmwarePath);
      parameters.put("EA_PATH", applicationExecutableFullName);
      parameters.put("ToolChainLocation", ToolChainLocation);
      if (CodeGenerator.isMCUDualCore()) {
        parameters.put("dualCore", "1");
      }
      parameters.put("ideProjectFile", ideProjectFile);
      parameters.put("underRoot", projectUnderRoot);
      // Without an IP the engine receives no parameters entry at all.
      if (this.ip != null) {
        data.put("parameters", in);
      }
      List<Variable> vars = new ArrayList<>();
      try {

        // CodeEngine relies on the global project settings
        if (CodeGenerator.getProjectSettings().getWorkSpace().equals("Myproject")) {
          CodeGenerator.setProjectSettings(mxProjectRootPath,
                  MxSystem.getDataBasePath(), MicroXplorer.getApplicationInstallationPath(), false);
        }
        // Template files are copied in, used for generation and then deleted in that order; an
        // exception at any step is caught below.
        CodeEngine codeEngine = new CodeEngine(
                data,
                templateName,
                preOutputFilePath, vars);
        // Copy associated template files
        codeEngine.copyTemplateFiles();
        //Code Generation
        codeEngine.genCode();
        //After code generation the template files are removed
        codeEngine.deleteTemplateFiles();

      } catch (Exception ex) {
        log.error("Exception caught", ex);
        sourceNotFound = true;// the tool is not run without its required file
      }
    }
  }

  /**
   * Records the last-modified time of every existing output before the tool runs and creates
   * missing output folders, so checkAndCopyOutputs can tell new and changed files from untouched
   * ones.
   */
  private void prepareOutputs() {
    Collection<File> beforeFiles = null;
    // Cleared so timestamps from an earlier run cannot mark files as unchanged.
    listModifiedFiles.clear();
    /*
     * Listing all outputs
     */
    for (ExtAppParam param : outputDirList) {
      // Create Source folder if doesnt exist
      // List Existing Output Files
      File outputDirSource = new File(param.getSource());
      if (outputDirSource.exists() && outputDirSource.isDirectory()) {
        // Lists every file below the folder recursively, whatever its extension.
        beforeFiles = FileUtils.listFiles(outputDirSource, null, true);
      } else {
        outputDirSource.mkdirs();
      }
      // Fill listModifiedFiles by Source files
      if (beforeFiles != null) {
        for (File myFile : beforeFiles) {
          // Keys are File objects, so a path seen from both source and target is recorded once.
          listModifiedFiles.put(myFile, myFile.lastModified());
        }
      }
      // List Existing Output Files in the target Folder
      File outputDirTarget = new File(param.getTarget());
      if (outputDirTarget.exists() && outputDirTarget.isDirectory()) {
        beforeFiles = FileUtils.listFiles(outputDirTarget, null, true);
      } else {
        outputDirTarget.mkdirs();
      }
      // Fill listModifiedFiles by Target files
      if (beforeFiles != null) {
        for (File myFile : beforeFiles) {
          listModifiedFiles.put(myFile, myFile.lastModified());
        }
      }
    }
    for (ExtAppParam param : outputFileList) {
      File outputFileSource = new File(param.getSource());
      File outputFileSourcePath = new File(outputFileSource.getParent());
      // Create the path if doesnt exist
      if (!outputFileSourcePath.exists()) {
        outputFileSourcePath.mkdirs();
      }
      // Populate listModifiedFiles by the time information of the source file
      if (outputFileSource.exists() && outputFileSource.isFile()) {
        listModifiedFiles.put(outputFileSource, outputFileSource.lastModified());
      }
      // in case of the target is a dir: change param.target to the correct output file
      if (new File(param.getTarget()).isDirectory()) {
        // This changes the ExtAppParam held in outputFileList, so checkAndCopyOutputs copies to
        // the full file path.
        param.setTarget(
                param.getTarget() + new File(param.getSource()).getName());
      }
      File outputFileTarget = new File(param.getTarget());
      File outputFileTargetPath = new File(outputFileTarget.getParent());
      if (!outputFileTargetPath.exists()) {
        outputFileTargetPath.mkdirs();
      }
      // Populate listModifiedFiles by the time information of the target file
      if (outputFileTarget.exists() && outputFileTarget.isFile()) {
        listModifiedFiles.put(outputFileTarget, outputFileTarget.lastModified());
      }
    }
  }

  /**
   * Compares outputs with the snapshot from prepareOutputs, copies new or changed files from
   * source to target, then reports existing output files by group to the Project Manager.
   */
  private void checkAndCopyOutputs() {
    Collection<File> afterFiles = null;
    List<String> outputFilesIncludes = new ArrayList<>();
    List<String> outputFilesSources = new ArrayList<>();
    List<String> outputFilesGroups = new ArrayList<>();

    for (ExtAppParam param : outputDirList) {
      String outputDirSourceString = param.getSource();
      String outputDirTargetString = param.getTarget();
      File outputDirSource = new File(outputDirSourceString);

      if (outputDirSource.exists() && outputDirSource.isDirectory()) {
        afterFiles = FileUtils.listFiles(outputDirSource, null, true);
      }

      if (afterFiles != null) {
        for (File myFile : afterFiles) {
          // Case of the expected output file is already existing in the listModifiedFiles
          if (listModifiedFiles.containsKey(myFile)) {
            // Check if the file is modified or not based on the time stamp
            if (listModifiedFiles.get(myFile).equals(myFile.lastModified())) {
              // File unchanged --> no need to copy it
              listModifiedFiles.remove(myFile);
              continue;
            }
            String oldPath = myFile.getPath();
            // The target path swaps the source folder text for the target folder text: source
            // C:\gen, target C:\proj\gen and file C:\gen\sub\a.c give C:\proj\gen\sub\a.c.
            String newPath = oldPath.replace(outputDirSourceString, outputDirTargetString);
            // File modified
            Object recordedTimeStamp = listModifiedFiles.get(myFile);
            if (recordedTimeStamp != null) {
              listModifiedFiles.remove(recordedTimeStamp);
            }
            listModifiedFiles.put(myFile, myFile.lastModified());
            try {
              Files.copy(Paths.get(oldPath), Paths.get(newPath), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
              Logger.getLogger(ExternalApplication.class.getName()).error(ex);
            }
          } else {
            // Files absent from the snapshot appeared during the run and are always copied.
            String oldPath = myFile.getPath();
            String newPath = oldPath.replace(outputDirSourceString, outputDirTargetString);
            // New generated files, not existing in the ModifiedFile
            try {
              Files.copy(Paths.get(oldPath), Paths.get(newPath), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
              Logger.getLogger(ExternalApplication.class.getName()).error(ex);
            }
          }
        }
      }
    }
    // For output files Updated
    for (ExtAppParam param : outputFileList) {
      String outputFileSourceString = param.getSource();
      String outputFileTargetString = param.getTarget();
      File outputFileSource = new File(outputFileSourceString);
      File outputFileTarget = new File(outputFileTargetString);
      String oldPath = outputFileSource.getPath();
      // Both strings come from the same parameter, so this normally yields the target path itself.
      String newPath = oldPath.replace(outputFileSourceString, outputFileTargetString);

      // Copy the source into the target if the source has been modified
      if (outputFileSource.exists() && outputFileSource.isFile() && listModifiedFiles.containsKey(
              outputFileSource)) {
        if (listModifiedFiles.get(outputFileSource).equals(
                outputFileSource.lastModified())) {
          // File unchanged --> no need to copy it
          listModifiedFiles.remove(outputFileSource);

        } else {
          // File modified

          listModifiedFiles.remove(outputFileSource);
          try {
            Files.copy(Paths.get(oldPath), Paths.get(newPath), StandardCopyOption.REPLACE_EXISTING);
            // The target's new timestamp is recorded once the copy succeeds.
            listModifiedFiles.put(outputFileTarget, outputFileTarget.lastModified());
          } catch (IOException ex) {
            Logger.getLogger(ExternalApplication.class.getName()).error(ex);
          }
        }
      }

      // Every existing target file is grouped by its parameter group whether or not it was just
      // copied; other group names are ignored.
      if (outputFileTarget.exists() && outputFileTarget.isFile()) {
        switch (param.getGroup()) {
          case "Outputs Sources":
            outputFilesSources.add(outputFileTargetString);
            break;
          case "Outputs Includes":
            outputFilesIncludes.add(outputFileTargetString);
            break;
          case "Outputs Groups":
            outputFilesGroups.add(outputFileTargetString);
        }
      }
    }
    // These lists replace those of the previous run, and the map goes to the Project Manager
    // through task 7.
    outputFilesMap.put("Sources", outputFilesSources);
    outputFilesMap.put("Includes", outputFilesIncludes);
    outputFilesMap.put("Groups", outputFilesGroups);
    PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
    clProjectManager.getSpecificTask(7, outputFilesMap);

  }

  /**
   * Recursively copies a file or folder. For a folder, an entry already present at the destination
   * is skipped whole, so existing subfolders are not merged and existing files are not
   * overwritten; a single file is copied byte for byte, overwriting its destination.
   */
  public static void copyFolder(File source, File destination) {
    if (source.isDirectory()) {
      if (!destination.exists()) {
        destination.mkdirs();
      }

      String files[] = source.list();
      for (String file : files) {
        File srcFile = new File(source, file);
        File destFile = new File(destination, file);

        if (!destFile.exists()) {
          copyFolder(srcFile, destFile);
        }
      }
    }// case of the source = file
    else {
      try {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(
                destination)) {
          byte[] buffer = new byte[1024];
          int length;
          // read returns -1 at end of stream, which ends the loop; a 1024-byte buffer never yields
          // 0 before that.
          while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
          }
        } catch (IOException ex) {
          log.fatal("Exception caught", ex);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public String relative(File base, File file) {
    int rootLength = base.getAbsolutePath().length();
    String absFileName = file.getAbsolutePath();

    // Cuts the base's absolute path and the following separator: base /a/b and file /a/b/c/d.txt
    // give c/d.txt, so file must lie below base.
    return absFileName.substring(rootLength + 1);
  }

  /**
   * Holds the reason from the last failed checkExternalToolConstraints call, or an empty string.
   */
  public String getDiagnostics() {
    return diagnosticMsg;
  }

  /**
   * Check if external tool can be executed on the current platform
   *
   * @return true if External Tool can be executed or false otherwise
   *
   * @param ip, the IP holding the external tool parameters
   * @param myAppliId, the external tool Id
   */
  public boolean checkExternalToolConstraints(IP ip, String myAppliId) {

    // Run for applicationName, which the message below uses; its result is not checked.
    initSetings(ip, myAppliId);
    // Test  windows platform
    if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1) {
      diagnosticMsg = applicationName + " available only for Windows";
      return false;
    }

    return true;

  }

}
