package com.soldanor.util;

import javax.swing.JFileChooser;

/**
 * The chooser for a Save To directory; ToolsClient sets it to folders only.
 */
public class DTSDirectoryFileChooser extends JFileChooser
{
}
