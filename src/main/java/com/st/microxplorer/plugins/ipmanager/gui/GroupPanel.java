package com.st.microxplorer.plugins.ipmanager.gui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The class GroupPanel allows to create the JPanel grouping 
 * a group name and a list of IPs.
 *
 */
public class GroupPanel extends JPanel {	

	/**
	 * Lists with fewer than 12 IPs get one column of buttons. Lists of 12 or more switch to a
	 * two-column grid. setIpLists and createButtonsPanel both test against this value, so it
	 * drives both the computed height and the layout chosen.
	 */
	private final int MAX_BUTTON_NUMBER_PER_COLUMN = 12;	
	
	/**
	 * The label containing the group name.
	 */
	private JLabel groupNameLabel;	
	
	/**
	 * The list of IP buttons.
	 */
	private List<STDiagramButton> ipBtnList;
	
	/**
	 * The JPanel containing the group name label.
	 */
	private JPanel groupNamePanel;
	
	/**
	 * The JPanel containing the IP buttons.
	 */
	private JPanel ipPanel;	
	
	/**
	 * The vertical gap between the group name panel and the IP panel.
	 */
	private int verGap;
	
	/**
	 * The list of IPS.
	 */
	private List<String> ipLists;
	
	/**
	 * The group name.
	 */
	private String groupName;
	
	/**
	 * The color set for the group name panel background.
	 */
	private Color groupNamePanelColorBgd;
	
	private Color groupNameColor;
	
	/**
	 * The color set for the IP panel background.
	 */
	private Color ipPanelColorBgd;
	
	/**
	 * The color set for the group panel background.
	 */
	private Color groupPanelColorBgd;
	
	/**
	 * The color set for the IP configured.
	 */
	private Color configuredIpColor;
	
	/**
	 * The font set for the group name panel.
	 */
	private Font groupNamePanelFont;
	
	/**
	 * The height of the group name panel.
	 */
	private int groupNamePanelHeight;
		
	/**
	 * The width of the group name panel.
	 */
	private int groupNamePanelWidth;
	
	/**
	 * The width of the group name panel in case of two columns.
	 */
	private int groupNamePanelWidthTwoColumns;
	
	/**
	 * The height of the IP panel.
	 */
	private int ipPanelHeight;
	
	/**
	 * The width of the IP panel.
	 */
	private int ipPanelWidth;
	
	/**
	 * The width of the IP panel in case of two columns.
	 */
	private int ipPanelWidthTwoColumns;
		
	/**
	 * The vertical gap between the top of the IP panel and the first button.
	 */
	private int firstBtnHeightEnclosure;
	
	/**
	 * The vertical gap between two consecutive buttons.
	 */
	private int btnHeightEnclosure;
	
	/**
	 * The height of one IP button.
	 */
	private int btnHeight;
	
	/**
	 * The width of one IP button.
	 */
	private int btnWidth;
	
	/**
	 * The width of one IP button in case of two columns.
	 */
	private int btnWidthTwoColumns;
	
	private int btnWidthEnclosure;
	
	String typeView;
	private int nbGroups;
	
	private Dimension groupPanelDimension;
	
	
	/**
	 * The type string selects the width presets. A string that matches no case leaves those widths
	 * at 0 before any font-based floor below is applied. All sizes are read only when createGUI
	 * runs, so configure the panel before that call.
	 */
	public GroupPanel(String type, Dimension dim, int nbGroups) {
		super();
		
		this.typeView = type;
		this.nbGroups = nbGroups;
		this.ipLists = new ArrayList<String>();
		
		this.ipBtnList = new ArrayList<STDiagramButton>();		
		//Define the graphic settings
		groupName = "Defalut";
		groupNamePanelColorBgd = STGraphicChart.getGreyBackgroundColor();
		ipPanelColorBgd = STGraphicChart.getGreyBackgroundColor();
		groupPanelColorBgd = STGraphicChart.getGreyBackgroundColor();
		groupPanelColorBgd = STGraphicChart.getWhiteBackgroundColor();
		configuredIpColor = STGraphicChart.LightGreen.getColor();
		groupNamePanelFont = STFonts.getFONT_SMALL_BOLD();
		groupNamePanelHeight = STGuiConst.resizeInt(36.);
		
		
		switch(typeView) {
		case "... by Category":
			groupNamePanelWidth = STGuiConst.resizeInt(125.);
			break;
		case "... by Power Domain":
		case "... by Context Initialization":
		case "... by Context Execution":
			groupNamePanelWidth = STGuiConst.resizeInt(200.);
			break;		
		}
		
		switch(typeView) {
		case "... by Category":
			groupNamePanelWidthTwoColumns = STGuiConst.resizeInt(200.);
			break;
		case "... by Power Domain":
		case "... by Context Execution":
		case "... by Context Initialization":
			groupNamePanelWidthTwoColumns = STGuiConst.resizeInt(280.);
			break;		
		}		
		
		// Floor for the two-column widths: the width of 12 'B' characters in the component font
		// plus resizeInt(60.). For example, if stringWidth returns 96, the floor is 96 +
		// resizeInt(60.).
		int w = this.getFontMetrics(this.getFont()).stringWidth("BBBBBBBBBBBB")+STGuiConst.resizeInt(60.); 		
		groupNamePanelWidthTwoColumns = Math.max(groupNamePanelWidthTwoColumns, w);	
		
		
		// Placeholder height only. setIpLists replaces it when given a non-null list.
		ipPanelHeight = STGuiConst.resizeInt(300.);
		
		// Copied once here, so a later setGroupNamePanelWidth does not change the IP panel width.
		ipPanelWidth = groupNamePanelWidth;
		
		switch(typeView) {
		case "... by Category":
			ipPanelWidthTwoColumns = STGuiConst.resizeInt(200.);
			break;
		case "... by Power Domain":
		case "... by Context Execution":
		case "... by Context Initialization":
			ipPanelWidthTwoColumns = STGuiConst.resizeInt(280.);
			break;		
		}	
		w = this.getFontMetrics(this.getFont()).stringWidth("BBBBBBBBBBBB")+STGuiConst.resizeInt(60.); 
		ipPanelWidthTwoColumns = Math.max(ipPanelWidthTwoColumns, w);		
		
		
		

		firstBtnHeightEnclosure = STGuiConst.resizeInt(10.);
		btnHeightEnclosure = STGuiConst.resizeInt(5.);
		btnHeight = STGuiConst.resizeInt(35.);
		btnWidth = STGuiConst.resizeInt(113.);
		
		// Button width floor is 10 'B' characters plus resizeInt(60.), against 12 characters for
		// the two-column panel widths.
		w = this.getFontMetrics(this.getFont()).stringWidth("BBBBBBBBBB")+STGuiConst.resizeInt(60.); 
		btnWidth = Math.max(btnWidth, w);

		
		switch(typeView) {
		case "... by Category":
			btnWidthTwoColumns = STGuiConst.resizeInt(84.);
			break;
		case "... by Power Domain":
		case "... by Context Execution":
		case "... by Context Initialization":
			btnWidthTwoColumns = STGuiConst.resizeInt(100.);
			break;	
		}			
		
		w = this.getFontMetrics(this.getFont()).stringWidth("BBBBBBBBBB")+STGuiConst.resizeInt(60.); 		
		btnWidthTwoColumns = Math.max(btnWidthTwoColumns, w);	
		verGap = 0;

		switch(typeView) {
		case "... by Category":
			btnWidthEnclosure = STGuiConst.resizeInt(10.);
			break;
		case "... by Power Domain":
		case "... by Context Execution":
		case "... by Context Initialization":
			btnWidthEnclosure = STGuiConst.resizeInt(15.);
			break;		
		}		
	}
	
	
	
	/**
	 * The preferred size is only meaningful after createGUI has added the child panels.
	 */
	public Dimension getGroupPanelDimension() {
		groupPanelDimension = getPreferredSize();
		return groupPanelDimension;	
	}



	/**
	 * Set the list of IPs to display.
	 * @param ipLists the list of IP to display.
	 */
	public void setIpLists(List<String> ipLists){
		// The height is computed from the current button and gap sizes, so call the size setters
		// before this one. A null list is stored but leaves ipPanelHeight unchanged. With a first
		// gap of 10, buttons of 35 and gaps of 5: 5 IPs give 10 + 5*40 + 5 = 215. 13 IPs give
		// ceil(13/2) = 7 rows, so 10 + 7*40 + 5 = 295.
		this.ipLists = ipLists;	
		if(this.ipLists!=null) {
			if (ipLists.size()<MAX_BUTTON_NUMBER_PER_COLUMN){
				this.ipPanelHeight = firstBtnHeightEnclosure
						+ ipLists.size()*(this.btnHeight
								+ this.btnHeightEnclosure)
						+ this.btnHeightEnclosure;			
			}else{

				if (ipLists.size() % 2 == 0){
					this.ipPanelHeight = firstBtnHeightEnclosure
							+ (ipLists.size()/2)*(this.btnHeight
									+ this.btnHeightEnclosure)
							+ this.btnHeightEnclosure;

				}else{
					this.ipPanelHeight = firstBtnHeightEnclosure
							+ (ipLists.size()/2+1)*(this.btnHeight
									+ this.btnHeightEnclosure)
							+ this.btnHeightEnclosure;
				}
			}	
		}		
	}
	
	/**
	 * Set the group name of the group.
	 * @param groupName the group name.
	 */
	public void setGroupName(String groupName){
		this.groupName = groupName;
	}

	public void setGroupNameColor(Color groupNameColor) {
		this.groupNameColor = groupNameColor;
	}
	
	/**
	 * Set the background color of the group name panel.
	 * @param groupNamePanelColorBgd the background color of the group name panel.
	 */
	public void setGroupNamePanelColorBgd(Color groupNamePanelColorBgd) {
		this.groupNamePanelColorBgd = groupNamePanelColorBgd;
	}

	/**
	 * Set the background color of the IP panel.
	 * @param ipPanelColorBgd the background color of the IP panel.
	 */
	public void setIpPanelColorBgd(Color ipPanelColorBgd) {
		this.ipPanelColorBgd = ipPanelColorBgd;
	}

	/**
	 * Set the color of the configured IPs.
	 * @param configuredIpColor the color of the configured Ips.
	 */
	public void setConfiguredIpColor(Color configuredIpColor) {
		this.configuredIpColor = configuredIpColor;
	}

	/**
	 * Set the font of the group name panel.
	 * @param groupNamePanelFont the font of the group name panel.
	 */
	public void setGroupNamePanelFont(Font groupNamePanelFont) {
		this.groupNamePanelFont = groupNamePanelFont;
	}

	/**
	 * Set the height of the group name panel.
	 * @param groupNamePanelHeight the height of the group name panel.
	 */
	public void setGroupNamePanelHeight(int groupNamePanelHeight) {
		this.groupNamePanelHeight = groupNamePanelHeight;
	}

	/**
	 * Set the width of the group name panel.
	 * @param groupNamePanelWidth the width of the group name panel.
	 */
	public void setGroupNamePanelWidth(int groupNamePanelWidth) {
		this.groupNamePanelWidth = groupNamePanelWidth;
	}

	/**
	 * Set the height of the IP panel.
	 * @param ipPanelHeight the height of the IP panel.
	 */
	public void setIpPanelHeight(int ipPanelHeight) {
		// Overrides the computed height, but a later setIpLists overwrites it again.
		this.ipPanelHeight = ipPanelHeight;
	}
	
	/**
	 * Set the width of the IP panel.
	 * @param ipPanelWidth the width of the IP panel.
	 */
	public void setIpPanelWidth(int ipPanelWidth) {
		this.ipPanelWidth = ipPanelWidth;
	}

	/**
	 * Set the vertical gap between two consecutive buttons.
	 * @param btnHeightEnclosure the btnHeightEnclosure to set
	 */
	public void setBtnHeightEnclosure(int btnHeightEnclosure) {
		this.btnHeightEnclosure = btnHeightEnclosure;
	}

	/**
	 * Set the height of the IP buttons.
	 * @param btnHeight the height of the buttons.
	 */
	public void setBtnHeight(int btnHeight) {
		this.btnHeight = btnHeight;
	}
			
	/**
	 * Set the width of the IP buttons.
	 * @param btnWidth the btnWidth to set
	 */
	public void setBtnWidth(int btnWidth) {
		this.btnWidth = btnWidth;
	}

	/**
	 * Set the vertical gap between the group name panel and the IP panel.
	 * @param verGap the vertical gap between the group name panel and the IP panel.
	 */
	public void setVerGap(int verGap) {
		this.verGap = verGap;
	}

	/**
	 * Set the background color of the group panel.
	 * @param groupPanelColorBgd the background color of the group panel.
	 */
	public void setGroupPanelColorBgd(Color groupPanelColorBgd) {
		this.groupPanelColorBgd = groupPanelColorBgd;
	}
	
	public  void setFirstBtnHeightEnclosure(int firstBtnHeightEnclosure) {
		this.firstBtnHeightEnclosure = firstBtnHeightEnclosure;
	}	

	public int getIpPanelHeight() {
		return ipPanelHeight;
	}	

	/**
	 * createGroupNamePanel must run before createButtonsPanel, because the two-column branch
	 * resizes groupNamePanel.
	 */
	public void createGUI(){
		
		BoxLayout boxLayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
		setLayout(boxLayout);

		this.setBackground(groupPanelColorBgd);

		createGroupNamePanel();
		createButtonsPanel();

		add(groupNamePanel);
	    add(Box.createRigidArea(new Dimension(0, verGap)));
		ipPanel.setAlignmentX(CENTER_ALIGNMENT);		
		
		
		add(ipPanel);		
	}

	private void createButtonsPanel(){
		ipPanel = new JPanel();
		BoxLayout buttonsPanelBoxLayout = new BoxLayout(ipPanel, BoxLayout.PAGE_AXIS);
		ipPanel.setLayout(buttonsPanelBoxLayout);		

		// Add buttons
		this.ipBtnList = new ArrayList<STDiagramButton>(ipLists.size());
		ipPanel.add(Box.createRigidArea(new Dimension(0, firstBtnHeightEnclosure)));

		// Setting preferred, minimum and maximum to one size keeps BoxLayout from stretching or
		// shrinking the panel.
		ipPanel.setPreferredSize(new Dimension(ipPanelWidth, ipPanelHeight));
		ipPanel.setMinimumSize(ipPanel.getPreferredSize());	
		ipPanel.setMaximumSize(ipPanel.getPreferredSize());	
		
		if(ipLists.size() < MAX_BUTTON_NUMBER_PER_COLUMN){

			for (int i = 0; i< ipLists.size(); i++) { 
				// create button				
				STDiagramButton ipBtn = new STDiagramButton();
				ipBtn.setPreferredSize(new Dimension(btnWidth, btnHeight));	
				ipBtn.setMaximumSize(ipBtn.getPreferredSize());	
				ipBtn.setMinimumSize(ipBtn.getPreferredSize());	
				
				// The label is the list entry with "OTG_" removed. It is replaced by the IP's user
				// name whenever that differs from the instance name.
				IP ip = MxSystem.getMxMcu().getIP(ipLists.get(i));
				String text = ipLists.get(i).replace("OTG_", "");
				if(ip!=null) {
					String userName = ip.getUserName();
					if(!userName.equals(ip.getInstanceName())){
						text =userName;
					}	
				}	

				
				ipBtn.setText(text);
				// The name always keeps the full list entry, whatever text is shown, so callers
				// can identify buttons from getIpBtnList.
				ipBtn.setName(ipLists.get(i));

				ipBtn.setMargin(new Insets(1, 2, 1, 2));
				ipBtnList.add(ipBtn);
				
				ipBtn.setAlignmentX(CENTER_ALIGNMENT);
				ipPanel.add(ipBtn);
				ipPanel.add(Box.createRigidArea(new Dimension(0, btnHeightEnclosure)));
			}			
		} else {
			// In two-column mode the IP panel and the group name panel both take their two-column
			// widths, so the two stay aligned.
			ipPanel.setPreferredSize(new Dimension(ipPanelWidthTwoColumns, ipPanelHeight));
			ipPanel.setMinimumSize(ipPanel.getPreferredSize());	
			ipPanel.setMaximumSize(ipPanel.getPreferredSize());	

			groupNamePanel.setPreferredSize(new Dimension(groupNamePanelWidthTwoColumns, this.groupNamePanelHeight));
			groupNamePanel.setMinimumSize(groupNamePanel.getPreferredSize());	
			groupNamePanel.setMaximumSize(groupNamePanel.getPreferredSize());
			
			JPanel intermediatePanel = new JPanel();
			// Zero rows means rows are added as needed. The grid fills left to right, so an odd
			// count leaves the last right cell empty.
			GridLayout gridLayout = new GridLayout(0,2);
			
			if(!typeView.equals("... by Category")) {
				// The 10 pixel gap is not passed through resizeInt, and the category view gets no
				// horizontal gap.
				gridLayout.setHgap(10);	
			}
									
			intermediatePanel.setLayout(gridLayout);
			gridLayout.setVgap(btnHeightEnclosure);

			for (int i = 0; i< ipLists.size(); i++) { 

				STDiagramButton ipBtnLeft = new STDiagramButton();
								
				ipBtnLeft.setPreferredSize(new Dimension(this.btnWidthTwoColumns, this.btnHeight));

				IP ip = MxSystem.getMxMcu().getIP(ipLists.get(i));
				String text = ipLists.get(i).replace("OTG_", "");
				if(ip!=null) {
					String userName = ip.getUserName();
					if(!userName.equals(ip.getInstanceName())){
						text =userName;
					}	
				}	
				
				ipBtnLeft.setText(text);
				ipBtnLeft.setName(ipLists.get(i));

				ipBtnLeft.setMargin(new Insets(1, 2, 1, 2));
				ipBtnLeft.setAlignmentX(CENTER_ALIGNMENT);										
				
				ipBtnLeft.setMaximumSize(new Dimension(ipBtnLeft.getPreferredSize().width,this.btnHeight));													
				ipBtnLeft.setMinimumSize(new Dimension(ipBtnLeft.getPreferredSize().width,this.btnHeight));									
				intermediatePanel.add(ipBtnLeft);
				this.ipBtnList.add(ipBtnLeft);
			
				// Recomputed after every button so the final fixed size covers the whole grid.
				intermediatePanel.setSize(intermediatePanel.getMinimumSize());
				intermediatePanel.setPreferredSize(intermediatePanel.getMinimumSize());
				intermediatePanel.setMaximumSize(intermediatePanel.getMinimumSize());

				intermediatePanel.setAlignmentX(CENTER_ALIGNMENT);
				intermediatePanel.setAlignmentY(CENTER_ALIGNMENT);
			}
			ipPanel.add(intermediatePanel);				
		}			
		// Glue takes up any height left below the buttons.
		ipPanel.add(Box.createVerticalGlue());
	}

	/**
	 * Same layout as createButtonsPanel, except that one-column buttons all get the given tooltip.
	 * The two-column grid here has neither tooltips nor a horizontal gap.
	 */
	private void createButtonsPanel(String tooltips){
		ipPanel = new JPanel();
		BoxLayout buttonsPanelBoxLayout = new BoxLayout(ipPanel, BoxLayout.PAGE_AXIS);
		ipPanel.setLayout(buttonsPanelBoxLayout);	

		// Add buttons
		this.ipBtnList = new ArrayList<STDiagramButton>(ipLists.size());
		ipPanel.add(Box.createRigidArea(new Dimension(0, firstBtnHeightEnclosure)));

		ipPanel.setPreferredSize(new Dimension(ipPanelWidth, ipPanelHeight));
		ipPanel.setMinimumSize(ipPanel.getPreferredSize());	
		ipPanel.setMaximumSize(ipPanel.getPreferredSize());
		
		if(ipLists.size() < MAX_BUTTON_NUMBER_PER_COLUMN){
			for (int i = 0; i< ipLists.size(); i++) { 
				// create button
				STDiagramButton ipBtn = new STDiagramButton();
				ipBtn.setPreferredSize(new Dimension(btnWidth, btnHeight));	
				ipBtn.setMaximumSize(ipBtn.getPreferredSize());	
				ipBtn.setMinimumSize(ipBtn.getPreferredSize());	
				
				IP ip = MxSystem.getMxMcu().getIP(ipLists.get(i));
				String text = ipLists.get(i).replace("OTG_", "");
				if(ip!=null) {
					String userName = ip.getUserName();
					if(!userName.equals(ip.getInstanceName())){
						text =userName;
					}	
				}	
				
				ipBtn.setText(text);
				ipBtn.setName(ipLists.get(i));
				ipBtn.setToolTipText(tooltips);

	            ipBtn.setMargin(new Insets(1, 2, 1, 2));
	            ipBtnList.add(ipBtn);
	            ipBtn.setAlignmentX(CENTER_ALIGNMENT);
				ipPanel.add(ipBtn);
				ipPanel.add(Box.createRigidArea(new Dimension(0, this.btnHeightEnclosure)));
			}							
		} else {
			ipPanel.setPreferredSize(new Dimension(ipPanelWidthTwoColumns, ipPanelHeight));
			ipPanel.setMinimumSize(ipPanel.getPreferredSize());	
			ipPanel.setMaximumSize(ipPanel.getPreferredSize());	

			groupNamePanel.setPreferredSize(new Dimension(groupNamePanelWidthTwoColumns, this.groupNamePanelHeight));
			groupNamePanel.setMinimumSize(groupNamePanel.getPreferredSize());	
			groupNamePanel.setMaximumSize(groupNamePanel.getPreferredSize());	

			JPanel intermediatePanel = new JPanel();
			GridLayout gridLayout = new GridLayout(0,2);								
			intermediatePanel.setLayout(gridLayout);
			gridLayout.setVgap(this.btnHeightEnclosure);

			for (int i = 0; i< this.ipLists.size(); i++) { 

				STDiagramButton ipBtnLeft = new STDiagramButton();
				ipBtnLeft.setPreferredSize(new Dimension(this.btnWidthTwoColumns, this.btnHeight));

				IP ip = MxSystem.getMxMcu().getIP(ipLists.get(i));
				String text = this.ipLists.get(i).replace("OTG_", "");
				if(ip!=null) {
					String userName = ip.getUserName();
					if(!userName.equals(ip.getInstanceName())){
						text =userName;
					}	
				}	
				
				ipBtnLeft.setText(text);
				ipBtnLeft.setName(ipLists.get(i));

				ipBtnLeft.setMargin(new Insets(1, 2, 1, 2));
				ipBtnLeft.setAlignmentX(CENTER_ALIGNMENT);						
					
				ipBtnLeft.setMaximumSize(new Dimension(ipBtnLeft.getPreferredSize().width,this.btnHeight));											
				ipBtnLeft.setMinimumSize(new Dimension(ipBtnLeft.getPreferredSize().width,this.btnHeight));
				intermediatePanel.add(ipBtnLeft);
				this.ipBtnList.add(ipBtnLeft);

				intermediatePanel.setSize(intermediatePanel.getMinimumSize());
				intermediatePanel.setPreferredSize(intermediatePanel.getMinimumSize());
				intermediatePanel.setMaximumSize(intermediatePanel.getMinimumSize());	

				intermediatePanel.setAlignmentX(CENTER_ALIGNMENT);
				intermediatePanel.setAlignmentY(CENTER_ALIGNMENT);
			}

			ipPanel.add(intermediatePanel);

		}		
		ipPanel.add(Box.createVerticalGlue());
	}


	private void createGroupNamePanel(){
		groupNameLabel = new JLabel();

		groupNameLabel.setFont(groupNamePanelFont);

		groupNameLabel.setText(groupName);	
		
		
		groupNameLabel
		.setForeground(STGraphicChart.getBlackFontColor());
		
		

		// This replaces the black set above. groupNameColor stays null unless setGroupNameColor
		// was called, and a null foreground makes the label use its parent's color.
		groupNameLabel.setForeground(groupNameColor);
		groupNamePanel = new JPanel();
		// The "Application" group is 5 scaled pixels wider than the others.
		if(groupName.equals("Application")) {
			groupNamePanel.setPreferredSize(new Dimension(groupNamePanelWidth+STGuiConst.resizeInt(5.), groupNamePanelHeight));

		} else {
			groupNamePanel.setPreferredSize(new Dimension(groupNamePanelWidth, groupNamePanelHeight));

		}

		groupNameLabel.setAlignmentX(CENTER_ALIGNMENT);
		groupNameLabel.setAlignmentY(CENTER_ALIGNMENT);
		
		
		groupNamePanel.add(groupNameLabel);		
	}


	/**
	 * Empty until createGUI runs, and replaced each time the buttons are rebuilt.
	 */
	public List<STDiagramButton> getIpBtnList() {
		return ipBtnList;
	}	
}
