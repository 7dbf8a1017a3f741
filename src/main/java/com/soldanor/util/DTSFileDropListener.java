package com.soldanor.util;

import java.io.File;

/**
 * Receives the files dropped onto a component by DTSFileDrop.
 */
public interface DTSFileDropListener
{
	public void filesDropped(File[] files);
}
