package com.soldanor.util;

/**
 * File dialog filter for .dtshd and .cpt files.
 */
public class FilenameFilterDtshdCpt extends GeneralizedFilenameFilter
{
	public FilenameFilterDtshdCpt()
	{
		super("dtshd, cpt");
	}
}
