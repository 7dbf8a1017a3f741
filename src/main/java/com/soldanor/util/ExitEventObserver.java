package com.soldanor.util;

import java.util.Vector;

/**
 * Keeps the exit listeners and tells each of them, in registration order, when the application
 * exits.
 */
public class ExitEventObserver
{
	private static ExitEventObserver instance = new ExitEventObserver();
	private Vector listeners = new Vector();

	public static ExitEventObserver getInstance()
	{
		return instance;
	}

	public void registerListener(ExitEventListener listener)
	{
		listeners.add(listener);
	}

	public void sendNotify(Object source)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((ExitEventListener)listeners.elementAt(i)).doExitActions();
		}
	}
}
