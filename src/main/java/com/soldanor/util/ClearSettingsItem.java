package com.soldanor.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The popup menu item "Clear", which clears the settings of its listener.
 */
public class ClearSettingsItem extends JMenuItem
{
	public ClearSettingsItem(final ClearSettingsItemListener listener)
	{
		super("Clear");
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				listener.clearSettings();
			}
		});
	}
}
