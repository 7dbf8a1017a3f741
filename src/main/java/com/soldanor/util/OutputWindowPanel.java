/*
 * A fixed-size, read-only, wrapping text area in cyan on black, with Clear and Save To File
 * buttons aligned right below it. Text comes in only through appendToTextArea, which keeps the
 * view scrolled to the end. Clear empties the area, and Save To File writes all its text to a file
 * the user picks.
 */
package com.soldanor.util;

import com.soldanor.logging.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A read-only output window with Clear and Save To File buttons under it.
 */
public class OutputWindowPanel extends JPanel
{
	private JTextArea textArea = new JTextArea();
	private ActionButton clearButton = null;
	private ActionButton saveToFileButton = null;

	public OutputWindowPanel(String clearDisabled, String clearOff, String clearOn,
			String saveToFileDisabled, String saveToFileOff, String saveToFileOn, int height, int width)
	{
		clearButton = new ActionButton(clearDisabled, clearOff, clearOn);
		saveToFileButton = new ActionButton(saveToFileDisabled, saveToFileOff, saveToFileOn);

		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		// The user cannot type in it, but setText and append still change it from code.
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setBackground(Color.black);
		textArea.setForeground(Color.cyan);
		add(new JScrollPane(textArea));
		add(Box.createRigidArea(new Dimension(0, 5)));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(clearButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(saveToFileButton);
		add(buttonPanel);

		// The constructor takes height before width, but these helpers take width first.
		Utils.setJComponentMinimumSize(this, width, height);
		Utils.setJComponentPreferredSize(this, width, height);
		Utils.setJComponentMaximumSize(this, width, height);

		clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				textArea.setText("");
			}
		});
		saveToFileButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveToFile();
			}
		});
	}

	public void appendToTextArea(String text)
	{
		textArea.append(text);
		// Moving the caret to the end of the document scrolls the view to the last line, even if
		// the user had scrolled up.
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

	private void saveToFile()
	{
		// A new chooser is made each time, so it opens in the default folder and not the last one
		// used.
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save Output To File");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		// FileWriter replaces an existing file without asking and uses the platform's default
		// encoding.
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write(textArea.getText());
		}
		catch (Exception e)
		{
			// The error is logged and shown to the user, and the text area is left as it was.
			Log.error(this, "Could not save the output to " + file, e);
			JOptionPane.showMessageDialog(this, "Could not save the output to " + file, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
