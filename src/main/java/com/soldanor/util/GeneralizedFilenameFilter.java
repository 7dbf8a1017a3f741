package com.soldanor.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File dialog filter for a list of extensions such as "dtshd, cpt".
 */
public class GeneralizedFilenameFilter implements FilenameFilter
{
	private String[] extensions = null;

	public GeneralizedFilenameFilter(String extensions)
	{
		this.extensions = Utils.getStringArrayForDelimitedList(extensions, ",");
	}

	public boolean accept(File dir, String name)
	{
		return GeneralizedFileFilter.hasExtension(name, extensions);
	}
}
