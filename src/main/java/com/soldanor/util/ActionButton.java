package com.soldanor.util;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button drawn only by its three images: disabled, off (enabled) and on (pressed or under the
 * mouse).
 */
public class ActionButton extends JButton
{
	public ActionButton(String disabledImagePath, String offImagePath, String onImagePath)
	{
		super(new ImageIcon(offImagePath));
		setDisabledIcon(new ImageIcon(disabledImagePath));
		setPressedIcon(new ImageIcon(onImagePath));
		setRolloverIcon(new ImageIcon(onImagePath));
		setRolloverEnabled(true);
		setBorder(BorderFactory.createEmptyBorder());
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMaximumSize(getPreferredSize());
	}
}
