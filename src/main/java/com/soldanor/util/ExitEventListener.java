package com.soldanor.util;

/**
 * Told by ExitEventObserver when the application is about to exit.
 */
public interface ExitEventListener
{
	public void doExitActions();
}
