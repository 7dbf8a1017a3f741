/*
 * Builds an undecorated start-up window whose black, orange-bordered panel stacks, top to bottom,
 * the image, a sub-panel that callers fill, one status line and a progress bar. Callers add
 * components and set status or progress, then call resizeIt so that pack sizes the window to all
 * that was added and centres it on screen.
 */
package com.soldanor.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * The start-up window: the splash image, the lines added to its content panel, the latest status
 * text and a progress bar.
 */
public class SplashWindow extends JWindow
{
	private JPanel mainPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	/**
	 * Starts as a single space rather than empty text, so the label already has a line's height
	 * before the first status arrives.
	 */
	private JLabel statusLabel = new JLabel(" ");
	/**
	 * The range is 0 to 100, so setProgressBarCompleteValue takes a percentage, and the model
	 * clamps values outside it.
	 */
	private JProgressBar progressBar = new JProgressBar(0, 100);

	public SplashWindow(String imagePath)
	{
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.setBackground(Color.black);
		mainPanel.setBorder(BorderFactory.createLineBorder(Color.orange));
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		contentPanel.setBackground(Color.black);

		JLabel image = new JLabel(new ImageIcon(imagePath));
		image.setAlignmentX(CENTER_ALIGNMENT);
		statusLabel.setForeground(Color.orange);
		statusLabel.setAlignmentX(CENTER_ALIGNMENT);
		progressBar.setForeground(Color.green);

		mainPanel.add(image);
		mainPanel.add(contentPanel);
		mainPanel.add(statusLabel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(progressBar);
		getContentPane().add(mainPanel);
	}

	public void addToContentPanel(Component component)
	{
		contentPanel.add(component);
	}

	/**
	 * Shows the text as the current status.
	 */
	public void append(String text)
	{
		statusLabel.setText(text);
	}

	public void setProgressBarCompleteValue(int value)
	{
		progressBar.setValue(value);
	}

	/**
	 * Must follow the last addToContentPanel call, because pack sizes the window from the
	 * preferred sizes present at that moment.
	 */
	public void resizeIt()
	{
		pack();
		setLocationRelativeTo(null);
	}
}
