package com.soldanor.tools;

import com.soldanor.util.GeneralizedFileFilter;

/**
 * File chooser filter for peak bit rate schedules (.dtspbr).
 */
public class DTSPBRFileFilter extends GeneralizedFileFilter
{
	public DTSPBRFileFilter()
	{
		super("DTSPBR File Filter", "dtspbr");
	}
}
