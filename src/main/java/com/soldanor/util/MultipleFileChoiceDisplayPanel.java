/*
 * Keeps a list of file paths for a batch job. Double-clicks and file drops both go through
 * addFile. It takes only existing files whose extension was registered with allowAcceptedFileType
 * and whose path is not listed yet. getList returns the paths in the order they were added. Only
 * the two remove buttons get listeners here. Cancel and start are just placed in the row. A
 * double-click adds nothing until a chooser is set with
 * setMultipleFileChoiceDisplayPanelFileChooser or setFileChooser.
 */
package com.soldanor.util;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * A batch list of files: double-click the list to add a file through the chooser it is handed, or
 * drop files of the accepted types onto it. Remove takes out the selected files, Remove All
 * empties the list; the row under it also holds the Cancel and start buttons.
 */
public class MultipleFileChoiceDisplayPanel extends JPanel
{
	private DefaultListModel listModel = new DefaultListModel();
	private JList list = new JList(listModel);
	/**
	 * Extensions are lower-cased when added. addFile compares them with the result of
	 * ToolsUtils.getExtension as it comes, with no case change on that side.
	 */
	private Vector acceptedFileTypes = new Vector();
	private MultipleFileChoiceDisplayPanelFileChooser multipleFileChoiceDisplayPanelFileChooser = null;
	private JFileChooser fileChooser = null;
	private FileFilter fileFilter = null;
	private FilenameFilter filenameFilter = null;
	private FileDialog fileDialog = null;

	public MultipleFileChoiceDisplayPanel(ActionButton removeButton, ActionButton removeAllButton, ActionButton cancelButton,
			ActionButton startButton, int spacing, int height, int width)
	{
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		list.setToolTipText("Double-click to add a file or drag files into this area.");
		add(new JScrollPane(list));
		add(Box.createRigidArea(new Dimension(0, 5)));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(removeButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(removeAllButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(spacing, 0)));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(startButton);
		add(buttonPanel);

		// Minimum, preferred and maximum sizes are all the same, so the panel keeps a fixed size.
		// The constructor takes height before width, but these helpers take width first.
		Utils.setJComponentMinimumSize(this, width, height);
		Utils.setJComponentPreferredSize(this, width, height);
		Utils.setJComponentMaximumSize(this, width, height);

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int[] selected = list.getSelectedIndices();
				// Removing from the highest index down keeps the lower selected indices valid.
				// With {1,3} selected, removing 1 first would shift the item at 3 to index 2.
				for (int i = selected.length - 1; i >= 0; i--)
				{
					listModel.remove(selected[i]);
				}
			}
		});
		removeAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				listModel.clear();
			}
		});
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A disabled panel ignores double-clicks. Drops do not check isEnabled.
				if (e.getClickCount() == 2 && isEnabled())
				{
					// chooseFile returns null on cancel, and addFile ignores null.
					addFile(chooseFile());
				}
			}
		});
		new DTSFileDrop(list, new DTSFileDropListener()
		{
			public void filesDropped(File[] files)
			{
				for (int i = 0; i < files.length; i++)
				{
					addFile(files[i]);
				}
			}
		});
	}

	/**
	 * The chooser handed in by setMultipleFileChoiceDisplayPanelFileChooser, else the file chooser
	 * with the file filter.
	 */
	private File chooseFile()
	{
		// When both are set, the custom chooser is used instead of fileChooser.
		if (multipleFileChoiceDisplayPanelFileChooser != null)
		{
			return multipleFileChoiceDisplayPanelFileChooser.getFile();
		}
		if (fileChooser != null)
		{
			// The filter is applied again on each open, so a setFileFilter call takes effect on
			// the next double-click.
			fileChooser.setFileFilter(fileFilter);
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				return fileChooser.getSelectedFile();
			}
		}
		return null;
	}

	/**
	 * Adds a file of an accepted type once; anything else is left out.
	 */
	private void addFile(File file)
	{
		// Rejects null from a cancelled chooser, folders, and paths that do not exist.
		if (file == null || !file.isFile())
		{
			return;
		}
		String extension = ToolsUtils.getExtension(file);
		// Duplicates are found by comparing path strings. With "dtshd" allowed, dropping
		// /a/x.dtshd a second time is ignored, but two different spellings of the same file both
		// get in.
		if (extension != null && acceptedFileTypes.contains(extension) && !listModel.contains(file.getPath()))
		{
			listModel.addElement(file.getPath());
		}
	}

	public String[] getList()
	{
		String[] files = new String[listModel.size()];
		// copyInto fills an array of exactly the model size, so an empty list gives a zero-length
		// array.
		listModel.copyInto(files);
		return files;
	}

	public void allowAcceptedFileType(String fileType)
	{
		acceptedFileTypes.add(fileType.toLowerCase());
	}

	public void setFileFilter(FileFilter fileFilter)
	{
		this.fileFilter = fileFilter;
	}

	public void setFilenameFilter(FilenameFilter filenameFilter)
	{
		this.filenameFilter = filenameFilter;
	}

	public void setFileDialog(FileDialog fileDialog)
	{
		this.fileDialog = fileDialog;
	}

	public void setFileChooser(JFileChooser fileChooser)
	{
		this.fileChooser = fileChooser;
	}

	public void setMultipleFileChoiceDisplayPanelFileChooser(MultipleFileChoiceDisplayPanelFileChooser chooser)
	{
		this.multipleFileChoiceDisplayPanelFileChooser = chooser;
	}
}
