/*
 * Callbacks fired when a long-running operation begins and ends.
 */
package com.soldanor.tools;

public interface OperationEventListener
{	
	public void doOperationStartedAction();	
	public void doOperationEndedAction();
}
