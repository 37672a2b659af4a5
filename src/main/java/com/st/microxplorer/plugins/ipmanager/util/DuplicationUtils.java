package com.st.microxplorer.plugins.ipmanager.util;

import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.mcu.RefParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of a middleware's duplicated tab: the reference tab whose parameters and library
 * methods are cloned, and how the clones are named (base name + tab number).
 */
public class DuplicationUtils {

  private final String tabNameBase;
  private final String tabNameRef;
  private final String latestTab;
  private final String duplicatedTabMode;
  private final String methodNameBase;
  private final String methodNameRef;
  private final String refConfigFile;
  private final List<RefParameter> allRefParamOriginTab;
  private final List<LibMethod> allLibMethodOriginTab;

  /**
   * @param tabNameBase name of a duplicated tab without its number
   * @param tabNameRef name of the reference tab, replaced by the duplicated tab's name in the clones
   * @param latestTab the tab before which the duplicated tabs are inserted
   * @param duplicatedTabMode the mode holding the parameters of the duplicated tabs
   * @param methodNameBase name of a duplicated library method without its number
   * @param methodNameRef name of the reference method, replaced in the cloned arguments
   * @param refConfigFile name of the config file whose arguments are duplicated, or null
   * @param allRefParamOriginTab the parameters of the reference tab
   * @param allLibMethodOriginTab the library methods of the reference tab
   */
  public DuplicationUtils(String tabNameBase, String tabNameRef, String latestTab,
          String duplicatedTabMode, String methodNameBase, String methodNameRef, String refConfigFile,
          List<RefParameter> allRefParamOriginTab, List<LibMethod> allLibMethodOriginTab) {
    this.tabNameBase = tabNameBase;
    this.tabNameRef = tabNameRef;
    this.latestTab = latestTab;
    this.duplicatedTabMode = duplicatedTabMode;
    this.methodNameBase = methodNameBase;
    this.methodNameRef = methodNameRef;
    this.refConfigFile = refConfigFile;
    this.allRefParamOriginTab = allRefParamOriginTab != null ? allRefParamOriginTab
            : new ArrayList<RefParameter>();
    this.allLibMethodOriginTab = allLibMethodOriginTab != null ? allLibMethodOriginTab
            : new ArrayList<LibMethod>();
  }

  public String getTabNameBase() {
    return tabNameBase;
  }

  public String getTabNameRef() {
    return tabNameRef;
  }

  public String getLatestTab() {
    return latestTab;
  }

  public String getDuplicatedTabMode() {
    return duplicatedTabMode;
  }

  public String getMethodNameBase() {
    return methodNameBase;
  }

  public String getMethodNameref() {
    return methodNameRef;
  }

  public String getRefConfigFile() {
    return refConfigFile;
  }

  public List<RefParameter> getAllRefParamOriginTab() {
    return allRefParamOriginTab;
  }

  public List<LibMethod> getAllLibMethodOriginTab() {
    return allLibMethodOriginTab;
  }
}
