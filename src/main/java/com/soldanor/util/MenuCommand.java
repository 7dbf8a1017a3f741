package com.soldanor.util;

/**
 * A menu item that carries its own action; the menus call execute when it is chosen.
 */
public interface MenuCommand
{
	public void execute();
}
