/*
 * Builds a fixed-height panel with an "Additional Software" header and one button for each listed
 * software pack that has at least one checked mode. The constructor stores the sizes and the IP
 * list. createPanel then looks each name up in the current MCU from MxSystem, skips entries that
 * are not ThirdPartySw or have no checked mode, and adds a sized STDiagramButton for the rest. The
 * created buttons are kept in ipBtnList in ipList order, and getIpBtnList returns them so callers
 * can attach behaviour.
 */
package com.st.microxplorer.plugins.ipmanager.gui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ThirdPartyGroupPanel extends GroupPanel {

  /**
   * Maximun number of button
   */
  private final int MAX_BUTTON_NUMBER_PER_COLUMN = 10;

  /**
   * Peripheral group name
   */
  private JLabel groupNameLabel;
  /**
   * Ip button list
   */
  private List<STDiagramButton> ipBtnList = new ArrayList<STDiagramButton>();

  private List<String> ipList;

  private String groupName = "Additional Software";
  private Font groupNamePanelFont;
  /**
   * Panel height
   */
  private int panelHeight;

  /**
   * Panel width
   */
  private int panelWidth;

  /**
   * First Button Height
   */
  private int firstBtnHeightEnclosure;
  /**
   * Button height enclosure
   */
  private int btnHeightEnclosure;

  private int btnWidthEnclosure;
  /**
   * Button height
   */
  private int btnHeight;

  private int btnWidth;

  /**
   * Constructor
   *
   * @param _ipList
   *          List of ip
   * @param _panelWidth
   *          width of the composite
   */
  public ThirdPartyGroupPanel(List<String> _ipList, int _panelWidth, String _typeView, int _nbGroups, Dimension _groupsPanelDimension) {
      super(_typeView, _groupsPanelDimension, _nbGroups);
    
    this.groupNamePanelFont = STFonts.getFONT_SMALL_BOLD();
    // The sizes are set here, before createPanel runs, because createPanel reads btnWidth and
    // btnHeight.
    this.btnHeightEnclosure = STGuiConst.resizeInt(10);
    this.btnWidthEnclosure = STGuiConst.resizeInt(20);
    this.btnHeight = STGuiConst.resizeInt(35);
    this.btnWidth = STGuiConst.resizeInt(110);
    
    ipList = _ipList;
    panelWidth = _panelWidth;

    // Create peripheral panel
    this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    setBorder(BorderFactory.createLineBorder(STGraphicChart.getDarkGreyBackgroundColor(), 1, false));
    // createPanel must run after the page-axis layout is set, because it adds the header first and
    // the button panel below it.
    createPanel();
  }

  /**
   * Create graphical Objects
   */
  private void createPanel() {
    setOpaque(true);
    // Panel for the peripheral group name
    JPanel groupNamePanel = new JPanel();
    JLabel groupNameLabel = new JLabel(groupName);
    groupNameLabel.setFont(groupNamePanelFont);
    groupNameLabel.setForeground(STGraphicChart.getBlackFontColor());
    groupNamePanel.setBackground(STGraphicChart.getWhiteBackgroundColor());
    groupNamePanel.setLayout(new FlowLayout());
    groupNamePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    groupNamePanel.add(groupNameLabel);
    // The header takes this panel's current preferred width, which is computed before any button
    // is added.
    groupNamePanel.setPreferredSize(new Dimension(getPreferredSize().width, STGuiConst.resizeInt(36)));
    add(groupNamePanel);
    JPanel pan = new JPanel();
    // A button is at least as wide as ten 'B' characters in the panel's font plus a resized margin
    // of 60, so btnWidth can be raised here but never lowered.
    int w = pan.getFontMetrics(pan.getFont()).stringWidth("BBBBBBBBBB")
        + STGuiConst.resizeInt(60);
    btnWidth = Math.max(btnWidth, w);

    // Create X peripheral buttons
    for (String ip : ipList) {
        String name;
        String toolTip;
        // This flag stays false for names that are not ThirdPartySw, so such names never get a
        // button even though a name and tooltip are filled in for them.
        boolean modeChecked = false;

            if (MxSystem.getMxMcu().getIP(ip) instanceof ThirdPartySw) {
                ThirdPartySw sw = (ThirdPartySw) MxSystem.getMxMcu().getIP(ip);
                List<String> allModeSet = sw.getAllModesNameSet();

                // One checked mode is enough, so the loop stops at the first one.
                for (String modeSet : allModeSet) {
                    if (sw.isChecked(modeSet)) {
                        modeChecked = true;
                        break;
                    }
                }
                // The button shows the pack name, and the IP name is stored as the component name
                // so the button can be mapped back to its IP.
                name = sw.getPackName();
                toolTip = sw.getDescription();

            } else {
                name = ip;
                toolTip = "";

            }

      if (modeChecked) {
        STDiagramButton btn = new STDiagramButton(name);
        btn.setName(ip);
        btn.setToolTipText(toolTip);
        btn.setPreferredSize(new Dimension(btnWidth, btnHeight));
        btn.setMargin(new Insets(1, 2, 1, 2));
        pan.add(btn);// Add button to panel
        ipBtnList.add(btn);// Add button to button list
      }
    }

    add(pan);
    // The heights are fixed at 45 for the button row and 83 overall, however many buttons were
    // added, and the width keeps the current preferred width.
    pan.setPreferredSize(new Dimension(getPreferredSize().width, STGuiConst
        .resizeInt(45)));
    setPreferredSize(new Dimension(getPreferredSize().width, STGuiConst
        .resizeInt(83)));
  }
  @Override
  public List<STDiagramButton> getIpBtnList() {
     return ipBtnList;
   }
}
