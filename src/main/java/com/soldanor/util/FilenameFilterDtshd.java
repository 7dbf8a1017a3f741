package com.soldanor.util;

/**
 * File dialog filter for .dtshd files.
 */
public class FilenameFilterDtshd extends GeneralizedFilenameFilter
{
	public FilenameFilterDtshd()
	{
		super("dtshd");
	}
}
