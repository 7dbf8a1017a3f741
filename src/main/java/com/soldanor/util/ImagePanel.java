package com.soldanor.util;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints an image behind its children.
 */
public class ImagePanel extends JPanel
{
	private Image image = null;

	public ImagePanel(String imagePath)
	{
		image = new ImageIcon(imagePath).getImage();
		setOpaque(false);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}
}
