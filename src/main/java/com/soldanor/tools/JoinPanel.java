/*
 * Builds the Swing tab that picks two input files, shows each file's start and end timecode, and
 * joins them into one output file by sending text commands through ToolsClient. Picking a file by
 * drop or double-click marks that field as pending and sends a timecode request, and
 * doResponseAction routes the matching reply back to the pending field. The start button validates
 * the paths, then either sends a drive-space check and waits for its reply, or sends the join
 * command at once. Server replies also drive the progress bar and the cancel button, while
 * operation start and end events lock and unlock the inputs.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
import com.soldanor.logging.Log;
import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.DTSFileDrop;
import com.soldanor.util.DTSFileDropListener;
import com.soldanor.util.DarkGlassyLabel;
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
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JoinPanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener {

	/**
	 * Set only by startJoinOperation just before the drive-space check is sent, and cleared by the
	 * first "T K J" reply. While it is false, doResponseAction ignores "T K J" replies, so a reply
	 * meant for another tab cannot start a join here.
	 */
	private boolean waitingForDriveSpaceCheck = false;
	
	/**
	 * Shared bottom section that supplies the destination directory and filename fields, the start
	 * and cancel buttons, and the progress bar read and updated throughout this class.
	 */
	private CommonBrowsePanel commonBrowsePanel = new CommonBrowsePanel();
	
	// Main Layout Panels
	private BackgroundWithLineBordersPanel borderPanel = new BackgroundWithLineBordersPanel(
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "topleftmulticolorborder.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "toprightmulticolorborder.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomleftmulticolorborder.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomrightmulticolorborder.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "middleleftmulticolorborder.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlerightmulticolorborder.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "middletopmulticolorborder.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlebottommulticolorborder.jpg",
			new Color(190,190,190));
	
	private JPanel filePanel = new JPanel();
	private JPanel contentpanel = new JPanel();
	private JPanel middlePanel = new JPanel();

	// First File Panels
	private SolidBackgroundWithRoundedBordersPanel file1borderpanel = new SolidBackgroundWithRoundedBordersPanel(
			"." + File.separator + "images" + File.separator + "topleftsolidborder.jpg",
			"." + File.separator + "images" + File.separator + "toprightsolidborder.jpg",
			"." + File.separator + "images" + File.separator + "bottomleftsolidborder.jpg",
			"." + File.separator + "images" + File.separator + "bottomrightsolidborder.jpg",
			new Color(150,150,150));

	private JPanel file1contentpanel = new JPanel();
	private JPanel file1Panel = new JPanel();
	private JLabel file1Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_File1.jpg"));
	private GlassyTextField file1Field = new GlassyTextField();
	private JButton button1 = new JButton("...");
	/**
	 * True while a timecode request for file 1 is outstanding. doResponseAction tests it before
	 * button2Pressed, so if both flags are set the next "Z" reply is applied to file 1.
	 */
	private boolean button1Pressed = false;
	private JPanel time1Panel = new JPanel();
	private JLabel start1Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_TmecdeStrt.jpg"));
	private DarkGlassyLabel start1Field = new DarkGlassyLabel();
	private JLabel end1Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_TmecdeEnd.jpg"));
	private DarkGlassyLabel end1Field = new DarkGlassyLabel();

	// Second File Panels
	private SolidBackgroundWithRoundedBordersPanel file2borderpanel = new SolidBackgroundWithRoundedBordersPanel(
			"." + File.separator + "images" + File.separator + "topleftsolidborder.jpg",
			"." + File.separator + "images" + File.separator + "toprightsolidborder.jpg",
			"." + File.separator + "images" + File.separator + "bottomleftsolidborder.jpg",
			"." + File.separator + "images" + File.separator + "bottomrightsolidborder.jpg",
			new Color(150,150,150));
	
	private JPanel file2contentpanel = new JPanel();
	private JPanel file2Panel = new JPanel();
	private JLabel file2Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_File2.jpg"));
	private GlassyTextField file2Field = new GlassyTextField();
	private JButton button2 = new JButton("...");
	/**
	 * Same role as button1Pressed for file 2; it is only consulted when button1Pressed is false.
	 */
	private boolean button2Pressed = false;
	private JPanel time2Panel = new JPanel();
	private JLabel start2Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_TmecdeStrt.jpg"));
	private DarkGlassyLabel start2Field = new DarkGlassyLabel();
	private JLabel end2Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_TmecdeEnd.jpg"));
	private DarkGlassyLabel end2Field = new DarkGlassyLabel();
	
	private String fdCurrentDir = "~/";

	private TabHeader tabheader = new TabHeader(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Join_Dis.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Join_Off.jpg",
			System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Join_On.jpg");
	
	/**
	 * The order matters: showOptionDialog returns the index of the chosen entry, so 0 means "Yes"
	 * and 1 means "No" in the overwrite check.
	 */
	Object[] options = { "Yes", "No" };
	/**
	 * Built when the class is initialized. The constructor calls ToolsClient.getInstance() and
	 * MainPanel.getInstance(), so both must already be usable when this class first loads.
	 */
	private static JoinPanel instance = new JoinPanel();

	private final int TCFIELDWIDTH = 60;
	/**
	 * On Mac the timecode labels get 90 pixels instead of 60; every other size in
	 * setTextFieldSizes is the same on both branches.
	 */
	private final int MACTCFIELDWIDTH = 90;
	private final int HEIGHT = 15;

	private void setButton1Pressed(boolean flag) {
		button1Pressed = flag;
	}
	
	private void setButton2Pressed(boolean flag) {
		button2Pressed = flag;
	}
	
	public static JoinPanel getInstance() {
		// The static initializer has already set instance, so this branch only runs if it was set
		// to null later.
		if (instance == null)
			instance = new JoinPanel();
		return instance;
	}
	
	public JoinPanel() {
		// Reports progress on the splash screen, so the panel is expected to be built during
		// application start-up.
		ToolsClient.getInstance().updateSplashScreen("Adding Append (Join) Tab Settings");
		ToolsClient.getInstance().updateProgressBar(2);
		
		setOpaque(true);
		setBackground(new Color(212,212,212));
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
		// Fixes the component sizes before any of them are added to a BoxLayout, which reads the
		// minimum, preferred and maximum sizes when laying out.
		setTextFieldSizes();

		middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
		middlePanel.setOpaque(false);
		
		file1contentpanel.setOpaque(false);
		file1contentpanel.setLayout(new BoxLayout(file1contentpanel, BoxLayout.Y_AXIS));
		
		file2contentpanel.setOpaque(false);
		file2contentpanel.setLayout(new BoxLayout(file2contentpanel, BoxLayout.Y_AXIS));
		
		//Setup the first file panel
		file1contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		setupFile1Setting();
		file1contentpanel.add(Box.createRigidArea(new Dimension(0,10)));
		setuptime1Setting();
		file1contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		file1borderpanel.addToContentPanel(file1contentpanel);
		// Fixing all three sizes to 670x120 stops the vertical BoxLayout in contentpanel from
		// stretching or shrinking the file boxes.
		file1borderpanel.setMaximumSize(new Dimension(670,120));
		file1borderpanel.setMinimumSize(new Dimension(670,120));
		file1borderpanel.setPreferredSize(new Dimension(670,120));
		
		//Setup the second file panel
		file2contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		setupFile2Setting();
		file2contentpanel.add(Box.createRigidArea(new Dimension(0,10)));
		setuptime2Setting();
		file2contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		file2borderpanel.addToContentPanel(file2contentpanel);
		file2borderpanel.setMaximumSize(new Dimension(670,120));
		file2borderpanel.setMinimumSize(new Dimension(670,120));
		file2borderpanel.setPreferredSize(new Dimension(670,120));
		
		//Setup the main content panel
		contentpanel.setLayout(new BoxLayout(contentpanel, BoxLayout.Y_AXIS));
		contentpanel.setOpaque(false);
		contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		contentpanel.add(file1borderpanel);
		contentpanel.add(Box.createRigidArea(new Dimension(0,10)));
		contentpanel.add(file2borderpanel);
		// The glue takes up the spare height, which pushes commonBrowsePanel to the bottom of the
		// border panel.
		contentpanel.add(Box.createVerticalGlue());
	    contentpanel.add(commonBrowsePanel);
		// Default output name; the start button later turns it into a full destination path.
		commonBrowsePanel.getFilenamefield().setValue("Join");
	    
		// Register the tab header
		tabheader.addActionListener(this);
		// Registers this panel for tab changes and adds the Join header button; clicking the
		// header reaches actionPerformed below, which swaps this panel in.
		MainPanel.getInstance().registerTabChangeListener(this);
		MainPanel.getInstance().addPanelButton(tabheader);
			
		borderPanel.addToContentPanel(contentpanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
		// The outer horizontal box gets 10-pixel side spacers around middlePanel, and middlePanel
		// gets 10-pixel spacers above and below the border panel.
		add(Box.createRigidArea(new Dimension(10,0)));
		middlePanel.add(borderPanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
		add(middlePanel);
		add(Box.createRigidArea(new Dimension(10,0)));

		// Register drop and double-click listeners for the file fields
        new DTSFileDrop(file1Field, new DTSFileDropListener() {
	         public void filesDropped(File[] files){
	            try{
	            		// Only the first dropped file is used. The extension test is lowercased,
	            		// so the match ignores case. An empty drop array throws inside the try and
	            		// is silently ignored.
	            		if (!files[0].getPath().toLowerCase().endsWith(".dtshd")) {
	            			ToolsClient.getInstance().popupSpecificErrorMessage("Input files for Join operation must be .dtshd files");
	            			return;
	            		}
	            		// The canonical path resolves relative segments, so the field and the
	            		// later timecode request hold the same absolute path.
	            		file1Field.setValue(files[0].getCanonicalPath());
	            		// The pending flag must be set before the request is sent, or the "Z"
	            		// reply would not be routed to file 1.
	            		setButton1Pressed(true);
	            		// Asks the server for the file's timecodes using the ToolsUtils.FR_2997
	            		// constant; the reply fills start1Field and end1Field in doResponseAction.
	            		ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, files[0].getCanonicalPath()));
	            }catch(Exception ex){
	            }
	         }
        });
		// Double-clicking the read-only field is the other way to pick file 1. Unlike a drop, this
		// path stores getPath() rather than the canonical path and does not check the extension
		// here. Any exception, including a null file from the browser, is swallowed and leaves the
		// field as it was.
		file1Field.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					try {
						File theFileSelected = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();
		 				file1Field.setValue(theFileSelected.getPath());
			    		setButton1Pressed(true);
		 				ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, theFileSelected.getPath()));
					}
					catch(Exception ex)	{
					}
				}
			}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
		});
        // Same drop handling as for file 1, but it fills file2Field and sets button2Pressed.
        new DTSFileDrop(file2Field, new DTSFileDropListener() {
	         public void filesDropped(File[] files){
	            try{
	            		if (!files[0].getPath().toLowerCase().endsWith(".dtshd")) {
	            			ToolsClient.getInstance().popupSpecificErrorMessage("Input files for Join operation must be .dtshd files");
	            			return;
	            		}
	            		file2Field.setValue(files[0].getCanonicalPath());
	            		setButton2Pressed(true);
	            		ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, files[0].getCanonicalPath()));
	            }catch(Exception ex){
	            }
	         }
        });
		// Same double-click handling as for file 1, applied to file2Field and button2Pressed.
		file2Field.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					try {
						File theFileSelected = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();
		 				file2Field.setValue(theFileSelected.getPath());
			    		setButton2Pressed(true);
		 				ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, theFileSelected.getPath()));
					}
					catch(Exception ex)	{
					}
				}
			}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
		});
		
		// Runs the checks in a fixed order and stops at the first failure: a real save directory,
		// a non-empty filename, an output path that differs from both inputs, both inputs present,
		// no illegal characters, a creatable file, and overwrite consent. Only then does it start
		// the operation.
		commonBrowsePanel.getStartButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File saveToDirectory = new File(commonBrowsePanel.getSaveto().getValue().trim());
				if (!saveToDirectory.exists() || !saveToDirectory.isDirectory()) {
					ToolsClient.getInstance().popupSpecificErrorMessage("The directory listed is not a valid directory, please choose another directory");
					return;
				}
				if (commonBrowsePanel.getFilenamefield().getValue().trim().length() == 0) {
					ToolsClient.getInstance().popupSpecificErrorMessage("Please provide a valid file name to process.");
					return;
				}
				
				// The directory text and the filename are joined with no separator added here, so
				// for example "/out/" plus "Join" gives "/out/Join" before the helper is applied.
				String destFilename = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getSaveto().getValue().trim() + commonBrowsePanel.getFilenamefield().getValue().trim(), ".dtshd");
				// This is plain string equality, so the same file written as two different path
				// strings is not caught by this check.
				if (destFilename.equals(file1Field.getValue().trim()) || destFilename.equals(file2Field.getValue().trim())) {
					ToolsClient.getInstance().popupSpecificErrorMessage("Input files cannot  have the same name and path as the output file");
					return;
				}
				if (!ToolsUtils.doesFileExist(file1Field.getValue().trim())) {
					ToolsClient.getInstance().popupSpecificErrorMessage("The first input File is not a real file, please check the filename and path");
					return;
				}
				if (!ToolsUtils.doesFileExist(file2Field.getValue().trim())) {
					ToolsClient.getInstance().popupSpecificErrorMessage("The second input File is not a real file, please check the filename and path");
					return;
				}
				if (ToolsUtils.hasIllegalCharacters(destFilename) || ToolsUtils.hasColon(destFilename)) {
					ToolsClient.getInstance().popupSpecificErrorMessage("Output files cannot contain characters \":|?*<>");
					return;
				}
				if (!ToolsUtils.canFileBeCreatedInDir(destFilename)) {
					ToolsClient.getInstance().popupSpecificErrorMessage("Destination File cannot be created in the directory specified");
					return;
				}
				// If the output already exists, the user is asked before anything is overwritten.
				if (ToolsUtils.doesFileExist(destFilename)) {
					int selectedValue = JOptionPane.showOptionDialog(ToolsClient.getInstance(),
							"An output file with this name already exists in the directory specified. Overwrite the file?",
		                    "Overwrite output file",
		                    JOptionPane.YES_NO_OPTION,
		                    JOptionPane.QUESTION_MESSAGE,
		                    null, // don't use a icon
		                    options,
		                    options[0]);
					// Index 0 is "Yes", so execution falls through to the final check. "No" (1)
					// and a closed dialog (JOptionPane.CLOSED_OPTION, -1) both return without
					// starting.
					if (selectedValue == 0) {
						;
					}
					else if (selectedValue == 1) {
						return;
					}
					else
						return;
				}				
				// A last guard against empty paths; only when all three are non-empty does the
				// join sequence begin.
				if (destFilename.contentEquals("") || file1Field.getValue().trim().contentEquals("") || file2Field.getValue().trim().contentEquals("")) {
					ToolsClient.getInstance().popupGeneralErrorMessage();
				}
				else {
					startJoinOperation();
				}
			}});
		// Registration is what makes doResponseAction and the operation-event callbacks reach this
		// panel at all.
		ToolsClient.getInstance().registerResponseListener(this);
		ToolsClient.getInstance().registerOperationEventListener(this);
		
		commonBrowsePanel.getCancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// "T Z" is sent only after the user confirms the cancel prompt.
				if (commonBrowsePanel.promptForCancel()) {
					ToolsClient.getInstance().sendCommand("T Z");
				}
			}});
		// The cancel button stays disabled until a "T J S" reply enables it, and a "T J E" reply
		// disables it again.
		commonBrowsePanel.getCancelButton().setEnabled(false);
	}

	private void setTextFieldSizes() {
	      if(Utils.isOSMac())
	      {
	          file1Field.setMinSize(400, HEIGHT);
	          file1Field.setPrefSize(400, HEIGHT);
	          file1Field.setMaxSize(500, HEIGHT);
	          end1Field.setMinSize(MACTCFIELDWIDTH, HEIGHT);
	          end1Field.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
	          end1Field.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
	          start1Field.setMinSize(MACTCFIELDWIDTH, HEIGHT);
	          start1Field.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
	          start1Field.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
	          file2Field.setMinSize(400, HEIGHT);
	          file2Field.setPrefSize(400, HEIGHT);
	          file2Field.setMaxSize(500, HEIGHT);
	          end2Field.setMinSize(MACTCFIELDWIDTH, HEIGHT);
	          end2Field.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
	          end2Field.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
	          start2Field.setMinSize(MACTCFIELDWIDTH, HEIGHT);
	          start2Field.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
	          start2Field.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
	      }
	      else
	      {
	          file1Field.setMinSize(400, HEIGHT);
	          file1Field.setPrefSize(400, HEIGHT);
	          file1Field.setMaxSize(500, HEIGHT);
	          end1Field.setMinSize(TCFIELDWIDTH, HEIGHT);
	          end1Field.setPrefSize(TCFIELDWIDTH, HEIGHT);
	          end1Field.setMaxSize(TCFIELDWIDTH, HEIGHT);
	          start1Field.setMinSize(TCFIELDWIDTH, HEIGHT);
	          start1Field.setPrefSize(TCFIELDWIDTH, HEIGHT);
	          start1Field.setMaxSize(TCFIELDWIDTH, HEIGHT);
	          file2Field.setMinSize(400, HEIGHT);
	          file2Field.setPrefSize(400, HEIGHT);
	          file2Field.setMaxSize(500, HEIGHT);
	          end2Field.setMinSize(TCFIELDWIDTH, HEIGHT);
	          end2Field.setPrefSize(TCFIELDWIDTH, HEIGHT);
	          end2Field.setMaxSize(TCFIELDWIDTH, HEIGHT);
	          start2Field.setMinSize(TCFIELDWIDTH, HEIGHT);
	          start2Field.setPrefSize(TCFIELDWIDTH, HEIGHT);
	          start2Field.setMaxSize(TCFIELDWIDTH, HEIGHT);
	      }
	      // The path fields are read-only, so their values change only through a drop, a
	      // double-click, or being cleared by a rejected reply.
	      file1Field.setEditable(false);
	      file2Field.setEditable(false);
	}
	
	/**
	 * Lays out file 1's label and path field in one horizontal row with 10-pixel margins, and
	 * appends that row to file 1's content box.
	 */
	private void setupFile1Setting() {
		file1Panel.setLayout(new BoxLayout(file1Panel, BoxLayout.X_AXIS));
		file1Panel.setOpaque(false);
		file1Panel.add(Box.createRigidArea(new Dimension(10,0)));
		file1Panel.add(file1Label);
		file1Panel.add(Box.createRigidArea(new Dimension(3,0)));
		file1Panel.add(file1Field);
		file1Panel.add(Box.createRigidArea(new Dimension(10,0)));
		file1contentpanel.add(file1Panel);
	}
	
	private void setuptime1Setting() {
		// The horizontal glue between the start and end pairs pushes the end label and value to
		// the right edge. Both value labels are disabled because they only display timecodes
		// returned by the server.
		time1Panel.setLayout(new BoxLayout(time1Panel, BoxLayout.X_AXIS));
		time1Panel.setOpaque(false);
		//Set min, max, and pref sizes of labels
		start1Label.setMinimumSize(new Dimension(80, 25));
		start1Label.setPreferredSize(new Dimension(80, 25));
		start1Label.setMaximumSize(new Dimension(80, 25));	
		end1Label.setMinimumSize(new Dimension(80, 25));
		end1Label.setPreferredSize(new Dimension(80, 25));
		end1Label.setMaximumSize(new Dimension(80, 25));	
		time1Panel.add(Box.createRigidArea(new Dimension(10,0)));
		time1Panel.add(start1Label);
		time1Panel.add(Box.createRigidArea(new Dimension(3,0)));
		time1Panel.add(start1Field);
		time1Panel.add(Box.createHorizontalGlue());
		time1Panel.add(end1Label);
		time1Panel.add(Box.createRigidArea(new Dimension(3,0)));
		time1Panel.add(end1Field);
		time1Panel.add(Box.createRigidArea(new Dimension(10,0)));
		end1Field.setEnabled(false);
		start1Field.setEnabled(false);
		file1contentpanel.add(time1Panel);
	}
	
	/**
	 * Same horizontal row as setupFile1Setting, built for file 2's label and field.
	 */
	private void setupFile2Setting() {
		file2Panel.setLayout(new BoxLayout(file2Panel, BoxLayout.X_AXIS));
		file2Panel.setOpaque(false);
		file2Panel.add(Box.createRigidArea(new Dimension(10,0)));
		file2Panel.add(file2Label);
		file2Panel.add(Box.createRigidArea(new Dimension(3,0)));
		file2Panel.add(file2Field);
		file2Panel.add(Box.createRigidArea(new Dimension(10,0)));
		file2contentpanel.add(file2Panel);
	}
	
	/**
	 * Same timecode row as setuptime1Setting, built for file 2, with display-only value labels.
	 */
	private void setuptime2Setting() {
		time2Panel.setLayout(new BoxLayout(time2Panel, BoxLayout.X_AXIS));
		time2Panel.setOpaque(false);
		//Set min, max, and pref sizes of labels
		start2Label.setMinimumSize(new Dimension(80, 25));
		start2Label.setPreferredSize(new Dimension(80, 25));
		start2Label.setMaximumSize(new Dimension(80, 25));	
		end2Label.setMinimumSize(new Dimension(80, 25));
		end2Label.setPreferredSize(new Dimension(80, 25));
		end2Label.setMaximumSize(new Dimension(80, 25));	
		time2Panel.add(Box.createRigidArea(new Dimension(10,0)));
		time2Panel.add(start2Label);
		time2Panel.add(Box.createRigidArea(new Dimension(3,0)));
		time2Panel.add(start2Field);
		time2Panel.add(Box.createHorizontalGlue());
		time2Panel.add(end2Label);
		time2Panel.add(Box.createRigidArea(new Dimension(3,0)));
		time2Panel.add(end2Field);
		time2Panel.add(Box.createRigidArea(new Dimension(10,0)));
		end2Field.setEnabled(false);
		start2Field.setEnabled(false);
		file2contentpanel.add(time2Panel);
	}
			
	/**
	 * Routes each server reply by its leading tokens: "T J S" and "T J E" mark the operation's
	 * start and end, "T J C" updates the progress text, "T K J" answers a pending drive-space
	 * check, and "Z" answers a timecode request.
	 */
	public void doResponseAction(String action) {
		Log.debug(this, "Response received from server: " + action);
		if (action.startsWith("T J S")) {
			ToolsClient.getInstance().alertOperationEventStarted();
			commonBrowsePanel.getProgressBar().setIndeterminate(true);
			commonBrowsePanel.getCancelButton().setEnabled(true);
		}
		else if (action.startsWith("T J E")) {
			ToolsClient.getInstance().alertOperationEventEnded();
			commonBrowsePanel.getProgressBar().setIndeterminate(false);
			commonBrowsePanel.getCancelButton().setEnabled(false);
		}
		else if (action.startsWith("T J C")) {
			// Skips the three tokens "T", "J" and "C". A fourth token of "0" shows "Finished".
			// Otherwise every later token is joined with a trailing space, so "T J C 1 50 %" shows
			// "50 % ". With nothing after that fourth token, an error string is shown instead.
			StringTokenizer st = new StringTokenizer(action);
			for (int tokens = 0; tokens < 3; tokens++) {
				st.nextToken();
			}
			if (st.hasMoreTokens()) {
				String successOrUpdate = st.nextToken().trim();
				if (successOrUpdate.equals("0")) {
					commonBrowsePanel.getProgressBar().setString("Finished");
				}
				else {
					if (st.hasMoreTokens()) {
						String progress = "";
						while (st.hasMoreTokens()) {
							progress += st.nextToken() + " ";
						}
						commonBrowsePanel.getProgressBar().setString(progress);
					}
					else {
						commonBrowsePanel.getProgressBar().setString("Error - Action Not Performed");
					}
				}
			}
		}
		else if (action.startsWith("T K J") && waitingForDriveSpaceCheck) {
			// The flag is cleared before the reply is handled, so only one "T K J" reply is acted
			// on per check.
			waitingForDriveSpaceCheck = false;
			if (action.startsWith("T K J E 1")) {
				beginOperation();
			}
			else if (action.startsWith("T K J E 0")) {
				// For "T K J E 0", the join goes ahead only if ToolsClient's confirmation returns
				// true; otherwise nothing further is sent.
				if (ToolsClient.getInstance().okToProceedAfterDriveSpaceCheck())
					beginOperation();
			}
			else if (action.startsWith("T K J X") ) {
				// substring(7) drops the seven characters of "T K J X" and shows the rest, so "T K
				// J X some text" pops up "some text".
				ToolsClient.getInstance().popupSpecificErrorMessage(action.substring(7, action.length()).trim());
			}
		}
		else if (action.startsWith("Z")) {
			StringTokenizer st = new StringTokenizer(action);
			// A "Z E" reply clears the pending file's field and its timecodes, with file 1 taking
			// priority. If neither flag is set, the reply is ignored.
			if (action.startsWith("Z E")) {
				if (button1Pressed){
					ToolsClient.getInstance().popupSpecificErrorMessage("File chosen is not a valid DTS HD file");
					setButton1Pressed(false);
					start1Field.setValue("");
					end1Field.setValue("");
					file1Field.setValue("");
				}
				else if (button2Pressed){
					ToolsClient.getInstance().popupSpecificErrorMessage("File chosen is not a valid DTS HD file");
					setButton2Pressed(false);
					start2Field.setValue("");
					end2Field.setValue("");
					file2Field.setValue("");
				}					
			}
			else if (button1Pressed){
				// The flag is cleared first, so a later reply is not applied to this field again.
				// The first token is skipped, and the next two are read as the start and end
				// timecodes, so "Z x 01:00:00:00 01:05:00:00" gives start 01:00:00:00.
				setButton1Pressed(false);
				st.nextToken();
				String firstTC = st.nextToken();
				// A start value with no colon is treated as not a timecode: the field is cleared
				// and the end value is never read.
				if (firstTC.indexOf(":")==-1){
					ToolsClient.getInstance().popupSpecificErrorMessage("Editing DTS Express encoded streams is not permitted.");
					start1Field.setValue("");
					end1Field.setValue("");
					file1Field.setValue("");
					return;
				}
				start1Field.setValue(firstTC);
				
				String lastTC = st.nextToken();
				end1Field.setValue(lastTC);					
			}
			else if (button2Pressed){
				// Mirrors the file 1 branch for file 2; it is reached only when button1Pressed is
				// false.
				setButton2Pressed(false);
				st.nextToken();
				String firstTC = st.nextToken();
				if (firstTC.indexOf(":")==-1){
					ToolsClient.getInstance().popupSpecificErrorMessage("Editing DTS Express encoded streams is not permitted.");
					start2Field.setValue("");
					end2Field.setValue("");
					file2Field.setValue("");
					return;
				}					
				start2Field.setValue(firstTC);
				
				String lastTC = st.nextToken();
				end2Field.setValue(lastTC);					
			}
		}
	}
	
	  /**
	   * Locks the inputs while an operation runs. The cancel button is not touched here; the "T J
	   * S" and "T J E" replies handle it.
	   */
	  private void disableAll()
	  {
	    file1Field.setEnabled(false);  
	    file2Field.setEnabled(false);  
	    
	    button1.setEnabled(false);
	    button2.setEnabled(false);
	    
	    commonBrowsePanel.getStartButton().setEnabled(false);
	    commonBrowsePanel.getSaveto().setEnabled(false);
	  }
	  
	  private void enableAll()
	  {
	    file1Field.setEnabled(true);  
	    file2Field.setEnabled(true);  
	    
	    button1.setEnabled(true);
	    button2.setEnabled(true);
	    
	    commonBrowsePanel.getStartButton().setEnabled(true);
	    commonBrowsePanel.getSaveto().setEnabled(true);
	  }

	  /**
	   * Called through the OperationEventListener registration in the constructor; it pairs with
	   * doOperationEndedAction so the inputs are locked for exactly the span of an operation.
	   */
	  public void doOperationStartedAction()
	  {
	    disableAll();
	  }

	  public void doOperationEndedAction()
	  {
	    enableAll();
	  }


	  public void actionPerformed(ActionEvent ae)
	  {
	    // The tab header fires on clicks, and the panel is put in place only when the header
	    // reports itself selected.
	    if (tabheader.isSelected())
	    {
	      MainPanel.getInstance().replacePanel(this);
	    }
	  }
	  public void doTabChangeAction(JComponent com){
		    
		  }

	  private String getJoinCommand()
	  {
	    // The full join command is "T J " followed by the same parameter string that the
	    // drive-space check sends.
	    return "T J " + getCommandParameters();
	  }
	  
	  /**
	   * Builds three quoted paths separated by spaces, in the order destination, file 1, file 2,
	   * for example "\"/out/Join.dtshd\" \"/in/a.dtshd\" \"/in/b.dtshd\"". The quotes keep paths
	   * that contain spaces together as single arguments.
	   */
	  private String getCommandParameters() {
		    
		    StringBuffer  commandBuffer = new StringBuffer();
		    
		      //Add .dtshd onto the destfile if not already given
		      commandBuffer.append("\"" + ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getTheDestinationFilenameFullPath(), ".dtshd")
		    		  + "\"");
		      // The input paths are trimmed the same way as in the start-button checks, so the
		      // command names the same files that were validated.
		      commandBuffer.append(" \"" + file1Field.getValue().trim() + "\"");
		      commandBuffer.append(" \"" + file2Field.getValue().trim() + "\"");
		    
		    return commandBuffer.toString();
		  }
	  
	  private void beginOperation() {
		  // Sends the join command and shows a waiting message; the later "T J S", "T J C" and "T
		  // J E" replies take over the progress bar from here.
		  ToolsClient.getInstance().sendCommand(getJoinCommand());
		  commonBrowsePanel.getProgressBar().setString("Performing Join operation, please wait");
	  }

	  private void startJoinOperation() {
		  // When the drive-space check is enabled, the waiting flag must be set before the check
		  // command is sent, so that the "T K J" reply is accepted. When it is disabled, the join
		  // is sent at once.
		  if (ToolsClient.getInstance().doDriveSpaceCheck()) {
			  waitingForDriveSpaceCheck = true;
			  ToolsClient.getInstance().sendDriveSpaceCheckCommand("J", getCommandParameters());
		  }
		  else
			  beginOperation();
	  }

}
