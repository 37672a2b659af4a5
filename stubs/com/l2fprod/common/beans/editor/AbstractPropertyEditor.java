/*
 * Stand-in for ST's patched version of l2fprod's com.l2fprod.common.beans.editor.AbstractPropertyEditor
 * (the served l2fprod-properties-editor jar has it with a private listeners field and a protected
 * firePropertyChange). Shadows the jar's class, so it keeps every member the jar's editors use.
 */
package com.l2fprod.common.beans.editor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

/**
 * Base of the property editors: the component in {@link #editor} is the custom editor, and value
 * changes go to the listeners as "value" events.
 */
public class AbstractPropertyEditor implements PropertyEditor {

	/** The component that edits the value (set by the subclasses). */
	protected Component editor;

	/** The listeners of the editor; public so that code around an editor can fire its own events. */
	public final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public boolean isPaintable() {
		return false;
	}

	public boolean supportsCustomEditor() {
		return false;
	}

	public Component getCustomEditor() {
		return editor;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/** Adds a listener of the events named propertyName only. */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/** Tells the listeners that the value changed (a "value" event). */
	public void firePropertyChange(Object oldValue, Object newValue) {
		listeners.firePropertyChange("value", oldValue, newValue);
	}

	public Object getValue() {
		return null;
	}

	public void setValue(Object value) {
	}

	public String getAsText() {
		return null;
	}

	public String getJavaInitializationString() {
		return null;
	}

	public String[] getTags() {
		return null;
	}

	public void setAsText(String text) throws IllegalArgumentException {
	}

	public void paintValue(Graphics gfx, Rectangle box) {
	}
}
