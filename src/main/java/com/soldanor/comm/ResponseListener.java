package com.soldanor.comm;

/**
 * Receives every reply line that the service framework sends; each listener picks its own by
 * prefix.
 */
public interface ResponseListener
{
	public void doResponseAction(String response);
}
