package com.soldanor.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for a list of extensions such as "dtshd, cpt, wav"; folders always pass so
 * that the user can move through them.
 */
public class GeneralizedFileFilter extends FileFilter
{
	private String description = null;
	private String[] extensions = null;

	public GeneralizedFileFilter(String description, String extensions)
	{
		this.description = description;
		this.extensions = Utils.getStringArrayForDelimitedList(extensions, ",");
	}

	public boolean accept(File file)
	{
		return file.isDirectory() || hasExtension(file.getName(), extensions);
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * True when the name ends in "." and one of the extensions, in any letter case.
	 */
	static boolean hasExtension(String name, String[] extensions)
	{
		String extension = ToolsUtils.getExtension(new File(name));
		for (int i = 0; extension != null && i < extensions.length; i++)
		{
			if (extension.equalsIgnoreCase(extensions[i]))
			{
				return true;
			}
		}
		return false;
	}
}
