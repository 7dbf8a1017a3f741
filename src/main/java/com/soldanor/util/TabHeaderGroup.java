package com.soldanor.util;

import javax.swing.ButtonGroup;

/**
 * Keeps one TabHeader of the group selected at a time.
 */
public class TabHeaderGroup
{
	private ButtonGroup group = new ButtonGroup();

	public void addToGroup(TabHeader header)
	{
		group.add(header);
	}
}
