package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The model of the User Constants table: one row (name, value) per constant.
 * The rows are shared by every constant table of the project: a change is
 * told to every table's model, so that every open panel shows it.
 * 
 */
public class ConstantTableModel extends AbstractTableModel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * The rows of the constant tables, shared by every table; clearing them
	 * (removeAll, or a new or closed project) empties every table.
	 */
	public static ArrayList<ArrayList<Object>> data = new ArrayList<ArrayList<Object>>() {
		private static final long serialVersionUID = 1L;

		@Override
		public void clear() {
			super.clear();
			fireAll(0, Integer.MAX_VALUE, TableModelEvent.UPDATE);
		}
	};

	/**
	 * Number of tables created since the project was opened: the first one
	 * (firstCall == 1) loads the project's constants.
	 */
	public static int firstCall = 0;

	/** Editable state of each row of data. */
	public static List<Boolean> isEditable = new ArrayList<Boolean>();

	/** The models of the tables alive, told of every change of the rows. */
	private static final Set<ConstantTableModel> models = Collections
			.newSetFromMap(new WeakHashMap<ConstantTableModel, Boolean>());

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
		models.add(this);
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
		fireAll(data.size() - 1, data.size() - 1, TableModelEvent.INSERT);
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
		fireAll(index, index, TableModelEvent.UPDATE);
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
		fireAll(index, index, TableModelEvent.DELETE);
	}

	/**
	 * Removes all the rows.
	 */
	public void removeAll() {
		data.clear();
		isEditable.clear();
	}

	/** Tells every table's model that the rows first to last changed. */
	private static void fireAll(int first, int last, int type) {
		for (ConstantTableModel model : new ArrayList<ConstantTableModel>(models)) {
			model.fireTableChanged(new TableModelEvent(model, first, last, TableModelEvent.ALL_COLUMNS, type));
		}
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
