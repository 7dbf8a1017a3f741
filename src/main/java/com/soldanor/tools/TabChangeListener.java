/*
 * Callback told which component was just shown as the selected tab.
 */
package com.soldanor.tools;

import javax.swing.JComponent;

public interface TabChangeListener
{
	public void doTabChangeAction(JComponent comp);
}
