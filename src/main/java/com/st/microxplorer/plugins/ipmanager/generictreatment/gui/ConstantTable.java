package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;

import java.util.ArrayList;

import javax.swing.JTable;

/**
 * The Class ConstantTable.
 * 
 */
public class ConstantTable extends JTable implements UserConstantsInterface {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2490234497333620421L;

	/**
	 * Checks if is my enable. If this parameter is selected to yes, then it
	 * shows the parameter on main tree.
	 *
	 * @return true, if is my enable
	 */

	private boolean myEnable;

	/** Columns names for constant table. */
	final static String columnNames[] = { "Constant Name", "Constant Value" };

	/** The table model for constant table. */
	protected ConstantTableModel tableModel;

	/**
	 * Instantiates a new constant table.
	 */
	public ConstantTable() {
		super();
		tableModel = new ConstantTableModel(columnNames);
		setModel(tableModel);

		// Keeps view rows equal to model rows, because editItem(int, ...) reads values through the
		// table view and then edits the model's data list.
		setAutoCreateRowSorter(false);

		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN); // Because of column
															// width !

		setMyEnable(true);
		setRowHeight(STGuiConst.resizeInt(20));
	}

	/**
	 * Adds the item to the table with the good information.
	 * 
	 * @param constantName
	 *            name of the constant.
	 * @param constantValue
	 *            value of the constant.
	 */
	public void addItem(String constantName, String constantValue) {
		// Add item to list in the right order
		final ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(CONSTANT_NAME_COLUMN, constantName);
		newRow.set(CONSTANT_VALUE_COLUMN, constantValue);
		tableModel.addRow(newRow);

	}// End of addItem

	/**
	 * Removes the item from the table.
	 * 
	 * @param index
	 *            the index
	 */
	public void removeItem(int index) {
		// Indices outside 0..rowCount-1 are ignored instead of raising an exception.
		if ((index >= 0) && (index <= (tableModel.getRowCount() - 1))) {
			tableModel.removeRow(index);
		}

	}// End of removeItem

	/**
	 * Edits the item in the table.
	 * 
	 * @param index
	 *            the index
	 * @param name
	 *            the name
	 * @param value
	 *            the new value of this constant.
	 * 
	 * @return true, if successful
	 */
	public boolean editItem(int index, String name, String value) {
		String oldName = getValueAt(index, CONSTANT_NAME_COLUMN).toString();
		String oldValue = getValueAt(index, CONSTANT_VALUE_COLUMN).toString();

		// An unchanged name and value leaves the table untouched and returns false.
		if (oldName.equals(name) && oldValue.equals(value)) {
			return false;
		} else {
			final ArrayList<Object> oldRow = tableModel.createRow();
			oldRow.set(CONSTANT_NAME_COLUMN, oldName);
			oldRow.set(CONSTANT_VALUE_COLUMN, oldValue);
			final ArrayList<Object> newRow = tableModel.createRow();
			newRow.set(CONSTANT_NAME_COLUMN, name);
			newRow.set(CONSTANT_VALUE_COLUMN, value);
			// The row is found again by its content, since ArrayList equality compares element by
			// element; with duplicate rows only the first match is edited.
			final int idx = tableModel.getData().indexOf(oldRow);
			if (idx >= 0) {
				tableModel.editRow(idx, newRow);
			}

			return true;
		}

	}

	/**
	 * Edits the item in the table. Can change name or value.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 * 
	 * @return true, if successful
	 */
	public boolean editItem(String name, String value) {
		ArrayList<Object> row = new ArrayList<Object>();
		int index = -1;
		// The loop stops at the first row whose name matches, so only that row is considered.
		for (int i = 0; i < tableModel.getData().size() && index == -1; i++) {
			row = tableModel.getData().get(i);
			if (row.get(CONSTANT_NAME_COLUMN).equals(name)) {
				index = i;
			}
		}

		String oldName = tableModel.getValueAt(index, CONSTANT_NAME_COLUMN).toString();
		String oldValue = tableModel.getValueAt(index, CONSTANT_VALUE_COLUMN).toString();

		// The row was found by name, so oldName always equals name here; only a changed value
		// leads to an edit.
		if (oldName.equals(name) && oldValue.equals(value)) {
			return false;
		} else {
			final ArrayList<Object> oldRow = tableModel.createRow();
			oldRow.set(CONSTANT_NAME_COLUMN, oldName);
			oldRow.set(CONSTANT_VALUE_COLUMN, oldValue);
			final ArrayList<Object> newRow = tableModel.createRow();
			newRow.set(CONSTANT_NAME_COLUMN, name);
			newRow.set(CONSTANT_VALUE_COLUMN, value);
			final int idx = tableModel.getData().indexOf(oldRow);
			if (idx >= 0) {
				tableModel.editRow(idx, newRow);
			}

			return true;
		}

	}

	/**
	 * Checks if is my enable.
	 * 
	 * @return true, if is my enable
	 */
	public boolean isMyEnable() {
		return myEnable;
	}

	/**
	 * Sets the my enable.
	 * 
	 * @param myEnable
	 *            the new my enable
	 */
	public void setMyEnable(boolean myEnable) {
		this.myEnable = myEnable;
	}

	/**
	 * Update parameter in the info plugin if he needs the parameter List.
	 *
	 * @param ip
	 *            the ip
	 * @param keyName
	 *            the key name
	 */
	void updateParameters(IP ip, String keyName) {

		int nbConstants = this.getRowCount();
		// formatObjectsToSave returns null for an empty table, so the empty case stores an empty
		// string instead.
		if (nbConstants > 0) {
			// We get the objects to save
			String constants = formatObjectsToSave();
			// We add the list to the ip reference
			ip.setParameterValue(keyName, constants);
		} else {
			// set empty parameters
			ip.setParameterValue(keyName, "");
		}
	}// End of updateParameters

	/**
	 * Format the objects to a string which is going to be saved.
	 *
	 * @return String that with the objects to save.
	 */
	String formatObjectsToSave() {
		String constants = null;

		int nbConstants = this.getRowCount();
		if (nbConstants > 0) {

			constants = "";
			for (int i = 0; i < nbConstants; i++) {
				// The casts need the model to hold Strings in both columns; any other type throws
				// ClassCastException here.
				String nameConstant = (String) this.getModel().getValueAt(i, CONSTANT_NAME_COLUMN);
				String valueConstant = (String) this.getModel().getValueAt(i, CONSTANT_VALUE_COLUMN);

				// A separator goes before every row except the first. Example: rows (A, 1) and (B,
				// 0x10) give "A,1;B,0x10".
				if (!constants.isEmpty()) {
					constants = constants + ";";
				}
				constants = constants + nameConstant + "," + valueConstant;
			}
		}
		return constants;
	}// End of formatObjectsToSave

}// End of ConstantTable
