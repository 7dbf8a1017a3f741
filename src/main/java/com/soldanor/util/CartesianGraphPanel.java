package com.soldanor.util;

import javax.swing.JPanel;

/**
 * A graph panel that PBRGraphWindow redraws on a thread of its own.
 */
public class CartesianGraphPanel extends JPanel implements Runnable
{
	public void run()
	{
		repaint();
	}
}
