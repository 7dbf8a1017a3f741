/*
 * Shows one input .dtshd file together with its timecodes: the file's own start and end, shown as
 * read-only labels, and editable edit-start and edit-end fields. Choosing a file, by drop or by
 * double-click, sets waitingForSvcFramework and sends a timecode request through ToolsClient. The
 * next "Z" reply is parsed in doResponseAction, which fills all four timecode fields or clears the
 * row on error. Every row is registered for all responses, and the flag makes only a row with a
 * request outstanding act on a "Z" reply. A right-click popup offers a clear-settings item, and
 * validateTimecodeSettings checks the four timecodes against one another before use.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
import com.soldanor.util.ClearSettingsItem;
import com.soldanor.util.ClearSettingsItemListener;
import com.soldanor.util.DTSFileDrop;
import com.soldanor.util.DTSFileDropListener;
import com.soldanor.util.DarkGlassyLabel;
import com.soldanor.util.GlassyFormattedTextField;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.SolidBackgroundWithRoundedBordersPanel;
import com.soldanor.util.ToolsUtils;
import com.soldanor.util.Utils;
import com.soldanor.validation.ValidationException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class InputFileRow extends JPanel implements ResponseListener, ClearSettingsItemListener
{
	private JPanel mainPanel = new JPanel();
	/**
	 * Rounded frame around the row; its image paths are relative to the working directory, unlike
	 * the label icon, which uses user.dir.
	 */
	private SolidBackgroundWithRoundedBordersPanel fileborderpanel = 
		new SolidBackgroundWithRoundedBordersPanel("."+File.separator+"images"+File.separator+"topleftsolidborder.jpg",
									  "."+File.separator+"images"+File.separator+"toprightsolidborder.jpg",
								      "."+File.separator+"images"+File.separator+"bottomleftsolidborder.jpg",
									  "."+File.separator+"images"+File.separator+"bottomrightsolidborder.jpg", 
									  new Color(150,150,150));

	private JLabel fileLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Label_File1.jpg"));
		
	private GlassyTextField fileField = new GlassyTextField();
	/**
	 * The file's own start and end timecodes from the reply; they are never edited directly and
	 * are only set in doResponseAction or emptied by clearSettings.
	 */
	private DarkGlassyLabel startField  = new DarkGlassyLabel();
	private DarkGlassyLabel endField = new DarkGlassyLabel();
	/**
	 * Editable edit range; its input mask is switched between ":" and ";" forms in
	 * doResponseAction.
	 */
	private GlassyFormattedTextField starttimefileField = new GlassyFormattedTextField("Start Time");
	private GlassyFormattedTextField endtimefileField = new GlassyFormattedTextField("End Time");
	
	private JPopupMenu popupMenu = new JPopupMenu("Menu");
	private ClearSettingsItem clearSettingsItem = null;

	private FilenameFilter filenameFilter = null;

	/**
	 * True from sending a timecode request until the matching "Z" reply is handled, so unrelated
	 * "Z" replies are ignored.
	 */
	private boolean waitingForSvcFramework = false;
	
	/**
	 * Widths of the timecode fields: 65 px in general and 90 px on macOS, with a shared height of
	 * 14 px.
	 */
	private final int TCFIELDWIDTH = 65;
	private final int MACTCFIELDWIDTH = 90;
	private final int HEIGHT = 14;
	
    /**
     * Uses ToolsClient's filterDtshdCpt as the filter; iconPath is the image shown at the left end
     * of the row.
     */
    public InputFileRow(String iconPath)
    {
        filenameFilter = ToolsClient.getInstance().filterDtshdCpt;
    	
		continueSetup(iconPath);
    }

    public InputFileRow(String iconPath, FilenameFilter ffilter)
    {
    	filenameFilter = ffilter;
    	continueSetup(iconPath);
    }
    
    /**
     * Listeners are attached before layout, and the row registers for responses last, once all its
     * fields exist.
     */
    private void continueSetup(String iconPath)
    {
		setOpaque(false);
		setLayout(new BoxLayout(this,BoxLayout.LINE_AXIS));

		setupFileFieldListeners();
		setComponentSizes();
		addPanelComponents(new JLabel(new ImageIcon(iconPath)));
		setUpClearSettingsMenu();
		
		fileField.getTextField().setToolTipText("Double-click to select a file or drag a file into this area. Right click to clear.");

		ToolsClient.getInstance().registerResponseListener(this);
    }
	
	public String getFileName() { return fileField.getValue().trim(); }
	
	public String getOriginalStartTime() { return startField.getValue().trim(); }
	public String getOriginalEndTime() { return endField.getValue().trim(); }
		
	public String getStartTime() { return starttimefileField.getValue().trim(); }
	public String getEndTime() { return endtimefileField.getValue().trim(); }
	
	/**
	 * Checks run in order and the first failure throws. With file start S, file end E, edit start
	 * s and edit end e, ToolsUtils.isFirstTimecodeValueLessThanSecond must hold for S,E; s,e; S,s;
	 * and s,E. Example: S=01:00:00:00, s=01:02:00:00, e=01:05:00:00, E=01:10:00:00 passes every
	 * check. Edit end is never compared with file end.
	 */
	public void validateTimecodeSettings() throws ValidationException
	{
		if (starttimefileField.validateFieldNoPopup() == false)
		{
			throw new ValidationException("Start Time field is not valid");
		}
		else if (endtimefileField.validateFieldNoPopup() == false)
		{
			throw new ValidationException("End Time field is not valid");
		}
		else if (ToolsUtils.isFirstTimecodeValueLessThanSecond(startField.getValue().trim(),endField.getValue().trim()) == false)
		{
			throw new ValidationException("TC Start timecode must be less than TC End timecode");
		}
		else if (ToolsUtils.isFirstTimecodeValueLessThanSecond(starttimefileField.getValue().trim(),endtimefileField.getValue().trim()) == false)
		{
			throw new ValidationException("Edit Start timecode must be less than Edit End timecode");
		}
		else if (ToolsUtils.isFirstTimecodeValueLessThanSecond(startField.getValue().trim(),starttimefileField.getValue().trim()) == false)
		{
			throw new ValidationException("TC Start timecode must be less than Edit Start timecode");
		}
		else if (ToolsUtils.isFirstTimecodeValueLessThanSecond(starttimefileField.getValue().trim(),endField.getValue().trim()) == false)
		{
			throw new ValidationException("Edit Start timecode must be less than TC End timecode");
		}
	}

	private void setComponentSizes() 
	{
		// Only the timecode widths depend on the platform; the file field is 400 to 500 px wide
		// either way.
		if (Utils.isOSMac())
		{
			fileField.setMinSize(400,HEIGHT);
			fileField.setPrefSize(400,HEIGHT);
			fileField.setMaxSize(500,HEIGHT);
			endField.setMinSize(MACTCFIELDWIDTH,HEIGHT);
			endField.setPrefSize(MACTCFIELDWIDTH,HEIGHT);
			endField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
			startField.setMinSize(MACTCFIELDWIDTH,HEIGHT);
			startField.setPrefSize(MACTCFIELDWIDTH,HEIGHT);
			startField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);		
			starttimefileField.setMinSize(MACTCFIELDWIDTH,HEIGHT);
			starttimefileField.setPrefSize(MACTCFIELDWIDTH,HEIGHT);
			starttimefileField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
			endtimefileField.setMinSize(MACTCFIELDWIDTH,HEIGHT);
			endtimefileField.setPrefSize(MACTCFIELDWIDTH,HEIGHT);
			endtimefileField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
		}
		else
		{
			fileField.setMinSize(400,HEIGHT);
			fileField.setPrefSize(400,HEIGHT);
			fileField.setMaxSize(500,HEIGHT);
			endField.setMinSize(TCFIELDWIDTH,HEIGHT);
			endField.setPrefSize(TCFIELDWIDTH,HEIGHT);
			endField.setMaxSize(TCFIELDWIDTH,HEIGHT);
			startField.setMinSize(TCFIELDWIDTH,HEIGHT);
			startField.setPrefSize(TCFIELDWIDTH,HEIGHT);
			startField.setMaxSize(TCFIELDWIDTH,HEIGHT);
			starttimefileField.setMinSize(TCFIELDWIDTH,HEIGHT);
			starttimefileField.setPrefSize(TCFIELDWIDTH,HEIGHT);
			starttimefileField.setMaxSize(TCFIELDWIDTH,HEIGHT);
			endtimefileField.setMinSize(TCFIELDWIDTH,HEIGHT);
			endtimefileField.setPrefSize(TCFIELDWIDTH,HEIGHT);
			endtimefileField.setMaxSize(TCFIELDWIDTH,HEIGHT);
		}
		fileField.setEditable(false);				
	}

	private void setUpClearSettingsMenu()
	{
		clearSettingsItem = new ClearSettingsItem(this);
		popupMenu.add(clearSettingsItem);
	}

    private void setupFileFieldListeners()
    {
		new DTSFileDrop(fileField,new DTSFileDropListener() 
		{
			public void filesDropped(File[] files)
			{
				if (isEnabled() == false)
					return;

				try
				{
					// Only .dtshd is accepted here, although the default filter names .cpt too.
					// The flag is set before the request is sent, so the reply finds the row
					// waiting.
					if (files[0].getPath().toLowerCase().endsWith(".dtshd"))
					{
						fileField.setValue(files[0].getCanonicalPath());
						waitingForSvcFramework = true;
			   			ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997,files[0].getCanonicalPath()));
					}
					else
					{
						ToolsClient.getInstance().popupSpecificErrorMessage("Input files for Append operation must be .dtshd files");
					}
				}
				catch(Exception e)
				{
				} 
			}
		});

		fileField.addMouseListener(new MouseListener() 
		{
			public void mouseReleased(MouseEvent event)
			{
				// The popup is checked on both press and release because platforms differ on which
				// of the two events Swing reports as the popup trigger.
				if (event.isPopupTrigger() && isEnabled())
				{
					popupMenu.show(event.getComponent(), event.getX(), event.getY());
				}
			}
			public void mouseClicked(MouseEvent event)
			{
				if(event.getClickCount() == 2)
				{
					if (isEnabled() == false)
						return;

					try
					{
						// using common file browser
						File f = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();
						fileField.setValue(f.getPath());
						waitingForSvcFramework = true;
			   			// Requests timecodes at the ToolsUtils.FR_2997 rate for the chosen path;
			   			// the reply comes back through doResponseAction.
			   			ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997,f.getPath()));
					}
					catch(Exception e)
					{
					}
				}
			}
			public void mousePressed(MouseEvent event)
			{
				if (event.isPopupTrigger() && isEnabled())
				{
					popupMenu.show(event.getComponent(), event.getX(), event.getY());
				}
			}
			public void mouseEntered(MouseEvent event) {}
			public void mouseExited(MouseEvent event) {}
		});
    }

	private void addPanelComponents(JLabel leftIcon)
	{
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.LINE_AXIS));
		mainPanel.add(leftIcon);
		mainPanel.add(Box.createRigidArea(new Dimension(2,0)));
		mainPanel.add(fileField);
		mainPanel.add(Box.createRigidArea(new Dimension(10,0)));
		mainPanel.add(startField);
		mainPanel.add(Box.createRigidArea(new Dimension(2,0)));
		mainPanel.add(endField);
		mainPanel.add(Box.createRigidArea(new Dimension(10,0)));
		mainPanel.add(starttimefileField);
		mainPanel.add(Box.createRigidArea(new Dimension(2,0)));
		mainPanel.add(endtimefileField);

		fileborderpanel.addToContentPanel(mainPanel);

		add(Box.createHorizontalGlue());		
		add(fileborderpanel);
		add(Box.createHorizontalGlue());		
	}

	/**
	 * The two file-timecode labels are left alone; setEnabled(false) also makes the drop,
	 * double-click and popup handlers ignore input.
	 */
	public void disableAll()
	{
		fileField.setInputsDisabled();
		
		starttimefileField.setInputsDisabled();
		endtimefileField.setInputsDisabled();
		setEnabled(false);		
	}
	
	public void enableAll()
	{
		fileField.setInputsEnabled();
		starttimefileField.setInputsEnabled();
		endtimefileField.setInputsEnabled();
		setEnabled(true);		
	}
	
	/**
	 * Empties the path and all four timecodes. doResponseAction calls it when a file is rejected,
	 * and it does not reset waitingForSvcFramework.
	 */
	public void clearSettings()
	{
		startField.setValue("");
		starttimefileField.setValue("");
		endField.setValue("");
		endtimefileField.setValue("");
		fileField.setValue("");
	}


	public void doResponseAction(String response)
	{
		if (response.startsWith("Z"))
		{
			StringTokenizer st = new StringTokenizer(response);
			
			// "Z E" also starts with "Z", so the error form must be tested before the success
			// form.
			if (response.startsWith("Z E"))
			{
				if (waitingForSvcFramework)
				{
					ToolsClient.getInstance().popupSpecificErrorMessage("File chosen is not a valid DTS HD file");
					waitingForSvcFramework = false;
					clearSettings();
				}
			}	
			else
			{
				if (waitingForSvcFramework)
				{
					// The flag is cleared before parsing, so even a rejected reply ends the wait.
					waitingForSvcFramework = false;

					// Whitespace tokens: for "Z 01:00:00:00 01:10:00:00" the "Z" is skipped, the
					// start is 01:00:00:00 and the end is 01:10:00:00.
					st.nextToken();
					String starttime = st.nextToken();

					// A start token without a colon is treated as a DTS Express stream, and the
					// row is cleared.
					if (starttime.indexOf(":")==-1)
					{
						ToolsClient.getInstance().popupSpecificErrorMessage("Editing DTS Express encoded streams is not permitted.");
						clearSettings();
						return;
					}

					String endtime = st.nextToken();
					
					boolean dropFrameFlag = false;
					// A ";" in the start timecode marks drop-frame, e.g. 01:00:00;00, and selects
					// the mask with ";" before the frame digits.
					if (starttime.indexOf(";")!=-1)
					{
						dropFrameFlag = true;
					}
						
					String mask = "##:##:##:##";
					if (dropFrameFlag)
					{
						mask = "##:##:##;##";
					}
					
					try
					{
						// The masks are set before the values so the values are formatted with the
						// matching separator; if setMask throws, none of the four fields is
						// filled.
						starttimefileField.getFormatter().setMask(mask);
						endtimefileField.getFormatter().setMask(mask);
					
						starttimefileField.setValue(starttime);
						endtimefileField.setValue(endtime);
						
						startField.setValue(starttime);
						endField.setValue(endtime);
					}
					catch (ParseException e)
					{
					}				
				}
			}
		}
	}
}
