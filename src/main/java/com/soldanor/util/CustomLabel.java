/*
 * Puts a single centered JLabel, empty at first, inside the eight-image frame. The panel is made
 * opaque so the background color is painted behind the frame and the text.
 */
package com.soldanor.util;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A label inside the eight border images, built like DarkGlassyLabel.
 */
public class CustomLabel extends BackgroundWithLineBordersPanel
{
	private JLabel label = new JLabel("", JLabel.CENTER);

	public CustomLabel(String topLeft, String topRight, String bottomLeft, String bottomRight,
			String left, String right, String top, String bottom, Color background)
	{
		super(topLeft, topRight, bottomLeft, bottomRight, left, right, top, bottom, background);
		setOpaque(true);
		addToContentPanel(label);
	}
}
