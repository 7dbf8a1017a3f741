/*
 * Builds the Trim tab of a Swing tool that cuts a .dtshd file between two timecodes, and runs its
 * text-command exchange with ToolsClient. Choosing a file, by drop or double-click, sets
 * buttonPressed and sends a timecode request. The reply starting with "Z" then fills the file's
 * own start and end timecodes and sets the input mask of the trim fields. The Start button
 * validates paths and timecodes, may run a drive space check first, and then sends a "T T" command
 * built from the fields. Replies starting with "T T" drive the progress bar and Cancel button, and
 * operation events lock and unlock the inputs.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Listens to server responses, operation start and end events, its tab header button and tab
 * changes. All of these are registered in the constructor, so every constructed instance receives
 * them.
 */
public class TrimPanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener{

	//Set while waiting for the drive space check response
	private boolean				waitingForDriveSpaceCheck  	= false;
	/**
	 * Supplies the output directory, output file name, Start and Cancel buttons and the progress
	 * bar that the validation and response code below read and update.
	 */
	CommonBrowsePanel			commonBrowsePanel 			= new CommonBrowsePanel();
	private BackgroundWithLineBordersPanel  borderPanel = new BackgroundWithLineBordersPanel(System.getProperty("user.dir")+File.separator+"images"+File.separator+"topleftmulticolorborder.jpg",
																  							 System.getProperty("user.dir")+File.separator+"images"+File.separator+"toprightmulticolorborder.jpg",
																  							 System.getProperty("user.dir")+File.separator+"images"+File.separator+"bottomleftmulticolorborder.jpg",
																  							 System.getProperty("user.dir")+File.separator+"images"+File.separator+"bottomrightmulticolorborder.jpg",
																  							 System.getProperty("user.dir")+File.separator+"images"+File.separator+"middleleftmulticolorborder.jpg",
																  							 System.getProperty("user.dir")+File.separator+"images"+File.separator+"middlerightmulticolorborder.jpg",
																  							 System.getProperty("user.dir")+File.separator+"images"+File.separator+"middletopmulticolorborder.jpg",
																  							 System.getProperty("user.dir")+File.separator+"images"+File.separator+"middlebottommulticolorborder.jpg",new Color(190,190,190));

	private JPanel 				filePanel 					= new JPanel();
	private JPanel 				contentpanel 				= new JPanel();
	private JPanel 				middlePanel 				= new JPanel();
	private SolidBackgroundWithRoundedBordersPanel  fileborderpanel   = new SolidBackgroundWithRoundedBordersPanel("."+File.separator+"images"+File.separator+"topleftsolidborder.jpg",
																												   "."+File.separator+"images"+File.separator+"toprightsolidborder.jpg",
																												   "."+File.separator+"images"+File.separator+"bottomleftsolidborder.jpg",
																												   "."+File.separator+"images"+File.separator+"bottomrightsolidborder.jpg",
																												   new Color(150,150,150));
	private JPanel 				filecontentpanel 			= new JPanel();

	private TabHeader 			tabheader 					= new TabHeader(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Trim_On.jpg",
																		    System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Trim_Off.jpg", 															   							System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Trim_On.jpg");
	/**
	 * Holds the input file path. setTextFieldSizes makes it non-editable, so only the drop handler
	 * and the double-click browser fill it, and rejected timecode replies clear it.
	 */
	private GlassyTextField 	fileField 					= new GlassyTextField();
	private JLabel 				fileLabel 					= new JLabel(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Label_FileName_Drk.jpg"));

	private JButton 			button1 					= new JButton("...");
	/**
	 * True from choosing an input file until its "Z" timecode reply arrives. Timecode replies are
	 * ignored while it is false, and both reply branches reset it.
	 */
	private boolean				buttonPressed				= false;
	private JPanel 				timePanel 					= new JPanel();
	private JLabel 				startLabel 					= new JLabel(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Label_TmecdeStrt.jpg"));
	/**
	 * startField and endField show the input file's own first and last timecodes from the "Z"
	 * reply. They are disabled and serve as the outer bounds of the trim range during validation.
	 */
	private DarkGlassyLabel 	startField 					= new DarkGlassyLabel();
	private JLabel 				endLabel 					= new JLabel(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Label_TmecdeEnd.jpg"));
	private DarkGlassyLabel 	endField 					= new DarkGlassyLabel();
	private JPanel 				starttimePanel 				= new JPanel();
	private JLabel 				starttimeLabel 				= new JLabel(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Label_TrmStrt.jpg"));
	/**
	 * starttimeField and endtimeField hold the user's trim points. Their mask switches between the
	 * colon and semicolon forms once the file's timecodes arrive.
	 */
	private GlassyFormattedTextField starttimeField 		= new GlassyFormattedTextField("Start Time");
	private JPanel 				endtimePanel 				= new JPanel();
	private JLabel 				endtimeLabel 				= new JLabel(new ImageIcon(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Label_TrmEnd.jpg"));
	private GlassyFormattedTextField endtimeField 			= new GlassyFormattedTextField("End Time");
	/**
	 * Dialog button labels. showOptionDialog returns the chosen index, so 0 means Yes and 1 means
	 * No in the overwrite prompt.
	 */
	Object [] options 										= {"Yes", "No"};

	/**
	 * Created when the class is initialised, which runs the constructor, so the ToolsClient and
	 * MainPanel singletons must be usable at that moment.
	 */
	private static TrimPanel instance						= new TrimPanel();
	/**
	 * Timecode field widths in pixels are 65, or 90 on Mac, all with height 15. The file field is
	 * 400 to 500 wide on both.
	 */
	private final int TCFIELDWIDTH							= 65;
	private final int MACTCFIELDWIDTH						= 90;
	private final int HEIGHT								= 15;

	public String getFileValue()
	{
		return fileField.getValue().trim();
	}

	public void setFileValue(String filename)
	{
		fileField.setValue(filename);
	}

	private void setButtonPressed(boolean pressed)
	{
		this.buttonPressed = pressed;
	}

	public static TrimPanel getInstance()
	{
		// The static initializer has already filled instance, so this branch only builds a panel
		// if the field is null, and that panel registers its own listeners too.
		if (instance==null){
			instance = new TrimPanel();
		}
		return instance;
	}
	public TrimPanel() {

		ToolsClient.getInstance().updateSplashScreen("Adding Trim Tab Settings");
		ToolsClient.getInstance().updateProgressBar(3);

		this.setOpaque(true);
		this.setBackground(new Color(212,212,212));
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Runs before the rows are built, so fileField is already sized and non-editable when it
		// is added.
		setTextFieldSizes();

		middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
		middlePanel.setOpaque(false);

		filecontentpanel.setOpaque(false);
		filecontentpanel.setLayout(new BoxLayout(filecontentpanel, BoxLayout.Y_AXIS));
		// filecontentpanel stacks three rows in call order, separated by 5 or 10 pixel spacers:
		// input file, the file's own start and end timecodes, then the trim start and end fields.
		filecontentpanel.add(Box.createRigidArea(new Dimension(0, 5)));
		setupFileSetting();
		filecontentpanel.add(Box.createRigidArea(new Dimension(0, 10)));
		setuptimeSetting();
		filecontentpanel.add(Box.createRigidArea(new Dimension(0, 10)));
		setupStarttimeSetting();
		filecontentpanel.add(Box.createRigidArea(new Dimension(0, 5)));
		fileborderpanel.addToContentPanel(filecontentpanel);
		// Minimum, preferred and maximum are all 670 by 120, so BoxLayout never stretches or
		// shrinks the three-row box.
		fileborderpanel.setMaximumSize(new Dimension(670,120));
		fileborderpanel.setMinimumSize(new Dimension(670,120));
		fileborderpanel.setPreferredSize(new Dimension(670,120));

		contentpanel.setLayout(new BoxLayout(contentpanel, BoxLayout.Y_AXIS));
 		contentpanel.setOpaque(false);
		contentpanel.add(Box.createRigidArea(new Dimension(0, 80)));
		contentpanel.add(fileborderpanel);
		contentpanel.add(Box.createVerticalGlue());
		contentpanel.add(commonBrowsePanel);
		// Default output file name. The Start handler passes the destination path through
		// addFilenameExtensionIfAlreadyNotThere with ".dtshd".
		commonBrowsePanel.getFilenamefield().setValue("Trim");

        //Adds a button and listens
		tabheader.addActionListener(this);
		//set up multiple panel management
		MainPanel.getInstance().registerTabChangeListener(this);
		// The header's action listener is this panel, whose actionPerformed swaps the panel into
		// MainPanel when the header is selected.
		MainPanel.getInstance().addPanelButton(tabheader);


		borderPanel.addToContentPanel(contentpanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
		this.add(Box.createRigidArea(new Dimension(10, 0)));
		middlePanel.add(borderPanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
		this.add(middlePanel);
		this.add(Box.createRigidArea(new Dimension(10, 0)));
		//Accept .dtshd files dropped onto the file field
		new DTSFileDrop(fileField, new DTSFileDropListener(){

			  public void filesDropped( File[] files )
			    {
			         try{
			        	 // Only the first dropped file is used, and the extension test ignores
			        	 // case: Clip.DTSHD passes, while clip.wav shows an error and leaves the
			        	 // field unchanged.
			        	 if (!files[0].getPath().toLowerCase().endsWith(".dtshd")){ //$NON-NLS-1$
			        		ToolsClient.getInstance().popupSpecificErrorMessage("Input files for Trim operation must be .dtshd files");
			        		return;
			        	 }
			        	 fileField.setValue(files[0].getCanonicalPath());
							// buttonPressed must be true before the request is sent, or
							// doResponseAction would ignore the "Z" reply that follows.
							setButtonPressed(true);
							// Any exception, for example from getCanonicalPath, is caught below
							// and ends the handler without a message.
							ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997,files[0].getCanonicalPath()));
			          }
			              catch( Exception e ) {}
			    }   // end filesDropped
			}); // end DTSFileDrop.Listener

		fileField.addMouseListener(new MouseListener(){

			public void mouseReleased(MouseEvent event) {
			}
			public void mouseClicked(MouseEvent event) {
				// Only a double click opens the browser. A null result leaves both the field and
				// the flag untouched.
				if (event.getClickCount()==2){
					File selectedfile = null;
  					try{
  						selectedfile = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();
  						if (selectedfile!=null){
  							// Unlike the drop handler, this stores getPath rather than the
  							// canonical path.
  							fileField.setValue(selectedfile.getPath());
							buttonPressed = true; //Expect the timecode response for this file
							ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997,selectedfile.getPath()));
  						}
  					}catch (Exception e){
  					}
				}
			}

			public void mousePressed(MouseEvent event) {
			}

			public void mouseEntered(MouseEvent event) {
			}

			public void mouseExited(MouseEvent event) {
			}
		});

		commonBrowsePanel.getStartButton().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				//Make sure output directory exists
				File outputdirectory = new File(commonBrowsePanel.getSaveto().getValue().trim());
				if (!outputdirectory.exists() || !outputdirectory.isDirectory() ){
					ToolsClient.getInstance().popupSpecificErrorMessage("The directory listed is not a valid directory, please choose another directory");
					return;
				}
   				if (commonBrowsePanel.getFilenamefield().getValue().trim().length()==0){
   					ToolsClient.getInstance().popupSpecificErrorMessage("Please provide a valid file name to process.");
   					return;
				}
   				// The destination is computed once and reused by the overwrite, character and
   				// same-path checks. getCommandParameters rebuilds it the same way when the command
   				// is sent.
   				String destFullPath = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getTheDestinationFilenameFullPath(), ".dtshd"); //$NON-NLS-1$
				if (!ToolsUtils.doesFileExist(fileField.getValue().trim())){
						ToolsClient.getInstance().popupSpecificErrorMessage("Input File is not a real file, please check the filename and path");
						return;
				 }

				 if (ToolsUtils.areTimecodesSame(starttimeField.getValue().trim(),endtimeField.getValue().trim())){
						ToolsClient.getInstance().popupSpecificErrorMessage("Start and End Timecodes cannot be the same"); //$NON-NLS-1$
						return;
				 }
				 // Exact string comparison of the destination with the trimmed input path.
				 if (destFullPath.equals(fileField.getValue().trim())){
					 ToolsClient.getInstance().popupSpecificErrorMessage("Input files cannot  have the same name and path as the output file"); //$NON-NLS-1$
					 return;
				 }

				 if (ToolsUtils.hasIllegalCharacters(destFullPath) || ToolsUtils.hasColon(destFullPath)){
						ToolsClient.getInstance().popupSpecificErrorMessage("Output files cannot contain characters \":|?*<>"); //$NON-NLS-1$
						return;
					}
				 if (!ToolsUtils.canFileBeCreatedInDir(destFullPath)){
						ToolsClient.getInstance().popupSpecificErrorMessage("Destination File cannot be created in the directory specified"); //$NON-NLS-1$
						return;
				 }

				// The trim start is the reference: the trim end and both of the file's own
				// timecodes are each checked against it with hasConsistentDropNonDropValues.
				if (!ToolsUtils.hasConsistentDropNonDropValues(starttimeField.getValue().trim(),endtimeField.getValue().trim()) ||
					!ToolsUtils.hasConsistentDropNonDropValues(starttimeField.getValue().trim(),startField.getValue().trim()) ||
					!ToolsUtils.hasConsistentDropNonDropValues(starttimeField.getValue().trim(),endField.getValue().trim()) ){
					ToolsClient.getInstance().popupSpecificErrorMessage("Non-drop time value cannot be used with a drop frame rate"); //$NON-NLS-1$
					return;
				}

			 	// Shows the general error if the input path, trim start, trim end or destination
			 	// is empty after trimming. Otherwise three pairs go through
			 	// isFirstTimecodeValueLessThanSecond: trim start before trim end, file start
			 	// before trim start, and trim end before file end. Any failed pair also shows the
			 	// general error.
			 	if (!(!fileField.getValue().trim().equals("")&&!(starttimeField.getValue().trim().equals(""))&&!(endtimeField.getValue().trim().equals(""))&&!(destFullPath.equals("")))) //$NON-NLS-1$ //$NON-NLS-2$
					ToolsClient.getInstance().popupGeneralErrorMessage();
				else if (!ToolsUtils.isFirstTimecodeValueLessThanSecond(starttimeField.getValue().trim(),endtimeField.getValue().trim()) ||
						 !ToolsUtils.isFirstTimecodeValueLessThanSecond(startField.getValue().trim(),starttimeField.getValue().trim()) ||
						 !ToolsUtils.isFirstTimecodeValueLessThanSecond(endtimeField.getValue().trim(),endField.getValue().trim()))
					ToolsClient.getInstance().popupGeneralErrorMessage();

				else {
					// Only an existing destination triggers the prompt. Otherwise the handler goes
					// straight to the drive space step.
					if (ToolsUtils.doesFileExist((destFullPath))){
						int overwritefile = JOptionPane.showOptionDialog(ToolsClient.getInstance(),"An output file with this name already exists in the directory specified. Overwrite the file?", //$NON-NLS-1$
																 "Overwrite output file", //$NON-NLS-1$
																 JOptionPane.YES_NO_OPTION,
																 JOptionPane.QUESTION_MESSAGE,
																 null,     //do not use a custom Icon
																 options,  //the titles of buttons
																 options[0]); //default button title
						// Index 0 (Yes) falls through to the drive space step. No (1) and a closed
						// dialog (JOptionPane.CLOSED_OPTION, -1) both return without sending
						// anything.
						if (overwritefile==0){
							//We are overwriting the file
						}
						else if (overwritefile==1){
							//Do nothing
							return;
						}
						else{
							//No answer given
							return;
						}
					}
					// When the client requires a check, the trim command is deferred until a "T K
					// T" reply in doResponseAction calls beginOperation.
					if (ToolsClient.getInstance().doDriveSpaceCheck()){
						startDriveSpaceCheck();
					} else {
						beginOperation();
	        		}
				}
			}
		});

		// From here on, every server response and operation event reaches this panel.
		ToolsClient.getInstance().registerResponseListener(this);
		ToolsClient.getInstance().registerOperationEventListener(this);

		commonBrowsePanel.getCancelButton().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){

				// "T Z" is sent only if the user confirms. The "T T S" reply enables this button
				// and "T T E" disables it again.
				if (commonBrowsePanel.promptForCancel()){
					ToolsClient.getInstance().sendCommand("T Z");
				}
			}
		});
		// Starts disabled because no trim is running when the panel is built.
		commonBrowsePanel.getCancelButton().setEnabled(false);

        ExitEventObserver.getInstance().registerListener(new ExitEventListener() {

			public void doExitActions() {
				// doResponseAction sets the bar indeterminate on "T T S" and clears it on "T T E",
				// so on exit the cancel command goes out only while a trim is in that window.
				if (commonBrowsePanel.getProgressBar().isIndeterminate()) { //If request in ongoing/in progress
					ToolsClient.getInstance().sendCommand("T Z");
				}
			}
        });

	}
	/**
	 * Gives the four timecode fields width 90 on Mac and 65 elsewhere, all 15 high. The file field
	 * is 400 to 500 wide on both, and it is made non-editable.
	 */
	private void setTextFieldSizes(){
		//This is really an MAC OSX HACK
    	if (Utils.isOSMac())
    	{
    		fileField.setMinSize(400, HEIGHT);
    		fileField.setPrefSize(400, HEIGHT);
    		fileField.setMaxSize(500, HEIGHT);
    		endField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
    		endField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
    		endField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
    		startField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
    		startField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
    		startField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
    		starttimeField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
    		starttimeField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
    		starttimeField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
    		endtimeField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
    		endtimeField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
    		endtimeField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
    	}
    	else
    	{
    		fileField.setMinSize(400, HEIGHT);
     		fileField.setPrefSize(400, HEIGHT);
    		fileField.setMaxSize(500, HEIGHT);
      		endField.setMinSize(TCFIELDWIDTH, HEIGHT);
    		endField.setPrefSize(TCFIELDWIDTH, HEIGHT);
    		endField.setMaxSize(TCFIELDWIDTH, HEIGHT);
    		startField.setMinSize(TCFIELDWIDTH, HEIGHT);
    		startField.setPrefSize(TCFIELDWIDTH, HEIGHT);
    		startField.setMaxSize(TCFIELDWIDTH, HEIGHT);
    		starttimeField.setMinSize(TCFIELDWIDTH, HEIGHT);
    		starttimeField.setPrefSize(TCFIELDWIDTH, HEIGHT);
    		starttimeField.setMaxSize(TCFIELDWIDTH, HEIGHT);
    		endtimeField.setMinSize(TCFIELDWIDTH, HEIGHT);
    		endtimeField.setPrefSize(TCFIELDWIDTH, HEIGHT);
    		endtimeField.setMaxSize(TCFIELDWIDTH, HEIGHT);
    	}
		fileField.setEditable(false);
	}

	/**
	 * First row: label, then file field, with 10 pixel outer margins. Its place in
	 * filecontentpanel comes from the constructor's call order.
	 */
	private void setupFileSetting()
	{
		filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.X_AXIS));
		filePanel.setOpaque(false);
		filePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		filePanel.add(fileLabel);
		filePanel.add(Box.createRigidArea(new Dimension(3, 0)));
		filePanel.add(fileField);
		filePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		filecontentpanel.add(filePanel);
	}
	/**
	 * Second row: the file's own start and end timecodes, with glue pushing the end pair to the
	 * right. Both fields are disabled because only the "Z" reply fills them.
	 */
	private void setuptimeSetting()
	{
		timePanel.setLayout(new BoxLayout(timePanel, BoxLayout.X_AXIS));
		timePanel.setOpaque(false);
		startLabel.setMinimumSize(new Dimension(80,25));
		startLabel.setPreferredSize(new Dimension(80,25));
		startLabel.setMaximumSize(new Dimension(80,25));
 		endLabel.setMinimumSize(new Dimension(80,25));
		endLabel.setPreferredSize(new Dimension(80,25));
		endLabel.setMaximumSize(new Dimension(80,25));

		timePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		timePanel.add(startLabel);
		timePanel.add(Box.createRigidArea(new Dimension(3, 0)));
		timePanel.add(startField);
		timePanel.add(Box.createHorizontalGlue());
		timePanel.add(endLabel);
		timePanel.add(Box.createRigidArea(new Dimension(3, 0)));
		timePanel.add(endField);
		timePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		endField.setEnabled(false);
		startField.setEnabled(false);
		filecontentpanel.add(timePanel);
	}

	/**
	 * Third row, laid out like the second but holding the editable trim start and end fields.
	 */
	private void setupStarttimeSetting()
	{
		starttimePanel.setLayout(new BoxLayout(starttimePanel, BoxLayout.X_AXIS));
		starttimePanel.setOpaque(false);
		starttimeLabel.setMinimumSize(new Dimension(80,25));
		starttimeLabel.setPreferredSize(new Dimension(80,25));
		starttimeLabel.setMaximumSize(new Dimension(80,25));
 		endtimeLabel.setMinimumSize(new Dimension(80,25));
		endtimeLabel.setPreferredSize(new Dimension(80,25));
		endtimeLabel.setMaximumSize(new Dimension(80,25));

		starttimePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		starttimePanel.add(starttimeLabel);
		starttimePanel.add(Box.createRigidArea(new Dimension(3, 0)));
		starttimePanel.add(starttimeField);
		starttimePanel.add(Box.createHorizontalGlue());
		starttimePanel.add(endtimeLabel);
		starttimePanel.add(Box.createRigidArea(new Dimension(3, 0)));
		starttimePanel.add(endtimeField);
		starttimePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		filecontentpanel.add(starttimePanel);

	}

	/**
	 * Dispatches each server reply by prefix. The branches are tested in order, and a reply is
	 * handled only by the first prefix it matches.
	 */
	public void doResponseAction(String response){
		if (response.startsWith("T T S")){
			ToolsClient.getInstance().alertOperationEventStarted();
			// The exit listener tests this indeterminate state to decide whether a trim must be
			// cancelled.
			commonBrowsePanel.getProgressBar().setIndeterminate(true);
			commonBrowsePanel.getCancelButton().setEnabled(true);
			return;
		}
		else if (response.startsWith("T T E")){
			ToolsClient.getInstance().alertOperationEventEnded();
			commonBrowsePanel.getProgressBar().setIndeterminate(false);
			commonBrowsePanel.getCancelButton().setEnabled(false);
		}
		else if (response.startsWith("T T C")){
			//Get the progress here
			StringTokenizer tokenizer = new StringTokenizer(response);
			//Get to the progress number (3 tokens away)
			for (int i=0; i < 3;i++){
				// Skips the three tokens T, T and the C token. For example, "T T C 42 Writing
				// file" gives progress 42 and bar text "Writing file " with a trailing space. "T T
				// C 0" shows Finished, and "T T C 42" alone shows the error text.
				tokenizer.nextToken();
			}
			if (tokenizer.hasMoreTokens()){
				String progressnumber = tokenizer.nextToken();
				if (progressnumber.trim().equals("0")){
					//Done we are finished
					commonBrowsePanel.getProgressBar().setString("Finished");
				}
				else{
					if (tokenizer.hasMoreTokens()){
						//Get the message
						String message="";
						while (tokenizer.hasMoreTokens()){
							String temp = tokenizer.nextToken();
							message+=temp+" ";
						}
						commonBrowsePanel.getProgressBar().setString(message);
					}
					else{
						commonBrowsePanel.getProgressBar().setString("Error - Action Not Performed");
					}
				}
			}
			return;
		} else if (response.startsWith("T K T") && waitingForDriveSpaceCheck) {
			waitingForDriveSpaceCheck = false;
			// "E 1" starts the trim at once. "E 0" asks ToolsClient whether to go ahead anyway.
			// "X" shows the server's text and sends nothing.
			if (response.startsWith("T K T E 1")) {
				beginOperation();
			} else if (response.startsWith("T K T E 0")) {
				if (ToolsClient.getInstance().okToProceedAfterDriveSpaceCheck()) {
					beginOperation();
				}
			} else if (response.startsWith("T K T X")) {
				// The prefix "T K T X" is seven characters, so substring(7) keeps only what
				// follows: "T K T X Disk full" shows "Disk full" after trim.
				ToolsClient.getInstance().popupSpecificErrorMessage(response.substring(7, response.length()).trim());
			}
		}
		else if (response.startsWith("Z"))
		{
			// Tested before the else branch, which would otherwise parse the error reply as
			// timecodes.
			if (response.startsWith("Z E")){
				if (buttonPressed){
					ToolsClient.getInstance().popupSpecificErrorMessage("File chosen is not a valid DTS HD file");
					// Clears both timecode pairs and the input path, so no values from the
					// rejected file remain.
					starttimeField.setValue("");
					startField.setValue("");
					endtimeField.setValue("");
					endField.setValue("");
					setButtonPressed(false);
					fileField.setValue("");
				}
			}
			else {
		  		   if (buttonPressed)
		           {
		        	   // Reset before parsing, so even a rejected reply uses up the pending
		        	   // request, and later "Z" replies are ignored.
		        	   setButtonPressed(false);
		               StringTokenizer st = new StringTokenizer(response);
		               //Skip the response identifier
		               st.nextToken();
		               String starttimecode = st.nextToken();
		               // A start timecode with no colon is rejected as a DTS Express stream, and
		               // every field is cleared.
		               if (starttimecode.indexOf(":")==-1){
		            	   ToolsClient.getInstance().popupSpecificErrorMessage("Editing DTS Express encoded streams is not permitted.");
		            	   starttimeField.setValue("");
		  					startField.setValue("");
		  					endtimeField.setValue("");
		  					endField.setValue("");
		  					fileField.setValue("");
		            	   return;
		               }
		               startField.setValue(starttimecode);
		               String endtimecode = st.nextToken();
		               endField.setValue(endtimecode);
		               int drop = 0;
		               // A semicolon in the file's start timecode selects drop frame.
		               // "01:00:00;00" gives mask "##:##:##;##", while "01:00:00:00" keeps
		               // "##:##:##:##".
		               if (startField.getValue().trim().indexOf(";")!=-1) {
		            	   drop=1;
		               }
		               String mask="##:##:##:##";
		               if (drop==1){
		            	   mask= "##:##:##;##";
		               }
		               try
		               {
		            	   // The masks are set before the values, and the trim fields then start
		            	   // at the file's own start and end. A ParseException from setMask skips
		            	   // the value updates.
		            	   starttimeField.getFormatter().setMask(mask);
		            	   endtimeField.getFormatter().setMask(mask);
		            	   starttimeField.setValue(starttimecode);
		            	   endtimeField.setValue(endtimecode);
		               }
		               catch(ParseException ex){

		                    }
		           } // else check
			}
		}
	}
	/**
	 * Called when an operation starts, to lock the inputs and the Start button while a trim runs.
	 * enableAll turns these same six controls back on.
	 */
	private void disableAll(){
		starttimeField.setEnabled(false);
		endtimeField.setEnabled(false);
		commonBrowsePanel.getSaveto().setEnabled(false);
		fileField.setEnabled(false);
		button1.setEnabled(false);
		commonBrowsePanel.getStartButton().setEnabled(false);
	}
	private void enableAll(){
		starttimeField.setEnabled(true);
		endtimeField.setEnabled(true);
		commonBrowsePanel.getSaveto().setEnabled(true);
		fileField.setEnabled(true);
		button1.setEnabled(true);
		commonBrowsePanel.getStartButton().setEnabled(true);
	}

	public void doOperationStartedAction() {
		disableAll();
	}

	public void doOperationEndedAction() {
		enableAll();
	}

	/**
	 * Fired by the tab header. Only a selected header brings this panel into MainPanel.
	 */
	public void actionPerformed(ActionEvent event) {
		//Show this panel when its tab is selected
		if (tabheader.isSelected()){
			MainPanel.getInstance().replacePanel(this);
		}
	}

	public void doTabChangeAction(JComponent comp) {
	}

	/**
	 * For example, input C:\clips\a.dtshd with trim 00:00:10:00 to 00:01:00:00 gives T T
	 * "C:\clips\a.dtshd" "00:00:10:00" "00:01:00:00" followed by the quoted destination.
	 */
	private String getTrimCommand(){
		return "T T "+getCommandParameters();
	}

	/**
	 * Shared by the trim command and the drive space check, so both carry the same input, range
	 * and destination. Each value is wrapped in double quotes and read from the fields at call
	 * time.
	 */
	private String getCommandParameters(){
		StringBuffer command = new StringBuffer();
		command.append("\""+fileField.getValue().trim()+"\"");
		command.append(" \""+starttimeField.getValue().trim()+"\"");
		command.append(" \""+endtimeField.getValue().trim()+"\"");
		command.append(" \""+ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getTheDestinationFilenameFullPath(), ".dtshd")+ "\""); //$NON-NLS-1$
		return command.toString();
	}

	/**
	 * Sends the trim command and sets the waiting text. The bar only becomes indeterminate later,
	 * when the "T T S" reply arrives.
	 */
	private void beginOperation() {
		ToolsClient.getInstance().sendCommand(getTrimCommand());
		commonBrowsePanel.getProgressBar().setString("Performing Trim operation, please wait");
	}

	/**
	 * The flag is set before sending, so doResponseAction accepts the "T K T" reply whenever it
	 * arrives.
	 */
	private void startDriveSpaceCheck(){
		waitingForDriveSpaceCheck = true;
		ToolsClient.getInstance().sendDriveSpaceCheckCommand("T", getCommandParameters());
	}

}
