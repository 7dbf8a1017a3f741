/*
 * Builds the Add Silence tab, where the user loads a .dtshd input, sees its original start and end
 * timecodes, enters head silence, tail silence and a new start timecode, and runs the job through
 * ToolsClient text commands. Loading a file sets buttonPressed and sends a timecode request, and
 * the later "Z" reply fills the timecode fields and their masks. Editing a timecode field sends a
 * "T E" command, and its "Z D" reply fills the new end timecode. A frame-rate error reply flags
 * the edited field instead. The start button runs checkAllCurrentsettings, then either an optional
 * drive space check whose "T K N" reply leads to beginOperation, or beginOperation directly, and
 * "T N" replies drive the progress bar, the cancel button and the final log file append. One
 * shared instance is built when the class loads and registers itself with MainPanel, ToolsClient
 * and ExitEventObserver.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
import com.soldanor.logging.Log;
import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.DTSFileDrop;
import com.soldanor.util.DTSFileDropListener;
import com.soldanor.util.DarkGlassyLabel;
import com.soldanor.util.ExitEventListener;
import com.soldanor.util.ExitEventObserver;
import com.soldanor.util.GlassyFormattedTextField;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.SolidBackgroundWithRoundedBordersPanel;
import com.soldanor.util.TabHeader;
import com.soldanor.util.ToolsUtils;
import com.soldanor.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AddSilencePanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener
{
	/**
	 * Supplies the save-to directory, the output file name, the start and cancel buttons and the
	 * progress bar used throughout the operation flow; its file name field is preset to "Add
	 * Silence" in the constructor.
	 */
	private CommonBrowsePanel commonBrowsePanel = new CommonBrowsePanel();
	/**
	 * Outer frame drawn from eight border images resolved against the user.dir working directory,
	 * with a light gray fill.
	 */
	private BackgroundWithLineBordersPanel borderPanel = new BackgroundWithLineBordersPanel(System.getProperty("user.dir")+ File.separator + 
		    "images" + File.separator + "topleftmulticolorborder.jpg", System.getProperty("user.dir")+
		    File.separator + "images" + File.separator + "toprightmulticolorborder.jpg", System.getProperty("user.dir")+
		    File.separator + "images" + File.separator + "bottomleftmulticolorborder.jpg", System.getProperty("user.dir")+
		    File.separator + "images" + File.separator + "bottomrightmulticolorborder.jpg", System.getProperty("user.dir")+
		    File.separator + "images" + File.separator + "middleleftmulticolorborder.jpg", System.getProperty("user.dir")+
		    File.separator + "images" + File.separator + "middlerightmulticolorborder.jpg", System.getProperty("user.dir")+
		    File.separator + "images" + File.separator + "middletopmulticolorborder.jpg", System.getProperty("user.dir")+
			    File.separator + "images" + File.separator + "middlebottommulticolorborder.jpg",new Color(190,190,190));

    private JPanel filePanel = new JPanel();
    /**
     * Input file path; it is made read-only in setTextFieldSizes, so it changes only through a
     * drop, a double-click browse, setFileValue, or being cleared after an error reply.
     */
    private GlassyTextField fileField = new GlassyTextField();
    private JLabel fileLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator+
    		"images" + File.separator + "Label_FileName_Drk.jpg"));
    private JLabel originalTCStartLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator+
    		"images" + File.separator + "Label_OriginalTCStart.jpg"));
    /**
     * Display-only original start timecode, filled from the file-load "Z" reply together with
     * endField below.
     */
    private DarkGlassyLabel startField = new DarkGlassyLabel();
    private JLabel originalTCEndLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator+
    		"images" + File.separator + "Label_OriginalTCEnd.jpg"));
    private DarkGlassyLabel endField = new DarkGlassyLabel();
    
    private JPanel inputsPanel = new JPanel();
    private JLabel addHeadSilenceLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator+
    		"images" + File.separator + "Label_AddHeadSilence.jpg"));
    /**
     * Editable timecode field; its mask is switched per loaded file between the colon form and the
     * drop-frame form with a semicolon before the frames.
     */
    private GlassyFormattedTextField addHeadSilenceField = new GlassyFormattedTextField("Add Head Silence");
    private JLabel addTailSilenceLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator+
    		"images" + File.separator + "Label_AddTailSilence.jpg"));
    private GlassyFormattedTextField addTailSilenceField = new GlassyFormattedTextField("Add Tail Silence");

    private JLabel newTCStartLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator+
    		"images" + File.separator + "Label_NewTCStart.jpg"));
    /**
     * Starts out as a copy of the original start timecode each time a file is loaded, and is then
     * editable.
     */
    private GlassyFormattedTextField newTCStartField = new GlassyFormattedTextField("New TC Start");
    private JLabel newTCEndLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator+
    		"images" + File.separator + "Label_NewTCEnd.jpg"));
    /**
     * Computed new end timecode, filled from the file-load reply and then from every "Z D" reply
     * to a "T E" command.
     */
    private DarkGlassyLabel newTCEndField = new DarkGlassyLabel();
    
    /**
     * Tab button with three image states; the constructor adds it to MainPanel and routes its
     * clicks to actionPerformed.
     */
    private TabHeader tabheader = new TabHeader(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_AddSilence_Dis.jpg",
    		System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_AddSilence_Off.jpg",
    		System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_AddSilence_On.jpg");
      
    private JPanel contentpanel = new JPanel();
    private JPanel middlePanel = new JPanel();
    private JPanel filecontentpanel = new JPanel();
    /**
     * Fixed 862x96 box around the file row and the timecode input row.
     */
    private SolidBackgroundWithRoundedBordersPanel fileborderpanel = 
    	 new SolidBackgroundWithRoundedBordersPanel(
    	            "."+File.separator+"images"+File.separator+"topleftsolidborder.jpg",
    	            "."+File.separator+"images"+File.separator+"toprightsolidborder.jpg",
    	            "."+File.separator+"images"+File.separator+"bottomleftsolidborder.jpg",
    	            "."+File.separator+"images"+File.separator+"bottomrightsolidborder.jpg",new Color(150,150,150));
    /**
     * Fixed 862x60 box around the center image.
     */
    private SolidBackgroundWithRoundedBordersPanel centerimageborderpanel = 
   	 new SolidBackgroundWithRoundedBordersPanel(
   	            "."+File.separator+"images"+File.separator+"topleftsolidborder.jpg",
   	            "."+File.separator+"images"+File.separator+"toprightsolidborder.jpg",
   	            "."+File.separator+"images"+File.separator+"bottomleftsolidborder.jpg",
   	            "."+File.separator+"images"+File.separator+"bottomrightsolidborder.jpg",new Color(150,150,150));
    private JPanel centerimagePanel = new JPanel();

	/**
	 * True from the moment a timecode request is sent for a newly chosen file until its "Z" reply
	 * is handled, so doResponseAction can tell a file-load reply from a reply to a "T E" command.
	 */
	private boolean buttonPressed = false;
	
    /** Value showing whether the cancel button was pressed */
    private boolean isCancelButtonPressed = false;

    /** Value showing whether the start button was just pushed */
    private boolean isStartButtonPressed = false;
    
    /**
     * Button labels for the overwrite dialog; "Yes" sits at index 0, so it maps to YES_OPTION and
     * is the default choice.
     */
    Object[] options = {"Yes","No"};
    
    /**
     * Trimmed input path, used by the log file checks in checkAllCurrentsettings.
     */
    public String getFileValue(){
    	return this.fileField.getValue().trim();
    }
    
    /**
     * Sets the path only; no timecode request is sent, so the timecode fields keep their previous
     * values.
     */
    public void setFileValue(String file){
    	this.fileField.setValue(file);
    }
    private void setButtonPressed(boolean inbuttonpressed){
    	this.buttonPressed = inbuttonpressed;
    }

    /**
     * Created eagerly during class initialization, so the constructor's calls to the ToolsClient
     * and MainPanel singletons run the first time this class is loaded.
     */
    private static AddSilencePanel instance = new AddSilencePanel();
    
    /**
     * Returns the eagerly built instance; the null branch only acts as a fallback.
     */
    public static AddSilencePanel getInstance()
    {
        if(instance == null) // this case should never happen
        {
            instance = new AddSilencePanel();
        }
        return instance;
    }
  
    /**
     * Pixel widths for timecode fields on other systems (65) and on Mac (90); every field uses the
     * same 15 pixel height.
     */
    private final int TCFIELDWIDTH = 65;
    private final int MACTCFIELDWIDTH = 90;
    private final int HEIGHT = 15;

    /**
     * Builds the layout, registers with MainPanel, ToolsClient and ExitEventObserver, and wires
     * all listeners; sizes are applied before any component is added to a panel.
     */
    public AddSilencePanel()
    {
    	// Reports this step on the splash screen and passes 3 as the progress bar value.
    	ToolsClient.getInstance().updateSplashScreen(
    			"Adding Add Silence Tab Settings");
    	ToolsClient.getInstance().updateProgressBar(3);
		setOpaque(true);
		setBackground(new Color(212,212,212));
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS)); 
		setTextFieldSizes();
		middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.PAGE_AXIS));
		middlePanel.setOpaque(false);
		
		filecontentpanel.setOpaque(false);
		filecontentpanel.setLayout(new BoxLayout(filecontentpanel, BoxLayout.PAGE_AXIS));
		
		// Stacks a 5 pixel gap, the file row, a 20 pixel gap, the input row and a 10 pixel gap
		// inside the fixed 862x96 box.
		filecontentpanel.add(Box.createRigidArea(new Dimension(0,5)));
		setupFileSetting();
		filecontentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		setupInputsPanelSetting();
		filecontentpanel.add(Box.createRigidArea(new Dimension(0,10)));

		fileborderpanel.addToContentPanel(filecontentpanel);
		fileborderpanel.setMaximumSize(new Dimension(862,96));
		fileborderpanel.setMinimumSize(new Dimension(862,96));
		fileborderpanel.setPreferredSize(new Dimension(862,96));
		setupCenterImagePanel();
		centerimageborderpanel.addToContentPanel(centerimagePanel);
		centerimageborderpanel.setMaximumSize(new Dimension(862,60));
		centerimageborderpanel.setMinimumSize(new Dimension(862,60));
		centerimageborderpanel.setPreferredSize(new Dimension(862,60));
		
		contentpanel.setLayout(new BoxLayout(contentpanel,BoxLayout.PAGE_AXIS));
		contentpanel.setOpaque(false);
		
		// Column order is a 60 pixel gap, file box, 40 pixel gap, center image box and 5 pixel
		// gap, and the vertical glue pushes commonBrowsePanel to the bottom.
		contentpanel.add(Box.createRigidArea(new Dimension(0,60)));
		contentpanel.add(fileborderpanel);
		contentpanel.add(Box.createRigidArea(new Dimension(0,40)));
		contentpanel.add(centerimageborderpanel);
		contentpanel.add(Box.createRigidArea(new Dimension(0,5)));
		contentpanel.add(Box.createVerticalGlue());
		contentpanel.add(commonBrowsePanel);
		commonBrowsePanel.getFilenamefield().setValue("Add Silence");


		// The tab header both reports selection clicks to this panel and is placed among
		// MainPanel's tab buttons.
		tabheader.addActionListener(this);
                MainPanel.getInstance().registerTabChangeListener(this);
		MainPanel.getInstance().addPanelButton(tabheader);
		
		borderPanel.addToContentPanel(contentpanel);
		
		//add the component to the main panel
        middlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
		add(Box.createRigidArea(new Dimension(10,0)));
		middlePanel.add(borderPanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
		add(middlePanel);
		add(Box.createRigidArea(new Dimension(10,0)));
		
		new DTSFileDrop(fileField, new DTSFileDropListener()
		{
			public void filesDropped(File[] files)
			{
				try
				{
                	// Only the first dropped file is used, and the extension check ignores case,
                	// so "clip.DTSHD" is accepted.
                	if (!files[0].getPath().toLowerCase().endsWith(".dtshd"))
                	{
                		ToolsClient.getInstance().popupSpecificErrorMessage("Input files for Add Silence operation must be .dtshd files");
                		return;
                	}		
                	fileField.setValue(files[0].getCanonicalPath());
                	// The flag is set before the request is sent, so the "Z" reply that follows is
                	// handled as a file-load reply rather than as an end timecode update.
                	setButtonPressed(true);
                  	ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand
					   (ToolsUtils.FR_2997, files[0].getCanonicalPath()));
                	// Clears the head and tail silence values and the progress text left over from
                	// any earlier file.
                	resetNecessaryComponents();
					
				}
				catch (Exception e) {}
			}
		});

		fileField.addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent e) {}

			public void mouseClicked(MouseEvent e)
			{
				// Only a double click opens the file browser; a single click does nothing.
				if (e.getClickCount() == 2)
				{
					try
					{	
                    	File file = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();
                    	fileField.setValue(file.getPath());
                    	// Sets the field directly, which has the same effect as
                    	// setButtonPressed(true).
                    	buttonPressed = true;
                	  	ToolsClient.getInstance().sendCommand(
		  				   ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, file.getPath()));

					}
					catch (Exception ex) {}
				}
				
			}
			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}	
		});	
		
		commonBrowsePanel.getStartButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{				
				// If any editable timecode changed since the last "Z D" reply, a new "T E" command
				// is sent first; startProcess then runs right away, without waiting here for that
				// reply.
				if (addHeadSilenceField.isRecentlyChanged() || addTailSilenceField.isRecentlyChanged()||
						newTCStartField.isRecentlyChanged())
				{
					sendUpdateEndTimeCodeCommand(); // refresh the end timecode before starting
				}		
				startProcess();
			}
		});
	    // Registration makes ToolsClient call doResponseAction for each reply and the operation
	    // started and ended actions for operation events.
	    ToolsClient.getInstance().registerResponseListener(this);
	    ToolsClient.getInstance().registerOperationEventListener(this);
	    
	    // This event handler stops the operation when the user hits cancel
	    commonBrowsePanel.getCancelButton().addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) 
			{
				// Sets the cancel flag so that doOperationEndedAction skips the log append, and
				// clears the start flag, but only after the user confirms the prompt.
				if (commonBrowsePanel.promptForCancel()) 
				{
					isCancelButtonPressed = true;
					isStartButtonPressed = false;
					ToolsClient.getInstance().sendCommand("T Z");
				}
			}
		});
	    
		// Cancel stays disabled until a "T N S" reply enables it.
		commonBrowsePanel.getCancelButton().setEnabled(false);
		
		ExitEventObserver.getInstance().registerListener(new ExitEventListener(){
			public void doExitActions() 
			{
				// The progress bar is also indeterminate during the drive space check, so exiting
				// during that check also sends the cancel command.
				if (commonBrowsePanel.getProgressBar().isIndeterminate()) ToolsClient.getInstance().sendCommand("T Z"); // cancel
			}
		});
		
		// Wired last, after all timecode fields have been created and laid out.
		this.addEditableFieldListeners();
    }
    
    /**
     * Sets the size of the various TC labels and TextFields in this Tab
     * Their sizes are different depending on OS, so they have to be set here
     */
    private void setTextFieldSizes()
    {
        // Mac gets 90 pixel timecode fields and a 290 to 360 pixel file field; other systems get
        // 65 pixel fields and a 260 to 300 pixel file field.
        if (Utils.isOSMac())
        { 
        	fileField.setMinSize(290,HEIGHT); 
        	fileField.setPrefSize(290,HEIGHT); 
        	fileField.setMaxSize(360,HEIGHT);
        	endField.setMinSize(MACTCFIELDWIDTH,HEIGHT); 
        	endField.setPrefSize(MACTCFIELDWIDTH,HEIGHT); 
        	endField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
            startField.setMinSize(MACTCFIELDWIDTH,HEIGHT); 
            startField.setPrefSize(MACTCFIELDWIDTH,HEIGHT); 
            startField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
            
            addHeadSilenceField.setMinSize(MACTCFIELDWIDTH,HEIGHT); 
            addHeadSilenceField.setPrefSize(MACTCFIELDWIDTH,HEIGHT); 
            addHeadSilenceField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
            addTailSilenceField.setMinSize(MACTCFIELDWIDTH,HEIGHT); 
            addTailSilenceField.setPrefSize(MACTCFIELDWIDTH,HEIGHT); 
            addTailSilenceField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
            newTCStartField.setMinSize(MACTCFIELDWIDTH,HEIGHT); 
            newTCStartField.setPrefSize(MACTCFIELDWIDTH,HEIGHT); 
            newTCStartField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
            newTCEndField.setMinSize(MACTCFIELDWIDTH,HEIGHT); 
            newTCEndField.setPrefSize(MACTCFIELDWIDTH,HEIGHT); 
            newTCEndField.setMaxSize(MACTCFIELDWIDTH,HEIGHT);
        }
        else
        {
        	fileField.setMinSize(260,HEIGHT); 
        	fileField.setPrefSize(260,HEIGHT); 
        	fileField.setMaxSize(300,HEIGHT);
            startField.setMinSize(TCFIELDWIDTH,HEIGHT); 
            startField.setPrefSize(TCFIELDWIDTH,HEIGHT); 
            startField.setMaxSize(TCFIELDWIDTH,HEIGHT);
            endField.setMinSize(TCFIELDWIDTH,HEIGHT); 
            endField.setPrefSize(TCFIELDWIDTH,HEIGHT); 
            endField.setMaxSize(TCFIELDWIDTH,HEIGHT);
            addHeadSilenceField.setMinSize(TCFIELDWIDTH,HEIGHT); 
            addHeadSilenceField.setPrefSize(TCFIELDWIDTH,HEIGHT); 
            addHeadSilenceField.setMaxSize(TCFIELDWIDTH,HEIGHT);
            addTailSilenceField.setMinSize(TCFIELDWIDTH,HEIGHT); 
            addTailSilenceField.setPrefSize(TCFIELDWIDTH,HEIGHT); 
            addTailSilenceField.setMaxSize(TCFIELDWIDTH,HEIGHT);
            newTCStartField.setMinSize(TCFIELDWIDTH,HEIGHT); 
            newTCStartField.setPrefSize(TCFIELDWIDTH,HEIGHT); 
            newTCStartField.setMaxSize(TCFIELDWIDTH,HEIGHT);
            newTCEndField.setMinSize(TCFIELDWIDTH,HEIGHT); 
            newTCEndField.setPrefSize(TCFIELDWIDTH,HEIGHT); 
            newTCEndField.setMaxSize(TCFIELDWIDTH,HEIGHT);
        }
		fileField.setEditable(false);
    }

	/**
	 * Lays out the label and field pairs for file name, original start and original end; the Mac
	 * layout uses a 10 pixel gap before the original start label instead of 20. The row is
	 * appended to filecontentpanel, so the constructor's call order sets the row order.
	 */
	private void setupFileSetting()
	{
		filePanel.setLayout(new BoxLayout(filePanel,BoxLayout.LINE_AXIS));
		filePanel.setOpaque(false);
		if (Utils.isOSMac())
		{
			filePanel.add(Box.createRigidArea(new Dimension(10,0)));
			filePanel.add(fileLabel);
			filePanel.add(Box.createRigidArea(new Dimension(3,0)));
			filePanel.add(fileField);
			filePanel.add(Box.createRigidArea(new Dimension(10,0)));
			filePanel.add(originalTCStartLabel);
			filePanel.add(Box.createRigidArea(new Dimension(3,0)));
			filePanel.add(startField);
			filePanel.add(Box.createRigidArea(new Dimension(10,0)));
			filePanel.add(originalTCEndLabel);
			filePanel.add(Box.createRigidArea(new Dimension(3,0)));
			filePanel.add(endField);
		}
		else
		{
			filePanel.add(Box.createRigidArea(new Dimension(8,0)));
			filePanel.add(fileLabel);
			filePanel.add(Box.createRigidArea(new Dimension(3,0)));
			filePanel.add(fileField);
			filePanel.add(Box.createRigidArea(new Dimension(20,0)));
			filePanel.add(originalTCStartLabel);
			filePanel.add(Box.createRigidArea(new Dimension(3,0)));
			filePanel.add(startField);
			filePanel.add(Box.createRigidArea(new Dimension(10,0)));
			filePanel.add(originalTCEndLabel);
			filePanel.add(Box.createRigidArea(new Dimension(3,0)));
			filePanel.add(endField);
		}
		filecontentpanel.add(filePanel);  // add the File Name to filePanel to the filecontentpanel
	}
	/**
	 * The two rigid areas of 3 and 5 pixels give 8 pixels between the head field and the tail
	 * label. The horizontal glue between the tail field and the new start label takes up any extra
	 * width.
	 */
	private void setupInputsPanelSetting()
	{
		inputsPanel.setLayout(new BoxLayout(inputsPanel,BoxLayout.LINE_AXIS));
		inputsPanel.setOpaque(false);
		inputsPanel.add(Box.createRigidArea(new Dimension(10,0)));
		inputsPanel.add(addHeadSilenceLabel);
		inputsPanel.add(Box.createRigidArea(new Dimension(3,0)));
		inputsPanel.add(addHeadSilenceField);
		inputsPanel.add(Box.createRigidArea(new Dimension(3,0)));
		inputsPanel.add(Box.createRigidArea(new Dimension(5,0)));
		inputsPanel.add(addTailSilenceLabel);
		inputsPanel.add(Box.createRigidArea(new Dimension(3,0)));
		inputsPanel.add(addTailSilenceField);
		inputsPanel.add(Box.createRigidArea(new Dimension(20,0)));
		inputsPanel.add(Box.createHorizontalGlue());
		inputsPanel.add(Box.createRigidArea(new Dimension(5,0)));
		inputsPanel.add(newTCStartLabel);
		inputsPanel.add(Box.createRigidArea(new Dimension(4,0)));
		inputsPanel.add(newTCStartField);
		inputsPanel.add(Box.createRigidArea(new Dimension(3,0)));		
		inputsPanel.add(Box.createRigidArea(new Dimension(11,0)));
		inputsPanel.add(newTCEndLabel);
		inputsPanel.add(Box.createRigidArea(new Dimension(4,0)));
		inputsPanel.add(newTCEndField);
		inputsPanel.add(Box.createRigidArea(new Dimension(10,0)));
    	filecontentpanel.add(inputsPanel);  // insert the timecode inputs panel into the file content panel
	}

	/**
	 * Center image fixed at 581x49 inside the 862x60 box.
	 */
	private void setupCenterImagePanel()
	{
		JLabel centerimage = new JLabel(new ImageIcon("."+File.separator+"images"+File.separator+"Label_AddSilenceCenterImage.jpg"));
		centerimage.setMinimumSize(new Dimension(581,49));
		centerimage.setPreferredSize(new Dimension(581,49));
		centerimage.setMaximumSize(new Dimension(581,49));
		centerimagePanel.setLayout(new BoxLayout(centerimagePanel,BoxLayout.LINE_AXIS));
		centerimagePanel.setOpaque(false);
		centerimagePanel.add(centerimage);
	}
	
    /**
     * Handles responses for the add silence operation, drive space checks and timecode requests
     */
	public void doResponseAction(String response)
	{		
	    // The "T" prefixes are tested as one else-if chain; "Z" replies are handled by a separate
	    // if block further down.
	    if (response.startsWith("T N S"))
	    {
	    	// Operation began: ToolsClient is told it started, the progress bar spins and cancel
	    	// becomes available.
	    	ToolsClient.getInstance().alertOperationEventStarted();
	    	commonBrowsePanel.getProgressBar().setIndeterminate(true);
			commonBrowsePanel.getCancelButton().setEnabled(true);
	    }
	    else if (response.startsWith("T N E"))
	    {
	    	// Operation finished: ToolsClient is told it ended, the spinner stops and cancel is
	    	// disabled again.
	    	ToolsClient.getInstance().alertOperationEventEnded();
	    	commonBrowsePanel.getProgressBar().setIndeterminate(false);
			commonBrowsePanel.getCancelButton().setEnabled(false);
	    }
	    else if (response.startsWith("T N C")) 
		{
		   	// Skips the "T", "N" and "C" tokens so the next token is the result code.
		   	StringTokenizer st = new StringTokenizer(response);
			for (int i=0; i<3; i++) st.nextToken();	
			
			if (st.hasMoreTokens())   // For T N C commands
			{
				// For example, "T N C 0" shows "Finished" on the progress bar.
				if (st.nextToken().trim().equals("0"))  // operation done for T N C
				{
					commonBrowsePanel.getProgressBar().setString("Finished");
				}
				else  // Operation not done
				{
                	// Clearing the start flag makes doOperationEndedAction skip the log append for
                	// a failed run.
                	isStartButtonPressed = false;
					if (st.hasMoreTokens()) // remaining tokens form the error message
					{
						String errorString = "";
						// Joins every remaining token with a trailing space, so "T N C 5 Out of
						// space" shows "Out of space " on the progress bar.
						while (st.hasMoreTokens())
						{
							String token = st.nextToken();
			    			errorString += token + " ";
						}
						commonBrowsePanel.getProgressBar().setString(errorString);
					}
					else // error message was not present
					{	
						commonBrowsePanel.getProgressBar().setString("Error - Action Not Performed");
					}
				}
			}
		}
		else if (response.startsWith("T K N"))
		{	
			// A "T K N" reply is acted on only while a check is pending; otherwise it is ignored.
			if (waitingForDriveSpaceCheck)  // The drive space check command was sent, and this
											// is the response.
			{
				// The flag is cleared first, so a repeated reply is not acted on twice; a "T K N"
				// reply other than E 1, E 0 or X only resets the flag and the progress bar.
				waitingForDriveSpaceCheck = false;

				commonBrowsePanel.getProgressBar().setString("");
				commonBrowsePanel.getProgressBar().setIndeterminate(false);
				
				if (response.startsWith("T K N E 1"))	// if there's enough space
				{
					beginOperation();
				}	
				else if (response.startsWith("T K N E 0")) // not enough space
				{
					// With too little space, ToolsClient decides whether to continue; if not,
					// enableAll re-enables the controls that startProcess disabled.
					if (ToolsClient.getInstance().okToProceedAfterDriveSpaceCheck())
							beginOperation();
					else  // Drive space check failed completely
						enableAll();
				}
				else if (response.startsWith("T K N X"))
				{
					// For "T K N X Drive not found", characters 0 to 6 are "T K N X", so
					// substring(7) gives " Drive not found" and trim leaves "Drive not found".
					ToolsClient.getInstance().popupSpecificErrorMessage(response.substring(7, response.length()).trim());
					enableAll();
				}
			}
		}

		
		/********************************************/
		/**TIMECODE REQUEST RESPONSE *****/
		if (response.startsWith("Z"))
		{
			// An error reply while a file-load request is pending rejects the file and clears all
			// fields. Otherwise, only a reply carrying the frame-rate marker is acted on.
			if (response.startsWith("Z E"))  // if error response
			{
				if (buttonPressed)
				{
					ToolsClient.getInstance().popupSpecificErrorMessage("File chosen is not a valid DTS HD file");
					addHeadSilenceField.setValue("");
					addTailSilenceField.setValue("");
					startField.setValue("");
					endField.setValue("");
					setButtonPressed(false);
					fileField.setValue("");
				}
				else if(response.indexOf(ToolsClient.FRAME_RATE_TOO_BIG_FROM_FRMWRK) != -1) // check for frame count too big. If yes, set the frame rate too
				{
					// The fields are checked in the order head, tail, new start. Each
					// handleFrameRateTooBigError call clears recentlyChanged on all three fields,
					// so at most the first changed field is flagged and only one popup appears.
					if (this.addHeadSilenceField.isRecentlyChanged())
					{
						handleFrameRateTooBigError(this.addHeadSilenceField,
								this.addTailSilenceField, this.newTCStartField);
					}
					if (this.addTailSilenceField.isRecentlyChanged())
					{
						handleFrameRateTooBigError(this.addTailSilenceField,
								this.addHeadSilenceField, this.newTCStartField);
					}
					if (this.newTCStartField.isRecentlyChanged())
					{
						handleFrameRateTooBigError(this.newTCStartField,
								this.addHeadSilenceField, this.addTailSilenceField);
					}
				}
			}
			else if (response.startsWith("Z D"))
			{
				// For "Z D 01:05:00:00", the two skipped tokens are "Z" and "D", and the third
				// token is the new end timecode.
				StringTokenizer st = new StringTokenizer(response);
				st.nextToken(); st.nextToken();
				String endTC = st.nextToken();
				this.newTCEndField.setValue(endTC);
				// Clearing the changed flags stops the start button and mouse exit from sending
				// the update again. Clearing the frame-rate flags lets checkAllCurrentsettings
				// pass.
				this.addHeadSilenceField.setRecentlyChanged(false);
				this.addHeadSilenceField.setFrameRateTooHigh(false);
				this.addTailSilenceField.setRecentlyChanged(false);
				this.addTailSilenceField.setFrameRateTooHigh(false);
				this.newTCStartField.setRecentlyChanged(false);
				this.newTCStartField.setFrameRateTooHigh(false);
			}
			else if (response.startsWith("T K N E")&& waitingForDriveSpaceCheck)
			{
				
				waitingForDriveSpaceCheck = false;
				if (response.startsWith("T K N E 1")) //if there's enough space
				{
					beginOperation();
				}
				else if (ToolsClient.getInstance().okToProceedAfterDriveSpaceCheck())
				{
					beginOperation();
				}
			}
			else if (buttonPressed)
			{
				setButtonPressed(false);
				StringTokenizer st = new StringTokenizer(response);
				st.nextToken();
				String startTC = st.nextToken();
		
				// A start token without any colon is rejected with a popup, and all fields are
				// cleared.
				if (startTC.indexOf(":") == -1)
				{
					ToolsClient.getInstance().popupSpecificErrorMessage("Editing DTS Express encoded streams is not permitted.");
					addHeadSilenceField.setValue("");
					startField.setValue("");
					addTailSilenceField.setValue("");
					endField.setValue("");
					fileField.setValue("");
				}
				else
				{
					boolean isDropFrame = false;
		
					// A start such as "00:59:58;00" contains a semicolon, so the drop-frame mask
					// "##:##:##;##" is used.
					if (startTC.indexOf(";" ) != -1)
		           	{
		           		isDropFrame = true;
		           	}	
				
					String mask = "##:##:##:##"; 
					if (isDropFrame) // if drop frame, mask changes to accomadate new separator ";"
						mask = "##:##:##;##";
					
					
				    try
				    {
				    	// The masks are set before the values, so the new values are formatted
				    	// with the matching separator. If setMask throws ParseException, the catch
				    	// skips all remaining assignments.
				    	addHeadSilenceField.getFormatter().setMask(mask);
				    	addTailSilenceField.getFormatter().setMask(mask);
				    	newTCStartField.getFormatter().setMask(mask);
						addHeadSilenceField.setValue("");
				    	addTailSilenceField.setValue("");
				    	startField.setValue(startTC);
				    	newTCStartField.setValue(startTC);
				    	// The new end starts equal to the original end, because no silence has
				    	// been added yet.
				    	String endTC = st.nextToken();
				    	endField.setValue(endTC);
				    	newTCEndField.setValue(endTC);
				    } catch (ParseException exc) {}
				}   
			}      
		}
		
    }

    /**
     * Locks the file field, the three editable timecode fields, the start button and the save-to
     * control; the cancel button is not changed here.
     */
    private void disableAll()
    {
    	fileField.setEnabled(false);
    	addHeadSilenceField.setEnabled(false);
    	addTailSilenceField.setEnabled(false);
    	newTCStartField.setEnabled(false);
    	
    	commonBrowsePanel.getStartButton().setEnabled(false);
    	commonBrowsePanel.getSaveto().setEnabled(false);
    }
    
    private void enableAll()
    {
    	fileField.setEnabled(true);
    	addHeadSilenceField.setEnabled(true);
    	addTailSilenceField.setEnabled(true);
    	newTCStartField.setEnabled(true);
    	
    	commonBrowsePanel.getStartButton().setEnabled(true);
    	commonBrowsePanel.getSaveto().setEnabled(true);
    }

    /**
     * Disables the inputs while an operation runs
     */
    public void doOperationStartedAction()
    {
    	disableAll();
    }

    /**
     * Enables the inputs and writes the log file after a completed operation
     */
    public void doOperationEndedAction()
    {
    	enableAll();
	
	    // The log is appended only for a run started by beginOperation that was not cancelled, and
	    // then both flags are reset for the next run.
	    if (isStartButtonPressed && !isCancelButtonPressed) {
	    	appendInformationToLogFile();
	    }
	
	    isStartButtonPressed = false;
	    isCancelButtonPressed = false;
    }

	/**
	 * Shows this panel in MainPanel only when the tab header reports itself as selected.
	 */
	public void actionPerformed(ActionEvent event) 
	{
		if(tabheader.isSelected()) 
		{
			MainPanel.getInstance().replacePanel(this);
		}	
	}
    /**
     * Tab changes need no action here.
     */
    public void doTabChangeAction(JComponent comp) { }
    
    /**
     * Copies the input's log, preferring the current log name over the old one, to the output's
     * log name, then appends the new timecode settings. The output name is the save-to text
     * followed by the file name, with .dtshd added when missing.
     */
    private void appendInformationToLogFile() 
    {
    	StringBuffer message = getAppendedLogFileMessage();

       	String outputFileName = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getSaveto().getValue().trim()+commonBrowsePanel.getFilenamefield().getValue().trim(),".dtshd");
    	
		//copy original file's log file into the output file (with its name)
		if (ToolsUtils.doesLogFileExistForFilename(fileField.getValue().trim()))
			Utils.copyfile(ToolsUtils.getLogFilenameForFile(fileField.getValue().trim()), 
			ToolsUtils.getLogFilenameForFile(outputFileName));
		else if (ToolsUtils.doesOldLogFileExistForFilename(fileField.getValue().trim()))
			Utils.copyfile(ToolsUtils.getOldLogFilenameForFile(fileField.getValue().trim()), 
			ToolsUtils.getLogFilenameForFile(outputFileName));
		
		// A failed append is only logged; the user sees no popup.
		if (ToolsUtils.appendToLogFile("ADD SILENCE", outputFileName, message)) {
			Log.info(this, "Successfully appended to log file after ADD SILENCE operation");
		}
		else {
			Log.info(this, "Unable to append to log file after ADD SILENCE operation");
		}
	}
    
	/**
	 * Builds a header, a dashed rule and four "name = value" lines ending in CRLF, for example
	 * "New Timecode Start = \t\t01:00:00:00".
	 */
	private StringBuffer getAppendedLogFileMessage()
	{
		StringBuffer message = new StringBuffer();
		message.append("NEW TIME CODE SETTINGS\r\n");
		message.append("-----------------------------------------------------------------------\r\n");
		message.append("Add Head Silence Timecode= \t" + addHeadSilenceField.getValue().trim() + "\r\n");
		message.append("Add Tail Silence Timecode = \t" + addTailSilenceField.getValue().trim() + "\r\n");
		message.append("New Timecode Start = \t\t" + newTCStartField.getValue().trim() + "\r\n");
		message.append("New Timecode End = \t\t" + newTCEndField.getValue().trim() + "\r\n");
		return message;
    }
	
	/**
	 * Gives each of the three editable timecode fields three update triggers: focus loss, Enter
	 * release and mouse exit; the file field gets none of them.
	 */
	private void addEditableFieldListeners()
	{
		this.addFocusListener(addHeadSilenceField);
		this.addKeyListener(addHeadSilenceField);
		this.addFocusListener(addTailSilenceField);
		this.addKeyListener(addTailSilenceField);
		this.addFocusListener(newTCStartField);
		this.addKeyListener(newTCStartField);
		addMouseListenerToTimecodeField(addHeadSilenceField);
		addMouseListenerToTimecodeField(addTailSilenceField);
		addMouseListenerToTimecodeField(newTCStartField);
	}
	/**
	 * Binds a focus listener to this particular timecode field. When focus is lost
	 * an update of the end timecode is requested.
	 * @param value the timecode field
	 */
	private void addFocusListener(final GlassyFormattedTextField value)
	{
		// The listener is attached to the inner text field, and it sends an update on every focus
		// loss, even when the value has not changed.
		value.getTextField().addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent arg0) {	}
			public void focusLost(FocusEvent arg0) {
				sendUpdateEndTimeCodeCommand();
			}	
		});
	}
	/**
	 * Binds a key listener to this particular timecode field. When the enter key
	 * is released an update of the end timecode is requested.
	 * @param value the timecode field
	 */
	private void addKeyListener(final GlassyFormattedTextField value)
	{
		// Only the release of Enter triggers an update; other keys are ignored.
		value.addKeyListener(new KeyListener(){

			public void keyTyped(KeyEvent arg0) { }
			public void keyPressed(KeyEvent arg0) { }
			public void keyReleased(KeyEvent arg0) 
			{
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER)
				{
					sendUpdateEndTimeCodeCommand();
				}
				
			}
			
		});
		
	}
	/**
	 * Sends a command for updating the end timecode value in the New TC End
	 * field
	 *
	 */
	private void sendUpdateEndTimeCodeCommand()
	{
		// Does nothing when any timecode field fails validation. Otherwise it sends, for example,
		// T E "/in/a.dtshd" "00:00:02:00" "00:00:00:00" "01:00:00:00", and the "Z D" reply fills
		// the new end field.
		if (areSettingsValid())
		{
			String command = "T E ";
			command += "\"" + fileField.getValue().trim() + "\"";
			command += " \""+addHeadSilenceField.getValue().trim() + "\"";
			command += " \""+addTailSilenceField.getValue().trim() + "\"";
			command += " \""+newTCStartField.getValue().trim() + "\"";
			ToolsClient.getInstance().sendCommand(command);
		}
	}
	
	/**
	 * Checks current setting and returns true if they are valid. False if else
	 * @return whether all timecode fields are valid
	 */
    private boolean areSettingsValid()
    {
    	// Uses validation without popups, so it can run on every focus loss; the && stops at the
    	// first invalid field.
    	if (addHeadSilenceField.validateFieldNoPopup() && addTailSilenceField.validateFieldNoPopup() &&
    			newTCStartField.validateFieldNoPopup())
    		return true;
    	
    	return false;
    }
    
    /**
     * Returns command for performing the actual operation
     * @return the operation command
     */
    private String getCommand()
    {
    	// Adds the "T N " prefix to the same parameters the drive space check sends.
    	return "T N " + getCommandParameters();
    }
    
    private boolean checkAllCurrentsettings()
    {
    	// The save-to text must name an existing directory.
    	File savetofile = new File(commonBrowsePanel.getSaveto().getValue().trim());
		if (!savetofile.exists() || !savetofile.isDirectory()) {
            ToolsClient.getInstance().popupSpecificErrorMessage("The directory listed is not a valid directory, please choose another directory");
            return false;
        }
		
		if (commonBrowsePanel.getFilenamefield().getValue().trim().length() == 0){
			ToolsClient.getInstance().popupSpecificErrorMessage("Please provide a valid file name to process.");
            return false;
		}
		
		// The destination is the save-to text followed by the file name, with .dtshd added when
		// absent. It is compared with the input path as an exact string below.
		String destFile = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getSaveto().getValue().trim()+commonBrowsePanel.getFilenamefield().getValue().trim(),".dtshd");
		
		if (!(ToolsUtils.doesFileExist(fileField.getValue().trim()))){
            ToolsClient.getInstance().popupSpecificErrorMessage("Input File is not a real file, please check the filename and path");
            return false;
		}
		
		if (destFile.equals(fileField.getValue().trim())){
        	ToolsClient.getInstance().popupSpecificErrorMessage("Input file cannot have the same name and path as the output file");
        	return false;
        }
    	
    	if (!areSettingsValid()){
    		ToolsClient.getInstance().popupSpecificErrorMessage("Invalid Timecode Setting for Add Head Silence, Add Tail Silence, or New TC Start Time");
    		return false;
    	}
    	
    	// Rejects the case where both silences are zero; replacing ';' with ':' means a drop-frame
    	// "00:00:00;00" also counts as zero.
    	if (addHeadSilenceField.getValue().trim().replace(';', ':').equals("00:00:00:00") &&
    			addTailSilenceField.getValue().trim().replace(';', ':').equals("00:00:00:00")){
    		ToolsClient.getInstance().popupSpecificErrorMessage("Either Head Silence or Tail Silence has to be non-zero");
    		return false;
    	}
    	
    	// These flags are set by handleFrameRateTooBigError and cleared only by a "Z D" reply.
    	if (this.addHeadSilenceField.isFrameRateTooHigh()){
    		ToolsClient.getInstance().popupSpecificErrorMessage(ToolsClient.FRAME_RATE_TOO_BIG_ERROR_MESSAGE_TO_USER);
    		return false;
    	}
    	if (this.addTailSilenceField.isFrameRateTooHigh()){
    		ToolsClient.getInstance().popupSpecificErrorMessage(ToolsClient.FRAME_RATE_TOO_BIG_ERROR_MESSAGE_TO_USER);
    		return false;
    	}
    	if (this.newTCStartField.isFrameRateTooHigh()){
    		ToolsClient.getInstance().popupSpecificErrorMessage(ToolsClient.FRAME_RATE_TOO_BIG_ERROR_MESSAGE_TO_USER);
    		return false;
    	}
    	if (!ToolsUtils.canFileBeCreatedInDir(destFile)){
            ToolsClient.getInstance().popupSpecificErrorMessage("Destination File cannot be created in the directory specified");
    		return false;
		}
		
		Log.debug(this,"Checking for existence of log file at: " + 
				ToolsUtils.getLogFilenameForFile(this.getFileValue()) + " | " + 
				ToolsUtils.doesLogFileExistForFilename(this.getFileValue()));
		
        // When neither log file exists for the input, the run continues only if
        // ToolsUtils.promptForCancel returns true.
        if (!ToolsUtils.doesLogFileExistForFilename(this.getFileValue()) && 
        		!ToolsUtils.doesOldLogFileExistForFilename(this.getFileValue()) &&
        		!ToolsUtils.promptForCancel(ToolsClient.getInstance()))
        {
        	return false;
        }
		
		if (ToolsUtils.doesFileExist(destFile)) 
		{
			int n = JOptionPane.showOptionDialog(ToolsClient.getInstance(),
			    "An output file with this name already exists in the directory specified. Overwrite the file?",
			    "Overwrite output file", JOptionPane.YES_NO_OPTION, 
			    JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		    // Only "Yes" continues; "No" and closing the dialog, which falls to default, both
		    // abort.
		    switch (n) 
		    {
		        case JOptionPane.YES_OPTION: // yes
		            break;
		        case JOptionPane.NO_OPTION: // no
		            return false; 
		        default:
					return false;
		    }
		}   	
    	return true;
    }
    

    /**
     * Validates the settings and starts either the drive space check or the operation
     */
    private void startProcess()
    {
		// When a drive space check is required, the controls are locked and the check is sent, and
		// the "T K N" reply later calls beginOperation. Otherwise the operation starts at once.
		if (checkAllCurrentsettings()) 
		{
			if (ToolsClient.getInstance().doDriveSpaceCheck()){
				disableAll();
				startDriveSpaceCheck();
	    		commonBrowsePanel.getProgressBar().setString("Checking available disk space, please wait ...");
				commonBrowsePanel.getProgressBar().setIndeterminate(true);
	    	}
			else
			{
				beginOperation();
			}
		}
    }
    

	/**
	 * Mouse exit sends an update only when the field was recently changed, unlike focus loss and
	 * Enter.
	 */
	private void addMouseListenerToTimecodeField(final GlassyFormattedTextField timecodeField)
	{
		timecodeField.addMouseListener(new MouseListener(){

			public void mouseReleased(MouseEvent arg0) {}

			public void mouseClicked(MouseEvent arg0) {}

			public void mousePressed(MouseEvent arg0) {}

			public void mouseEntered(MouseEvent arg0) {	}

			public void mouseExited(MouseEvent arg0) 
			{
				if (timecodeField.isRecentlyChanged())
				{
					Log.debug(this,"Timecode field requesting updated timecode after mouseExit");
					sendUpdateEndTimeCodeCommand();
				}	
			}	
		});
	}
	
	/**
	 * Flags the field that caused the error so the start checks reject it, and clears
	 * recentlyChanged on all three fields so the later checks in doResponseAction and the start
	 * button do not resend or repeat the popup.
	 */
	private void handleFrameRateTooBigError(GlassyFormattedTextField field, 
			GlassyFormattedTextField otherField1, GlassyFormattedTextField otherField2)
	{
		field.setFrameRateTooHigh(true);
		field.setRecentlyChanged(false);
		otherField1.setRecentlyChanged(false);
		otherField2.setRecentlyChanged(false);
		ToolsClient.getInstance().popupSpecificErrorMessage(ToolsClient.FRAME_RATE_TOO_BIG_ERROR_MESSAGE_TO_USER);
	}
	
	/**
	 * This method resets the components necessary whenever a file is dropped in.
	 *
	 */
	private void resetNecessaryComponents()
	{
		// New start and new end are not reset here; the file-load "Z" reply overwrites them.
		this.addHeadSilenceField.resetTimecode();
		this.addTailSilenceField.resetTimecode();		
		this.commonBrowsePanel.getProgressBar().setString("");
	}
	
    /** Requests confirmation that enough drive space exists */
    private void startDriveSpaceCheck()
    {
    	// The flag is set before sending, so the matching "T K N" reply is recognised.
    	waitingForDriveSpaceCheck = true;
    	ToolsClient.getInstance().sendDriveSpaceCheckCommand("N", getCommandParameters());
    }
    
    /**
     * Produces, for example, "/out/Add Silence.dtshd" "/in/a.dtshd" "00:00:02:00" "00:00:00:00"
     * "01:00:00:00", with each value quoted so paths with spaces stay single arguments. The
     * destination comes from commonBrowsePanel's full path with .dtshd added when missing.
     */
    private String getCommandParameters()
    {
    	StringBuffer command = new StringBuffer();
    	command.append("\""+ToolsUtils.addFilenameExtensionIfAlreadyNotThere
    			(commonBrowsePanel.getTheDestinationFilenameFullPath(),".dtshd") + "\" ");
    	command.append("\"" + fileField.getValue().trim() + "\"");
    	command.append(" \"" + addHeadSilenceField.getValue().trim() + "\"");
    	command.append(" \"" + addTailSilenceField.getValue().trim() + "\"");
    	command.append(" \"" + newTCStartField.getValue().trim() + "\"");
    	return command.toString();
    }
    
    /** Begin the operation */
    private void beginOperation()
    {
    	// Set before sending, so doOperationEndedAction knows this run was started here and
    	// appends the log.
    	isStartButtonPressed = true;
    	
    	ToolsClient.getInstance().sendCommand(getCommand());
    	commonBrowsePanel.getProgressBar().setString("Performing Add Silence operation, please wait ...");
    }
    
    /** Value showing whether we are waiting for confirmation that enough drive space exists*/
    private boolean waitingForDriveSpaceCheck = false;
}
