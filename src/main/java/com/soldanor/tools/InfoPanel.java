/*
 * Builds the file-info tab: the user picks a .dtshd or .cpt file by dropping it on the path field
 * or by double-clicking the field to open a browser, then presses Process to send a "T I" command
 * for that path through ToolsClient. Replies that start with "I" are appended to an output window
 * with a separator after each. The panel registers with MainPanel for its tab button and with
 * ToolsClient for responses and operation events. While any operation runs, the field, the button
 * and the panel itself are disabled, and the drop and click handlers check isEnabled to ignore
 * input.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
import com.soldanor.util.ActionButton;
import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.DTSFileDrop;
import com.soldanor.util.DTSFileDropListener;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.OutputWindowPanel;
import com.soldanor.util.TabHeader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfoPanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener
{
	/**
	 * Frame drawn around the whole tab; the output window and the file row are placed inside it
	 * through addToContentPanel.
	 */
	private BackgroundWithLineBordersPanel borderPanel = 
		new BackgroundWithLineBordersPanel(System.getProperty("user.dir")+File.separator+"images"+File.separator+"topleftmulticolorborder.jpg",
										   System.getProperty("user.dir")+File.separator+"images"+File.separator+"toprightmulticolorborder.jpg",
									       System.getProperty("user.dir")+File.separator+"images"+File.separator+"bottomleftmulticolorborder.jpg",
									       System.getProperty("user.dir")+File.separator+"images"+File.separator+"bottomrightmulticolorborder.jpg",
									       System.getProperty("user.dir")+File.separator+"images"+File.separator+"middleleftmulticolorborder.jpg",
									       System.getProperty("user.dir")+File.separator+"images"+File.separator+"middlerightmulticolorborder.jpg",
									       System.getProperty("user.dir")+File.separator+"images"+File.separator+"middletopmulticolorborder.jpg",
									       System.getProperty("user.dir")+File.separator+"images"+File.separator+"middlebottommulticolorborder.jpg", 
									       new Color(190,190,190));
	/**
	 * Horizontal row holding the label, the path field and the Process button, built by
	 * setupFileSetting.
	 */
	private JPanel filePanel = new JPanel();	
	private JPanel contentpanel = new JPanel();
	private JPanel middlePanel = new JPanel();
	
	private JLabel fileLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Label_FileType.jpg"));
	
	private TabHeader tabheader = new TabHeader(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_FileInfo_On.jpg",
										        System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_FileInfo_Off.jpg",
										        System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_FileInfo_On.jpg");
	/**
	 * Holds the chosen path; setupFileSetting makes it non-editable, so it changes only through a
	 * drop, the browser or setFileValue.
	 */
	private GlassyTextField fileField = new GlassyTextField();
	private ActionButton startButton = new ActionButton(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_Dis.jpg",
		 										   System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_Off.jpg",
		 										   System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_On.jpg");
	
	/**
	 * Height in pixels applied to the path field's minimum, preferred and maximum sizes.
	 */
	private final int HEIGHT = 15;
	
	private OutputWindowPanel outputWindowPanel = null;

	/**
	 * Created when the class loads, so getInstance returns this object; the constructor is public,
	 * so further instances can be made, and each one registers its own listeners and tab button.
	 */
	private static InfoPanel instance = new InfoPanel();

	public String getFileValue() { return fileField.getValue().trim();}

	public void setFileValue(String value)
	{
		fileField.setValue(value);
	}

	public static synchronized InfoPanel getInstance()
	{
		if (instance == null)
		{
			instance = new InfoPanel();
		}
		return instance;
	}


	public InfoPanel()
	{
		// Reports construction progress to the splash screen and progress bar.
		ToolsClient.getInstance().updateSplashScreen("Adding Info Tab Settings");
		ToolsClient.getInstance().updateProgressBar(6);

		setOpaque(true);
		setBackground(new Color(212,212,212));

		// Outer horizontal layout: a 10 px strip, the middle column, and another 10 px strip.
		setLayout(new BoxLayout(this,BoxLayout.LINE_AXIS));
		
		contentpanel.setLayout(new BoxLayout(contentpanel,BoxLayout.PAGE_AXIS));
		contentpanel.setOpaque(false);
		// Glue at the top and bottom of the vertical content panel centres the output window and
		// file row in the spare height.
		contentpanel.add(Box.createVerticalGlue());
		
		middlePanel.setLayout(new BoxLayout(middlePanel,BoxLayout.PAGE_AXIS));
		middlePanel.setOpaque(false);
		
		// Runs before the file row is added, so the output window sits above the file row.
		setupInfoArea();
			
		contentpanel.add(filePanel);
		contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		setupFileSetting();
		
		contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		
		new DTSFileDrop(fileField,new DTSFileDropListener()
		{
			public void filesDropped(File[] files)
			{
				// Drops are ignored while doOperationStartedAction has disabled the panel.
				if (isEnabled() == false)
					return;
				
				try
				{
		            // Only the first dropped file is checked, by case-insensitive extension;
		            // anything else only shows an error and leaves the field unchanged.
		            if (files[0].getPath().toLowerCase().endsWith(".dtshd") || files[0].getPath().toLowerCase().endsWith(".cpt"))
		            	fileField.setValue(files[0].getCanonicalPath());
		            else
		            	ToolsClient.getInstance().popupSpecificErrorMessage("Input files for File Info operation must be .dtshd or .cpt files");
				}
				catch(Exception e)
		        {
		        }
			}
		});
		
		fileField.addMouseListener(new MouseListener() 
		{
			public void mouseReleased(MouseEvent event) {}
			public void mouseClicked(MouseEvent event)
			{
				// A double-click opens the common .dtshd/.cpt browser; any exception from it is
				// swallowed and the field keeps its old value.
				if(event.getClickCount() == 2)
				{
					if (isEnabled() == false)
						return;

					try
					{
						File f = ToolsClient.getInstance().getFileFromCommonDTSHDCPTFileBrowser();
						fileField.setValue(f.getPath());						
					}
					catch(Exception e)
					{
					}					
				}
			}
			
			public void mousePressed(MouseEvent event) {}
			public void mouseEntered(MouseEvent event) {}
			public void mouseExited(MouseEvent event) {}
		});
		
		startButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					// This check also accepts .wav, which a drop rejects. The path is wrapped in
					// double quotes, so a path such as C:\My Files\a.cpt goes out as T I "C:\My
					// Files\a.cpt" with its space inside the quotes.
					if (fileField.getValue().toLowerCase().endsWith(".dtshd") || fileField.getValue().toLowerCase().endsWith(".cpt") || fileField.getValue().toLowerCase().endsWith(".wav"))
					{
						ToolsClient.getInstance().sendCommand("T I \"" + fileField.getValue() + "\"");
					}
					else
					{
						ToolsClient.getInstance().popupSpecificErrorMessage("Input files for File Info operation must be .dtshd, .cpt, or .wav files");
					}					
				}
				catch(Exception e)
				{
				}
			}
		});

		// Selecting the tab button calls actionPerformed, which swaps this panel into MainPanel.
		tabheader.addActionListener(this);
		MainPanel.getInstance().registerTabChangeListener(this);
		MainPanel.getInstance().addPanelButton(tabheader); 

		contentpanel.add(Box.createVerticalGlue());

		// Nesting: contentpanel sits inside borderPanel, which sits in middlePanel between 10 px
		// vertical gaps.
		borderPanel.addToContentPanel(contentpanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));

		add(Box.createRigidArea(new Dimension(10,0)));
		middlePanel.add(borderPanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
		add(middlePanel);
		add(Box.createRigidArea(new Dimension(10,0)));
		
		// After these registrations, ToolsClient delivers replies to doResponseAction and
		// operation start and end to the two do...Action methods.
		ToolsClient.getInstance().registerResponseListener(this);
		ToolsClient.getInstance().registerOperationEventListener(this);
	}
	
	private void setupFileSetting()
	{		
		filePanel.setLayout(new BoxLayout(filePanel,BoxLayout.LINE_AXIS));
		filePanel.setOpaque(false);

		fileField.setMinSize(400,HEIGHT);
		fileField.setPrefSize(400,HEIGHT);
		fileField.setMaxSize(500,HEIGHT);
		fileField.setEditable(false);

		filePanel.add(Box.createRigidArea(new Dimension(10,0)));
		filePanel.add(fileLabel);
		filePanel.add(Box.createRigidArea(new Dimension(3,0)));
		filePanel.add(fileField);
		filePanel.add(Box.createRigidArea(new Dimension(10,0)));
		filePanel.add(startButton);
		filePanel.add(Box.createRigidArea(new Dimension(10,0)));

		contentpanel.add(filePanel);
	}

	private void setupInfoArea()
	{
		outputWindowPanel = new OutputWindowPanel(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Clear_Dis.jpg",
											   System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Clear_Off.jpg",
											   System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Clear_On.jpg",
											   System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_SaveToFile_Dis.jpg",
											   System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_SaveToFile_Off.jpg",
											   System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_SaveToFile_On.jpg",250,657);

		contentpanel.add(outputWindowPanel);
	}
	
	public void setStatus(String text)
	{
		// Every call appends a line break, so the separator below appears on its own lines.
		outputWindowPanel.appendToTextArea(text+"\n");
	}
    
	public void doResponseAction(String response)
	{
		if (response.startsWith("I"))
		{
			setStatus(response.substring(2,response.length()));
			setStatus("\n----------\n");						
		}
	}
    public void doOperationStartedAction()
    {
		// Operations started anywhere in ToolsClient lock this tab; setEnabled(false) on the panel
		// also makes the drop and double-click handlers return early.
		fileField.setEnabled(false);
		startButton.setEnabled(false);
		setEnabled(false);
    }
    public void doOperationEndedAction()
    {
		fileField.setEnabled(true);
		startButton.setEnabled(true);
		setEnabled(true);
    }
	public void actionPerformed(ActionEvent event)
	{
		// The listener also fires when the header is deselected, so the panel is swapped in only
		// while it is selected.
		if (tabheader.isSelected())
		{
			MainPanel.getInstance().replacePanel(this);
		}
	}
	
	public void doTabChangeAction(JComponent panel)
	{
		// do nothing, the tab is only selected through the tab header
	}	
}
