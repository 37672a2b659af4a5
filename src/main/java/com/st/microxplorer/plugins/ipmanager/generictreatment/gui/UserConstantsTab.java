/*
 * Shows the user constants (name and value pairs) in a filterable table that is kept in step with
 * the system defines map and with the parameter manager's copy. The constructor loads the defines
 * into the table, takes a snapshot of the rows for cancel(), and wires the add and remove buttons,
 * a double-click edit handler and a regex search box. Each change ends in saveUserConstants(),
 * which rebuilds both stores from the table model, and is followed by property-change events so
 * that other views refresh. Renaming a constant or changing its value rewrites whole-token uses of
 * the old name in other constants and in the current parameter values of in-use IPs. apply() makes
 * the current rows the new snapshot, and cancel() rebuilds the table from that snapshot.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.util.TextPrompt;
import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

/**
 * Tab listing the user constants and letting the user add, edit, remove and
 * search them.
 *
 */

public class UserConstantsTab extends JPanel {
	static final Logger log = Logger.getLogger(UserConstantsTab.class.getName());
	/**
	 * Supplies boundSupport, on which every handler fires TAB_STATUS_CHANGED, and receives the
	 * saved rows through saveConstantsUser.
	 */
	public ParamManager manager;
	IP ip;
	ConstantTable table;
	JButton addConstantButton;
	JButton removeConstantButton;
	Window parent;
	/**
	 * Set to true after each accepted double-click edit.
	 */
	boolean somethingWasChanged = false;
	/**
	 * Name and value rows rebuilt from the table model by saveUserConstants and handed to the
	 * manager.
	 */
	private Vector<Vector<Object>> valuesIpConstantsUser;
	/**
	 * Starts as the map returned by getDefines; the add, remove and edit handlers keep it in step
	 * with the table, and it is passed to every EditConstantDialog.
	 */
	public Map<String, String> constantList;
	/**
	 * Snapshot of the rows taken at construction and on apply(); cancel() restores the table from
	 * it.
	 */
	private ArrayList<ArrayList<Object>> initialValuesIpConstantsUser;
	private JTextField filterText;
	private TableRowSorter<ConstantTableModel> sorter;
    /**
     * Constructor of ConstantTab.
     * 
     * @param parent
     *            parent of this tab panel.
     * @param manager
     *            manager of IP parameters.
     * @param ip
     *            IPInstance
     */
	public UserConstantsTab(Window parent, ParamManager manager, IP ip) {
		this.manager = manager;
		this.ip = ip;
		this.parent = parent;
		valuesIpConstantsUser = new Vector<Vector<Object>>();
		constantList = MxSystem.getMxSystem().getDefines();
		setLayout(new BorderLayout());

		table = new ConstantTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		table.addMouseListener(constantMouseListener);
		// Rows come out in the iteration order of the defines map.
		valuesIpConstantsUser = restoreUserConstants();
		// fill the table
		if ((!valuesIpConstantsUser.isEmpty()) && (valuesIpConstantsUser != null)) {
			if (table.tableModel.firstCall == 1) {
				for (int i = 0; i < valuesIpConstantsUser.size(); i++) {
					Vector<Object> row = valuesIpConstantsUser.get(i);
					table.addItem(row.get(0).toString(), row.get(1).toString());
				}
			}
		}
		// The snapshot is taken after the table is filled, so a cancel before any apply returns to
		// the loaded state.
		initialValuesIpConstantsUser = new ArrayList<ArrayList<Object>>();
		this.fillInitialUserConstants();
		// Writes every table row back into constantList, overwriting entries that have the same
		// name.
		this.fillListConstantMap(table.tableModel.getData());
		STScrollPane tableScroll = new STScrollPane();
		tableScroll.setViewportView(table);
		addConstantButton = new JButton("add");
		removeConstantButton = new JButton("remove");
		// This must run before the initial filter below, because it creates filterText.
		JPanel buttonPane = createControlPanel();

		// Stays disabled until the mouse listener sees a selected row.
		removeConstantButton.setEnabled(false);

		add(tableScroll, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.NORTH);

		// add button listeners
		addConstantButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				Vector<Object> values = new Vector<Object>();
				values.add("");
				values.add("");
				values.add("");
				EditConstantDialog dialog = new EditConstantDialog(parent, values, constantList);
				// Name and value are read from the dialog's fields right after it is built; a
				// constant is added only if both trimmed texts are non-empty and addFlag is set.
				String nameString = dialog.getConstantName().getText().trim();
				String valueString = dialog.getConstantValue().getText().trim();
				if ((!nameString.isEmpty() && (!valueString.isEmpty())) && (dialog.addFlag)) {
					table.addItem(nameString, valueString);
					constantList.put(nameString, valueString);
					table.revalidate();
					saveUserConstants();
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "don't care", "new value");
					manager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care", "never mind");
				}
			}
		});

		removeConstantButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String textToDisplay = "The selected user constant is used in the configuration of some ips! "
						+ "Are you sure you want to delete it ?";
				String errorMessage = "Cannot delete, the selected user constant is "
						+ "used in the definition of another constant !";
				String title = "Delete user constant warning: ";
				int selectedRow = table.getSelectedRow();
				if (selectedRow != -1) {
					
						// constantList.values().toString() joins every value into one string that
						// is then tokenized. For example, values {"X*2", "4"} give "[X*2, 4]",
						// which yields the tokens [X]; selecting X is then refused because another
						// constant depends on it.
						if (getVariables(constantList.values().toString(), true).contains(table.getValueAt(selectedRow, 0).toString())) {
						
							GuiUtils.showOptionDialog(parent, errorMessage,
									title, JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE,
									UserConstantsInterface.iconImage);
					
						} else {
							
							// True when an in-use IP parameter value refers to this name.
							boolean usedConstant = isUsedConstant(table.getValueAt(selectedRow, 0).toString());
							// selectedRow is a view index that may be shifted by sorting or
							// filtering, so a row equal to the selected one is built and located
							// in the model data by equals to get the model index that removeItem
							// needs.
							ArrayList<Object> row = table.tableModel.createRow();
							row.set(0, table.getValueAt(selectedRow, 0));
							row.set(1, table.getValueAt(selectedRow, 1));
							int idx = table.tableModel.getData().indexOf(row);
							if (usedConstant) {
								int answer = GuiUtils.showOptionDialog(parent, textToDisplay, title,
										JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE,
										UserConstantsInterface.iconImage);
								if (answer == JOptionPane.YES_OPTION) {
									// The name is read from the view before removeItem runs; after
									// removal, selectedRow could point at a different row.
									constantList.remove(table.getValueAt(selectedRow, 0));
									table.removeItem(idx);
									table.revalidate();
									removeConstantButton.setEnabled(false);
								}
							} else {
								constantList.remove(table.getValueAt(selectedRow, 0));
								table.removeItem(idx);
								table.revalidate();
								removeConstantButton.setEnabled(false);
					
							}
							// Runs whether or not the user confirmed, so a declined delete still
							// saves and fires both events.
							saveUserConstants();
							MxSystem.MxFirePropertyChange("EventGuiEditConstant", "don't care",
									"new value");
							manager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care",
									"never mind");
						
				}
			}

							}
		});


		// initial sort
		sorter = new TableRowSorter<ConstantTableModel>(table.tableModel);
		table.setRowSorter(sorter);
		RowFilter<TableModel, Object> filter = null;
		try {
			// The search text is empty at this point, so "(?i)^" matches every row and nothing is
			// hidden at start.
			filter = RowFilter.regexFilter("(?i)^" + filterText.getText());
		} catch (java.util.regex.PatternSyntaxException pse) {
			return;
		}
		sorter.setRowFilter(filter);	
	}
	/**
	 * Mouse listener of the constant table: enables removal on selection and
	 * opens the edit dialog on double click.
	 */
	MouseAdapter constantMouseListener = new MouseAdapter() {
		// Handles left clicks only: a single click enables removal, and a double click on the
		// selected row opens the edit dialog.
		public void mouseClicked(MouseEvent mouseEvent) {

			int button;
			button = mouseEvent.getButton();
			int selectedRow = table.getSelectedRow();
			Point p = mouseEvent.getPoint();
			// The double-click edit runs only when the row under the pointer is the selected row.
			int row = table.rowAtPoint(p);
			// left mouse button
			if (button == MouseEvent.BUTTON1) {
				if (selectedRow >= 0) {
					removeConstantButton.setEnabled(true);
				}
				if (mouseEvent.getClickCount() == 2) {
					if (selectedRow == row) {
						if (selectedRow >= 0) {
							Vector<Object> rowValues = new Vector<Object>();
							rowValues.add(table.getValueAt(selectedRow, 0).toString());
							rowValues.add(table.getValueAt(selectedRow, 1).toString());
							// The edited name is taken out of constantList while the dialog is
							// open; if the dialog is not confirmed, the else branch puts the old
							// pair back.
							constantList.remove(rowValues.get(0));
							EditConstantDialog dialog = new EditConstantDialog(parent, rowValues, constantList);

							try {

						
								if (dialog.addFlag) {

									String oldName = (String) table.getValueAt(selectedRow, 0);
									String oldValue = (String) table.getValueAt(selectedRow, 1);
									String name = dialog.getConstantName().getText().trim();

									boolean validName = true;

									if (validName) {
									
										String value = dialog.getConstantValue().getText().trim();
										constantList.put(name, value);
										
										// The comparisons ignore case, so changing "abc" to "ABC"
										// counts as unchanged. That edit skips the message and the
										// propagation, but the else branch still writes the new
										// text into the row.
										boolean isOldValue = oldValue.equalsIgnoreCase(value);
										boolean isOldName = oldName.equalsIgnoreCase(name);
										boolean changed = !isOldValue || !isOldName;
										if (changed) {

											
											MxSystem.MxFirePropertyChange("EventGuiEditConstant",
													"old value", "new value");

											// If both name and value changed, this builds "The new
											// name and value were applied for all occurences."
											StringBuilder sb = new StringBuilder();
											sb.append("The new ");
											if (!isOldName) {
												sb.append("name ");
												if (!isOldValue)
													sb.append("and value were");
												else
													sb.append("was");
											} else {
												sb.append("value was");
											}
											sb.append(" applied for all occurences.");
											JOptionPane.showMessageDialog(parent, sb.toString(),
													"Edit Warning",
													JOptionPane.PLAIN_MESSAGE);
											table.editItem(selectedRow, name, value);
											// The lookarounds exclude word characters, ':' and
											// '$', so only whole tokens are replaced: renaming N
											// to M turns "N*2+NN" into "M*2+NN". When only the
											// value changed, the name is replaced by itself and
											// nothing differs. The put calls only replace values
											// of existing keys, so the entry iteration can
											// continue.
											for (Map.Entry<String, String> entry : constantList.entrySet()) {
												// contains() is a cheap pre-check before the cached
												// tokenization confirms that oldName is a whole
												// token.
												if (entry.getValue().contains(oldName) && getVariables(entry.getValue(), true).contains(oldName)) {
													String newValue = entry.getValue().replaceAll("(?<![\\w:$])" + Pattern.quote(oldName) + "(?![\\w:$])", Matcher.quoteReplacement(name));
													constantList.put(entry.getKey(), newValue);
													table.editItem(entry.getKey(), newValue);
												}
											}
											// Applies the same whole-token rename to the current
											// parameter values of every in-use IP.
											for (IP curip : MxSystem.getMxMcu().getInUseIPs()) {
												for (Map.Entry<String, String> entry : curip.getCurrentParameterValues().entrySet()) {
													if (entry.getValue().contains(oldName) && getVariables(entry.getValue(), true).contains(oldName)) {
														String newValue = entry.getValue().replaceAll("(?<![\\w:$])" + Pattern.quote(oldName) + "(?![\\w:$])", Matcher.quoteReplacement(name));
														curip.getCurrentParameterValues().put(entry.getKey(),newValue);
													}
												}
											}
											table.revalidate();
											somethingWasChanged = true;
										} else {

											table.editItem(selectedRow, name, value);
											table.revalidate();
											somethingWasChanged = true;
								
										}
									}
									// Runs on every confirmed dialog, changed or not, so the
									// defines, the manager rows and the IP parameters are
									// refreshed together.
									saveUserConstants();
									manager.updateIpParameters();
									manager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED",
											"dont care", "never mind");
								} else {
									constantList.put(rowValues.get(0).toString(), rowValues.get(1).toString());
								}
							} catch (Throwable exception) {
								log.info("Exception due to the closing of the window");
							}
						}
					}
				}
			}

		}

		// Also enables removal on release, so a selection made by pressing and dragging enables
		// the button as well.
		public void mouseReleased(MouseEvent mouseEvent) {
			int selectedRow = table.getSelectedRow();
			if (selectedRow >= 0) {
				removeConstantButton.setEnabled(true);
			}
		}
	};
	/**
	 * Create a panel which contain the search Panel and the ConstantControllerPanel
	 * 
	 * @return JPanel
	 * 
	 */
	private JPanel createControlPanel() {
		// Row 1 holds the label; row 2 holds the search field, which takes the spare width, and
		// then the add and remove buttons.
		JPanel controlPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		controlPanel.setLayout(gridbag);

		// add the search text box
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		c.insets = new Insets(20, 10, 0, 10);
		c.anchor = GridBagConstraints.SOUTHWEST;
	
		JLabel searchLabel = new JLabel(); 
		searchLabel.setText("Search Constants");
		controlPanel.add(searchLabel, c);
			
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		// GridBagLayout copies the constraints, including their Insets, when a component is added,
		// so changing c.insets here leaves the label's spacing as it was.
		c.insets.top = 0;
		c.insets.right = 2;
		c.insets.bottom = 12;
		c.anchor = GridBagConstraints.SOUTHWEST;

		filterText = new JTextField(10);
		// Placeholder text, shown in the empty field while it does not have focus.
		TextPrompt prompt = new TextPrompt("Search (Crtl+F)", filterText);
		prompt.changeAlpha(0.50f);
		prompt.setShow(TextPrompt.Show.FOCUS_LOST);
		prompt.changeStyle(Font.ITALIC);

		Action search = new AbstractAction() {
	
			public void actionPerformed(ActionEvent e) {
				filterText.requestFocusInWindow();
				
			}
		};

		// Ctrl+F anywhere in the focused window moves focus to the search field.
		KeyStroke searchKey = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
		registerKeyboardAction(search, "search", searchKey, WHEN_IN_FOCUSED_WINDOW);
	
		controlPanel.add(filterText, c);

		// Every edit of the search text rebuilds the row filter.
		filterText.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent de) {
				newFilter();
			}

			public void removeUpdate(DocumentEvent de) {
				newFilter();
			}

			public void changedUpdate(DocumentEvent de) {
				newFilter();
			}
		});

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		controlPanel.add(addConstantButton, c);

		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		controlPanel.add(removeConstantButton, c);

		
		return controlPanel;
	}
	/**
	 * Constructs a new regex RowFilter that is case-insensitive.
	 * 
	 * 
	 */
	private void newFilter() {
		// The text is used as a case-insensitive regex that may match anywhere in any column: "ab"
		// matches "XAB". Unlike the constructor's filter, it has no "^" anchor. An unparsable text
		// such as "[" keeps the previous filter.
		RowFilter<ConstantTableModel, Object> rowFilter = null;
		// If current expression doesn't parse, don't update.
		try {
			rowFilter = RowFilter.regexFilter("(?i)" + filterText.getText());
		} catch (PatternSyntaxException ex) {
			return;
		}
		
		sorter.setRowFilter(rowFilter);
		table.setRowSorter(sorter);
	}
	/**
	 * This method check if the constant that the user want to delete is used for some mcu configuration 
	 * @param constantName 
	 *            constant Name
	 * @return boolean
	 */
	public boolean isUsedConstant(String constantName) {
		// Scans the current parameter values of each in-use IP and stops at the first value with a
		// token equal to constantName. Values that are exactly "true" or "false" are ignored, so a
		// constant named true is never reported as used.
		boolean result = false;
		Mcu mcu = MxSystem.getMxMcu();

		for (IP ipInUse : mcu.getInUseIPs()) {
			Set<Map.Entry<String, String>> set = ipInUse.getCurrentParameterValues().entrySet();

			for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();

				if (getVariables(entry.getValue(), true).contains(constantName)) {

					if ((!entry.getValue().contentEquals("true")) && (!entry.getValue().contentEquals("false"))) {
						result = true;
						break;
					}
				}
			}
			if (result) {
				break;
			}
		}
		return result;
	}
	/**
	 * Cache keyed by the flag followed by the text, for example "trueA+B". Entries are never
	 * evicted, and callers share the returned list, so it must not be modified.
	 */
	private HashMap<String,ArrayList<String>> conditionVars = new HashMap<>();
	private ArrayList<String> getVariables(String condition, boolean unique) {
		
		if(conditionVars.containsKey(unique + condition)) {
			return conditionVars.get(unique + condition);
		}
		
		ArrayList<String> ret =  new ArrayList<>();
				
		// split by all characters except alphanumerical, _ : $
	    String[] keywords = condition.split("[^\\w:$]++");
	    
	    for (String key : keywords) {
	    	if(!key.isEmpty() && key.matches(".*[a-zA-Z].*")) {
	    		// With unique set, repeated tokens are added once, in order of first appearance.
	    		if(!unique || !ret.contains(key))
	    			ret.add(key);
	    	}
	    }	    
		conditionVars.put(unique + condition, ret);
	    return ret;
	}

	/**
	 * Save the user constants and notify the listeners.
	 * 
	 */
	public void save() {
		// The defines and manager rows are always saved, while the constant-edit event fires only
		// when the main panel reports a modification.
		saveUserConstants();
		if (MicroXplorer.getIMainFrame().getMainPanel().isModified()) {
			MxSystem.MxFirePropertyChange("EventGuiEditConstant", "don't care", "new value");
		}
		manager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care", "never mind");
	}

	/**
	 * Apply configuration: the current constants become the initial ones.
	 * 
	 */
	public void apply() {

		// The snapshot is replaced with the current rows, so a later cancel returns to this point.
		initialValuesIpConstantsUser.clear();
		this.fillInitialUserConstants();

		manager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care", "never mind");
	}

	/**
	 * Cancel all modifications by restoring the initial user constants.
	 * 
	 */
	public void cancel() {
		// Empties the model, re-adds the snapshot rows and saves, so the defines and the manager
		// match the restored table.
		table.tableModel.removeAll();
		if (this.initialValuesIpConstantsUser != null) {
			for (int i = 0; i < initialValuesIpConstantsUser.size(); i++) {
				ArrayList<Object> newRow = new ArrayList<Object>(); 
				newRow.add(this.initialValuesIpConstantsUser.get(i).get(0));
				newRow.add(this.initialValuesIpConstantsUser.get(i).get(1));
				table.addItem(newRow.get(0).toString(), newRow.get(1).toString());
			}
		}
		saveUserConstants();
		// The main panel's modified flag is reset only if MainPanel reports that it was not
		// modified initially.
		if (!MainPanel.getInitiallyModified()) {
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		}
		manager.boundSupport.firePropertyChange("TAB_STATUS_CHANGED", "dont care", "never mind");
	}

	/**
	 * Save the constants of the table as defines and in the parameter manager.
	 * 
	 */
	public void saveUserConstants() {
		// Reads the model, not the view, so rows hidden by the search filter are still saved. The
		// LinkedHashMap keeps table order; for a repeated name the map keeps the last value, while
		// the vector keeps both rows.
		valuesIpConstantsUser.clear();
		LinkedHashMap<String, String> constants = new LinkedHashMap<String, String>();
		for (int i = 0; i < table.getModel().getRowCount(); i++) {
			Vector<Object> newRow = new Vector<Object>();
			newRow.add(table.getModel().getValueAt(i, 0));
			newRow.add(table.getModel().getValueAt(i, 1));
			valuesIpConstantsUser.add(newRow);
			constants.put(table.getModel().getValueAt(i, 0).toString(), table.getModel().getValueAt(i, 1).toString());
		}
		MxSystem.getMxSystem().setDefines(constants);
		manager.saveConstantsUser(valuesIpConstantsUser);
	}

	/**
	 * Fill the initial values of the user constants from the table.
	 * 
	 */
	public void fillInitialUserConstants() {
		// Reads the model rather than the view, so the active filter does not change the snapshot.
		this.initialValuesIpConstantsUser.clear();
		for (int i = 0; i < table.getModel().getRowCount(); i++) {
			ArrayList<Object> newRow = new ArrayList<Object>();
			newRow.add(table.getModel().getValueAt(i, 0));
			newRow.add(table.getModel().getValueAt(i, 1));
			initialValuesIpConstantsUser.add(newRow);
		}
	}

	/**
	 * Restore the user constants from the system defines.
	 * 
	 * @return Vector<Vector<Object>>
	 */

	private Vector<Vector<Object>> restoreUserConstants() {
		// Returns an empty vector when the defines map is null or empty.
		Map<String,String> userConstants = MxSystem.getMxSystem().getDefines();
		Vector<Vector<Object>> listConstant = new Vector<Vector<Object>>();
		if (userConstants != null && !userConstants.isEmpty()) {
			for (String constant : userConstants.keySet()) {
				Vector<Object> element = new Vector<Object>();
				element.add(constant);
				element.add(userConstants.get(constant));
				listConstant.add(element);

			}
		}
		return listConstant;

	}

	/**
	 * Fill the constantList with the current constant present in the table see
	 * constantsList
	 * 
	 * @param constantsList
	 * 
	 */
	public void fillListConstantMap(ArrayList<ArrayList<Object>> constantsList) {

		// Each row's first two cells become a name and value entry.
		if (!constantsList.isEmpty() && (constantsList != null)) {
			for (int i = 0; i < constantsList.size(); i++) {
				ArrayList<Object> row = constantsList.get(i);
				this.constantList.put(row.get(0).toString(), row.get(1).toString());

			}
		}

	}

}
