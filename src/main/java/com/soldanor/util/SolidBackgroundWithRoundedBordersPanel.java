/*
 * Fills its whole area with the background color and draws the four corner images at their natural
 * size. Content added through addToContentPanel sits inside an equal margin on all four sides.
 */
package com.soldanor.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel of one solid color with an image in each corner (top left, top right, bottom left,
 * bottom right) round its content area.
 */
public class SolidBackgroundWithRoundedBordersPanel extends JPanel
{
	private Image topLeft, topRight, bottomLeft, bottomRight;
	private JPanel contentPanel = new JPanel();

	public SolidBackgroundWithRoundedBordersPanel(String topLeftPath, String topRightPath, String bottomLeftPath, String bottomRightPath, Color background)
	{
		topLeft = new ImageIcon(topLeftPath).getImage();
		topRight = new ImageIcon(topRightPath).getImage();
		bottomLeft = new ImageIcon(bottomLeftPath).getImage();
		bottomRight = new ImageIcon(bottomRightPath).getImage();

		// With opacity off, Swing does not treat the panel as covering its area. paintComponent
		// still fills the whole rectangle with the background color, without calling super.
		setOpaque(false);
		setBackground(background);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		// All four margins use the top-left image height. A corner 12 pixels high gives a 12-pixel
		// margin on every side, whatever the other corners measure, and a -1 from an unloaded
		// image becomes 0.
		int inset = Math.max(topLeft.getHeight(null), 0);
		setBorder(BorderFactory.createEmptyBorder(inset, inset, inset, inset));
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		add(contentPanel);
	}

	public void addToContentPanel(JComponent component)
	{
		contentPanel.add(component);
	}

	protected void paintComponent(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		g.drawImage(topLeft, 0, 0, this);
		// Right and bottom corners are placed by their own sizes. With a width of 200 and a
		// top-right image 12 wide, that corner is drawn at x 188.
		g.drawImage(topRight, w - Math.max(topRight.getWidth(null), 0), 0, this);
		g.drawImage(bottomLeft, 0, h - Math.max(bottomLeft.getHeight(null), 0), this);
		g.drawImage(bottomRight, w - Math.max(bottomRight.getWidth(null), 0), h - Math.max(bottomRight.getHeight(null), 0), this);
	}
}
