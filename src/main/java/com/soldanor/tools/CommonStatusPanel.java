/*
 * Lays out one horizontal status row: a progress bar, a Cancel button and a Start button, centered
 * by glue on both ends. The caller supplies both buttons and may override the default sizes (row
 * 650x25, bar 400x25) through the constructors. Sizes are read only once, in setupComponents
 * during construction, so the size setters have no effect on an already built panel.
 */
package com.soldanor.tools;

import com.soldanor.util.ActionButton;
import com.soldanor.util.Utils;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CommonStatusPanel extends JPanel
{
	private JProgressBar progressBar = new JProgressBar();

	/**
	 * Default bar size. The width and height fields below default to the row's preferred size.
	 */
	private int progressBarWidth = 400;
	private int progressBarHeight = 25;

	private ActionButton startButton = null;
	private ActionButton cancelButton = null;

	private int  width = 650;
	private int  height = 25;

	public void setProgressBarText(final String text)
	{
		progressBar.setString(text);
	}

	public void clearProgressBarText()
	{
		setProgressBarText("");
	}

	public void setProgressBarIndeterminate(final boolean isInd)
	{
		progressBar.setIndeterminate(isInd);
	}

	public boolean isProgressBarIndeterminate()
	{
		return progressBar.isIndeterminate();
	}

	/**
	 * Changes only the stored number; setupComponents has already applied sizes, so this does not
	 * resize the bar.
	 */
	public void setProgressBarWidth(final int w)
	{
		progressBarWidth = w;
	}

	public void setprogressBarHeight(final int h)
	{
		progressBarHeight = h;
	}

	public void setWidth(final int w)
	{
		width = w;
	}

	public void setHeight(final int h)
	{
		height = h;
	}


	/**
	 *
	 * @param startButton
	 * @param cancelButton
	 */
	public CommonStatusPanel(final ActionButton startButton,final ActionButton cancelButton)
	{
		this.startButton = startButton;
		this.cancelButton = cancelButton;

		setupComponents();
	}


	/**
	 *
	 * @param startButton
	 * @param cancelButton
	 * @param height
	 * @param width
	 */
	public CommonStatusPanel(final ActionButton startButton, final ActionButton cancelButton, final int height, final int width)
	{
		this.startButton = startButton;
		this.cancelButton = cancelButton;
		this.height = height;
		this.width = width;

		setupComponents();
	}

	/**
	 *
	 * @param startButton
	 * @param cancelButton
	 * @param height
	 * @param width
	 * @param progressBarHeight
	 * @param progressBarWidth
	 */
	public CommonStatusPanel(final ActionButton startButton, final ActionButton cancelButton, final int height, final int width, final int progressBarHeight, final int progressBarWidth)
	{
		this.startButton = startButton;
		this.cancelButton = cancelButton;
		this.height = height;
		this.width = width;
		this.progressBarHeight = progressBarHeight;
		this.progressBarWidth = progressBarWidth;

		setupComponents();
	}


	/**
	 * shared setup for the constructors
	 *
	 */
	private void setupComponents()
	{
        setOpaque(false);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		progressBar.setForeground(Color.green);
		progressBar.setStringPainted(true);
		progressBar.setString("");
		// Equal min, preferred and max sizes fix the bar so only the glue absorbs extra width.
		Utils.setJComponentMinimumSize(progressBar,progressBarWidth,progressBarHeight);
		Utils.setJComponentPreferredSize(progressBar,progressBarWidth,progressBarHeight);
		Utils.setJComponentMaximumSize(progressBar,progressBarWidth,progressBarHeight);

		// add the progress bar to the GUI, then a space, then the cancel button,
		// then a space, then the start button
		add(Box.createHorizontalGlue());
        add(progressBar);
        add(Box.createRigidArea(new Dimension(7, 0)));
        add(cancelButton);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(startButton);
        add(Box.createHorizontalGlue());

        // Only the preferred size is set, so a parent layout may still stretch or shrink the row.
        setPreferredSize(new Dimension(width, height));
	}
}
