/*
 * Puts a borderless JTextField, colored like the background, inside the eight-image frame. Text,
 * editability, enabled state and mouse listeners are all passed through to the field. Each size
 * setter sizes the field and makes the outer panel larger by a fixed margin for the frame.
 */
package com.soldanor.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field inside the eight border images, built like GlassyFormattedTextField.
 */
public class CustomTextField extends BackgroundWithLineBordersPanel
{
	private JTextField field = new JTextField();
	/**
	 * A transparent holder between the frame's content panel and the field.
	 */
	private JPanel panel = new JPanel();

	public CustomTextField(String topLeft, String topRight, String bottomLeft, String bottomRight,
			String left, String right, String top, String bottom, Color background)
	{
		super(topLeft, topRight, bottomLeft, bottomRight, left, right, top, bottom, background);
		setOpaque(true);
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setOpaque(false);
		field.setBackground(background);
		field.setBorder(BorderFactory.createEmptyBorder());
		panel.add(field);
		addToContentPanel(panel);
	}

	public void setValue(String value)
	{
		field.setText(value);
	}

	public String getValue()
	{
		return field.getText();
	}

	/**
	 * As in GlassyFormattedTextField, the outer panel is 10 wider and 11 taller than the field.
	 */
	public void setMinSize(int width, int height)
	{
		field.setMinimumSize(new Dimension(width, height));
		// For width 100 and height 20, the outer panel is set to 110 by 31. The margin is fixed
		// and is not taken from the border images.
		setMinimumSize(new Dimension(width + 10, height + 11));
	}

	public void setPrefSize(int width, int height)
	{
		field.setPreferredSize(new Dimension(width, height));
		setPreferredSize(new Dimension(width + 10, height + 11));
	}

	public void setMaxSize(int width, int height)
	{
		field.setMaximumSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width + 10, height + 11));
	}

	public void setEditable(boolean editable)
	{
		field.setEditable(editable);
	}

	public void setInputsDisabled()
	{
		field.setEnabled(false);
	}

	public void setInputsEnabled()
	{
		field.setEnabled(true);
	}

	public JTextField getTextField()
	{
		return field;
	}

	/**
	 * Overrides Component.addMouseListener, so a listener added to this panel goes to the inner
	 * field and the frame itself gets none.
	 */
	public void addMouseListener(MouseListener mouseListener)
	{
		field.addMouseListener(mouseListener);
	}
}
