package com.soldanor.util;

/**
 * File chooser filter for .dtshd, .cpt and .wav files.
 */
public class DTSHDCPTWAVFileFilter extends GeneralizedFileFilter
{
	public DTSHDCPTWAVFileFilter()
	{
		super("DTSHD/CPT/WAV File Filter", "dtshd, cpt, wav");
	}
}
