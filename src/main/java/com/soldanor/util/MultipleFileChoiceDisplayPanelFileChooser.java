package com.soldanor.util;

import java.io.File;

/**
 * Asks the user for one file to add to a MultipleFileChoiceDisplayPanel; null when cancelled.
 */
public interface MultipleFileChoiceDisplayPanelFileChooser
{
	public File getFile();
}
