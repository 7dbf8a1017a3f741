/*
 * A single About frame, built on first use, that reads conf/about.properties under the working
 * directory. It shows the version, revision, date and email as centered orange lines on black. The
 * file is read only when getInstance first builds the window, and later calls return that same
 * frame.
 */
package com.soldanor.tools;

import com.soldanor.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the version, revision, date and contact of conf/about.properties.
 */
public class AboutWindow extends JFrame
{
	private static AboutWindow instance = null;

	public static AboutWindow getInstance()
	{
		// Nothing resets instance, so the same frame is returned again even after it is closed.
		if (instance == null)
		{
			instance = new AboutWindow();
		}
		return instance;
	}

	private AboutWindow()
	{
		super("About");
		Properties props = Utils.loadPropertiesFromFilename(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "about.properties");
		// If the loader returns null, empty properties are used, so each line shows only its
		// label, such as "Version: ".
		if (props == null)
		{
			props = new Properties();
		}
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBackground(Color.black);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		addLine(panel, "Version: " + props.getProperty("version", ""));
		addLine(panel, "Revision: " + props.getProperty("revision", ""));
		addLine(panel, "Date: " + props.getProperty("date", ""));
		addLine(panel, "Email: " + props.getProperty("email", ""));
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		getContentPane().add(panel);
		pack();
		// Keeps the packed height but widens the frame to at least 300 pixels. For example, a
		// packed 180 by 120 becomes 300 by 120.
		setSize(new Dimension(Math.max(getWidth(), 300), getHeight()));
		setResizable(false);
		Utils.setLocationInMiddleOfScreen(this);
	}

	/**
	 * Each label adds a 5-pixel gap below it. With the 10-pixel gaps at top and bottom, the four
	 * lines add 10+4*5+10 = 40 pixels on top of the label heights.
	 */
	private void addLine(JPanel panel, String text)
	{
		JLabel label = new JLabel(text);
		label.setFont(new Font("Arial", Font.PLAIN, 12));
		label.setForeground(Color.orange);
		label.setAlignmentX(CENTER_ALIGNMENT);
		panel.add(label);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
	}
}
