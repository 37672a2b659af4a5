/*
 * Writes configuration report content into PDF chapters through the iText (com.lowagie) API. An
 * instance covers one IP: getIPReport opens a numbered section, lists the selected modes, then
 * builds a two-column parameter table per tab with optional core and context rows, and for
 * middleware adds a platform-settings table. The static methods add chapter-wide GPIO, DMA, NVIC
 * and TrustZone sections, reading their data from MxSystem.getMxMcu(). Table cells are added in
 * row order, so each row must supply exactly as many cells as the table has columns. Values that
 * differ from their defaults get a trailing star and a bold font.
 */
package com.st.microxplorer.plugins.ipmanager.util;

import static com.st.microxplorer.customgui.STGraphicChart.DarkGray;
import static com.st.microxplorer.customgui.STGraphicChart.VeryLightGray;
import static com.st.microxplorer.customgui.STGraphicChart.White;
import static com.st.microxplorer.customgui.STGraphicChart.WhiteBG;
import static com.st.microxplorer.customgui.STGraphicChart.WhiteFG;
import static com.st.microxplorer.customgui.STGraphicChart.Yellow;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed.ContextSplit;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds the IP, its ParamManager and the list settings that steer one IP's section. The static
 * methods share only the logger and the cell helpers with it.
 */
public class IPReport {

  /**
   * Shared logger. Table-building failures are logged at fatal level and mostly swallowed, so a
   * report can come out with a section missing instead of aborting.
   */
  static final Logger log = Logger.getLogger(IPReport.class.getName());
  private final IP ip;
  private final ParamManager paramManager;
  private final Chapter chapter;
  /**
   * Tabs to print, in order. It starts as the ParamManager's tab names, and an empty list sends
   * fillParam down the core-settings-only path.
   */
  private List<String> tabList;
  /**
   * Group names in print order. A parameter whose reference group matches none of these names
   * never reaches a table.
   */
  private List<String> groupList;
  /**
   * Parameter display names (Parameter.getComment) printed in the underlined font instead of a
   * normal cell. It may be set to null, and fillParam checks for that before use.
   */
  private List<String> underLineParamList;
  /**
   * Selects the addModes layout: true lists modes grouped under each sub-peripheral heading, false
   * prints one flat list.
   */
  private boolean write2LevelModes;

  /**
   * Tab and group lists are read from the ParamManager here, once. Call the setters after
   * construction, before getIPReport, to override them.
   */
  public IPReport(Chapter chapter, IP ip, ParamManager paramManager) {
    this.chapter = chapter;
    this.ip = ip;
    this.paramManager = paramManager;
    // Later changes to the ParamManager's tabs are not seen unless setListOfTabs is called again.
    tabList = paramManager.getTabNames();
    groupList = paramManager.getParamGroups();
    underLineParamList = new ArrayList<String>();
    write2LevelModes = false;
  }

  /**
   * Replaces the tab list read in the constructor. An empty list makes fillParam print only core
   * settings.
   */
  public void setListOfTabs(List<String> listOfTabs) {
    tabList = listOfTabs;
  }

  /**
   * Replaces the group list. Its order decides the order of group header rows in every tab table.
   */
  public void setListOfGroup(List<String> listOfGroups) {
    groupList = listOfGroups;
  }

  /**
   * Sets the names to underline. Names are matched exactly against Parameter.getComment.
   */
  public void setUnderLineParamList(List<String> paramList) {
    underLineParamList = paramList;
  }
  
  /**
   * Chooses the two-level mode layout used by addModes. It must be set before getIPReport runs.
   */
  public void setWrite2LModes(boolean set){
      write2LevelModes = set;
  }

  /**
   * Add an IP list of parameter to the given pdf object
   */
  public boolean getIPReport() throws BadElementException {
    Paragraph newParagraph;
    // The title section must be created first: modes, parameter tables and platform settings are
    // all added to the section it returns. The method always returns true, and BadElementException
    // from table building propagates to the caller.
    Section section = writeIPSectionTitle();
    addModes(section);
    // Only LWIP gets this note, printed between the modes and the parameter tables.
    if (ip.isLWIP()) {
      newParagraph = new Paragraph("Advanced parameters are not listed except if modified by user.");
      section.add(newParagraph);
    }
    fillParam(section);
    if (ip instanceof Middleware) {
    	addPlatformSettings((Middleware) ip, section);
    }
    // A blank paragraph separates this IP's section from whatever the chapter adds next.
    section.add(new Paragraph("\n"));
    return true;
  }

  /**
   * Adds one row per BSP dependency, with the map key in the first column and its solution in the
   * second. An empty map writes nothing, not even the title.
   */
  private void addPlatformSettings(Middleware mw, Section section) throws BadElementException {
    Map<String, BspDependency> bspConfig = mw.getBspConfig();
	if (!bspConfig.isEmpty()) {
      Paragraph pfSection = new Paragraph("Platform Settings:", ReportFormatManager.sectionL3TitleFont);
      // The level-3 subsection returned here is not kept, so the table below is added to the IP's
      // own section after the title.
      section.addSection(pfSection, 3);     
      Table pfTable = creatIPTable();
      for (Map.Entry<String, BspDependency> entry : bspConfig.entrySet()) {
        Cell headerCell = createTableCell(entry.getKey(), White.getColor(), false);
        pfTable.addCell(headerCell);
        String solution = entry.getValue().getSolution();
        // An empty solution string is shown as "(not defined)" so the value column is never blank.
        Cell solutionCell = createTableCell(solution.isEmpty() ? "(not defined)" : solution, White.getColor(), false);
        pfTable.addCell(solutionCell);
      }
      section.add(pfTable);
      section.add(new Paragraph("\n"));
    }
  }

  /**
   * The IP's instance name becomes a depth-2 numbered section of the chapter. Every later part of
   * getIPReport writes into this section.
   */
  private Section writeIPSectionTitle() {
    String ipName = ip.getInstanceName();
    Paragraph title = new Paragraph(ipName + "\n", ReportFormatManager.sectionL2TitleFont);
    return chapter.addSection(title, 2);
  }

  /**
   * In the two-level layout, each sub-peripheral that has selected modes gets an underlined
   * heading and one line per selected mode. A boolean parent prints as "Parent: set"; any other
   * prints as "Parent: mode". The flat layout prints the IP's whole mode set, and a boolean parent
   * there reads "mode: Parent".
   */
  private void addModes(Section section) {
    Paragraph modePhrase;
    if(write2LevelModes){
        // add modes (if any!)
        for(com.st.microxplorer.mcu.Mode subperiph : ip.getModes()){
            // Sub-peripherals with no selected mode are skipped entirely, heading included.
            List<com.st.microxplorer.mcu.Mode> modes = subperiph.getModesSet();
            if (!modes.isEmpty()) {
                String modeString = subperiph.getName();
                modePhrase = new Paragraph(modeString + "\n", ReportFormatManager.modeUnderLineFont);
                section.add(modePhrase);
                for (com.st.microxplorer.mcu.Mode mode : subperiph.getModesSet()) {
                    // A boolean parent mode has no value to show, so only the fact that it is set
                    // is printed. For example, a boolean parent named "Activated" becomes
                    // "Activated: set".
                    if (mode.getParentMode().isBoolean()) {
                        modeString = mode.getParentMode().getName() + ": set";
                    } else {
                        modeString = mode.getParentMode().getName() + ": " + mode.getName();
                    }
                    modePhrase = new Paragraph(modeString + "\n", ReportFormatManager.modeListFont);
                    section.add(modePhrase);
                }
            }
        }
    }
    else{
        // add core modes
        for (com.st.microxplorer.mcu.Mode mode : ip.getModesSet()) {
          String modeString;
          if (mode.getParentMode().isBoolean()) {
            // In the flat layout a boolean parent prints its own name after "mode: ". For example,
            // "Activated" becomes "mode: Activated".
            modeString = "mode: " + mode.getParentMode().getName();
          } else {
            modeString = mode.getParentMode().getName() + ": " + mode.getName();
          }
          modePhrase = new Paragraph(modeString + "\n", ReportFormatManager.modeListFont);
          section.add(modePhrase);
        }
    }    
  }

  /**
   * Builds the borderless two-column, full-width table shared by parameter, core and platform
   * settings. Borders are drawn in the foreground white with width 0, so rows show only their cell
   * backgrounds. Auto-fill pads any incomplete last row with empty cells.
   */
  private static Table creatIPTable() throws BadElementException {
    Table paramTable = new Table(2, 1);
    paramTable.setBorderColor(WhiteFG.getColor());
    paramTable.setPadding(1);
    paramTable.setSpacing(0);
    paramTable.setBorderWidth(0);
    Cell defaultCell = paramTable.getDefaultLayout();
    defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
    defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
    defaultCell.setBorderColor(WhiteFG.getColor());
    paramTable.setDefaultLayout(defaultCell);
    paramTable.setWidth(100f);
    paramTable.setTableFitsPage(true);
    paramTable.setCellsFitPage(false);
    paramTable.setAutoFillEmptyCells(true);
    return paramTable;
  }

/**
 * Builds, for each tab in tabList, a level-3 subsection holding one table. The table has the
 * optional core rows first, then, per group in groupList order, a spanning group-name row followed
 * by name/value rows. An empty tab list falls through to fillCoreSettings.
 */
private void fillParam(Section section) throws BadElementException {

    String tabName;

    String ipName = ip.getInstanceName();

    Paragraph paragraphTab;
    Section sectionL2 = null;
    List<Parameter> groupParameters;
    List<Parameter> parameters;
    String currentCommentValue;
    boolean isParamChanged;

    // add parameters
    // for each tab
  if (tabList.size() != 0) {
    for (Iterator<String> it = tabList.iterator(); it.hasNext();) {
      tabName = it.next();
      // there is only parameters with default values and modified values
      parameters = paramManager.getBasicOrModifiedParameters(tabName);
      // A tab named "default", in any letter case, is titled "Parameter Settings:". Every other
      // tab shows its own name.
      if (!tabName.equalsIgnoreCase("default")) {
        paragraphTab = new Paragraph(tabName + ":", ReportFormatManager.sectionL3TitleFont);
      } else {
        paragraphTab = new Paragraph("Parameter Settings:", ReportFormatManager.sectionL3TitleFont);
      }
      sectionL2 = section.addSection(paragraphTab, 3);
      Table paramTable = creatIPTable();
      // column widths in % for parameter and value
      float[][] colSizes = {{40, 60}, {70, 30}};
      // Middleware other than FATFS and FREERTOS (compared ignoring case) gets the 70/30 split;
      // every other IP gets 40/60.
      if (ip instanceof Middleware && !ipName.equalsIgnoreCase("FATFS") && !ipName.equalsIgnoreCase("FREERTOS")) {
        paramTable.setWidths(colSizes[1]);
       } else {
        paramTable.setWidths(colSizes[0]);
       }
      Mcu mcu = ip.getMcu();
      // The MCU counts as multicore when it reports more than one core. TrustZone enablement is
      // read separately, and either one turns on the core rows.
      boolean isMulticore = mcu.getCores().size() > 1 ? true : false;
      boolean isSecure = mcu.getTrustZoneEnable();
      
      // The spanning "Core(s) Settings:" row goes in before any parameter group. getCoreSettings
      // then appends its context rows to the same table.
      if (isMulticore == true || isSecure == true) {
        // add core group name gui                
			Paragraph groupCoreName = new Paragraph("Core(s) Settings:", ReportFormatManager.groupNameFont);
			Cell groupCoreCell = new Cell(groupCoreName);
			groupCoreCell.setColspan(paramTable.getColumns());
			paramTable.addCell(groupCoreCell);
          
        // getCoreSettings returns the same table it was given, so this reassignment keeps the
        // reference unchanged.
        paramTable = getCoreSettings(paramTable, isMulticore, isSecure);
        
      }
      // get the parameter groups
      for (String group : groupList) {
          // Finds the parameters element for current group.
          groupParameters = getParametersForGroup(parameters, group);
          // Groups with no parameters in this tab produce no rows. A group with an empty name gets
          // its rows without a header row.
          if (!groupParameters.isEmpty()) {
              if (!group.isEmpty()) {
                  Paragraph groupName = new Paragraph(group + ":", ReportFormatManager.groupNameFont);
                  Cell groupCell = new Cell(groupName);
                  groupCell.setColspan(paramTable.getColumns());
                  paramTable.addCell(groupCell);
              }
              for (Parameter param : groupParameters) {
                  // modified values are marked with a star and shown in bold
                  currentCommentValue = param.getCurrentValueComment();
                  String paramName = param.getComment();
                  isParamChanged = false;
                  // A parameter that differs from its default is marked twice: " *" is appended to
                  // its value and the value cell is bold. For example, a modified value "Enable"
                  // prints as bold "Enable *".
                  if (!param.isEqualToDefaultValue()) {
                      isParamChanged = true;
                      currentCommentValue = currentCommentValue + " *";
                  }
                  Cell nameCell ;
                  // Underlined names are built directly as a Phrase cell, so they skip
                  // createTableCell's background colour and three-line limit.
                  if(underLineParamList != null && !underLineParamList.isEmpty() && underLineParamList.contains(paramName)){
                      nameCell = new Cell(new Phrase(paramName, ReportFormatManager.underLineTextFont));          
                  }
                  else{
                      nameCell =  createTableCell(paramName, White.getColor(), false);
                  }
                  Cell valueCell = createTableCell(currentCommentValue, White.getColor(), isParamChanged);

                  // The name cell must come before the value cell so each pair fills one
                  // two-column row.
                  paramTable.addCell(nameCell);
                  paramTable.addCell(valueCell);
              }
          }
      }

	  // sectionL2 is the subsection created for this tab in the same iteration, so each tab's
	  // table lands under its own title.
	  sectionL2.add(paramTable);
      sectionL2.add(new Paragraph("\n"));
    }
 } else {
		// This branch is reached only when tabList is empty. sectionL2 is still null here, and
		// fillCoreSettings relies on that.
		fillCoreSettings(section, sectionL2);
  }
 }

/**
 * Handles IPs with no tabs. The table is written only when the MCU is multicore or has TrustZone
 * enabled: that is the only case where a "Core(s) Settings:" subsection replaces the null
 * sectionL2 passed from fillParam. Otherwise nothing is written.
 */
private void fillCoreSettings(Section section, Section sectionL2) throws BadElementException {
	String ipName = ip.getInstanceName();

	// add parameters
	Table paramTable = creatIPTable();
	// column widths in % for parameter and value
	float[][] colSizes = {{40, 60}, {70, 30}};
	// Uses the same column-width choice as fillParam, so a core-only table lines up with tab
	// tables of other IPs.
	if (ip instanceof Middleware && !ipName.equalsIgnoreCase("FATFS") && !ipName.equalsIgnoreCase("FREERTOS")) {
	  paramTable.setWidths(colSizes[1]);
	} else {
	  paramTable.setWidths(colSizes[0]);
	}
	Mcu mcu = ip.getMcu();
	boolean isMulticore = mcu.getCores().size() > 1 ? true : false;
	boolean isSecure = mcu.getTrustZoneEnable();
	if (isMulticore == true || isSecure == true) {
	  Paragraph groupCoreName = new Paragraph("Core(s) Settings:", ReportFormatManager.sectionL3TitleFont);
	  sectionL2 = section.addSection(groupCoreName, 3);

		paramTable = getCoreSettings(paramTable, isMulticore, isSecure);
	}

	// With a single core and TrustZone off, sectionL2 is still null, so the empty table is
	// dropped.
	if(sectionL2 != null){
	sectionL2.add(paramTable);
	sectionL2.add(new Paragraph("\n"));
	}
}

/**
 * Adds a "Context(s):" row whose value lists the long name of each selected context in every
 * active split, one per line. For example, active contexts CtxA and CtxB give "CtxA\nCtxB\n". With
 * no splits at all the value is "n/a". An active split with no selected contexts leaves the value
 * empty.
 */
private Table getCoreSettings(Table pTable, boolean multicore, boolean secure) throws BadElementException {
  String contextInit = "";
  Cell nameCoreCell = createTableCell("Context(s): ", White.getColor(), false);
  pTable.addCell(nameCoreCell);
  
  String ctxtName = "";
  List<ContextSplit> ctxSplit = ip.getContextAllowed().getSplits();
  if (ctxSplit != null && !ctxSplit.isEmpty()) {
    for (ContextSplit cs : ctxSplit) {
      if (cs.isActiveSplit()) {
        List<Context> ctx = cs.getSelectedContexts();
        for (Context c : ctx) {
          // If several selected contexts are initializers, the last one found is kept. contextInit
          // stays empty when none is.
          if (cs.isInitializer(c)) {
            contextInit = c.getLongName();
          }
          ctxtName = ctxtName + c.getLongName() + "\n";
        }
      }
    }
  } else {
    ctxtName = "n/a";
  }
  // Added through addCell(String), so this value uses the table's default layout rather than the
  // cell font from createTableCell.
  pTable.addCell(ctxtName);
  
  // The initialized-context and power-domain rows appear only on a multicore MCU with TrustZone
  // off, and only when an initializer context was found. Otherwise the table has just the
  // Context(s) row.
  if (multicore == true && secure == false && !contextInit.isEmpty()) {
    Cell nameCtxCell = createTableCell("Initialized Context: ", White.getColor(), false);
    pTable.addCell(nameCtxCell);
    pTable.addCell(contextInit);
    
    Cell namePDCell = createTableCell("Power Domain: ", White.getColor(), false);
    pTable.addCell(namePDCell);

    String pdName = ip.getPowerDomainName();
    if (pdName != null && !pdName.isEmpty()) {
      pTable.addCell(pdName);
    } else {
      // An empty cell keeps the Power Domain row at two cells when the IP has no power domain
      // name.
      pTable.addCell("");
    }

  }
  return pTable;
}

  /**
   * Builds one table of every pin used by a peripheral. IP blocks come first, then single-mapped
   * signals, then the GPIO service's pins, with the background colour alternating from block to
   * block. On failure, logged errors replace or truncate the table.
   */
  public static void addGPIOSection(Chapter chapter) {
    List<IP> ips = MxSystem.getMxMcu().getListOfIP();
    Color color = White.getColor();

    Paragraph title = new Paragraph("GPIO configuration", ReportFormatManager.sectionL2TitleFont);

    Section section = chapter.addSection(title, 2);

    try {
      // search is multicore active
      IP firstIp = ips.get(0);
      Mcu mcu = firstIp.getMcu();
      Boolean isMulticore = mcu.getCores().size() > 1 ? true : false;
      Boolean isSecure = mcu.getTrustZoneEnable();
      // Seven base columns, plus a Context column when multicore or secure, plus a Power Domain
      // column when multicore without TrustZone. For example, two cores with TrustZone off gives 9
      // columns, and one core with TrustZone on gives 8.
      int nbCol = 7;
      if (isMulticore == true || isSecure == true) {
        nbCol = nbCol + 1;
      }
      if (isMulticore == true && isSecure == false) {
        nbCol = nbCol + 1;
      }
      Table paramTable = new Table(nbCol, 1);
      paramTable.setBorderColor(DarkGray.getColor());
      paramTable.setPadding(1);
      paramTable.setSpacing(0);
      paramTable.setBorderWidth(1);
      Cell defaultCell = paramTable.getDefaultLayout();
      defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
      defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
      defaultCell.setBorderColor(DarkGray.getColor());
      paramTable.setDefaultLayout(defaultCell);
      Cell headerCell = new Cell("IP");
      headerCell.setHeader(true);
      paramTable.addCell(headerCell);
      headerCell = new Cell("Pin");
      paramTable.addCell(headerCell);
      headerCell = new Cell("Signal");
      paramTable.addCell(headerCell);
      headerCell = new Cell("GPIO mode");
      headerCell.setHeader(true);
      paramTable.addCell(headerCell);
      headerCell = new Cell("GPIO pull/up pull down");
      paramTable.addCell(headerCell);
      headerCell = new Cell("Max Speed");
      paramTable.addCell(headerCell);
      headerCell = new Cell("User Label");
      paramTable.addCell(headerCell);
      // add context header if multicore or secure, power domain header if multicore without security
      if (mcu.getCores().size() > 1 || mcu.getTrustZoneEnable()) {
        headerCell = new Cell("Context");
        paramTable.addCell(headerCell);
      }
      if (mcu.getCores().size() > 1 && !mcu.getTrustZoneEnable()) {
        headerCell = new Cell("Power Domain");
        paramTable.addCell(headerCell);
      }
      // endHeaders marks the cells added so far as the table header that iText repeats when the
      // table continues on a new page.
      paramTable.endHeaders();
      // The width is a percentage of the available page width, so 110 makes the table wider than
      // the text column.
      paramTable.setWidth(110f);
      // Column widths must have one entry per column. getColumnList supplies them for the 7, 8 and
      // 9 column layouts.
      float[] colSizes = getColumnList(nbCol);
      paramTable.setWidths(colSizes);
      paramTable.setTableFitsPage(true);
      paramTable.setCellsFitPage(false);
      paramTable.setAutoFillEmptyCells(true);
      // Middleware and unused IPs are skipped. An IP adds rows only if one of its sub-peripherals
      // has selected modes.
      for (IP ip : ips) {
        if ((!(ip instanceof Middleware)) && ip.isUsed()) {
          List<com.st.microxplorer.mcu.Mode> subPeriphs = ip.getModes();
          List<com.st.microxplorer.mcu.Mode> fstLevelModes = new ArrayList<com.st.microxplorer.mcu.Mode>();
          List<com.st.microxplorer.mcu.Mode> modes;
          for(com.st.microxplorer.mcu.Mode subperiph : subPeriphs){
              // Selected modes of ordinary sub-peripherals are gathered. The first forefather
              // sub-peripheral with selected modes fills the table right away and ends the scan.
              if(!subperiph.isForeFatherMode()){
                  fstLevelModes.addAll(subperiph.getModesSet());
              }
              else{              
                  modes = subperiph.getModesSet();
                  if(!modes.isEmpty()){
                    color = fillGPIOTable(paramTable, ip, color, false, isMulticore, isSecure);
                    fstLevelModes.clear();// the table is filled once
                    break;
                  }
              }
          }
          // Reached when no forefather filled the table. Any selected first-level mode is enough
          // to list the IP's pins.
          if(!fstLevelModes.isEmpty()){
              color = fillGPIOTable(paramTable, ip, color, false, isMulticore, isSecure);
          }         
        }
      }
      // Passing a null IP with isSingleMapped true lists single-mapped pins under one yellow
      // "Single Mapped Signals" block. The returned colour carries the alternation into the GPIO
      // block.
      color = fillGPIOTable(paramTable, null, color, true, isMulticore, isSecure);
      //Add GPIO at the end
      fillGPIOTable(paramTable, MxSystem.getMxMcu().getGpioService(), color, false, isMulticore, isSecure);
      section.add(paramTable);
      // The footnote explains the star that fillGPIOTable puts after an initializer context. It is
      // added only when the Context column exists.
      if (isMulticore == true || isSecure == true) {
        section.addSection("* Initialized context", 0);
      }
    } catch (BadElementException ex) {
      log.fatal("Exception caught", ex);
    } catch (Exception ex) {
      log.fatal("Exception caught", ex);
      section.add(new Paragraph("Generate Report Error"));
    }
    section.add(new Paragraph("\n"));
  }

  /**
   * Gives relative widths in header order. The 8th and 9th entries (15 each) are the Context and
   * Power Domain columns. Any other count falls back to the seven-column widths.
   */
  private static float[] getColumnList(int nbCol) {
    if (nbCol == 7) {
      return new float[]{10f, 10f, 13f, 22f, 25f, 10f, 20f};
    }
    if (nbCol == 8) {
      return new float[]{10f, 10f, 13f, 22f, 25f, 10f, 20f, 15f};
    }
    if (nbCol == 9) {
      return new float[]{10f, 10f, 13f, 22f, 25f, 10f, 20f, 15f, 15f};
    }
    return new float[]{10f, 10f, 13f, 22f, 25f, 10f, 20f};
  }

  /**
   * Collects one row per matching mapped pin, one column at a time, into parallel lists. The whole
   * block is then written in one go, because the first cell's rowspan must equal the row count
   * before any row is added. It returns the colour for the next block, switched only if this block
   * wrote rows. Any exception is logged and the current colour returned.
   */
  private static Color fillGPIOTable(Table periphTable, IP ip, Color cellColor,
          boolean isSingleMapped, boolean isMulticore, boolean isSecure)
          throws BadElementException {

    try {
      String sigName; // signal name (pin function)

      boolean periphInUse;

      ArrayList<Cell> pinCell = new ArrayList<Cell>();
      ArrayList<Cell> fctCell = new ArrayList<Cell>();
      ArrayList<Cell> modeCell = new ArrayList<Cell>();
      ArrayList<Cell> pupdCell = new ArrayList<Cell>();
      ArrayList<Cell> speedCell = new ArrayList<Cell>();
      ArrayList<Cell> labelCell = new ArrayList<Cell>();
      ArrayList<Cell> contextCell = new ArrayList<Cell>();
      ArrayList<Cell> powerCell = new ArrayList<Cell>();
      Cell cell;
      periphInUse = false;

      int nbRows = 0;
      boolean modeBold = false;
      boolean pupdBold = false;
      boolean speedBold = false;
      // for each pin
      for (Pin pin : MxSystem.getMxMcu().getMappedPins()) {

        sigName = "";
        // For a given IP, only pins with more than one mapping are checked. Their first signal
        // whose IP name equals the instance name supplies the function. With a null IP,
        // single-mapped pins list all their signal names joined by ", ". Every other combination
        // leaves sigName empty and the pin is skipped.
        if (!pin.isSingleMapped() && ip != null) {
          for (Signal s : pin.getMappedSignals()) {
            if (s.getIpName().equals(ip.getInstanceName())) {
              sigName = s.getName();
              break;
            }
          }
        } else if (pin.isSingleMapped() && ip == null) {
          for (Signal s : pin.getMappedSignals()) {
            if (sigName.isEmpty()) {
              sigName = s.getName();
            } else {
              sigName = sigName + ", " + s.getName();
            }
          }
        }
        // if signal not empty
        if (!sigName.isEmpty()) {
          periphInUse = true;
          // nbRows counts the pins taken. Each column list receives exactly one cell per counted
          // pin, so all lists stay as long as nbRows.
          nbRows++;
          // add the pin name
          String pinName = pin.getName();
          cell = createTableCell(pinName, cellColor, false);
          pinCell.add(cell);
          // add function associated to the pin
          cell = createTableCell(sigName, cellColor, false);
          fctCell.add(cell);
          // get the GPIO string
          String strMode = "n/a";
          String strPuPd = "n/a";
          String strSpeed = "n/a";
          // The bold flags are reset for each pin so one pin's modification mark does not carry
          // over to the next.
          modeBold = pupdBold = speedBold = false;
          // GPIO parameters are recognised by their comment text. The value is shown through the
          // parameter's display text, and a missing value keeps "n/a".
          for (RefParameter p : pin.getGPIOParameters()) {
            if (p.getComment().equals("GPIO mode")) {
              String value = pin.getGPIOParameterValue(p.getName());
              if (value != null) {
                strMode = p.getComment(value);
              }
              // A value that differs from a non-null default gets " *" and bold. A null value
              // against a non-null default is also marked, since equals(null) is false.
              if (p.getDefaultValue() != null && !p.getDefaultValue().equals(value)) {
                strMode += " *";
                modeBold = true;
              } else {
                modeBold = false;
              }

            } else if (p.getComment().equals("GPIO Pull-up/Pull-down")) {
              String value = pin.getGPIOParameterValue(p.getName());
              if (value != null) {
                strPuPd = p.getComment(value);
              }
              if (p.getDefaultValue() != null && !p.getDefaultValue().equals(value)) {
                strPuPd += " *";
                pupdBold = true;
              } else {
                pupdBold = false;
              }
            } else if (p.getComment().equals("Maximum output speed")) {
              String value = pin.getGPIOParameterValue(p.getName());
              if (value != null) {
                strSpeed = p.getComment(value);
              }
              if (p.getDefaultValue() != null && !p.getDefaultValue().equals(value)) {
                strSpeed += " *";
                speedBold = true;
              } else {
                speedBold = false;
              }
            }
          }

          cell = createTableCell(strMode, cellColor, modeBold);
          modeCell.add(cell);

          cell = createTableCell(strPuPd, cellColor, pupdBold);
          pupdCell.add(cell);

          cell = createTableCell(strSpeed, cellColor, speedBold);
          speedCell.add(cell);

          cell = createTableCell(pin.getPinLabel(), cellColor, false);
          labelCell.add(cell);

          // The Context column lists the IP's selected contexts from active splits. An initializer
          // gets a star only when more than one context is selected, for example "CtxA*\nCtxB". It
          // falls back to the pin's assigned context, then to an empty cell. Each path adds
          // exactly one cell.
          if (isMulticore == true || isSecure == true) {
            String ctxtName = "";
            if (ip != null) {
              List<ContextSplit> ctxSplit = ip.getContextAllowed().getSplits();
              if (ctxSplit != null && !ctxSplit.isEmpty()) {
                for (ContextSplit cs : ctxSplit) {
                  if (cs.isActiveSplit()) {
                    List<Context> ctx = cs.getSelectedContexts();
                    for (Context c : ctx) {
                      String star = "";
                      if (c.isInitializerContext(ip) && ctx.size() > 1) {
                        star = "*";
                      }
                      ctxtName = ctxtName + c.getLongName() + star + "\n";
                    }
                  }
                }

                if (!ctxtName.isEmpty()) {
                  // Drops the trailing newline left by the loop above, so the cell does not end
                  // with an empty line.
                  ctxtName = ctxtName.substring(0, ctxtName.length() - 1);
                  cell = createTableCell(ctxtName, cellColor, false);
                  contextCell.add(cell);
                } else {
                  if (pin.getAssignedContext() != null) {
                    cell = createTableCell(pin.getAssignedContext().getLongName(), cellColor, false);
                  } else {
                    cell = createTableCell("", cellColor, false);
                  }
                  contextCell.add(cell);
                }
              } else {
                if (pin.getAssignedContext() != null) {
                  cell = createTableCell(pin.getAssignedContext().getLongName(), cellColor, false);
                } else {
                  cell = createTableCell("", cellColor, false);
                }
                contextCell.add(cell);
              }
            } else {
              if (pin.getAssignedContext() != null) {
                cell = createTableCell(pin.getAssignedContext().getLongName(), cellColor, false);
              } else {
                cell = createTableCell("", cellColor, false);
              }
              contextCell.add(cell);
            }

          }
          // The Power Domain column shows the IP's power domain name. A null or empty name, or a
          // null IP, gives an empty cell.
          if (isMulticore == true && isSecure == false) {
            if (ip != null) {
              String pdName = ip.getPowerDomainName();
              if (pdName != null && !pdName.isEmpty()) {
                if (!pdName.isEmpty()) {
                  cell = createTableCell(pdName, cellColor, false);
                }
              } else {
                cell = createTableCell("", cellColor, false);
              }
              powerCell.add(cell);
            } else {
              cell = createTableCell("", cellColor, false);
              powerCell.add(cell);
            }
          }

        }
      }
      Cell periphCell;
      if (periphInUse) {
        if (isSingleMapped) {
          periphCell = createTableCell("Single Mapped Signals", Yellow.getColor(), false);
        } else {
          // Only the single-mapped call passes a null IP, and it takes the branch above, so the
          // instance name is read only from a real IP.
          periphCell = createTableCell(ip.getInstanceName(), cellColor, false);
        }
        // The IP cell spans all of its pin rows. Each row therefore adds one cell fewer than the
        // column count.
        periphCell.setRowspan(nbRows);
        periphTable.addCell(periphCell);
        // add one row per GPIO
        for (int cpt = 0; cpt < nbRows; cpt++) {
          periphTable.addCell(pinCell.get(cpt));
          periphTable.addCell(fctCell.get(cpt));
          periphTable.addCell(modeCell.get(cpt));
          periphTable.addCell(pupdCell.get(cpt));
          periphTable.addCell(speedCell.get(cpt));
          periphTable.addCell(labelCell.get(cpt));
          if (isMulticore == true || isSecure == true) {
            periphTable.addCell(contextCell.get(cpt));
          }
          if (isMulticore == true && isSecure == false) {
            periphTable.addCell(powerCell.get(cpt));
          }
        }
        // change color to mark the end of the periph
        if (cellColor == White.getColor()) {
          cellColor = VeryLightGray.getColor();
        } else {
          cellColor = White.getColor();
        }
      }
    } catch (Exception ex) {
      log.fatal("Exception caught", ex);
    }

    return cellColor;
  }

  /**
   * Writes a "<ipName> configuration" section. A missing service or one with no user requests gets
   * a short note. Otherwise the section starts on a new page with a summary table, followed by a
   * titled parameter table per request. Failures write an error paragraph.
   */
  public static void addDMASection(String ipName, Chapter chapter) {
    Paragraph title = new Paragraph(ipName + " configuration\n", ReportFormatManager.sectionL2TitleFont);

    Section section = chapter.addSection(title, 2);
    DMAService dmaService = MxSystem.getMxMcu().getDmaService(ipName);
    // if no DMA service or no request configured
    if((dmaService==null) || dmaService.getUserRequests().isEmpty()){
        section.addSection("nothing configured in DMA service", 0);
        section.add(new Paragraph("\n"));
    }
    else{
      try {

        // start on a new page
        section.setTriggerNewPage(true);

        // first add summary table
        fillDMATable(ipName, section);

        // then add a table per request
        for(UserDMARequest dmaRequest: dmaService.getUserRequests()){
        	
          // add title
          Paragraph dmaSettingTitle = new Paragraph(dmaRequest.getRequestName()+ ": " + dmaRequest.getFlowName() + " DMA request Settings: ", ReportFormatManager.modeUnderLineFont);
          section.add(dmaSettingTitle);

          // fillDMAParam looks the service up again by ipName, so it must be the same name used
          // for dmaService here.
          fillDMAParam(ipName, section, dmaRequest);

          section.add(new Paragraph("\n"));
          
        }
      } catch (Exception ex) {
        log.fatal("Exception caught", ex);
        section.add(new Paragraph("Generate Report Error"));
        section.add(new Paragraph("\n"));
      }
    }
  }

  /**
   * Writes one summary row per user request: request name, flow name under "Stream", direction
   * text and priority. Only BadElementException is caught here; other exceptions reach
   * addDMASection's catch.
   */
  private static void fillDMATable(String ipName, Section section) {
    try {
        DMAService dmaService = MxSystem.getMxMcu().getDmaService(ipName);
        
        Table dmaTable = new Table(4, 1);
        dmaTable.setBorderColor(DarkGray.getColor());
        dmaTable.setPadding(1);
        dmaTable.setSpacing(0);
        dmaTable.setBorderWidth(1);
        Cell defaultCell = dmaTable.getDefaultLayout();
        defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        defaultCell.setBorderColor(DarkGray.getColor());
        dmaTable.setDefaultLayout(defaultCell);
        Cell headerCell = new Cell("DMA request");
        headerCell.setHeader(true);
        dmaTable.addCell(headerCell);
        headerCell = new Cell("Stream");
        dmaTable.addCell(headerCell);
        headerCell = new Cell("Direction");
        dmaTable.addCell(headerCell);
        headerCell = new Cell("Priority");
        dmaTable.addCell(headerCell);
        dmaTable.endHeaders();
        dmaTable.setWidth(100f);
        float[] colSizes = new float[]{35f, 15f, 25f, 25f};
        dmaTable.setWidths(colSizes);
        
        for(UserDMARequest dmaRequest: dmaService.getUserRequests()){
            
          String dmString = dmaRequest.getRequestName();
          headerCell = createTableCell(dmString, White.getColor(), false);
          dmaTable.addCell(headerCell);
         
          dmString = dmaRequest.getFlowName();
          headerCell = createTableCell(dmString, White.getColor(), false);
          dmaTable.addCell(headerCell);
          
          // direction
          // build default cell
          RefParameter parameter = dmaRequest.getRequestParameter("Direction");
          String value = dmaRequest.getRequestParameterValue("Direction");
          String comment = parameter.getComment(value);

          headerCell = new Cell(new Phrase(comment, ReportFormatManager.cellFont));
          headerCell.setBackgroundColor(WhiteBG.getColor());

          dmaTable.addCell(headerCell);
          // priority
          headerCell = creatDMACell(dmaRequest,"Priority");
          headerCell.setBackgroundColor(WhiteBG.getColor());
          dmaTable.addCell(headerCell);
        
        }

        section.add(dmaTable);
        
        // add empty paragraph
        section.add(new Paragraph("\n"));
    } catch (BadElementException ex) {
      log.fatal("Exception caught", ex);
    }
  }

  /**
   * Rows appear in a fixed order. Mode first, then FIFO use and threshold when the stream has a
   * FIFO, then increments and data widths, then burst sizes only when the FIFO is enabled.
   * isFifoEnabled stays false without a FIFO, so threshold and burst rows need both conditions.
   */
  private static void fillDMAParam(String ipName, Section section, UserDMARequest dmaRequest) {
    try {
                
      boolean isFifoEnabled = false;
      boolean hasFifo = MxSystem.getMxMcu().getDmaService(ipName).hasFifo();
      // add a table that contains the request configuration
      Table dmaParam = new Table(2, 1);
      dmaParam.setBorderColor(WhiteFG.getColor());
      dmaParam.setPadding(1);
      dmaParam.setSpacing(0);
      dmaParam.setBorderWidth(1);
      Cell defaultCell = dmaParam.getDefaultLayout();
      defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
      defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
      defaultCell.setBorderColor(WhiteFG.getColor());
      dmaParam.setDefaultLayout(defaultCell);
      dmaParam.setWidth(100f);
      float[] colSizes = new float[]{20f, 80f};
      dmaParam.setWidths(colSizes);

      // mode
      Cell headerCell = createTableCell("Mode:", White.getColor(), false);
      dmaParam.addCell(headerCell);
      headerCell = creatDMACell(dmaRequest,"Mode");
      dmaParam.addCell(headerCell);

      //add use fifo
      if(hasFifo){
        headerCell = createTableCell("Use fifo:", White.getColor(), false);
        dmaParam.addCell(headerCell);
        headerCell = creatDMACell(dmaRequest,"FIFOMode");
        dmaParam.addCell(headerCell);

        // add fifo threshold
        isFifoEnabled = dmaRequest.isFifoEnabled();
        if (isFifoEnabled) {

          headerCell = createTableCell("FIFO Threshold:", White.getColor(), false);
          dmaParam.addCell(headerCell);

          headerCell = creatDMACell(dmaRequest,"FIFOThreshold");
          dmaParam.addCell(headerCell);

        }
      }
         
      String periphString;
      String memString;
      // A MEMTOMEM request has memory on both sides, so the peripheral and memory labels become
      // source and destination memory.
      if (dmaRequest.getRequestName().equals("MEMTOMEM")) {
        periphString = "Src Memory";
        memString = "Dst Memormy";
      } else {
        periphString = "Peripheral";
        memString = "Memory";
      }
      // increments
      headerCell = createTableCell(periphString + " Increment:", White.getColor(), false);
      dmaParam.addCell(headerCell);
      headerCell = creatDMACell(dmaRequest,"PeriphInc");
      dmaParam.addCell(headerCell);

      headerCell = createTableCell(memString + " Increment:", White.getColor(), false);
      dmaParam.addCell(headerCell);
      headerCell = creatDMACell(dmaRequest,"MemInc");
      dmaParam.addCell(headerCell);

      // data width
      headerCell = createTableCell(periphString + " Data Width:", White.getColor(), false);
      dmaParam.addCell(headerCell);
      headerCell = creatDMACell(dmaRequest,"PeriphDataAlignment");
      dmaParam.addCell(headerCell);

      headerCell = createTableCell(memString + " Data Width:", White.getColor(), false);
      dmaParam.addCell(headerCell);
      headerCell = creatDMACell(dmaRequest,"MemDataAlignment");
      dmaParam.addCell(headerCell);

      if (isFifoEnabled) {
        // burst size
        headerCell = createTableCell(periphString + " Burst Size:", White.getColor(), false);
        dmaParam.addCell(headerCell);
        headerCell = creatDMACell(dmaRequest,"PeriphBurst");
        dmaParam.addCell(headerCell);

        headerCell = createTableCell(memString + " Burst Size:", White.getColor(), false);
        dmaParam.addCell(headerCell);
        headerCell = creatDMACell(dmaRequest,"MemBurst");
        dmaParam.addCell(headerCell);

      }

      section.add(dmaParam);
    } catch (BadElementException ex) {
      log.fatal("Exception caught", ex);
    }
  }

  /**
   * Turns a request parameter into a value cell. Parameters with a list of possible values show
   * their display text; free values show the raw value. A non-default value gets " *" and the bold
   * font. Returns null if the cell cannot be built.
   */
  private static Cell creatDMACell(UserDMARequest dmaRequest, String paramName){
        Cell cell;
        try {
            RefParameter parameter = dmaRequest.getRequestParameter(paramName);
            String value = dmaRequest.getRequestParameterValue(paramName);         
            Font font;
            String comment;
            if(!parameter.getPossibleValues().isEmpty()){
               comment = parameter.getComment(value);
            }
            else{
               comment = value;
            }

            if (parameter.getDefaultValue() != null && !parameter.getDefaultValue().equals(value)) {

                comment += " *";
                font = ReportFormatManager.boldCellFont;

            } else {
                font = ReportFormatManager.cellFont;
            }
            // Increment settings are reduced to Enable or Disable, keeping any star. For example,
            // a text containing "Enable" and ending in " *" becomes "Enable *"; any text without
            // "Enable" becomes "Disable".
            if(paramName.equals("PeriphInc") || paramName.equals("MemInc")){
                // present as enable/disable, with the modification mark
                String mark = comment.endsWith(" *") ? " *" : "";
                if(comment.contains("Enable")){
                    comment = "Enable" + mark;
                }
                else{
                    comment = "Disable" + mark;
                }
            }
            cell = new Cell(new Phrase(comment, font));
        } catch (BadElementException ex) {
            log.fatal("Exception caught", ex);
            cell = null;
        }
        return cell;
    }
  
  /**
   * The null check uses getNVICService, but the tables come from getNVICServiceList, one pair of
   * subsections per entry. Each entry gets an interrupt table (enabled vectors, then disabled
   * ones) and a code-generation table of enabled vectors.
   */
  public static void addNVICSection(Chapter chapter) {

    NVICService nvicService = MxSystem.getMxMcu().getNVICService();
    Paragraph title = new Paragraph("NVIC configuration\n", ReportFormatManager.sectionL2TitleFont);

    Section section = chapter.addSection(title, 2);
    // if NVIC service is not present
    if (nvicService == null) {
      section.addSection("nothing configured in NVIC service", 0);
    } else {
      try {
        // add a new page
        section.setTriggerNewPage(true);

        //look if multicore
        List<NVICService> nvicServiceList = MxSystem.getMxMcu().getNVICServiceList();
        int nbNVIC = 1;
        String nvicTitle = "";
        for (NVICService nvicServiceItem : nvicServiceList) {
          // With several services, titles are numbered from 1 by post-increment (NVIC1, NVIC2); a
          // single service is just "NVIC".
          if (nvicServiceList.size() > 1) {
            nvicTitle = "NVIC" + nbNVIC++;
          } else {
            nvicTitle = "NVIC";
          }

          //add NVIC table
          Paragraph paragraphNVIC = new Paragraph(nvicTitle, ReportFormatManager.sectionL3TitleFont);
          Section sectionNVIC = section.addSection(paragraphNVIC, 3);
          Table itTable = new Table(4, 1);
          itTable.setBorderColor(DarkGray.getColor());
          itTable.setPadding(1);
          itTable.setSpacing(0);
          itTable.setBorderWidth(1);
          Cell defaultCell = itTable.getDefaultLayout();
          defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
          defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
          defaultCell.setBorderColor(DarkGray.getColor());
          itTable.setDefaultLayout(defaultCell);
          Cell headerCell = new Cell("Interrupt Table");
          headerCell.setHeader(true);
          itTable.addCell(headerCell);
          headerCell = new Cell("Enable");
          itTable.addCell(headerCell);
          headerCell = new Cell("Preenmption Priority");
          itTable.addCell(headerCell);
          headerCell = new Cell("SubPriority");
          itTable.addCell(headerCell);
          itTable.endHeaders();
          itTable.setWidth(100f);
          float[] colSizes = new float[]{35f, 15f, 25f, 25f};
          itTable.setWidths(colSizes);
          for (NvicVector nvicVector : nvicServiceItem.getEnabledVectors()) {
            String nvicComment = nvicVector.getComment();
            String nvicEnable = Boolean.toString(nvicVector.getEnable());
            String nvicPrio = Integer.toString(nvicVector.getInterruptPreemptionPriority());
            String nvicSubPrio = Integer.toString(nvicVector.getInterruptSubPriority());
            headerCell = createTableCell(nvicComment, White.getColor(), false);
            itTable.addCell(headerCell);
            headerCell = createTableCell(nvicEnable, White.getColor(), false);
            itTable.addCell(headerCell);
            headerCell = createTableCell(nvicPrio, White.getColor(), false);
            itTable.addCell(headerCell);
            headerCell = createTableCell(nvicSubPrio, White.getColor(), false);
            itTable.addCell(headerCell);
          }
          // retrieve disabled vectors
          String nvicComment;
          // Only vectors that are not enabled are kept here, so no vector appears twice in the
          // interrupt table.
          for (NvicVector unusedNvicVector : nvicServiceItem.getVector(null)) {
            if (!unusedNvicVector.isEnabled()) {
              nvicComment = unusedNvicVector.getComment();
              headerCell = createTableCell(nvicComment, White.getColor(), false);
              itTable.addCell(headerCell);

              headerCell = createTableCell("unused", White.getColor(), false);
              // "unused" spans the Enable, preemption and subpriority columns so the row still
              // totals four cells.
              headerCell.setColspan(3);
              itTable.addCell(headerCell);
            }
          }
          sectionNVIC.add(itTable);

          //add NVIC code table generation
          Paragraph paragraphCodeGenNVIC = new Paragraph(nvicTitle + " Code generation", ReportFormatManager.sectionL3TitleFont);
          Section sectionCodeGenNVIC = section.addSection(paragraphCodeGenNVIC, 3);
          Table codeGenTable = new Table(4, 1);
          codeGenTable.setBorderColor(DarkGray.getColor());
          codeGenTable.setPadding(1);
          codeGenTable.setSpacing(0);
          codeGenTable.setBorderWidth(1);
          defaultCell = codeGenTable.getDefaultLayout();
          defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
          defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
          defaultCell.setBorderColor(DarkGray.getColor());
          codeGenTable.setDefaultLayout(defaultCell);
          headerCell = new Cell("Enabled interrupt Table");
          headerCell.setHeader(true);
          codeGenTable.addCell(headerCell);
          headerCell = new Cell("Select for init sequence ordering");
          codeGenTable.addCell(headerCell);
          headerCell = new Cell("Generate IRQ handler");
          codeGenTable.addCell(headerCell);
          headerCell = new Cell("Call HAL handler");
          codeGenTable.addCell(headerCell);
          codeGenTable.endHeaders();
          codeGenTable.setWidth(100f);
          float[] colSizes2 = new float[]{35f, 25f, 25f, 25f};
          codeGenTable.setWidths(colSizes2);
          for (NvicVector nvicVector : nvicServiceItem.getEnabledVectors()) {
            // The enable flag is checked again inside the enabled-vector list. Only vectors
            // passing it get a code-generation row.
            if (nvicVector.getEnable()) {
              headerCell = createTableCell(nvicVector.getComment(), White.getColor(), false);
              codeGenTable.addCell(headerCell);
              headerCell = createTableCell(Boolean.toString(nvicVector.isCodeOutsideMspInit()), White.getColor(), false);
              codeGenTable.addCell(headerCell);
              headerCell = createTableCell(Boolean.toString(nvicVector.isIrqHandlerGenerated()), White.getColor(), false);
              codeGenTable.addCell(headerCell);
              headerCell = createTableCell(Boolean.toString(nvicVector.isHalHandlerNeeded()), White.getColor(), false);
              codeGenTable.addCell(headerCell);
            }
          }
          sectionCodeGenNVIC.add(codeGenTable);
        }
      } catch (BadElementException ex) {
        log.fatal("Exception caught", ex);
      } catch (Exception ex) {
        log.fatal("Exception caught", ex);
        section.add(new Paragraph("Generate Report Error"));
      }
    }
    section.add(new Paragraph("\n"));
  }

  /**
   * Used to select all the parameters having the given name as group name.
   */
  private List<Parameter> getParametersForGroup(List<Parameter> parameters, String group) {
    // Keeps input order. Parameters without a reference parameter are skipped, and group names
    // must match exactly, letter case included.
    List<Parameter> groupParameters = new ArrayList<Parameter>();

    for (Parameter param : parameters) {
      // the reference parameter's group: a group in error is labelled with the error image (ParamManager.updateGroups)
      if (param.getRefParameter() != null && group.equals(param.getRefParameter().getGroup())) {
        groupParameters.add(param);
      }
    }
    return groupParameters;
  }

  /**
   * create a new table cell with the given parameters
   */
  public static Cell createTableCell(String content, Color bkgColor, boolean useBlod) throws BadElementException {

    Cell cell;
    if (useBlod) {
      cell = new Cell(new Phrase(content, ReportFormatManager.boldCellFont));
    } else {
      cell = new Cell(new Phrase(content, ReportFormatManager.cellFont));
    }
    // Each cell is limited to three lines of text and painted with the caller's background colour.
    // Bold is used only for values marked as modified.
    cell.setMaxLines(3);
    cell.setBackgroundColor(bkgColor);
    return cell;
  }
  
/**
 * Adds a TrustZone section only when the consistency-rule status message is non-empty. The message
 * goes in a single-cell borderless table. A BadElementException is printed, and the closing blank
 * paragraph is still added.
 */
public static void addTZServiceStatusOfConsistencyRules(Chapter chapter)
  {
    String warningMessage = MxSystem.getMxMcu().getTZService().getStatusOfConsistencyRules();
    if(! warningMessage.isEmpty())
    {
    Paragraph paragraphTab = new Paragraph("Managing security in TrustZone\u00ae-aware peripherals",ReportFormatManager.sectionL2TitleFont);
    Section sectionL2=chapter.addSection(paragraphTab, 2);
    try
    {
      // One column and one starting row: the whole message sits in a single full-width cell,
      // limited to three lines by createTableCell.
      Table paramTable = new Table(1,1);
      paramTable.setBorderColor(WhiteFG.getColor());
      paramTable.setPadding(1);
      paramTable.setSpacing(0);
      paramTable.setBorderWidth(0);
      Cell defaultCell = paramTable.getDefaultLayout();
      defaultCell.setVerticalAlignment(Element.ALIGN_CENTER);
      defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
      defaultCell.setBorderColor(WhiteFG.getColor());
      paramTable.setDefaultLayout(defaultCell);
      paramTable.setWidth(100f);
      paramTable.setTableFitsPage(true);
      paramTable.setCellsFitPage(false);
      paramTable.setAutoFillEmptyCells(true);
      paramTable.addCell(createTableCell(warningMessage, White.getColor(), false));
      sectionL2.add(paramTable);
     }
     catch (BadElementException e)
     {
     e.printStackTrace();
     }
    sectionL2.add(new Paragraph("\n"));
  }
 }
}
