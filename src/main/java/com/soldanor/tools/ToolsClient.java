/*
 * Builds the application's main window and serves as its hub. A static singleton constructs the
 * frame, which sets the look and feel, fills a splash window from conf/about.properties, exits if
 * another copy already answers on a local port, lays out the shared MainPanel and menus, and
 * connects a CommClient to a local command server. main then creates the task panels, starts the
 * comm client and shows the frame with the join panel selected. Other code uses the instance to
 * send text commands, show error and confirmation dialogs, browse for files while remembering the
 * last folder in UserPreferences, and broadcast operation start and end to listeners; closing the
 * window asks for confirmation and hands shutdown to a background thread.
 */
package com.soldanor.tools;

import com.soldanor.comm.CommClient;
import com.soldanor.comm.ResponseListener;
import com.soldanor.logging.Log;
import com.soldanor.tools.menu.DriveSpaceCheckMenuItem;
import com.soldanor.tools.menu.FileMenu;
import com.soldanor.tools.menu.HelpMenu;
import com.soldanor.tools.menu.PreferencesMenu;
import com.soldanor.util.DTSDirectoryFileChooser;
import com.soldanor.util.DTSHDOnlyFileFilter;
import com.soldanor.util.ExitEventObserver;
import com.soldanor.util.FilenameFilterDtshd;
import com.soldanor.util.FilenameFilterDtshdCpt;
import com.soldanor.util.GeneralizedFileFilter;
import com.soldanor.util.GeneralizedFileSelector;
import com.soldanor.util.GeneralizedFilenameFilter;
import com.soldanor.util.SplashWindow;
import com.soldanor.util.Utils;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.SkyBlue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Callers reach the frame through getInstance rather than constructing it, because the constructor
 * also performs the single-instance port check and opens the command connection.
 */
public class ToolsClient extends JFrame implements ResponseListener
{
	/**
	 * Both sendDriveSpaceCheckCommand overloads start their command with this prefix, followed
	 * directly by the location and then the space-separated extra arguments.
	 */
	private final String DRIVESPACECHECKCOMMANDPREFIX = "T K ";
	public final static String FRAME_RATE_TOO_BIG_FROM_FRMWRK = "Frame count too big";
	public final static String FRAME_RATE_TOO_BIG_ERROR_MESSAGE_TO_USER = "The frame rate for one of the timecode fields is higher than the chosen file's frame rate";
	private final DTSHDOnlyFileFilter dTSHDFileFilter = new DTSHDOnlyFileFilter();
	private FileDialog fd=null;
	public FilenameFilterDtshd filterDTSHD = new FilenameFilterDtshd();
	public FilenameFilterDtshdCpt filterDtshdCpt = new FilenameFilterDtshdCpt();
	private JFileChooser fc = null;
    private JMenuBar menuBar=null;
	private FileMenu fileMenu=null;
	private PreferencesMenu preferencesMenu=null;
	private HelpMenu helpMenu=null;
	public String outputCurrentDirPBR = null;
	public File outputCurrentFilePBR = null;
	/**
	 * Static and assigned only by the constructor; it stays null if the CommClient constructor
	 * throws, in which case sendCommand and registerResponseListener silently do nothing.
	 */
	private static CommClient commClient=null;
	private Object[] driveSpaceCheckOptions = {"Yes","No"};
	
	// Use these Strings to reference somewhere where the file filters should load it's content (HDD base folder);
	private final String DTSTOOLSDTSHDFILESBASEDIR = "DTSToolsDTSHDFilesBaseDir";
	
	// Use these Strings to reference a file type
	private final String DTSPBRFILESONLY = "dtspbr";
	/**
	 * Comma-separated extension lists handed to GeneralizedFileSelector by the file-browser
	 * methods below; each list also labels one of the filter fields that follow.
	 */
	private final String DTSHDFILESONLY = "dtshd";
	private final String DTSHDANDCPTFILES = "dtshd, cpt";
	private final String DTSHDANDCPTWAVFILES = "dtshd, cpt, wav";
	
	// Use this global filter anywhere where the specified file type in the filename comment should be used.
	private	GeneralizedFileFilter generalizedFileFilterDTSHD = new GeneralizedFileFilter("DTSHD File Filter", DTSHDFILESONLY);
	private	GeneralizedFileFilter generalizedFileFilterDTSHDCPT = new GeneralizedFileFilter("DTSHD/CPT File Filter", DTSHDANDCPTFILES);
	private GeneralizedFileFilter generalizedFileFilterDTSHDCPTWAV = new GeneralizedFileFilter("DTSHD/CPT/WAV File Filter", DTSHDANDCPTWAVFILES);
	private	GeneralizedFilenameFilter generalizedFilenameFilterDTSHD = new GeneralizedFilenameFilter(DTSHDFILESONLY);
	private	GeneralizedFilenameFilter generalizedFilenameFilterDTSHDCPT = new GeneralizedFilenameFilter(DTSHDANDCPTFILES);
	private GeneralizedFilenameFilter generalizedFilenameFilterDTSHDCPTWAV = new GeneralizedFilenameFilter(DTSHDANDCPTWAVFILES);
	
	DTSDirectoryFileChooser dtsDirectoryFileChooser = new DTSDirectoryFileChooser();
	private SplashWindow splashWindow = null;
	/**
	 * Running total shown on the splash progress bar; only updateProgressBar changes it.
	 */
	public int progress = 0;
	//load the application's about properties (version, revision, etc.)
	Properties props = Utils.loadPropertiesFromFilename(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "about.properties");
  /**
   * Listeners are kept in registration order and both alert methods call them in that order; a
   * listener registered twice is notified twice.
   */
  private Vector operationEventListeners = new Vector();
  
  public FileDialog getFileDialog()
  {
    return this.fd;
  }
  
  public JFileChooser getFileChooser()
  {
    return this.fc;
  }
  
  public void registerOperationEventListener(OperationEventListener s)
    {
      this.operationEventListeners.add(s); 
    }
    /**
     * Calls doOperationStartedAction on every registered listener, synchronously on the caller's
     * thread.
     */
    public void alertOperationEventStarted()
    {
      for(int i=0; i<this.operationEventListeners.size(); i++)
      {
        ((OperationEventListener)this.operationEventListeners.elementAt(i)).doOperationStartedAction();
      }
    }
    public void alertOperationEventEnded()
    {
      for(int i=0; i<this.operationEventListeners.size(); i++)
      {
        ((OperationEventListener)this.operationEventListeners.elementAt(i)).doOperationEndedAction();
      }
    }

     
    /**
     * A static initializer creates the instance when the class is first initialized, so the full
     * constructor, including its dialogs, socket check and server connection, has already run
     * before the body of main starts.
     */
    private static ToolsClient instance=new ToolsClient();
    public static ToolsClient getInstance()
    {
      if(instance==null)
      {
        instance=new ToolsClient();  
      }
      
      return instance;
    }
	
	/**
	 * Positional table: getErrorMessage uses the numeric error code received as a string as the
	 * index, so inserting or reordering entries changes which text every code maps to.
	 */
	private String[] errorMessagesForInterface ={
		"OK"
		,"FILE_EXTENSION_NOT_PRESENT" 
		,"FILE_EXTENSION_NOT_RECOGNIZED"
        ,"FILE_OPEN_FAILED"
        ,"FILE_IS_EMPTY" 
		,"READ_READ_GARBAGE"
        ,"READ_NO_HEADER_FOUND"
        ,"READ_REQUIRES_PADDING_BYTES" 
		,"CHECK_TIMECODE_OUT_OF_FILE_RANGE"
        ,"INVALID_DROP_FRAME_TIMECODE"
        ,"CHECK_TIMECODE_FORMAT"
        ,"NOT_A_VALID_TIME"
        ,"FRAMES_TOO_LARGE" 
		,"JOIN_NO_COMMON_TIMECODE"
        ,"NO_TIMECODE_INFORMATION" 
		,"FILE_VERSION_NOT_SUPPORTED_BY_TOOL"
        ,"GAP_AT_END_OF_FIRST_FILE" 
		,"FILES_DONOT_MATCH" 
		,"PBRS_FILE" 
		,"TIMECODE_IS_NONSENSE" 
		,"FILE_RESTRIPED" 
		,"OVERLAP_NOTIDENTICAL" 
		,"FILE_WITH_NO_DELAY" 
		,"FILE_IS_NOT_MASTER" 
		,"REF_IS_NEGATIVE" 
		,"OVERLAP_TOO_SHORT"
		,"BAD_ERROR_NO"
	};
	
   public ToolsClient()
   {
	   super("DTS-HD StreamTools");

		// Created with this frame as owner and exposed through getFileDialog; the constructor
		// never shows it.
		fd=new FileDialog(this,"Open");

		// Look-and-feel failures are swallowed, leaving whatever look and feel was already
		// installed.
		if(Utils.isOSWindows())
		{
			//use the Plastic look and feel
			try
			{	
				PlasticLookAndFeel laf = new PlasticLookAndFeel();
				PlasticLookAndFeel.setMyCurrentTheme(new SkyBlue());
				UIManager.setLookAndFeel(laf);
				UIManager.put("TextField.font" , new Font("Dialog",Font.PLAIN,11));
			}
			catch(Exception e)
			{
			}
			
		}
		else //other OS: use the system look and feel
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch(Exception e)
			{
			}
		}
		//init the icons for the program
		ImageIcon imageicon =new ImageIcon("images" + File.separator + "toolsicon.jpg");
		Image image = imageicon.getImage();
		this.setIconImage(image);
		menuBar=new JMenuBar();
		fileMenu=new FileMenu();
		preferencesMenu=new PreferencesMenu();
		helpMenu=new HelpMenu();
		// Set before any Log call in this constructor so that logging reads its configuration from
		// the conf folder under the working directory.
		Log.setConfigFilePath(System.getProperty("user.dir")+ File.separator+ "conf" + File.separator);
		
		 //load the application's about properties if not loaded yet
		if(props==null)
    {
			// Retries the load done by the field initializer. The splash text and window title
			// below read version, revision, date and email from these properties.
			props = Utils.loadPropertiesFromFilename(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "about.properties");
    }
		//init the splash screen
		
		// Use a custom splash image if one is configured
		if (props != null && props.getProperty("splashimage") != null)
		{
			// A configured splashimage path takes priority; otherwise the default image under the
			// images folder of the working directory is used.
			splashWindow = new SplashWindow(props.getProperty("splashimage"));
		}
		else
		{
			splashWindow = new SplashWindow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "dtslogo_large_black.jpg");
		}
		// Each call appends one centered line to the splash, so the lines appear in this order:
		// name, version, revision, date, email.
		addNewInfoPanelOnSplash("DTS HD StreamTools",16);
		addNewInfoPanelOnSplash("Version: "+ props.getProperty("version"),12);
	  addNewInfoPanelOnSplash(props.getProperty("revision"),12);
	  addNewInfoPanelOnSplash(props.getProperty("date"),12);
	  addNewInfoPanelOnSplash(props.getProperty("email"),12);
		// Only the first three characters of the version appear in the title; for example, a
		// version of "2.05" gives "... Version 2.0". The version therefore needs at least three
		// characters.
		this.setTitle("DTS-HD StreamTools Version "+ props.getProperty("version").substring(0,3));
		splashWindow.resizeIt();
		// Runs after the splash is built but before the main panel and the comm connection, so a
		// second copy exits before it connects to the command server.
		checkForMultipleAppInstance();
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(MainPanel.getInstance());
		
		//Set the filter and dialog title on the fileOutputChooser
		dtsDirectoryFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		dtsDirectoryFileChooser.setDialogTitle("Save File To A Directory");
		
		//update the splash screen
		updateSplashScreen( "...Starting Application, please wait..." );
		// fc offers dTSHDFileFilter as a choosable filter and is exposed through getFileChooser;
		// the browse methods below use GeneralizedFileSelector instead.
		fc = new JFileChooser();
		fc.addChoosableFileFilter(dTSHDFileFilter);
		initMenuBar();
		//connect to command communications interface	
				
		try
		{
			commClient = new CommClient();
			// Registers this frame as a response listener; doResponseAction ignores the responses.
			this.registerResponseListener(this);
			// A return of 0 is treated as success, but neither outcome changes anything here; only
			// an exception is reported, through printStackTrace.
			if (commClient.connect("localhost",4442)==0)
			{
				//successfully connected
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
				
		// On Mac only the directory string is set and outputCurrentFilePBR stays null; elsewhere
		// both get the same relative path.
		if(Utils.isOSMac())
		{
			outputCurrentDirPBR = "~/";
		}
		else
		{
			outputCurrentDirPBR = "My Documents";
			outputCurrentFilePBR = new File(outputCurrentDirPBR);
		}
		
		// Preset the program to the user home directory if there were no stored configs found.
		if (UserPreferences.getInstance().getPreference(DTSTOOLSDTSHDFILESBASEDIR) == null)
		{
			// Seeds the shared browse folder with the user's home directory on first run, so every
			// selector below has a starting folder.
			UserPreferences.getInstance().setPreference(DTSTOOLSDTSHDFILESBASEDIR,System.getProperty("user.home"));
		}
		
	}

	public static void main(String[] args)
    {
		//set the Look and Feel of the Application
			if(Utils.isOSWindows())
			{
				//use the Plastic look and feel
				try
				{	
					PlasticLookAndFeel laf = new PlasticLookAndFeel();
					PlasticLookAndFeel.setMyCurrentTheme(new SkyBlue());
					UIManager.setLookAndFeel(laf);
				}
				catch(Exception e)
				{
				}
			}
			else //other OS: use the system look and feel
			{
				try
				{
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
				catch(Exception e)
				{
				}
			}
		getInstance().splashWindow.show();
		// Creates each task panel singleton before the frame is shown; the join panel is kept so
		// that it can be selected last.
		JoinPanel jp=JoinPanel.getInstance();
		AppendPanel.getInstance();
		TrimPanel.getInstance();
		SplitPanel.getInstance();
		MetadataPanel.getInstance();
		AddSilencePanel.getInstance();
		InfoPanel.getInstance();
		VerifyPanel.getInstance();
		PBRPanel.getInstance();

		// wait 2 seconds
		try
		{	Thread.sleep(2000);
		}
		catch(Exception e)
		{}

		// The comm client is started only after the panels exist and the two-second splash pause
		// has elapsed; the connection itself was opened in the constructor.
		commClient.start();

		// Size is set before prepareToShow, which then makes the frame non-resizable, so the
		// window stays at 950 by 575.
		getInstance().setSize(950,575);
		getInstance().prepareToShow();
		getInstance().show();
		// prepareToShow selected the append panel; this replacement after show leaves the join
		// panel visible at startup.
		MainPanel.getInstance().replacePanel(jp);      
	}

	/**
	 * super.processWindowEvent is not called, so registered window listeners and the frame's
	 * default close operation never run; the window closes only through the confirmation dialog
	 * below.
	 */
	public void processWindowEvent(java.awt.event.WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			
				// Ask for exit confirmation on the event dispatch thread
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
						// With custom options the dialog returns the chosen index, so 0 means
						// "Yes"; closing the dialog returns -1 and leaves the application running.
						Object[] exitOptions = {"Yes","No"};

						int n = JOptionPane.showOptionDialog(ToolsClient.getInstance(),
                               "Current processes will be canceled if exit is requested. Are you sure you want to exit?",
                               "Exit requested",
                               JOptionPane.YES_NO_OPTION,
                               JOptionPane.QUESTION_MESSAGE,
                               null,
                               exitOptions,
                               exitOptions[0]);

				       if (n == 0)
						{
							ToolsClient.getInstance().hide();
							// The frame is hidden first, then the shutdown sequence runs on its
							// own thread, so its sleeps do not block the event dispatch thread.
							startExitThread();
						}
                    }
               });
        
	}
	public void startExitThread()
	{
		Thread exitThread = new ExitThread();
		exitThread.start();
	}
	
	public void popupGeneralErrorMessage()
	{ 		
		// Generic message for missing fields or invalid timecodes; popupSpecificErrorMessage shows
		// caller-supplied text with the same title and icon.
		JOptionPane.showMessageDialog(this, "Please make sure all required fields are filled in and that timecode values are valid", "DTS HD StreamTools Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public void popupSpecificErrorMessage ( String errorMsg )
	{ 		
		JOptionPane.showMessageDialog(this, errorMsg, "DTS HD StreamTools Error", JOptionPane.ERROR_MESSAGE);
	}
	//Send an alert to user if there is more than one instance of the app opened. If there is, then exit
	public void checkForMultipleAppInstance()
	{

		// Used only for single-instance detection; the first copy hands this port to
		// MultipleAppListener, and later copies find it accepting connections.
		int port = 4448;

		try
		{
			// A successful connection means another instance answered, so the user is told and the
			// JVM exits before this frame is shown.
			Socket ss = new Socket("localhost", port);
			if (ss.getOutputStream() != null)
			{
				// something is already listening on the port, so another instance is open
				JOptionPane.showMessageDialog(this, "Another Instance of this application is already open.", "DTS HD StreamTools Error", JOptionPane.ERROR_MESSAGE);
				System.exit(0); // exit
			}
		}
		catch (ConnectException ce)
		{
			// Connection refused is the expected path for the first instance; any other exception
			// is only logged and no listener is created.
			Log.debug(this, "checkForMultipleAppInstance got an exception (this is a good thing), starting multiple app socket listener");
			// no other instance: start listening on the port
			new MultipleAppListener(port);
		}
		catch (Exception e)
		{
			Log.debug(this, "checkForMultipleAppInstance got a general exception");
			Log.debug(this, e.getMessage(), e);
		}
	}

	/**
	 * errorno must parse as an int and index into errorMessagesForInterface; for example, "0"
	 * gives "OK" and "12" gives "FRAMES_TOO_LARGE". Non-numeric input throws
	 * NumberFormatException, and an out-of-range number throws ArrayIndexOutOfBoundsException.
	 */
	public String getErrorMessage(String errorno)
	{
		int errnoInt = new Integer(errorno).intValue();
		String errorMessage = errorMessagesForInterface[errnoInt];
		return errorMessage;
	}
	

	public DTSDirectoryFileChooser getDtsDirectoryFileChooser()
	{
		return dtsDirectoryFileChooser;
	}
	
	public void updateSplashScreen ( String updateText )
	{
		splashWindow.append(updateText);
	}
	
	/**
	 * Any single value above 25 is ignored; others accumulate. For example, calls with 10, 10 and
	 * 30 leave progress at 20.
	 */
	public void updateProgressBar ( int value )
	{
		if(value>25)
		{
			return;
		}
		progress = progress+value;
		splashWindow.setProgressBarCompleteValue ( progress);
	}
	
	/**
	 * Shows the append panel, hides the splash and fixes the frame size; main calls it after
	 * setSize and before show.
	 */
	public void prepareToShow()
	{
		MainPanel.getInstance().replacePanel(AppendPanel.getInstance());
		splashWindow.hide();
		Log.debug(this,"Window size: " + this.getContentPane().getWidth() + "|" + this.getContentPane().getHeight());
		this.setResizable(false);
	}
	
	/**
	 * Returns true only for "Yes"; "No" or closing the dialog both return false, so the process
	 * continues.
	 */
	public boolean promptForCancel()
	{
		Object[] exitOptions = {"Yes","No"};

		int n = JOptionPane.showOptionDialog(getInstance(),
			   "The Process is not finished. Are you sure you want to cancel?",
			   "Exit Requested",
			   JOptionPane.YES_NO_OPTION,
			   JOptionPane.QUESTION_MESSAGE,
			   null,
			   exitOptions,
			   exitOptions[0]);
		
	    if (n == JOptionPane.YES_OPTION) 
	    {
			//cancel operation
			return true;
        }
        else if (n == JOptionPane.NO_OPTION) 
        {
        	//do nothing - continue operation
        	return false;
        }
        else
        {
        	//do nothing - continue operation
        	return false;
        }

	}

	/**
	 * Menus are added left to right in this order, and the trailing glue takes up the remaining
	 * width of the bar.
	 */
	public void initMenuBar()
	{
		if(Utils.isOSWindows())
		{
			//use the Plastic look and feel
			try
			{	
				PlasticLookAndFeel laf = new PlasticLookAndFeel();
				PlasticLookAndFeel.setMyCurrentTheme(new SkyBlue());
				UIManager.setLookAndFeel(laf);
			}
			catch(Exception e)
			{
			}
		}
		else //other OS: use the system look and feel
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch(Exception e)
			{
			}
		}
		setJMenuBar(menuBar);
		addToMenuBar(fileMenu);
		addToMenuBar(preferencesMenu);
		addToMenuBar(helpMenu);
		menuBar.add(Box.createHorizontalGlue());
	}
	
	public void addToMenuBar(JMenu menu)
	{
		if(Utils.isOSWindows())
		{
			//use the Plastic look and feel
			try
			{	
				PlasticLookAndFeel laf = new PlasticLookAndFeel();
				PlasticLookAndFeel.setMyCurrentTheme(new SkyBlue());
				UIManager.setLookAndFeel(laf);
			}
			catch(Exception e)
			{
			}
		}
		else //other OS: use the system look and feel
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch(Exception e)
			{
			}
		}
		menuBar.add(menu);	
	}
	
	/**
	 * Each message becomes a black row with an orange label centered between two glues, followed
	 * by a 10-pixel vertical gap.
	 */
	private void addNewInfoPanelOnSplash(String message, int size)
	{
		JPanel tempPanel = new JPanel();					
		tempPanel.setOpaque(true);
		tempPanel.setBackground(Color.black);
		
		tempPanel.setLayout(new BoxLayout(tempPanel,BoxLayout.X_AXIS));

		JLabel customLabel = new JLabel(message);
		customLabel.setFont(new Font("Arial",0,size));
		customLabel.setForeground(Color.orange);
		customLabel.setBackground(Color.black);

		tempPanel.add(Box.createHorizontalGlue());
		tempPanel.add(customLabel);
		tempPanel.add(Box.createHorizontalGlue());
		splashWindow.addToContentPanel(tempPanel);
		splashWindow.addToContentPanel(Box.createRigidArea(new Dimension(0,10))); 

	}
	
	/**
	 * Forwards to the comm client; if it is null the listener is dropped, not queued.
	 */
	public void registerResponseListener(ResponseListener s)
  {
  	if (commClient != null)
  	{
      	commClient.registerResponseListener(s);
    }
  }
  
  /**
   * With no comm client the command is discarded after the debug log; send failures are logged as
   * fatal and not rethrown, so callers get no failure signal.
   */
  public void sendCommand(String s)
  {
  	Log.debug(this,"request to send command: " + s + " to comm client: " + commClient);
  	try
  	{
  		if (commClient != null)
  		{
  			commClient.sendCommand(s);
  		}
  	}
  	catch (Exception e)
  	{
  		Log.fatal(this,e.getMessage(),e);
  	}
  }

	/**
	 * Required by ResponseListener; this frame takes no action on responses.
	 */
	public void doResponseAction(String instructions)
	{
	}

	/**
	 * Opens a load dialog at the stored base folder, limited to the given extensions; when a file
	 * is chosen, its parent directory becomes the new base folder, so the next browse starts
	 * there. Returns null when nothing is chosen. The three browse methods below work the same way
	 * with other extension lists.
	 */
	public File getFileFromCommonDTSHDFileBrowser()
	{
		File file = null;
		file = GeneralizedFileSelector.fileSelector(GeneralizedFileSelector.Operation.LOAD, GeneralizedFileSelector.Operand.FILES, this, "Select a DTSHD file", UserPreferences.getInstance().getPreference(DTSTOOLSDTSHDFILESBASEDIR),DTSHDFILESONLY,"DTSHD selector");
		if(file != null)
		{
			String path = Utils.getDirectoryForFilename(file.getPath());
			if(path != null)
			{
				UserPreferences.getInstance().setPreference(DTSTOOLSDTSHDFILESBASEDIR,path);
			}
		}
		Log.debug(this,"Selected file from getFileFromCommonDTSHDFileBrowser(): " + file);
		return file;
	}	
	
	public File getFileFromCommonDTSHDCPTFileBrowser()
	{
		File file = null;
		file = GeneralizedFileSelector.fileSelector(GeneralizedFileSelector.Operation.LOAD, GeneralizedFileSelector.Operand.FILES, this, "Select a DTSHD or CPT file", UserPreferences.getInstance().getPreference(DTSTOOLSDTSHDFILESBASEDIR),DTSHDANDCPTFILES,"DTSHD, CPT file selector");
		if(file != null)
		{
			String path = Utils.getDirectoryForFilename(file.getPath());
			if(path != null)
			{
				UserPreferences.getInstance().setPreference(DTSTOOLSDTSHDFILESBASEDIR,path);
			}
		}
		Log.debug(this,"Selected file from getFileFromCommonDTSHDCPTFileBrowser(): " + file);
		return file;
	}
	
	public File getFileFromCommonDTSHDCPTWAVFileBrowser()
	{
		File file = null;
		file = GeneralizedFileSelector.fileSelector(GeneralizedFileSelector.Operation.LOAD, GeneralizedFileSelector.Operand.FILES, this, "Select a DTSHD, CPT, or WAV File", UserPreferences.getInstance().getPreference(DTSTOOLSDTSHDFILESBASEDIR),DTSHDANDCPTWAVFILES,"DTSHD, CPT, WAV file selector");
		if(file != null)
		{
			String path = Utils.getDirectoryForFilename(file.getPath());
			if(path != null)
			{
				UserPreferences.getInstance().setPreference(DTSTOOLSDTSHDFILESBASEDIR,path);
			}
		}
		Log.debug(this,"Selected file from getFileFromCommonDTSHDCPTWAVFileBrowser(): " + file);
		return file;
	}
	
	public File getFileFromCommonDTSPBRFileBrowser()
	{
		File file = null;
		file = GeneralizedFileSelector.fileSelector(GeneralizedFileSelector.Operation.LOAD, GeneralizedFileSelector.Operand.FILES, this, "Select a DTSPBR File", UserPreferences.getInstance().getPreference(DTSTOOLSDTSHDFILESBASEDIR),DTSPBRFILESONLY,"DTSPBR file selector");
		if(file != null)
		{
			String path = Utils.getDirectoryForFilename(file.getPath());
			if(path != null)
			{
				UserPreferences.getInstance().setPreference(DTSTOOLSDTSHDFILESBASEDIR,path);
			}	
		}
		Log.debug(this,"Selected file from getFileFromCommonDTSPBRFileBrowser(): " + file);
		return file;
	}
	
	/**
	 * Stores the chosen directory itself, not its parent, as the base folder. Mac uses the LOAD
	 * operation and other systems SAVE, both limited to directories, with no extension filter.
	 */
	public File getDirectorySelector()
	{	
		GeneralizedFileSelector.Operation saveOrLoad = GeneralizedFileSelector.Operation.SAVE;
		if(Utils.isOSMac()){saveOrLoad = GeneralizedFileSelector.Operation.LOAD;}
	
		File file = null;
		file = GeneralizedFileSelector.fileSelector(saveOrLoad, GeneralizedFileSelector.Operand.DIRECTORIES, this, "Select a Save To directory", UserPreferences.getInstance().getPreference(DTSTOOLSDTSHDFILESBASEDIR),null,null);
		if(file != null && file.getPath() != null)
		{
			UserPreferences.getInstance().setPreference(DTSTOOLSDTSHDFILESBASEDIR,file.getPath());
		}
		Log.debug(this,"Selected file from getDirectorySelector(): " + file);
		return file;
	} 
	
	/**
	 * Builds the prefix, then the location, then each element preceded by a space; for example,
	 * location "X" with {"a","b"} sends "T K X a b", and an empty array sends "T K X".
	 */
	public void sendDriveSpaceCheckCommand(String location, String[] commandSubStrings)
	{
		StringBuffer command = new StringBuffer();
		
		command.append(DRIVESPACECHECKCOMMANDPREFIX + location);
		for(int i = 0; i < commandSubStrings.length; i++)
		{
			command.append(" " + commandSubStrings[i]);
		}
		
		sendCommand(command.toString());
	}

	/**
	 * Produces the same format as the array overload for one argument string, and also logs the
	 * command before sending.
	 */
	public void sendDriveSpaceCheckCommand(String location, String commandSubStrings)
	{
		StringBuffer command = new StringBuffer();
		command.append(DRIVESPACECHECKCOMMANDPREFIX + location + " " + commandSubStrings);
		Log.debug(this,"Preparing to send this drive space check command: " + command.toString());
		sendCommand(command.toString());
	}

	/**
	 * Returns true only for "Yes"; "No" or closing the dialog returns false, so the operation is
	 * cancelled.
	 */
	public boolean okToProceedAfterDriveSpaceCheck()
	{
		int n = JOptionPane.showOptionDialog(  this,
			   "StreamTools detected insufficient free space on the destination volume. " +
			   "It is recommended to create free space and restart the process. " +
			   "Do you still want to continue?",
			   "Continue operation?",
			   JOptionPane.YES_NO_OPTION,
			   JOptionPane.QUESTION_MESSAGE,
			   null,
			   driveSpaceCheckOptions,
			   driveSpaceCheckOptions[0]);

	    if (n == JOptionPane.YES_OPTION)
		{

			//carry on
			return true;
        }
        else if (n == JOptionPane.NO_OPTION)
        {
        	//do nothing - cancel operation
        	return false;
        }
        else
        {
        	//do nothing - cancel operation
        	return false;
        }
	}
	
	public boolean doDriveSpaceCheck()
	{
		// An absent preference means false; otherwise Boolean parsing gives true only for "true"
		// in any letter case.
		return (UserPreferences.getInstance().getPreference(DriveSpaceCheckMenuItem.DRIVESPACECHECK) == null) ? false : new Boolean(UserPreferences.getInstance().getPreference(DriveSpaceCheckMenuItem.DRIVESPACECHECK)).booleanValue();
	}
	// notify exit observers, tell the comm server to exit, then shut down the application
	class ExitThread extends Thread
	{
		public void run()
		{
			// Exit observers are notified first and given 400 ms before the comm server is told to
			// exit with "E".
			ExitEventObserver.getInstance().sendNotify(null);
			// WAIT 400 millis;
			try
			{
				sleep(400);
			}
			catch(Exception e2)
			{}

			Log.debug(this,"Window closing, sent close command: E");
			try
			{
				// The two-second wait after "E" runs before System.exit; if sending throws, the
				// sleep is skipped, the error is logged and the application still exits.
				commClient.sendCommand("E");
                // wait 2 secs
				sleep(2000);
			}
			catch(Exception e2)
			{
				Log.fatal(this,e2.getMessage(),e2);
			}

			Log.debug(this,"Shutting Down Application");
			System.exit(0);
		}
	}// end exit thread class
}
