/*
 * Stand-in for ST's addition to l2fprod, com.l2fprod.common.util.TextPrompt (absent from the served
 * l2fprod-properties-editor jar).
 */
package com.l2fprod.common.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A prompt (a greyed hint such as "Search") drawn over a text component while the component is empty.
 */
public class TextPrompt extends JLabel {

	private static final long serialVersionUID = 1L;

	/** When the prompt is shown (always while the component is empty). */
	public enum Show {
		/** whether the component has the focus or not */
		ALWAYS,
		/** only while the component has the focus */
		FOCUS_GAINED,
		/** only while the component does not have the focus */
		FOCUS_LOST
	}

	private final JTextComponent component;
	private Show show = Show.ALWAYS;

	public TextPrompt(String text, JTextComponent component) {
		super(text);
		this.component = component;
		setFont(component.getFont());
		setForeground(component.getForeground());
		Insets insets = component.getInsets();
		setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
		setHorizontalAlignment(LEADING);

		Listener listener = new Listener();
		component.addFocusListener(listener);
		component.getDocument().addDocumentListener(listener);
		component.setLayout(new BorderLayout());
		component.add(this);
		updateVisibility();
	}

	/** Sets the prompt's transparency, from 0 (invisible) to 1 (opaque). */
	public void changeAlpha(float alpha) {
		Color fg = getForeground();
		int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
		setForeground(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), a));
	}

	/** Sets the font style (Font.BOLD, Font.ITALIC ...) of the prompt. */
	public void changeStyle(int style) {
		setFont(getFont().deriveFont(style));
	}

	public void setShow(Show show) {
		this.show = show == null ? Show.ALWAYS : show;
		updateVisibility();
	}

	private void updateVisibility() {
		boolean visible = component.getDocument().getLength() == 0;
		if (visible && show == Show.FOCUS_GAINED) {
			visible = component.hasFocus();
		} else if (visible && show == Show.FOCUS_LOST) {
			visible = !component.hasFocus();
		}
		setVisible(visible);
	}

	private class Listener implements FocusListener, DocumentListener {

		public void focusGained(FocusEvent e) {
			updateVisibility();
		}

		public void focusLost(FocusEvent e) {
			updateVisibility();
		}

		public void insertUpdate(DocumentEvent e) {
			updateVisibility();
		}

		public void removeUpdate(DocumentEvent e) {
			updateVisibility();
		}

		public void changedUpdate(DocumentEvent e) {
		}
	}
}
