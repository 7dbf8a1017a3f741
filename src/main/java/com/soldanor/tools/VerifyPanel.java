/*
 * Builds the Verify tab: a batch file list beside an output window, with a progress bar below,
 * inside an image border, and runs the external DTSHDVerify program on each listed file in turn.
 * Pressing Verify All takes the list and calls startVerify, which queues runner; runner launches
 * the program for the file at loopIndex and passes its merged output to a PipeOutput reader, with
 * this panel as the listener. The listener callbacks print output lines, show sampled "Frame"
 * lines in the progress bar, and at each end either advance to the next file or finish the batch
 * through resetAfterOperationFinish. These steps share loopIndex, the file list, currentProcess
 * and the cancel flag, and reach the panel through the getInstance singleton.
 */
package com.soldanor.tools;

import com.soldanor.logging.Log;
import com.soldanor.util.ActionButton;
import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.DTSHDCPTWAVFileFilter;
import com.soldanor.util.ExitEventListener;
import com.soldanor.util.ExitEventObserver;
import com.soldanor.util.MultipleFileChoiceDisplayPanel;
import com.soldanor.util.MultipleFileChoiceDisplayPanelFileChooser;
import com.soldanor.util.OutputWindowPanel;
import com.soldanor.util.PipeOutput;
import com.soldanor.util.PipeOutputEventListener;
import com.soldanor.util.TabHeader;
import com.soldanor.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Takes four listener roles: output callbacks from the verify process reader, operation start and
 * end notices from ToolsClient, clicks on its own tab header, and tab changes from MainPanel.
 */
public class VerifyPanel extends JPanel implements PipeOutputEventListener,
												   OperationEventListener,                                                   
												   ActionListener,
												   TabChangeListener
{
        /**
         * Border built from eight edge and corner images in the images folder under the working
         * directory, with a gray fill; the constructor places mainPanel inside it.
         */
        private BackgroundWithLineBordersPanel borderPanel = new BackgroundWithLineBordersPanel(System.getProperty("user.dir") + File.separator + "images" + File.separator + "topleftmulticolorborder.jpg", 
																								System.getProperty("user.dir") + File.separator + "images" + File.separator + "toprightmulticolorborder.jpg", 
																								System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomleftmulticolorborder.jpg", 
																								System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomrightmulticolorborder.jpg", 
																								System.getProperty("user.dir") + File.separator + "images" + File.separator + "middleleftmulticolorborder.jpg", 
																								System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlerightmulticolorborder.jpg", 
																								System.getProperty("user.dir") + File.separator + "images" + File.separator + "middletopmulticolorborder.jpg", 
																								System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlebottommulticolorborder.jpg", 
																								new Color(190,190,190));
        private JPanel middlePanel = new JPanel();
        private JPanel mainPanel = new JPanel();
        private JPanel contentPanel = new JPanel();
	private JPanel progressPanel = new JPanel();
	
	private JProgressBar progressBar = new JProgressBar();
	
	//background process for running verify program
	private Process currentProcess = null;
	
	public static boolean isBusy = false;
	
	public JFrame dummyFrame = new JFrame();
	
	private boolean cancelPromptShowing = false;
	/**
	 * Set by the cancel button before the process is destroyed, so the next end event stops the
	 * batch instead of moving on; resetAfterOperationFinish clears it only after using it to
	 * choose the final progress text.
	 */
	private boolean isCanceled = false;
        private TabHeader tabheader = new TabHeader(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Verify_On.jpg",
										            System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Verify_Off.jpg",
										            System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Verify_On.jpg");										            
	/**
	 * Handed to the file list panel in setupMultipleFileChoiceDisplayPanel, together with the
	 * dtshd, cpt and wav extensions that panel accepts.
	 */
	private final DTSHDCPTWAVFileFilter fileFilter = new DTSHDCPTWAVFileFilter();
	/**
	 * Each ActionButton takes three images, named for its disabled, off and on looks.
	 */
	private ActionButton startButton =  new ActionButton(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_VerifyAll_Dis.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_VerifyAll_Off.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_VerifyAll_On.jpg");
	
 	private ActionButton cancelButton = new ActionButton(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Cancel_Dis.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Cancel_Off.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Cancel_On.jpg");

	private ActionButton removeButton = new ActionButton(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Remove_Dis.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Remove_Off.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Remove_On.jpg");
	
	private ActionButton removeAllButton = new ActionButton(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_RemoveAll_Dis.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_RemoveAll_Off.jpg", System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_RemoveAll_On.jpg");	
	
	private MultipleFileChoiceDisplayPanel multipleFileChoiceDisplayPanel = null;
	
	private OutputWindowPanel outputWindowPanel = null;
	
	/**
	 * Used only to label the start and end banners in the output window; it is set from
	 * getNextFileToBeVerified before each run.
	 */
	private String currentFileBeingVerified = null;

	//indicates this panel is currently doing verify operations 
    //on one or more batch verify file list.
    private boolean currentlyDoingVerifyOperation = false;
    
    /**
     * Position in listOfFileNeedToBeVerified of the file being run. Only doEndEvent advances it,
     * and resetAfterOperationFinish sets it back to 0 so each batch starts at the first file.
     */
    private int loopIndex = 0;
    
    //list of verify file to be verified when user selects the verify button
    //This list is populated from the start button listener
    private String[] listOfFileNeedToBeVerified = null;
    
    /**
     * Width and height given to both the file list panel and the output window; with
     * COMPONENTSPACING they add up to the 765 px progress panel width.
     */
    private final int COMPONENTPANELSWIDTH = 375;
	private final int COMPONENTPANELSHEIGHT = 275;
	private final int COMPONENTSPACING = 15;

    // VerifyPanel instance.
    private static VerifyPanel instance = new VerifyPanel();    

    /**
     * Number of "Frame" lines skipped since one was last shown in the progress bar.
     */
    private int framelinecount = 0;

    // Runner used to run the Verify executable
    private Runnable runner = new Runnable()
    {
        // Runs on the Swing event thread, because startVerify queues it with invokeLater. It reads
        // the file at loopIndex, starts the program from the working directory and stores the
        // process so that cancel and exit can destroy it. A failed launch ends the whole batch
        // rather than skipping to the next file, because no reader is started and so no end event
        // arrives to advance loopIndex.
        public void run()
        {
        	String nextFileToBeVerified = VerifyPanel.getInstance().getNextFileToBeVerified();

                // The trailing space is removed by trim() in the non-Mac branch, so the executable
                // path is passed exactly; in the Mac branch it only adds a space inside the shell
                // string.
                String command = System.getProperty("user.dir") + "/" + "DTSHDVerify ";
	        Process process = null;

	        try
	        {            
	            if(Utils.isOSMac())
	            {
					// the file name is passed as a positional shell argument
					String shellCommand = command + " \"$1\"";
					// With sh -c, the word after the script becomes $0 and the file name becomes
					// $1, so the quoted "$1" passes the path as a single argument and its text
					// never becomes part of the script. redirectErrorStream merges stderr into the
					// stream that the reader consumes.
					process = new ProcessBuilder("sh","-c",shellCommand,"sh",nextFileToBeVerified).redirectErrorStream(true).start();
					// The process is stored before the reader starts, so the cancel button and the
					// exit observer can reach it while output is still arriving.
					VerifyPanel.getInstance().setCurrentProcess(process);
					// Create inputstream reader and start it
                                        new PipeOutput(VerifyPanel.getInstance(),process.getInputStream(), "OUTPUT").start();                    
	            }
	            else
	            {
                	// Without a shell, the executable and the file name go to ProcessBuilder as
                	// separate arguments, so spaces in the path need no quoting.
                	process = new ProcessBuilder(command.trim(), nextFileToBeVerified).redirectErrorStream(true).start();
					VerifyPanel.getInstance().setCurrentProcess(process);
	                // Create inputstream reader and start it
	                new PipeOutput(VerifyPanel.getInstance(),process.getInputStream(), "OUTPUT").start();
	            }
				ToolsClient.getInstance().getContentPane().repaint();
	        } catch (IOException ioe)
	        {
            	VerifyPanel.this.appendToOutputWindow("Problem invoking Verify program");
            	// Clears the busy flag, re-enables Start and resets loopIndex, so the user can
            	// start again after a failed launch.
            	resetAfterOperationFinish();
	        } catch (SecurityException ioe)
	        {
	    		VerifyPanel.this.appendToOutputWindow("Problem running Verify program due to security exception");
	    		resetAfterOperationFinish();
	        }
	        finally 
	        {
	        	ToolsClient.getInstance().getContentPane().repaint();
	        }
        }
    };

    public void setCurrentProcess(Process currentProcess)
    {
    	this.currentProcess = currentProcess;
    }
	
	public boolean isCancelPromptShowing()
	{
		return cancelPromptShowing;
	}

	public void setCancelPromptShowing(boolean cancelPromptShowing)
	{
		this.cancelPromptShowing = cancelPromptShowing;
	}
	
	public void setCanceled(boolean isCanceled)
	{
	  this.isCanceled = isCanceled;
	}
	
	public boolean isCanceled()
	{
	  return isCanceled;
	}
	
	public void setCurrentFileBeingVerified(String currentFileBeingVerified)
	{
		this.currentFileBeingVerified = currentFileBeingVerified;
	}

	public void setCurrentlyDoingVerifyOperation(boolean currentlyDoingVerifyOperation)
	{
		this.currentlyDoingVerifyOperation = currentlyDoingVerifyOperation;
	}

	private void resetLoopIndex()
    {
      loopIndex = 0;
    }
    
    private void incrementLoopIndex()
    {
      loopIndex++;
    }
  
    public void setlistOfFileNeedToBeVerified(String[] listOfFileNeedToBeVerified)
    {
      this.listOfFileNeedToBeVerified = listOfFileNeedToBeVerified; 
    }
	
    /**
     * Checked just after loopIndex is incremented. For example, with 3 files: after the first end,
     * 1 < 3 and the next file runs; after the third, 3 < 3 fails and the batch finishes. A set
     * cancel flag fails the check at any index.
     */
    private boolean okToContinueVerifyingFileList()
    {
      return (loopIndex < listOfFileNeedToBeVerified.length) && (!isCanceled());
    }
    
	/**
	 * Does no bounds check. doEndEvent calls it only after okToContinueVerifyingFileList has
	 * passed, and the Start handler calls it when loopIndex is 0.
	 */
	public String getNextFileToBeVerified()
	{
		return listOfFileNeedToBeVerified[loopIndex];
	}	
	
    /**
     * This method gets the instance of the VerifyPanel class. This class is a
     * singleton object.
     * 
     * @return An instance of the VerifyPanel class
     */
    public static VerifyPanel getInstance()
    {
    	// The static initializer normally sets instance already; this branch only runs if that
    	// field is null.
    	if (instance == null)
    	{
    		instance = new VerifyPanel();
    	}
    	
    	return instance;
    }
	
	
	/**
	 * Constructor
	 * 
	 */	
	public VerifyPanel()
	{
                //update splash screen
                ToolsClient.getInstance().updateSplashScreen("Adding Verify Tab Settings");
                // Reports construction progress on the splash screen, because the panel is built
                // during start-up.
                ToolsClient.getInstance().updateProgressBar(20);
		setOpaque(true);
		setBackground(new Color(212,212,212));
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		setupMainPanel();		
		setupComponentTopLabel();		
		setupContentPanel();		
		setupProgressPanel();
		addButtonListeners();
		startButton.setEnabled(true);
		progressBar.setString("");							
		addButtonListeners();		     
        tabheader.addActionListener(this);
		// Registers for tab changes and puts this tab's header button into MainPanel;
		// actionPerformed then shows the panel when the header is selected.
		MainPanel.getInstance().registerTabChangeListener(this);
		MainPanel.getInstance().addPanelButton(tabheader);		

		// Nesting order is mainPanel inside borderPanel, inside middlePanel, inside this panel,
		// with 10 px gaps on every side.
		mainPanel.add(Box.createVerticalGlue());
                borderPanel.addToContentPanel(mainPanel);
		middlePanel.setLayout(new BoxLayout(middlePanel,BoxLayout.PAGE_AXIS));
		middlePanel.setOpaque(false);
		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
                middlePanel.add(borderPanel);
                middlePanel.add(Box.createRigidArea(new Dimension(0,10)));

		add(Box.createRigidArea(new Dimension(10,0)));
		add(middlePanel);
		add(Box.createRigidArea(new Dimension(10,0)));
                
                // Lets ToolsClient's operation start and end alerts reach doOperationStartedAction
                // and doOperationEndedAction, which disable and re-enable Start.
                ToolsClient.getInstance().registerOperationEventListener(this);			
                // Cancel stays disabled until doStartEvent, when there is a process to destroy.
                cancelButton.setEnabled(false);
                addExitEventObserver();
	}
         
	
        private void setupMainPanel()
        {
    	 mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.PAGE_AXIS));
         mainPanel.setOpaque(false);
         mainPanel.add(Box.createVerticalGlue());
    }
    
	private void setupComponentTopLabel()
	{
		JPanel panel = new JPanel();
		
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		
		JLabel label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_Verify_BatchInputFiles.jpg"));
		
		// Both branches indent the heading image by 75 px.
		if (Utils.isOSMac())
		{
			panel.add(Box.createRigidArea(new Dimension(75,0)));
		} 
		else
		{
			panel.add(Box.createRigidArea(new Dimension(75,0)));
		}
		
		panel.add(label);	
		panel.add(Box.createHorizontalGlue());	
		
		mainPanel.add(panel);
		mainPanel.add(Box.createRigidArea(new Dimension(0,3)));
	}
	
	/**
	 * This method sets up a the contentPanel. This panel hold 2 component panels.
	 * 
	 */
	private void setupContentPanel()
	{			
		// The list panel has to exist before the add calls below; otherwise a null component would
		// be added.
		setupMultipleFileChoiceDisplayPanel();
		
		outputWindowPanel = new OutputWindowPanel(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Clear_Dis.jpg",
											      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Clear_Off.jpg",
											      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Clear_On.jpg",
											      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_SaveToFile_Dis.jpg",
											      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_SaveToFile_Off.jpg",
											      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_SaveToFile_On.jpg",
											      COMPONENTPANELSHEIGHT,
											      COMPONENTPANELSWIDTH);		
		                                   
		
		contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.LINE_AXIS));
		contentPanel.setOpaque(false);
		// Glue on both sides centers the two fixed-size panels with a 15 px gap between them.
		contentPanel.add(Box.createHorizontalGlue());
		contentPanel.add(multipleFileChoiceDisplayPanel);
		contentPanel.add(Box.createRigidArea(new Dimension(COMPONENTSPACING,0)));
		contentPanel.add(outputWindowPanel);
		contentPanel.add(Box.createHorizontalGlue());		                                               		                                
		mainPanel.add(contentPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(0,10)));
	}
	
	 /**
     * Configures and addes the progress bar and progress panel.
     * 
     */
    private void setupProgressPanel()
    {    	
    	progressPanel.setLayout(new BoxLayout(progressPanel,BoxLayout.PAGE_AXIS));    	
    	progressPanel.setOpaque(false);
    	progressPanel.add(progressBar);    	
    	progressBar.setForeground(Color.green);
    	progressBar.setStringPainted(true);
    	progressBar.setString("");   
    	// 765 = 375 + 15 + 375, so the bar spans the list panel, the gap and the output window,
    	// and the fixed height of 20 keeps BoxLayout from stretching it.
    	Utils.setJComponentMaximumSize(progressPanel, 765, 20);
        Utils.setJComponentMinimumSize(progressPanel, 765, 20);
        Utils.setJComponentPreferredSize(progressPanel, 765, 20);
    	mainPanel.add(progressPanel);
    }
    
    /**
	 * Appends a line of text to the output window.
	 * 
	 * @param text
	 */	
	public void appendToOutputWindow(String text)
	{
		// Adds the line break, so callers pass text without one.
		outputWindowPanel.appendToTextArea(text + "\n");
	}       
        
	public void startProgressBar()
	{
	}
	
	public void stopProgressBar()
	{
	}
	
	public void setProgressBarText(String text)
	{
	}
    
    public void setIsBusy(boolean busy)
    {
    }

    /**
     * Defers the launch to the event thread, so a call from doEndEvent returns first and the next
     * file starts later.
     */
    public void startVerify()
    {        
        SwingUtilities.invokeLater(runner);
    }

    public void doMessageEvent(String message)
    {
    	// The program's output is split by prefix: lines starting with "Frame" drive the progress
    	// text, and all other lines go to the output window.
    	if(!message.startsWith("Frame"))
    	{
			//output message text for any output from the verify program.
    		appendToOutputWindow(message);
    	}
    	else 
    	{
    		// only every 251st frame line is shown in the progress bar
    		if(framelinecount == 250)
    		{
    			// Counting runs from 0: the first 250 "Frame" lines only increment the counter,
    			// and the 251st is shown and resets it to 0.
    			progressBar.setString(message);
    			framelinecount=0;
    		}
    		else
    		{
    			framelinecount++;
    		}
    	}
    }    
    /**
     * Marks the operation as started across the client, switches the bar to indeterminate mode
     * (which the exit observer checks) and enables Cancel for the running process.
     */
    public void doStartEvent()
    {        
        //output message text for any output from the verify program.
        appendToOutputWindow("\n\n----- Start Verify process on file: "
                                                       + currentFileBeingVerified
                                                       + " -----\n\n");
        // Alert the client that, from the PipeOutputEvent perspective, the operation has begun
        ToolsClient.getInstance().alertOperationEventStarted();    	       
        progressBar.setIndeterminate(true);
        cancelButton.setEnabled(true);
    }

    public void doEndEvent()
    {        
        //output message text for any output from the verify program.
        appendToOutputWindow("\n\n----- End Verify process on file: "
        											   + currentFileBeingVerified
        											   + " -----\n\n");
        // Resets the frame counter so sampling for the next file starts fresh rather than partway
        // through a count.
        framelinecount=0;

        // The index moves past the finished file before the check, so the check decides whether
        // any file remains.
        incrementLoopIndex();
        
        Log.debug(this, "Checking if it's ok to go ahead to the next verify operation: " +
                          okToContinueVerifyingFileList() + "|" + loopIndex);        	

        // The batch ends when the list is exhausted or Cancel was pressed; otherwise the next file
        // is labelled and launched.
        if(!okToContinueVerifyingFileList())
        {
        	//Reset after the list is finished.    	
        	resetAfterOperationFinish();	
        }
        else
        {
        	//on end, get the next file to be verified and call the
        	//startVerify() method again.
        	setCurrentFileBeingVerified(getNextFileToBeVerified());

                // Output unproccessed file message to progressbar text
                progressBar.setString("Starting Verify Operation" + "on file: " + getNextFileToBeVerified());        	       
        	
        	// Each end starts the next run, so files run one at a time and never overlap.
        	startVerify();            
        }        
    }
    
    public void doOperationStartedAction()
    {
    	// Start is disabled while any operation runs, so a second batch cannot begin mid-run.
    	startButton.setEnabled(false);
    }
    
    public void doOperationEndedAction() 
    {
    	startButton.setEnabled(true);
		ToolsClient.getInstance().getContentPane().repaint();
    }

    //shows this panel when its tab header is selected
    public void actionPerformed(ActionEvent ae)
    {		
        // The tab header fires on its click, and the panel swaps itself in only if the header
        // reports itself selected.
        if(tabheader.isSelected()) 
        {
        	MainPanel.getInstance().replacePanel(this);        	        	
        }
    }
    
    public void doTabChangeAction(JComponent previouscomponent)
	{		
	}    
    
    private void addButtonListeners()
    {
    	// Add listener for start button
    	startButton.addActionListener(new ActionListener()
	    {                        
	        public void actionPerformed(ActionEvent event)
	        {		
	        	
	        	// Presses during a running batch are ignored. The flag is cleared only in
	        	// resetAfterOperationFinish.
	        	if(!currentlyDoingVerifyOperation)
	        	{
	        	  //get the list to be verified
	        	  setlistOfFileNeedToBeVerified(multipleFileChoiceDisplayPanel.getList());
		          // Sets up the first file at loopIndex 0 before launching it.
		          setCurrentFileBeingVerified(getNextFileToBeVerified());
		          
		          // Output unproccessed file message to progressbar text
		          progressBar.setString("Starting Verify Operation" + "on file: " + getNextFileToBeVerified());        	       
		          		          
		          // The flag is set before startVerify queues the run, so a second click arriving
		          // before the launch is already ignored.
		          currentlyDoingVerifyOperation = true;
		          startVerify();
	        	}	          

	        }
	    });
	         
	    cancelButton.addActionListener(new ActionListener()
	    {
	         public void actionPerformed(ActionEvent event)
	         {
	        	 // Only acts if a process has been launched. Because the flag is set before
	        	 // destroy, the end event that follows finishes the batch instead of starting the
	        	 // next file.
	        	 if(currentProcess != null)
	        	 {
	        		 setCanceled(true);                   
	                 currentProcess.destroy();
	        	 }
	         }
	    });
    }    
    
    private void addExitEventObserver()
    {
    	//destroy the running verify process when the application exits
    	ExitEventObserver.getInstance().registerListener(new ExitEventListener()
    	    {
    	        public void doExitActions()
    	        {
    	        	// The bar is indeterminate between doStartEvent and resetAfterOperationFinish,
    	        	// so the child process is destroyed only if a run is in progress when the
    	        	// application exits.
    	        	if(progressBar.isIndeterminate() && currentProcess != null)
    	        	{
    					currentProcess.destroy();  
    	        	}
    	        }    			
    	    });
    }
    private void setupMultipleFileChoiceDisplayPanel()
	{
		// The list panel receives the four action buttons and the shared sizes, so the buttons and
		// the list are laid out together.
		multipleFileChoiceDisplayPanel = new MultipleFileChoiceDisplayPanel(removeButton,
			  																 removeAllButton,
			  																 cancelButton,
			  																 startButton,
			  																 COMPONENTSPACING,
			  																 COMPONENTPANELSHEIGHT,
			  																 COMPONENTPANELSWIDTH);	 
		
		multipleFileChoiceDisplayPanel.setFileFilter(fileFilter);
		// File selection goes through ToolsClient's filename filter, file dialog and file chooser,
		// and only the dtshd, cpt and wav extensions are accepted.
		multipleFileChoiceDisplayPanel.setFilenameFilter(ToolsClient.getInstance().filterDTSHD);
		multipleFileChoiceDisplayPanel.allowAcceptedFileType("dtshd");
		multipleFileChoiceDisplayPanel.allowAcceptedFileType("cpt");
		multipleFileChoiceDisplayPanel.allowAcceptedFileType("wav");
		multipleFileChoiceDisplayPanel.setFileDialog(ToolsClient.getInstance().getFileDialog());
		multipleFileChoiceDisplayPanel.setFileChooser(ToolsClient.getInstance().getFileChooser());		
		addMultipleFileChoiceDisplayPanelFileChooser();
	}
    
    private void resetAfterOperationFinish()
    {
    	// Uses the singleton to clear the busy flag, the same one the Start handler checks.
    	getInstance().setCurrentlyDoingVerifyOperation(false);
    	ToolsClient.getInstance().alertOperationEventEnded();
        progressBar.setIndeterminate(false);
    	
        // The final text has to be chosen before the cancel flag is cleared below, or a canceled
        // batch would report as finished.
        if(!isCanceled())
        {
        	progressBar.setString("Batch Verify Operations Finished");        	       
        }
        else
        {
        	progressBar.setString("Batch Verify Operations Canceled");        	       
        }
        cancelButton.setEnabled(false);
        // Clears the cancel flag so the next batch is not stopped after its first file.
        setCanceled(false);

        //reset loopindex    	
        resetLoopIndex();    		        	
    }
    
    private void addMultipleFileChoiceDisplayPanelFileChooser()
	{
		multipleFileChoiceDisplayPanel.setMultipleFileChoiceDisplayPanelFileChooser(new MultipleFileChoiceDisplayPanelFileChooser()
        {
			public File getFile()
			{
				// The list panel asks this callback for each new file, and ToolsClient's shared
				// file browser supplies it.
				return ToolsClient.getInstance().getFileFromCommonDTSHDCPTWAVFileBrowser();
			}
        });
	}
}
