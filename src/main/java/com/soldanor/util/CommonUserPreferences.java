package com.soldanor.util;

import java.io.File;
import java.util.Properties;

/**
 * User preferences kept in a properties file; every change is saved at once.
 */
public class CommonUserPreferences
{
	private String propertiesFile = null;
	private Properties properties = null;

	public CommonUserPreferences(String propertiesFile)
	{
		this.propertiesFile = propertiesFile;
		properties = ToolsUtils.loadPropertiesFromFilename(propertiesFile);
		if (properties == null)
		{
			properties = new Properties();
		}
	}

	/**
	 * The stored value, or null when the key has none.
	 */
	public String getPreference(String key)
	{
		return properties.getProperty(key);
	}

	public void setPreference(String key, String value)
	{
		properties.setProperty(key, value);
		File folder = new File(propertiesFile).getParentFile();
		if (folder != null && !folder.exists())
		{
			folder.mkdirs();
		}
		ToolsUtils.storePropertiesToFilename(properties, propertiesFile);
	}
}
