/*
 * Stand-in for ST's patched version of l2fprod's com.l2fprod.common.propertysheet.AbstractProperty
 * (the served l2fprod-properties-editor jar has it with a private listeners field). Shadows the jar's
 * class, so it keeps every member the jar's DefaultProperty and PropertyDescriptorAdapter use.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Base of the properties: keeps the value and tells the listeners (and those of the sub-properties)
 * when it changes.
 */
public abstract class AbstractProperty implements Property {

	private static final long serialVersionUID = 1L;

	private Object value;

	/** The listeners of the property; protected so that subclasses can fire their own events. */
	protected transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public Object getValue() {
		return value;
	}

	/** A copy of the property, without its listeners. */
	@Override
	public Object clone() {
		try {
			AbstractProperty copy = (AbstractProperty) super.clone();
			copy.listeners = new PropertyChangeSupport(copy);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public void setValue(Object value) {
		Object oldValue = this.value;
		this.value = value;
		if (oldValue != value && (oldValue == null || !oldValue.equals(value))) {
			firePropertyChange(oldValue, getValue());
		}
	}

	/** Sets the value without telling the listeners. */
	protected void initializeValue(Object value) {
		this.value = value;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
		Property[] subProperties = getSubProperties();
		if (subProperties != null) {
			for (Property sub : subProperties) {
				sub.addPropertyChangeListener(listener);
			}
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
		Property[] subProperties = getSubProperties();
		if (subProperties != null) {
			for (Property sub : subProperties) {
				sub.removePropertyChangeListener(listener);
			}
		}
	}

	protected void firePropertyChange(Object oldValue, Object newValue) {
		listeners.firePropertyChange("value", oldValue, newValue);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		listeners = new PropertyChangeSupport(this);
	}

	public Property getParentProperty() {
		return null;
	}

	public Property[] getSubProperties() {
		return null;
	}
}
