package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The model of the User Constants table: one row (name, value) per constant.
 * The rows are shared by every constant table of the project.
 * 
 */
public class ConstantTableModel extends AbstractTableModel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The rows of the constant tables, shared by every table. */
	public static ArrayList<ArrayList<Object>> data = new ArrayList<ArrayList<Object>>();

	/**
	 * Number of tables created since the project was opened: the first one
	 * (firstCall == 1) loads the project's constants.
	 */
	public static int firstCall = 0;

	/** Editable state of each row of data. */
	public static List<Boolean> isEditable = new ArrayList<Boolean>();

	/** The column names. */
	private final String[] columnNames;

	/**
	 * Instantiates a new constant table model.
	 * 
	 * @param columnNames
	 *            the column names
	 */
	public ConstantTableModel(String[] columnNames) {
		this.columnNames = columnNames;
		firstCall++;
	}

	/**
	 * Creates an empty row, one empty cell per column.
	 * 
	 * @return the new row
	 */
	public ArrayList<Object> createRow() {
		ArrayList<Object> row = new ArrayList<Object>();
		for (int i = 0; i < getColumnCount(); i++) {
			row.add("");
		}
		return row;
	}

	/**
	 * Adds a row at the end of the table.
	 * 
	 * @param row
	 *            the row
	 */
	public void addRow(ArrayList<Object> row) {
		data.add(row);
		isEditable.add(false);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Replaces the row at the given index.
	 * 
	 * @param index
	 *            the index
	 * @param row
	 *            the new row
	 */
	public void editRow(int index, ArrayList<Object> row) {
		data.set(index, row);
		fireTableRowsUpdated(index, index);
	}

	/**
	 * Removes the row at the given index.
	 * 
	 * @param index
	 *            the index
	 */
	public void removeRow(int index) {
		data.remove(index);
		if (index < isEditable.size()) {
			isEditable.remove(index);
		}
		fireTableRowsDeleted(index, index);
	}

	/**
	 * Removes all the rows.
	 */
	public void removeAll() {
		data.clear();
		isEditable.clear();
		fireTableDataChanged();
	}

	/**
	 * @return the rows of the table
	 */
	public ArrayList<ArrayList<Object>> getData() {
		return data;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return data.get(rowIndex).get(columnIndex);
	}

	/**
	 * Cells are not edited in place: constants are edited through the
	 * EditConstantDialog.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
}
