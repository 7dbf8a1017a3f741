package com.soldanor.util;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * A tab header drawn by its three images: disabled, off (not selected) and on (selected). Within
 * a TabHeaderGroup one header is selected at a time.
 */
public class TabHeader extends JToggleButton
{
	public TabHeader(String disabledImagePath, String offImagePath, String onImagePath)
	{
		super(new ImageIcon(offImagePath));
		setDisabledIcon(new ImageIcon(disabledImagePath));
		setSelectedIcon(new ImageIcon(onImagePath));
		setPressedIcon(new ImageIcon(onImagePath));
		setBorder(BorderFactory.createEmptyBorder());
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMaximumSize(getPreferredSize());
	}
}
