/*
 * Stand-in for ST's patched version of l2fprod's com.l2fprod.common.propertysheet.PropertySheetPanel
 * (the served l2fprod-properties-editor jar lacks its search field, advanced-parameter check box, Run
 * button and the hiding of the toolbar buttons). Shadows the jar's class, so it keeps the jar class's
 * public API; built on the jar's PropertySheetTable and PropertySheetTableModel.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.swing.IconPool;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.swing.plaf.blue.BlueishButtonUI;
import com.l2fprod.common.util.ResourceManager;
import com.l2fprod.common.util.TextPrompt;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A property sheet: a toolbar (sorting, category/flat and description buttons, a search field, a
 * "Show advanced parameters" check box and a Run button hidden by default) over the properties table
 * and an optional description pane.
 * <p>
 * The search field shows only the properties whose name or display name contains its text (ignoring
 * case); while it is not empty the panel keeps the whole property list and the table model holds the
 * matching properties only.
 */
public class PropertySheetPanel extends JPanel implements PropertySheet, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private PropertySheetTable table;
	private PropertySheetTableModel model;
	private final JScrollPane tableScroll = new JScrollPane();
	private final ListSelectionListener selectionListener = new DescriptionUpdater();

	private JPanel actionPanel;
	private JToggleButton sortButton;
	private JToggleButton asCategoryButton;
	private JToggleButton descriptionButton;
	private JTextField searchTextField;
	private JCheckBox advancedParameterCbx;
	private JButton runButton;

	private JSplitPane split;
	private int lastDescriptionHeight;
	private JEditorPane descriptionPanel;
	private JScrollPane descriptionScrollPane;

	/** The search text in lower case, "" when no search is going on. */
	private String searchText = "";
	/** All the properties of the sheet while a search is going on (the model has those that match), else null. */
	private List<Property> allProperties;
	/** The expanded/collapsed states of the rows before the search began. */
	private Map<String, Boolean> toggleStatesBeforeSearch;

	public PropertySheetPanel() {
		this(new PropertySheetTable());
	}

	public PropertySheetPanel(PropertySheetTable table) {
		buildUI();
		setTable(table);
	}

	public final void setTable(PropertySheetTable table) {
		if (table == null) {
			throw new IllegalArgumentException("table must not be null");
		}
		if (model != null) {
			model.removePropertyChangeListener(this);
		}
		if (this.table != null) {
			this.table.getSelectionModel().removeListSelectionListener(selectionListener);
		}
		model = table.getSheetModel();
		model.addPropertyChangeListener(this);
		table.getSelectionModel().addListSelectionListener(selectionListener);
		tableScroll.getViewport().setView(table);
		this.table = table;
		if (allProperties != null) {
			// a search is going on: it now applies to the new table's properties
			allProperties = new ArrayList<Property>(Arrays.asList(model.getProperties()));
			showMatchingProperties();
		}
	}

	public PropertySheetTable getTable() {
		return table;
	}

	/** Repaints the sheet when a property changes (other values may depend on it). */
	public void propertyChange(PropertyChangeEvent evt) {
		repaint();
	}

	public void setDescriptionVisible(boolean visible) {
		if (visible) {
			add(split, BorderLayout.CENTER);
			split.setTopComponent(tableScroll);
			split.setBottomComponent(descriptionScrollPane);
			split.setDividerLocation(split.getHeight() - lastDescriptionHeight);
		} else {
			if (split.getParent() == this) {
				lastDescriptionHeight = split.getHeight() - split.getDividerLocation();
				remove(split);
			}
			add(tableScroll, BorderLayout.CENTER);
		}
		descriptionButton.setSelected(visible);
		revalidate();
	}

	public void setToolBarVisible(boolean visible) {
		actionPanel.setVisible(visible);
		revalidate();
	}

	/** @param mode {@link PropertySheet#VIEW_AS_FLAT_LIST} or {@link PropertySheet#VIEW_AS_CATEGORIES} */
	public void setMode(int mode) {
		model.setMode(mode);
		asCategoryButton.setSelected(mode == VIEW_AS_CATEGORIES);
	}

	// ---------------------------------------------------------------- properties

	public void setProperties(Property[] properties) {
		if (allProperties != null) {
			allProperties = new ArrayList<Property>(Arrays.asList(properties));
			showMatchingProperties();
		} else {
			model.setProperties(properties);
		}
	}

	public void setProperties(PropertyDescriptor[] descriptors) {
		Property[] properties = new Property[descriptors.length];
		for (int i = 0; i < descriptors.length; i++) {
			properties[i] = new PropertyDescriptorAdapter(descriptors[i]);
		}
		setProperties(properties);
	}

	/** @return all the properties of the sheet, including those a search hides */
	public Property[] getProperties() {
		if (allProperties != null) {
			return allProperties.toArray(new Property[allProperties.size()]);
		}
		return model.getProperties();
	}

	public void addProperty(PropertyDescriptor descriptor) {
		addProperty(new PropertyDescriptorAdapter(descriptor));
	}

	/** Adds the property at the end; a property already in the sheet is not added twice. */
	public void addProperty(Property property) {
		for (Property p : getProperties()) {
			if (p == property) {
				return;
			}
		}
		if (allProperties != null) {
			allProperties.add(property);
			if (matchesSearch(property)) {
				model.addProperty(property);
			}
		} else {
			model.addProperty(property);
		}
	}

	public void addProperty(int index, Property property) {
		if (allProperties != null) {
			allProperties.add(index, property);
			showMatchingProperties();
		} else {
			model.addProperty(index, property);
		}
	}

	public void removeProperty(Property property) {
		if (allProperties != null) {
			allProperties.remove(property);
		}
		model.removeProperty(property);
	}

	public int getPropertyCount() {
		return allProperties != null ? allProperties.size() : model.getPropertyCount();
	}

	public Iterator propertyIterator() {
		return Arrays.asList(getProperties()).iterator();
	}

	public void setBeanInfo(BeanInfo beanInfo) {
		setProperties(beanInfo.getPropertyDescriptors());
	}

	/** Reads the value of each property from data. */
	public void readFromObject(Object data) {
		table.cancelEditing();
		for (Property property : getProperties()) {
			property.readFromObject(data);
		}
		repaint();
	}

	/** Writes the value of each property to data. */
	public void writeToObject(Object data) {
		table.commitEditing();
		for (Property property : getProperties()) {
			property.writeToObject(data);
		}
	}

	/** Adds a listener told when the value of a property of the sheet changes. */
	public void addPropertySheetChangeListener(PropertyChangeListener listener) {
		model.addPropertyChangeListener(listener);
	}

	public void removePropertySheetChangeListener(PropertyChangeListener listener) {
		model.removePropertyChangeListener(listener);
	}

	// ---------------------------------------------------------------- editors, renderers, sorting, toggles

	public void setEditorFactory(PropertyEditorFactory factory) {
		table.setEditorFactory(factory);
	}

	public PropertyEditorFactory getEditorFactory() {
		return table.getEditorFactory();
	}

	public void setEditorRegistry(PropertyEditorRegistry registry) {
		table.setEditorRegistry(registry);
	}

	public PropertyEditorRegistry getEditorRegistry() {
		return table.getEditorRegistry();
	}

	public void setRendererFactory(PropertyRendererFactory factory) {
		table.setRendererFactory(factory);
	}

	public PropertyRendererFactory getRendererFactory() {
		return table.getRendererFactory();
	}

	public void setSortingCategories(boolean value) {
		model.setSortingCategories(value);
		sortButton.setSelected(isSorting());
	}

	public boolean isSortingCategories() {
		return model.isSortingCategories();
	}

	public void setSortingProperties(boolean value) {
		model.setSortingProperties(value);
		sortButton.setSelected(isSorting());
	}

	public boolean isSortingProperties() {
		return model.isSortingProperties();
	}

	/** Sorts (or not) both the categories and the properties. */
	public void setSorting(boolean value) {
		model.setSortingCategories(value);
		model.setSortingProperties(value);
		sortButton.setSelected(value);
	}

	public boolean isSorting() {
		return model.isSortingCategories() || model.isSortingProperties();
	}

	public void setCategorySortingComparator(Comparator comp) {
		model.setCategorySortingComparator(comp);
	}

	public void setPropertySortingComparator(Comparator comp) {
		model.setPropertySortingComparator(comp);
	}

	public void setRestoreToggleStates(boolean value) {
		model.setRestoreToggleStates(value);
	}

	public boolean isRestoreToggleStates() {
		return model.isRestoreToggleStates();
	}

	public Map getToggleStates() {
		return model.getToggleStates();
	}

	public void setToggleStates(Map toggleStates) {
		model.setToggleStates(toggleStates);
	}

	// ---------------------------------------------------------------- ST additions: toolbar

	public void hideSortingButton() {
		sortButton.setVisible(false);
	}

	public void hideToggleButton() {
		asCategoryButton.setVisible(false);
	}

	/** Empties the search field, which shows all the properties again. */
	public void clearSearchTextField() {
		if (!searchTextField.getText().isEmpty()) {
			searchTextField.setText("");
		}
	}

	public JCheckBox getAdvancedParameterCbx() {
		return advancedParameterCbx;
	}

	public void showAdvancedParameterCbx() {
		advancedParameterCbx.setVisible(true);
	}

	public void hideAdvancedParameterCbx() {
		advancedParameterCbx.setVisible(false);
	}

	public void showRunButton() {
		runButton.setVisible(true);
	}

	public void setEnableRunButton(boolean enabled) {
		runButton.setEnabled(enabled);
	}

	public void settoolTipOnRunButton(String toolTip) {
		runButton.setToolTipText(toolTip);
	}

	public void addRunButtonListener(ActionListener listener) {
		runButton.addActionListener(listener);
	}

	// ---------------------------------------------------------------- search

	private void searchTextChanged() {
		String text = searchTextField.getText().trim().toLowerCase(Locale.ROOT);
		if (text.equals(searchText)) {
			return;
		}
		table.cancelEditing();
		if (searchText.isEmpty()) {
			// a search begins: the panel keeps the whole list from now on
			toggleStatesBeforeSearch = getRowToggleStates();
			allProperties = new ArrayList<Property>(Arrays.asList(model.getProperties()));
		}
		searchText = text;
		if (text.isEmpty()) {
			model.setProperties(allProperties.toArray(new Property[allProperties.size()]));
			allProperties = null;
			restoreRowToggleStates(toggleStatesBeforeSearch);
			toggleStatesBeforeSearch = null;
		} else {
			showMatchingProperties();
		}
	}

	/** Sets on the model the properties that match the search. */
	private void showMatchingProperties() {
		List<Property> shown = new ArrayList<Property>();
		for (Property property : allProperties) {
			if (matchesSearch(property)) {
				shown.add(property);
			}
		}
		model.setProperties(shown.toArray(new Property[shown.size()]));
	}

	/** Whether the property, or one of its sub-properties, has a name or display name containing the search text. */
	private boolean matchesSearch(Property property) {
		if (searchText.isEmpty() || contains(property.getName()) || contains(property.getDisplayName())) {
			return true;
		}
		Property[] subProperties = property.getSubProperties();
		if (subProperties != null) {
			for (Property sub : subProperties) {
				if (matchesSearch(sub)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean contains(String name) {
		if (name == null) {
			return false;
		}
		// display names may be HTML
		String text = name.replaceAll("<[^>]*>", "").replaceAll("&nbsp;?", " ");
		return text.toLowerCase(Locale.ROOT).contains(searchText);
	}

	/** The expanded states of the rows that can be toggled, by row key. */
	private Map<String, Boolean> getRowToggleStates() {
		Map<String, Boolean> states = new HashMap<String, Boolean>();
		for (int i = 0; i < model.getRowCount(); i++) {
			PropertySheetTableModel.Item item = model.getPropertySheetElement(i);
			if (item.hasToggle()) {
				states.put(item.getKey(), item.isVisible());
			}
		}
		return states;
	}

	private void restoreRowToggleStates(Map<String, Boolean> states) {
		if (states == null) {
			return;
		}
		// the row count changes while toggling: rows below a toggled row come and go
		for (int i = 0; i < model.getRowCount(); i++) {
			PropertySheetTableModel.Item item = model.getPropertySheetElement(i);
			Boolean expanded = states.get(item.getKey());
			if (item.hasToggle() && expanded != null && expanded != item.isVisible()) {
				item.toggle();
			}
		}
	}

	// ---------------------------------------------------------------- UI

	private void buildUI() {
		LookAndFeelTweaks.setBorderLayout(this);
		LookAndFeelTweaks.setBorder(this);

		actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.X_AXIS));
		actionPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		actionPanel.setOpaque(false);
		add(actionPanel, BorderLayout.NORTH);

		sortButton = createToolBarButton("toggleSorting", "icons/sort.gif", "PropertySheetPanel.sort.shortDescription",
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setSorting(sortButton.isSelected());
					}
				});
		asCategoryButton = createToolBarButton("toggle", "icons/category.gif",
				"PropertySheetPanel.category.shortDescription", new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						model.setMode(asCategoryButton.isSelected() ? VIEW_AS_CATEGORIES : VIEW_AS_FLAT_LIST);
					}
				});
		descriptionButton = createToolBarButton("toggleDescription", "icons/description.gif",
				"PropertySheetPanel.description.shortDescription", new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setDescriptionVisible(descriptionButton.isSelected());
					}
				});

		searchTextField = new JTextField(16);
		searchTextField.setMaximumSize(searchTextField.getPreferredSize());
		searchTextField.setToolTipText("Show the parameters whose name contains this text");
		TextPrompt prompt = new TextPrompt("Search", searchTextField);
		prompt.changeAlpha(0.5f);
		prompt.changeStyle(Font.ITALIC);
		prompt.setShow(TextPrompt.Show.FOCUS_LOST);
		searchTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				searchTextChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				searchTextChanged();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		actionPanel.add(Box.createHorizontalStrut(4));
		actionPanel.add(searchTextField);

		actionPanel.add(Box.createHorizontalGlue());
		advancedParameterCbx = new JCheckBox("Show advanced parameters");
		advancedParameterCbx.setOpaque(false);
		actionPanel.add(advancedParameterCbx);

		runButton = new JButton("Run");
		runButton.setVisible(false);
		actionPanel.add(Box.createHorizontalStrut(4));
		actionPanel.add(runButton);

		descriptionPanel = new JEditorPane("text/html", "<html>");
		descriptionPanel.setEditable(false);
		descriptionPanel.setBorder(BorderFactory.createEmptyBorder());
		descriptionPanel.setBackground(getBackground());
		descriptionScrollPane = new JScrollPane(descriptionPanel);
		descriptionScrollPane.setBorder(LookAndFeelTweaks.addMargin(BorderFactory.createLineBorder(getBackground())));
		descriptionScrollPane.getViewport().setBackground(getBackground());
		descriptionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		lastDescriptionHeight = 80;

		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setBorder(null);
		split.setResizeWeight(1.0);
		split.setContinuousLayout(true);
		add(split, BorderLayout.CENTER);

		tableScroll.setBorder(BorderFactory.createEmptyBorder());
		split.setTopComponent(tableScroll);
		split.setBottomComponent(descriptionScrollPane);

		setDescriptionVisible(true);
		setToolBarVisible(true);
	}

	private JToggleButton createToolBarButton(String name, String icon, String tooltipKey, ActionListener listener) {
		JToggleButton button = new JToggleButton(IconPool.shared().get(PropertySheet.class.getResource(icon)));
		button.setName(name);
		button.setUI(new BlueishButtonUI());
		button.setOpaque(false);
		button.setToolTipText(ResourceManager.get(PropertySheet.class).getString(tooltipKey));
		button.addActionListener(listener);
		actionPanel.add(button);
		return button;
	}

	/** Shows the selected property's name and description in the description pane. */
	private class DescriptionUpdater implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			int row = table.getSelectedRow();
			Property property = null;
			if (row >= 0 && row < table.getRowCount()) {
				property = model.getPropertySheetElement(row).getProperty();
			}
			if (property == null) {
				descriptionPanel.setText("<html>");
			} else {
				String name = property.getDisplayName() == null ? "" : property.getDisplayName();
				String description = property.getShortDescription() == null ? "" : property.getShortDescription();
				descriptionPanel.setText("<html><b>" + name + "</b><br>" + description);
			}
			descriptionPanel.setCaretPosition(0);
		}
	}
}
