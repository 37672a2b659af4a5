/* Stand-in for ST's component library com.st.components.swing.ComboBoxEditor (not available here). */
package com.st.components.swing;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A combo box property editor whose items show a tooltip: the tooltip at the item's index.
 */
public class ComboBoxEditor extends ComboBoxPropertyEditor {

	private final List<String> tooltips;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ComboBoxEditor(List<String> tooltips) {
		super();
		this.tooltips = tooltips == null ? new ArrayList<String>() : tooltips;
		final JComboBox combo = (JComboBox) editor;
		final ListCellRenderer renderer = combo.getRenderer();
		combo.setRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component c = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (c instanceof JComponent) {
					((JComponent) c).setToolTipText(getTooltip(index));
				}
				return c;
			}
		});
	}

	private String getTooltip(int index) {
		if (index < 0 || index >= tooltips.size()) {
			return null;
		}
		String tooltip = tooltips.get(index);
		return tooltip == null || tooltip.isEmpty() ? null : tooltip;
	}
}
