package com.soldanor.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * One place that asks the user for a file or a folder to load or save.
 */
public class GeneralizedFileSelector
{
	public enum Operation {LOAD, SAVE}

	public enum Operand {FILES, DIRECTORIES}

	/**
	 * Returns the chosen file or folder, or null when the user cancels. extensions (e.g. "dtshd,
	 * cpt") and description may be null for no filter.
	 */
	public static File fileSelector(Operation operation, Operand operand, Component parent, String title, String startDir, String extensions, String description)
	{
		JFileChooser chooser = new JFileChooser(startDir);
		chooser.setDialogTitle(title);
		if (operand == Operand.DIRECTORIES)
		{
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		if (extensions != null)
		{
			chooser.setFileFilter(new GeneralizedFileFilter(description, extensions));
		}
		int result = (operation == Operation.SAVE) ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (result != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		return chooser.getSelectedFile();
	}
}
