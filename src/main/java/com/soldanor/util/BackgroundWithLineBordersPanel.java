/*
 * Paints an eight-image frame around a transparent content panel. The constructor loads the images
 * and sets an empty border whose insets match the edge images, so BoxLayout places the content
 * panel inside the frame. paintComponent fills the background, stretches the four edges between
 * the corners, then draws the corners. Callers add components through addToContentPanel so they
 * land inside the frame.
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
 * A panel framed by eight images, four corners then the left, right, top and bottom edges, round a
 * content area filled with the background color. The edges are stretched along their side.
 */
public class BackgroundWithLineBordersPanel extends JPanel
{
	private Image topLeft, topRight, bottomLeft, bottomRight, left, right, top, bottom;
	private JPanel contentPanel = new JPanel();

	public BackgroundWithLineBordersPanel(String topLeftPath, String topRightPath, String bottomLeftPath, String bottomRightPath,
			String leftPath, String rightPath, String topPath, String bottomPath, Color background)
	{
		topLeft = new ImageIcon(topLeftPath).getImage();
		topRight = new ImageIcon(topRightPath).getImage();
		bottomLeft = new ImageIcon(bottomLeftPath).getImage();
		bottomRight = new ImageIcon(bottomRightPath).getImage();
		left = new ImageIcon(leftPath).getImage();
		right = new ImageIcon(rightPath).getImage();
		top = new ImageIcon(topPath).getImage();
		bottom = new ImageIcon(bottomPath).getImage();

		setBackground(background);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		// Insets come only from the edge images: top from the top image height, left from the left
		// image width, and so on. Corner sizes do not affect them.
		setBorder(BorderFactory.createEmptyBorder(height(top), width(left), height(bottom), width(right)));
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		add(contentPanel);
	}

	public void addToContentPanel(JComponent component)
	{
		contentPanel.add(component);
	}

	private static int width(Image image)
	{
		// getWidth(null) returns -1 when an image has not loaded or failed to load. Clamping to 0
		// keeps border and drawing sizes from going negative.
		return Math.max(image.getWidth(null), 0);
	}

	private static int height(Image image)
	{
		return Math.max(image.getHeight(null), 0);
	}

	protected void paintComponent(Graphics g)
	{
		// Fills the area with the background color when the panel is opaque, before the frame is
		// drawn over it.
		super.paintComponent(g);
		int w = getWidth();
		int h = getHeight();
		// Edges are drawn first, stretched between their corners. With a width of 200, corners 8
		// wide and a top image 6 high, the top edge is drawn from x 8, 184 wide and 6 high.
		g.drawImage(top, width(topLeft), 0, w - width(topLeft) - width(topRight), height(top), this);
		g.drawImage(bottom, width(bottomLeft), h - height(bottom), w - width(bottomLeft) - width(bottomRight), height(bottom), this);
		g.drawImage(left, 0, height(topLeft), width(left), h - height(topLeft) - height(bottomLeft), this);
		g.drawImage(right, w - width(right), height(topRight), width(right), h - height(topRight) - height(bottomRight), this);
		// Corners are drawn last at their natural size, so they cover the ends of the edges.
		g.drawImage(topLeft, 0, 0, this);
		g.drawImage(topRight, w - width(topRight), 0, this);
		g.drawImage(bottomLeft, 0, h - height(bottomLeft), this);
		g.drawImage(bottomRight, w - width(bottomRight), h - height(bottomRight), this);
	}
}
