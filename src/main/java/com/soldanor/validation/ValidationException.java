package com.soldanor.validation;

/**
 * A setting that fails its check; the message is shown to the user as it is.
 */
public class ValidationException extends Exception
{
	public ValidationException(String message)
	{
		super(message);
	}
}
