/*
 * Sets itself as the TransferHandler on a component and on every JComponent below it, accepts only
 * file-list data, and passes the files to the listener as an array.
 */
package com.soldanor.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Lets files be dragged onto a component and its children (the text field inside a glassy
 * field, say); the dropped files reach the listener.
 */
public class DTSFileDrop extends TransferHandler
{
	private DTSFileDropListener listener = null;

	public DTSFileDrop(Component component, DTSFileDropListener listener)
	{
		this.listener = listener;
		install(component);
	}

	private void install(Component component)
	{
		if (component instanceof JComponent)
		{
			((JComponent)component).setTransferHandler(this);
		}
		// The tree is walked only once, here, so children added after construction get no handler.
		if (component instanceof Container)
		{
			Component[] children = ((Container)component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				install(children[i]);
			}
		}
	}

	public boolean canImport(TransferSupport support)
	{
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	public boolean importData(TransferSupport support)
	{
		// importData can be reached by paste as well as drop, so the data flavor is checked again.
		if (!canImport(support))
		{
			return false;
		}
		try
		{
			List files = (List)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			listener.filesDropped((File[])files.toArray(new File[files.size()]));
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including an exception thrown by the listener, reports the data as not
			// imported.
			return false;
		}
	}
}
