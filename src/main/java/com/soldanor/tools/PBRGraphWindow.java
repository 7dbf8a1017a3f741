/*
 * Opens a separate frame that shows a given panel, which in this program is a peak bit rate chart,
 * inside an image border on a gray background. The constructor puts the panel between vertical
 * glue in contentPanel and places that inside the bordered mainPanel. It then pads the border by
 * 10 pixels on every side through updownPanel and leftrightPanel. The frame is disposed on close,
 * so closing it leaves the rest of the application running.
 */
package com.soldanor.tools;

import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.CartesianGraphPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class PBRGraphWindow extends JFrame
{
	private String graphfile = null;

	/**
	 * Progress bar that is only placed through getBarPanel.
	 */
	private JProgressBar bar = new JProgressBar();
	private JPanel    leftrightPanel = new JPanel();
	private JPanel    updownPanel = new JPanel();

	//The border around the edge panel.
	private BackgroundWithLineBordersPanel mainPanel = 
		new BackgroundWithLineBordersPanel(System.getProperty("user.dir")+ File.separator + "images"+File.separator+"topleftmulticolorborder.jpg", 
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"toprightmulticolorborder.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"bottomleftmulticolorborder.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"bottomrightmulticolorborder.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middleleftmulticolorborder.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middlerightmulticolorborder.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middletopmulticolorborder.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middlebottommulticolorborder.jpg",
				new Color(190,190,190));

	private JPanel contentPanel = new JPanel();
	private CartesianGraphPanel graphPanel = null;

	private BackgroundWithLineBordersPanel graphpanel = 
		new BackgroundWithLineBordersPanel(System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_topleft.jpg", 
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_topright.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_bottomleft.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_bottomright.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_left.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_right.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_top.jpg",
				System.getProperty("user.dir")+ File.separator + "images"+File.separator+"DarkGlass_bottom.jpg",
				new Color(172,203,232));

	public PBRGraphWindow(JPanel panel)
	{

		super("Peak Bit Rate Schedule Graph on File");

		this.graphfile = graphfile;

		// The icon path is relative to the working directory, unlike the other images, which are
		// resolved under the user.dir property.
		ImageIcon icon = new ImageIcon("images"+File.separator+"toolsicon.jpg");
		setIconImage(icon.getImage());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.PAGE_AXIS));

		leftrightPanel.setLayout(new BoxLayout(leftrightPanel,BoxLayout.LINE_AXIS));
		leftrightPanel.setOpaque(true);
		leftrightPanel.setBackground(new Color(214, 215, 214));

		updownPanel.setLayout(new BoxLayout(updownPanel,BoxLayout.PAGE_AXIS));
		updownPanel.setOpaque(false);

		contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.PAGE_AXIS));
		contentPanel.setOpaque(true);
		contentPanel.setBackground(new Color(189,190,189));

		// Glue above and below keeps the panel vertically centered when the frame is taller than
		// the panel needs.
		contentPanel.add(Box.createVerticalGlue());
		contentPanel.add(panel);
		contentPanel.add(Box.createVerticalGlue());

		mainPanel.addToContentPanel(contentPanel);

		updownPanel.add(Box.createRigidArea(new Dimension(0,10)));
		updownPanel.add(mainPanel);
		updownPanel.add(Box.createRigidArea(new Dimension(0,10)));

		leftrightPanel.add(Box.createRigidArea(new Dimension(10,0)));
		leftrightPanel.add(updownPanel);
		leftrightPanel.add(Box.createRigidArea(new Dimension(10,0)));

		getContentPane().add(leftrightPanel);

		// pack lays out the children first; setSize then replaces the packed size with a fixed 700
		// by 600 frame.
		pack();
		setSize(700,600);
	}

	/**
	 * Builds a non-opaque row holding the image at the given path and appends it to the bottom of
	 * the content pane, after anything already added.
	 */
	private void addHeaderImage(String image)
	{
		JPanel headerpanel = new JPanel();
		headerpanel.setLayout(new BoxLayout(headerpanel,BoxLayout.LINE_AXIS));
		headerpanel.setOpaque(false);
		JLabel temp = new JLabel(new ImageIcon(image));
		headerpanel.add(temp);
		getContentPane().add(headerpanel);
	}

	/**
	 * Wraps the progress bar in a transparent horizontal row so it can be added as a single
	 * component.
	 */
	private JPanel getBarPanel()
	{
		JPanel temp = new JPanel();
		temp.setLayout(new BoxLayout(temp,BoxLayout.LINE_AXIS));
		temp.setOpaque(false);
		temp.add(bar);
		return temp;
	}

	/**
	 * Runs graphPanel on a new thread so its work does not block the caller, then makes the frame
	 * visible with the older JFrame show call.
	 */
	public void startGraphing()
	{
		new Thread(graphPanel).start();
		show();
	}
}
