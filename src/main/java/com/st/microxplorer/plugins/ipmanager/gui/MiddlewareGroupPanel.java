/*
 * Builds a white, bordered panel for a middleware group: a fixed "Middleware" title row stacked
 * above one row of IP buttons. The constructor calls createPanel, so the whole layout exists once
 * construction returns. Each button shows the IP's user name when it differs from the instance
 * name, and its raw id otherwise. The buttons are kept in this class's own list, which the
 * overridden getter exposes.
 */
package com.st.microxplorer.plugins.ipmanager.gui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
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

public class MiddlewareGroupPanel extends GroupPanel {

	private final int MAX_BUTTON_NUMBER_PER_COLUMN = 10;	

	/**
	 * The label containing the group name.
	 */
	private JLabel groupNameLabel;	

	/**
	 * The list of IP buttons.
	 */
	private List<STDiagramButton> ipBtnList = new ArrayList<STDiagramButton>() ;

	private List<String> ipList;

	private String groupName = "Middleware";



	private Font groupNamePanelFont = STFonts.getFONT_SMALL_BOLD();

	/**
	 * Field initializers run after the parent constructor but before this constructor's body, so
	 * createPanel already sees these scaled sizes.
	 */
	private int panelHeight;
	private int panelWidth;
	private int firstBtnHeightEnclosure;
	private int btnHeightEnclosure = STGuiConst.resizeInt(10.);
	private int btnWidthEnclosure = STGuiConst.resizeInt(20.);
	private int btnHeight = STGuiConst.resizeInt(35.);
	private int  btnWidth = STGuiConst.resizeInt(110.);

	public MiddlewareGroupPanel(List<String> ips, int width, String type, int nbGroups, Dimension dim) {
		super(type, dim, nbGroups);
		ipList = ips;
		panelWidth = width;
		this.typeView = type;

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBorder(BorderFactory.createLineBorder(STGraphicChart.getDarkGreyBackgroundColor(),1,false));
		createPanel();

	}	

	private void createPanel() {
		this.setOpaque(true);
		this.setBackground(STGraphicChart.getWhiteBackgroundColor());
		JPanel groupNamePanel = new JPanel();
		JLabel groupNameLabel = new JLabel(groupName);	
		groupNameLabel.setFont(groupNamePanelFont);
		groupNameLabel.setForeground(STGraphicChart.getBlackFontColor());
		groupNamePanel.setBackground(STGraphicChart.getWhiteBackgroundColor());
		groupNamePanel.setLayout(new FlowLayout());
		groupNamePanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		groupNamePanel.add(groupNameLabel);
		// The width is whatever this panel prefers before any content is added, so the title row
		// does not grow with the buttons.
		groupNamePanel.setPreferredSize(new Dimension(this.getPreferredSize().width, STGuiConst.resizeInt(36.)));
		this.add(groupNamePanel);

		JPanel pan = new JPanel(); 

		// Widens buttons to fit ten 'B' glyphs plus 60 scaled pixels. For example, a 75-pixel
		// string gives 135, which replaces the default 110.
		int w = pan.getFontMetrics(pan.getFont()).stringWidth("BBBBBBBBBB")+STGuiConst.resizeInt(60.); 
		btnWidth = Math.max(btnWidth, w);
		
		for (String ip : ipList) {
			STDiagramButton btn = new STDiagramButton();
			// Unlike the parent, the raw id is kept as is, with no "OTG_" prefix removed.
			String text = ip;
			
			IP curIp = MxSystem.getMxMcu().getIP(ip);	
			if(curIp!=null) {
				String userName = curIp.getUserName();
				if(!userName.equals(curIp.getInstanceName())){
					text =userName;
				}	
			}	
			
			
			
			btn.setText(text);
			// The name keeps the raw id even when the text shows a user name, so handlers can
			// still identify the IP.
			btn.setName(ip);
			btn.setPreferredSize(new Dimension(btnWidth, btnHeight));

			btn.setMargin(new Insets(1, 2, 1, 2));
			pan.add(btn); 
			ipBtnList.add(btn);
		}

		this.add(pan);
		pan.setPreferredSize(new Dimension(this.getPreferredSize().width, STGuiConst.resizeInt(45.)));
		// The total height of 83 is about the 36 title row plus the 45 button row, plus room for
		// the border.
		this.setPreferredSize(new Dimension(this.getPreferredSize().width, STGuiConst.resizeInt(83.)));
	}
	
	
	/**
	 * Returns this class's list, which hides the parent's field of the same name.
	 */
	@Override
	public List<STDiagramButton> getIpBtnList() {
		return ipBtnList;
	}

}
