package com.soldanor.util;

/**
 * File chooser filter for .dtshd files.
 */
public class DTSHDOnlyFileFilter extends GeneralizedFileFilter
{
	public DTSHDOnlyFileFilter()
	{
		super("DTSHD File Filter", "dtshd");
	}
}
