package com.soldanor.util;

/**
 * Called by ClearSettingsItem when the user chooses "Clear".
 */
public interface ClearSettingsItemListener
{
	public void clearSettings();
}
