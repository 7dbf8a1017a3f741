/*
 * Builds and runs the restripe tab, which rewrites a .dtshd file's start timecode and frame rate
 * through commands sent with ToolsClient. The user picks a file by dropping it or by
 * double-clicking the path field. The panel then sends a file-metadata command, and the "T F E"
 * reply fills the original start time and frame rate and seeds the editable new values. The
 * Process button validates the inputs and sends a command built from the file path, the new start
 * time and the new frame rate. Later "T R" replies drive the progress bar and the cancel button.
 * Operation start and end events disable and re-enable the inputs, and a run that was started here
 * and not cancelled appends the new settings to a log file. The shared flags buttonPressed,
 * isStartButtonPressed and isCancelButtonPressed connect these asynchronous callbacks to the user
 * actions that caused them.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
import com.soldanor.logging.Log;
import com.soldanor.util.ActionButton;
import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.ClearSettingsItem;
import com.soldanor.util.ClearSettingsItemListener;
import com.soldanor.util.DTSFileDrop;
import com.soldanor.util.DTSFileDropListener;
import com.soldanor.util.DarkGlassyLabel;
import com.soldanor.util.ExitEventListener;
import com.soldanor.util.ExitEventObserver;
import com.soldanor.util.GlassyFormattedTextField;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.LabelComboBox;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Singleton panel that listens to server responses, operation start and end events, its own tab
 * header button and the clear-settings menu item.
 */
public class RestripePanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener, ClearSettingsItemListener
{

	/**
	 * Outer multicolour frame that wraps contentpanel; its eight edge and corner images come from
	 * the images folder under the working directory.
	 */
	private BackgroundWithLineBordersPanel
	          borderPanel                          =
	              new BackgroundWithLineBordersPanel( System.getProperty( "user.dir" )
	                          + File.separator + "images" + File.separator + "topleftmulticolorborder.jpg", System.getProperty( "user.dir" )
	                          + File.separator + "images" + File.separator + "toprightmulticolorborder.jpg", System
	                          .getProperty( "user.dir" ) + File.separator + "images" + File.separator + "bottomleftmulticolorborder.jpg",
	                          System.getProperty( "user.dir" ) + File.separator + "images" + File.separator + "bottomrightmulticolorborder.jpg",
	                          System.getProperty( "user.dir" ) + File.separator + "images" + File.separator + "middleleftmulticolorborder.jpg",
	                          System.getProperty( "user.dir" ) + File.separator + "images" + File.separator + "middlerightmulticolorborder.jpg",
	                          System.getProperty( "user.dir" ) + File.separator + "images" + File.separator + "middletopmulticolorborder.jpg",
	                          System.getProperty( "user.dir" ) + File.separator + "images" + File.separator + "middlebottommulticolorborder.jpg",
	                          new Color( 190, 190, 190 ) );

	/**
	 * Button placed in the main panel's tab strip; its clicks arrive at actionPerformed.
	 */
	private TabHeader          tabheader                             = new TabHeader( System.getProperty( "user.dir" ) + File.separator
	                                                                                      + "images" + File.separator + "Bttn_Restripe_On.jpg", System
	                                                                                      .getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Bttn_Restripe_Off.jpg", System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Bttn_Restripe_On.jpg" );

	/**
	 * Rounded frame around the timecode row; its image paths are relative to the current directory
	 * rather than built from user.dir.
	 */
	private SolidBackgroundWithRoundedBordersPanel

	          timecodeSettingsBorderPanel          =
	              new SolidBackgroundWithRoundedBordersPanel( "." + File.separator + "images" + File.separator + "topleftsolidborder.jpg", "."
	                                                                  + File.separator + "images" + File.separator + "toprightsolidborder.jpg", "."
	                                                                  + File.separator + "images" + File.separator + "bottomleftsolidborder.jpg", "."
	                                                                  + File.separator + "images" + File.separator + "bottomrightsolidborder.jpg", new Color(
	                                                                                  150, 150, 150 ) );

	/**
	 * Rounded frame for the dial-norm section, filled in by setupDialogNormalizationSettings.
	 */
	private SolidBackgroundWithRoundedBordersPanel

	          dialogNormalizationBorderpanel       =
	              new SolidBackgroundWithRoundedBordersPanel( "." + File.separator + "images" + File.separator + "topleftsolidborder.jpg", "."
	                                                                  + File.separator + "images" + File.separator + "toprightsolidborder.jpg", "."
	                                                                  + File.separator + "images" + File.separator + "bottomleftsolidborder.jpg", "."
	                                                                  + File.separator + "images" + File.separator + "bottomrightsolidborder.jpg", new Color(
	                                                                                  150, 150, 150 ) );

	/**
	 * Vertical stack of every section, with glue above and below so the sections stay vertically
	 * centred.
	 */
	private JPanel             contentpanel                          = new JPanel();

	private JPanel             topPanel                              = new JPanel();

	private JLabel             fileLabel                             = new JLabel( new ImageIcon( System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Label_FileType.jpg" ) );

	/**
	 * Read-only display of the chosen path, filled only by a file drop or the file browser and
	 * read back through getFilename.
	 */
	private GlassyTextField    fileField                             = new GlassyTextField();

	private JLabel             originalStartTimeLabel                = new JLabel( new ImageIcon( System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Label_Restripe_OriginalStartTime.jpg" ) );

	/**
	 * Shows the start time taken from the metadata reply; the user cannot edit it.
	 */
	private DarkGlassyLabel    originalStartTimeField                = new DarkGlassyLabel();

	private JLabel             originalFrameRateLabel                = new JLabel( new ImageIcon( System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Label_Restripe_OriginalFrameRate.jpg" ) );

	private DarkGlassyLabel    originalFrameRateField                = new DarkGlassyLabel();

	private JLabel             newStartTimeLabel                     = new JLabel( new ImageIcon( System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Label_Restripe_NewStartTime.jpg" ) );

	/**
	 * Masked timecode entry whose fourth separator is ':' or ';' depending on whether the chosen
	 * frame rate is a drop rate.
	 */
	private GlassyFormattedTextField
	                           newStartTimeField                     =
	                                                                     new GlassyFormattedTextField( "New Start Time" );

	private JLabel             newFrameRateLabel                     = new JLabel( new ImageIcon( System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Label_Restripe_NewFrameRate.jpg" ) );

	/**
	 * Its selection drives the timecode mask, the maximum frame number and the drop flag through
	 * the listener added in addNewTimecodeFrameRateListener.
	 */
	private LabelComboBox      newFrameRateLabelComboBox             = Utils.getNewInstanceOfFrameRateLabelComboBox();

	/**
	 * Properties file under conf in the working directory, passed to Utils to build the dial-norm
	 * choices.
	 */
	private final String       DIALNORMPROPSFILEPATH                 = System.getProperty( "user.dir" ) + File.separator + "conf" + File.separator
	                                                                         + "dialognormalization.properties";

	private JLabel             originalDialNormLabel                 = new JLabel( new ImageIcon( System.getProperty( "user.dir" ) + File.separator
	                                                                                      + "images" + File.separator
	                                                                                      + "Label_Restripe_OriginalDialNorm.jpg" ) );

	private DarkGlassyLabel    originalDialNormField                 = new DarkGlassyLabel();

	private JLabel             newDialNormLabel                      = new JLabel( new ImageIcon( System.getProperty( "user.dir" ) + File.separator
	                                                                                      + "images" + File.separator + "Label_Restripe_NewDialNorm.jpg"
	                                                                                      + ".jpg" ) );

	private LabelComboBox      newDialNormLabelComboBox              = Utils.getNewInstanceOfDialogNormalizationLabelComboBox( DIALNORMPROPSFILEPATH );

	/**
	 * Right-click menu on the file field; its only entry is the clear-settings item added in
	 * setUpClearSettingsMenu.
	 */
	private JPopupMenu         popupMenu                             = new JPopupMenu( "Menu" );

	/**
	 * Created in setUpClearSettingsMenu rather than here because it takes this panel as its
	 * listener.
	 */
	private ClearSettingsItem  clearSettingsItem                     = null;

	/**
	 * Images are passed in disabled, off, on order, as for cancelButton.
	 */
	private ActionButton       startButton                           = new ActionButton( System.getProperty( "user.dir" ) + File.separator + "images"
	                                                                                      + File.separator + "Bttn_Process_Dis.jpg", System
	                                                                                      .getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Bttn_Process_Off.jpg", System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Bttn_Process_On.jpg" );

	/**
	 * The constructor disables it; it is enabled only between the "T R S" and "T R E" replies,
	 * while an operation runs.
	 */
	private ActionButton       cancelButton                          = new ActionButton( System.getProperty( "user.dir" ) + File.separator + "images"
	                                                                                      + File.separator + "Bttn_Cancel_Dis.jpg", System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Bttn_Cancel_Off.jpg", System.getProperty( "user.dir" )
	                                                                                      + File.separator + "images" + File.separator
	                                                                                      + "Bttn_Cancel_On.jpg" );

	private JLabel             restripeTimecodeSectionHeaderLabel    = new JLabel( new ImageIcon( System.getProperty( "user.dir" ) + File.separator
	                                                                                      + "images" + File.separator
	                                                                                      + "Label_Restripe_TimecodeSectionHeader.jpg" ) );

	private JLabel             dialNormSectionHeaderLabel            = new JLabel( new ImageIcon( System.getProperty( "user.dir" ) + File.separator
	                                                                                      + "images" + File.separator
	                                                                                      + "Label_Restripe_DialNormSectionHeader.jpg" ) );

	/**
	 * Created in setupCommonStatusPanel; it lays out the start and cancel buttons with the
	 * progress bar and its text.
	 */
	private CommonStatusPanel  commonStatusPanel                     = null;

	/**
	 * Set when the user confirms a cancel, so doOperationEndedAction skips the log append for that
	 * run.
	 */
	private boolean            isCancelButtonPressed                 = false;

	/**
	 * Set after a restripe command is sent, and cleared on a failed completion, on cancel and at
	 * operation end; the log is written only while it is true.
	 */
	private boolean            isStartButtonPressed                  = false;

	/**
	 * True only between this panel asking for file metadata and the first matching reply; "T F E",
	 * "T F X" and "T M X" replies are ignored while it is false.
	 */
	private boolean            buttonPressed                         = false;

	/**
	 * Pixel height shared by every fixed-size field.
	 */
	private final int          HEIGHT                                = 15;

	private final int          TCFIELDWIDTH                          = 65;

	/**
	 * Width used instead of TCFIELDWIDTH when running on a Mac.
	 */
	private final int          MACTCFIELDWIDTH                       = 80;

	/**
	 * Created eagerly when the class loads, so the constructor runs then and needs the ToolsClient
	 * and MainPanel singletons to be usable at that time.
	 */
	private static RestripePanel                 instance        = new RestripePanel();

	/**
	 * Trimmed path used in the restripe command, in the log-file lookup and in the log append.
	 */
	private String getFilename()
	{
		return fileField.getValue().trim();
	}

	private void setOriginalStartTimeValue( String starttime )
	{
		originalStartTimeField.setValue( starttime );
	}

	private void setOriginalFrameRateValue( String framerate )
	{
		originalFrameRateField.setValue( framerate );
	}

	private void setNewStartTimeValue( String newStartTime )
	{
		newStartTimeField.setValue( newStartTime );
	}

	/**
	 * Returns "-" when the inputs were disabled after a metadata reply whose start time contained
	 * "-", so the command and the log carry that placeholder.
	 */
	private String getNewStartTimeValue()
	{
		if ( !newStartTimeField.areInputsEnabled() )
			return "-";
		return newStartTimeField.getValue();
	}

	/**
	 * Same placeholder rule as getNewStartTimeValue, checked on the combo box's enabled state.
	 */
	private String getNewFrameRateValue()
	{
		if ( !newFrameRateLabelComboBox.getBox().isEnabled() )
			return "-";
		return newFrameRateLabelComboBox.getValue();
	}

	/**
	 * Passes the current value, which may be the "-" placeholder, to Utils.
	 */
	private String getFrameRateSelectedDropStripped()
	{
		return Utils.getFrameRateSelectedDropStripped( getNewFrameRateValue() );
	}

	private void setOriginalDialNormValue( String dialnorm )
	{
		originalDialNormField.setValue( dialnorm );
	}

	/**
	 * Takes the first whitespace-separated token of the selected item and drops its first
	 * character; for example "-31 dBFS (No Attenuation)" gives the token "-31" and then "31". If
	 * substring throws, the whole selected value is returned instead.
	 */
	private String getNewDialogNormalizationValue()
	{
		String temp = new StringTokenizer( newDialNormLabelComboBox.getValue() ).nextToken();

		try
		{
			return temp.substring( 1, temp.length() );
		}
		catch ( Exception exception )
		{
			return newDialNormLabelComboBox.getValue();
		}
		finally
		{
			temp = null;
		}
	}

	private void setButtonPressed( boolean pressed )
	{
		buttonPressed = pressed;
	}

	/**
	 * Because instance is set when the class loads, the null check only creates a panel if that
	 * field has been cleared.
	 */
	public static synchronized RestripePanel getInstance()
	{
		if ( instance == null )
			instance = new RestripePanel();
		return instance;
	}

	/**
	 * Order matters: the sections are added to contentpanel between two glues, listeners are
	 * registered, contentpanel is placed inside borderPanel before setupTopPanel adds borderPanel,
	 * and the timecode field is initialised only after the frame-rate combo box exists.
	 */
	public RestripePanel()
	{
		ToolsClient.getInstance().updateSplashScreen( "Adding Metadata Tab Settings" );
		// Advances the shared splash progress bar to 15 while this panel is built.
		ToolsClient.getInstance().updateProgressBar( 15 );
		setOpaque( true );
		setBackground( new Color( 212, 212, 212 ) );
		setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
		contentpanel.setLayout( new BoxLayout( contentpanel, BoxLayout.Y_AXIS ) );
		contentpanel.setOpaque( false );
		contentpanel.add( Box.createVerticalGlue() );
		setupFileSetting();
		setupRestripeTimecodeSettings();
		setupCommonStatusPanel();
		addButtonListeners();
		addRemainingComponentListeners();
		MainPanel.getInstance().addPanelButton( tabheader );
		contentpanel.add( Box.createVerticalGlue() );
		// Must happen before setupTopPanel adds borderPanel to the visible hierarchy.
		borderPanel.addToContentPanel( contentpanel );
		add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
		setupTopPanel();
		add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
		// Stays disabled until a "T R S" reply shows that an operation is running.
		cancelButton.setEnabled( false );
		initializeNewStartTimecodeField();
		setUpClearSettingsMenu();
	}

	/**
	 * Registers the drop and mouse handlers on the path field, then adds a centred row holding the
	 * label and a field fixed at 400 by HEIGHT pixels, followed by a 30-pixel gap.
	 */
	private void setupFileSetting()
	{
		addFileFieldFileDropListener();
		addFileFieldMouseListener();
		// create a panel to wrap the label and glassytextfield
		JPanel filesettingspanel = new JPanel();
		filesettingspanel.setLayout( new BoxLayout( filesettingspanel, BoxLayout.X_AXIS ) );
		filesettingspanel.setOpaque( false );
		fileField.setMinSize( 400, HEIGHT );
		fileField.setPrefSize( 400, HEIGHT );
		fileField.setMaxSize( 400, HEIGHT );
		// Not editable, so a path can only come from a drop or from the file browser, both of
		// which also ask for metadata.
		fileField.setEditable( false );
		filesettingspanel.add( Box.createHorizontalGlue() );
		filesettingspanel.add( fileLabel );
		filesettingspanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		filesettingspanel.add( fileField );
		filesettingspanel.add( Box.createHorizontalGlue() );
		contentpanel.add( filesettingspanel );
		contentpanel.add( Box.createRigidArea( new Dimension( 0, 30 ) ) );
	}

	/**
	 * On a Mac the timecode fields are MACTCFIELDWIDTH wide and the frame-rate combo box is fixed
	 * at 107 by 27; on other systems the fields use TCFIELDWIDTH and the combo box keeps its
	 * default size.
	 */
	private void setupRestripeTimecodeSettings()
	{
		if ( Utils.isOSMac() )
		{
			originalStartTimeField.setMinSize( MACTCFIELDWIDTH, HEIGHT );
			originalStartTimeField.setPrefSize( MACTCFIELDWIDTH, HEIGHT );
			originalStartTimeField.setMaxSize( MACTCFIELDWIDTH, HEIGHT );
			newStartTimeField.setMinSize( MACTCFIELDWIDTH, HEIGHT );
			newStartTimeField.setPrefSize( MACTCFIELDWIDTH, HEIGHT );
			newStartTimeField.setMaxSize( MACTCFIELDWIDTH, HEIGHT );
			originalFrameRateField.setMinSize( MACTCFIELDWIDTH, HEIGHT );
			originalFrameRateField.setPrefSize( MACTCFIELDWIDTH, HEIGHT );
			originalFrameRateField.setMaxSize( MACTCFIELDWIDTH, HEIGHT );
			Utils.setJComponentMinimumSize( newFrameRateLabelComboBox.getBox(), 107, 27 );
			Utils.setJComponentPreferredSize( newFrameRateLabelComboBox.getBox(), 107, 27 );
			Utils.setJComponentMaximumSize( newFrameRateLabelComboBox.getBox(), 107, 27 );
		}
		else
		{
			originalStartTimeField.setMinSize( TCFIELDWIDTH, HEIGHT );
			originalStartTimeField.setPrefSize( TCFIELDWIDTH, HEIGHT );
			originalStartTimeField.setMaxSize( TCFIELDWIDTH, HEIGHT );
			originalFrameRateField.setMinSize( TCFIELDWIDTH, HEIGHT );
			originalFrameRateField.setPrefSize( TCFIELDWIDTH, HEIGHT );
			originalFrameRateField.setMaxSize( TCFIELDWIDTH, HEIGHT );
			newStartTimeField.setMinSize( TCFIELDWIDTH, HEIGHT );
			newStartTimeField.setPrefSize( TCFIELDWIDTH, HEIGHT );
			newStartTimeField.setMaxSize( TCFIELDWIDTH, HEIGHT );
		}

		// The inner panel is fixed at 775 by 65, wrapped by the rounded frame, then centred in an
		// 800 by 70 row by addToMasterPanel.
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		panel.setOpaque( false );
		setTopPanelSizes( panel );

		JPanel sectionheaderlabelpanel = new JPanel();
		sectionheaderlabelpanel.setLayout( new BoxLayout( sectionheaderlabelpanel, BoxLayout.X_AXIS ) );
		sectionheaderlabelpanel.setOpaque( false );
		sectionheaderlabelpanel.add( Box.createRigidArea( new Dimension( 0, 0 ) ) );
		sectionheaderlabelpanel.add( restripeTimecodeSectionHeaderLabel );
		sectionheaderlabelpanel.add( Box.createHorizontalGlue() );
		panel.add( sectionheaderlabelpanel );

		panel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );

		JPanel settingspanel = new JPanel();
		settingspanel.setLayout( new BoxLayout( settingspanel, BoxLayout.X_AXIS ) );
		settingspanel.setOpaque( false );
		settingspanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		settingspanel.add( originalStartTimeLabel );
		settingspanel.add( originalStartTimeField );
		settingspanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		settingspanel.add( originalFrameRateLabel );
		settingspanel.add( originalFrameRateField );
		settingspanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		settingspanel.add( newStartTimeLabel );
		settingspanel.add( newStartTimeField );
		settingspanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		settingspanel.add( newFrameRateLabel );
		settingspanel.add( newFrameRateLabelComboBox );
		panel.add( settingspanel );

		timecodeSettingsBorderPanel.addToContentPanel( panel );

		JPanel masterpanel = addToMasterPanel( timecodeSettingsBorderPanel );
		contentpanel.add( masterpanel );
	}

	/**
	 * Builds a dial-norm row with the same nesting as the timecode row: a 75-pixel original-value
	 * display and the new-value combo box, followed by a 25-pixel gap.
	 */
	private void setupDialogNormalizationSettings()
	{
		originalDialNormField.setMinSize( 75, HEIGHT );
		originalDialNormField.setPrefSize( 75, HEIGHT );
		originalDialNormField.setMaxSize( 75, HEIGHT );

		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		panel.setOpaque( false );
		setTopPanelSizes( panel );

		JPanel sectionheaderlabelpanel = new JPanel();
		sectionheaderlabelpanel.setLayout( new BoxLayout( sectionheaderlabelpanel, BoxLayout.X_AXIS ) );
		sectionheaderlabelpanel.setOpaque( false );
		sectionheaderlabelpanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
		sectionheaderlabelpanel.add( dialNormSectionHeaderLabel );
		sectionheaderlabelpanel.add( Box.createHorizontalGlue() );
		panel.add( sectionheaderlabelpanel );

		panel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );

		JPanel settingspanel = new JPanel();
		settingspanel.setLayout( new BoxLayout( settingspanel, BoxLayout.X_AXIS ) );
		settingspanel.setOpaque( false );
		settingspanel.add( Box.createRigidArea( new Dimension( 25, 0 ) ) );
		settingspanel.add( originalDialNormLabel );
		settingspanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		settingspanel.add( originalDialNormField );
		settingspanel.add( Box.createRigidArea( new Dimension( 60, 0 ) ) );
		settingspanel.add( newDialNormLabel );
		settingspanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		settingspanel.add( newDialNormLabelComboBox );
		settingspanel.add( Box.createRigidArea( new Dimension( 25, 0 ) ) );
		panel.add( settingspanel );

		dialogNormalizationBorderpanel.addToContentPanel( panel );

		JPanel masterpanel = addToMasterPanel( dialogNormalizationBorderpanel );
		contentpanel.add( masterpanel );
		contentpanel.add( Box.createRigidArea( new Dimension( 0, 25 ) ) );
	}

	/**
	 * Gives the status panel both action buttons so they appear next to the progress bar, with
	 * 10-pixel gaps above and below.
	 */
	private void setupCommonStatusPanel()
	{
		commonStatusPanel = new CommonStatusPanel( startButton, cancelButton );
		contentpanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
		contentpanel.add( commonStatusPanel );
		contentpanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
	}

	/**
	 * Starts at zero and applies the same maximum-frame, drop-flag and mask settings as the
	 * frame-rate listener, so the field matches the combo box's default selection.
	 */
	private void initializeNewStartTimecodeField()
	{
		newStartTimeField.setValue( "00:00:00:00" );
		newStartTimeField.setMaxAllowedFrameRate( Utils.getMaxAllowedFrameRate( getNewFrameRateValue() ) );
		newStartTimeField.setDrop( Utils.isDropRateSelected( getNewFrameRateValue() ) );
		setMaskFormatter();
	}

	/**
	 * Dispatches on the reply prefix; each "T R" branch updates progress state, and the metadata
	 * branches act only if this panel asked for the data.
	 */
	public void doResponseAction( String response )
	{

		if ( response.startsWith( "T R S" ) )
		{
			// Signals the start of an operation, puts the progress bar into indeterminate mode and
			// allows cancelling.
			ToolsClient.getInstance().alertOperationEventStarted();
			commonStatusPanel.setProgressBarIndeterminate( true );
			cancelButton.setEnabled( true );

		}
		else if ( response.startsWith( "T R E" ) )
		{
			// Signals the end of the operation and reverses the three changes made for "T R S".
			ToolsClient.getInstance().alertOperationEventEnded();
			commonStatusPanel.setProgressBarIndeterminate( false );
			cancelButton.setEnabled( false );

		}
		else if ( response.startsWith( "T R C" ) )
		{
			// The fourth token is a status code, "0" meaning success; any other code shows the
			// remaining tokens joined by spaces, so "T R C 2 bad input" shows "bad input ".
			String temp = "";
			StringTokenizer st = new StringTokenizer( response );
			for ( int i = 0; i < 3; i++ )
			{
				st.nextToken();
			}
			// A reply that carries only the three prefix tokens changes nothing.
			if ( !st.hasMoreTokens() )
				return;
			temp = st.nextToken();
			if ( temp.trim().equals( "0" ) )
			{
				commonStatusPanel.setProgressBarText( "Finished" );
			}
			else
			{
				// Clearing this flag keeps a failed run out of the log when the operation ends.
				isStartButtonPressed = false;
				if ( !st.hasMoreTokens() )
				{
					// A non-zero code with no message text gets a generic error text instead.
					commonStatusPanel.setProgressBarText( "Error - Action Not Performed" );
					return;
				}
				temp = "";
				while ( st.hasMoreTokens() )
					temp = temp + st.nextToken() + " ";
				commonStatusPanel.setProgressBarText( temp );
			}

			st = null;
		}
		else if ( response.startsWith( "T F E" ) )
		{
			if ( buttonPressed )
			{
				buttonPressed = false;

				// substring(5) removes the five-character "T F E" prefix; the next two tokens are
				// the start time and the frame rate, whose underscores become spaces for display,
				// so "29.97_X" shows as "29.97 X".
				StringTokenizer st = new StringTokenizer( response.substring( 5, response.length() ).trim() );
				String starttime = st.nextToken();
				String frameRate = st.nextToken();
				String frameRateDisplay = frameRate.replace( "_", " " );
				setOriginalStartTimeValue( starttime );
				setOriginalFrameRateValue( frameRateDisplay );
				// Queues the updates that copy the original values into the editable fields on the
				// event thread.
				setEditableFieldsToOriginalValues( starttime, frameRate );
				st = null;

				Runnable runProvider = null;
				// Queued after the seeding runnables and run in that order, so when the start time
				// contains "-" the field is cleared, the rate is reset and both inputs are
				// disabled after seeding; otherwise both inputs are re-enabled.
				if ( starttime.indexOf( "-" ) != -1 )
				{
					runProvider = new Runnable() {
						public void run()
						{
							newStartTimeField.setValue( "" );
							setNewFrameRateToThisFramRate( ToolsUtils.FR_23976 );
							newStartTimeField.setInputsDisabled();
							newFrameRateLabelComboBox.setInputsDisabled();
						}
					};
				}
				else
				{
					runProvider = new Runnable() {
						public void run()
						{
							newStartTimeField.setInputsEnabled();
							newFrameRateLabelComboBox.setInputsEnabled();
						}
					};
				}
				SwingUtilities.invokeLater( runProvider );
			}
		}
		else if ( response.startsWith( "T F X" )
		                || response.startsWith( "T M X" ) )
		{

			// Shows the reply text after its five-character prefix, and clears the panel only when
			// the failed request came from this panel.
			ToolsClient.getInstance().popupSpecificErrorMessage( response.substring( 5, response.length() ).trim() );
			if ( buttonPressed )
			{
				clearSettings();
				buttonPressed = false;
			}
		}
	}

	/**
	 * Only the editable inputs and the start button are locked; the path field keeps accepting
	 * drops and clicks.
	 */
	private void disableAll()
	{
		newStartTimeField.setEnabled( false );
		newFrameRateLabelComboBox.setEnabled( false );
		startButton.setEnabled( false );
	}

	private void enableAll()
	{
		newStartTimeField.setEnabled( true );
		newFrameRateLabelComboBox.setEnabled( true );
		startButton.setEnabled( true );
	}

	public void doOperationStartedAction()
	{
		disableAll();
	}

	/**
	 * Re-enables the inputs, writes the log only for a run started here and not cancelled, then
	 * resets both flags for the next run.
	 */
	public void doOperationEndedAction()
	{
		enableAll();
		if ( isStartButtonPressed && !isCancelButtonPressed )
		{
			appendInformationToLogFile();
		}
		isStartButtonPressed = false;
		isCancelButtonPressed = false;
	}

	public void actionPerformed( ActionEvent event )
	{
		// Swaps in this panel only when the click left the header selected.
		if ( tabheader.isSelected() )
		{
			MainPanel.getInstance().replacePanel( this );
		}
	}

	private void appendInformationToLogFile()
	{
		// The boolean result of the append is only logged and does not affect the panel.
		if ( ToolsUtils.appendToLogFile( "RESTRIPE", getFilename(), getAppendedLogFileMessage() ) )
		{
			Log.info( this, "Successfully appended to log file after RESTRIPE operation" );
		}
		else
		{
			Log.info( this, "Unable to append to log file after RESTRIPE operation" );
		}
	}

	/**
	 * Builds a header, a dashed rule, then the new frame rate and the new start time, each line
	 * ending in CRLF; disabled inputs appear as "-".
	 */
	private StringBuffer getAppendedLogFileMessage()
	{
		StringBuffer newTimeInfo = new StringBuffer();
		newTimeInfo.append( "NEW TIME CODE SETTINGS" + "\r\n" );
		newTimeInfo.append( "-----------------------------------------------------------------------" + "\r\n" );
		newTimeInfo.append( "New Frame Rate" + "\t" + "= " + getNewFrameRateValue() + "\r\n" );
		newTimeInfo.append( "New Start Timecode" + "\t" + "= " + getNewStartTimeValue() + "\r\n" );
		return newTimeInfo;
	}

	private ActionListener getStartButtonActionListener()
	{
		// validateSettings shows a popup and throws at the first failed check, so startOperation
		// runs only when every check passes; the exception itself is only logged at debug level.
		return new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				try
				{
					validateSettings();
					startOperation();
				}
				catch ( Exception exception )
				{
					Log.debug( this, "Problem trying start the metadata operation: " + exception.getMessage() );
				}
			}
		};
	}

	private ActionListener getCancelButtonActionListener()
	{
		// After the user confirms, the cancel flag is set and the start flag cleared before "T Z"
		// is sent, so the later end event skips the log append.
		return new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				if ( ToolsClient.getInstance().promptForCancel() )
				{
					isCancelButtonPressed = true;
					isStartButtonPressed = false;
					ToolsClient.getInstance().sendCommand( "T Z" );
				}
			}
		};
	}

	private void addButtonListeners()
	{
		startButton.addActionListener( getStartButtonActionListener() );
		cancelButton.addActionListener( getCancelButtonActionListener() );
	}

	private void addRemainingComponentListeners()
	{
		tabheader.addActionListener( this );
		// Registers with the main panel and the client so this panel receives tab changes, server
		// replies and operation events.
		MainPanel.getInstance().registerTabChangeListener( this );
		ToolsClient.getInstance().registerResponseListener( this );
		ToolsClient.getInstance().registerOperationEventListener( this );
		addNewTimecodeFrameRateListener();
		addExitEventListener();
	}

	private void setupTopPanel()
	{
		// Places borderPanel between two 10-pixel vertical gaps; the constructor adds 10-pixel
		// horizontal gaps on each side of topPanel.
		topPanel.setLayout( new BoxLayout( topPanel, BoxLayout.Y_AXIS ) );
		topPanel.setOpaque( false );
		topPanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
		topPanel.add( borderPanel );
		topPanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
		add( topPanel );
	}

	/**
	 * Each check calls alertValidationError, which throws, so only the first failing check is
	 * reported; the catch passes the exception on unchanged.
	 */
	private void validateSettings() throws Exception
	{
		try
		{
			// Checks the trimmed path, the same value that getFilename returns.
			if ( !ToolsUtils.doesFileExist( fileField.getValue().trim() ) )
			{
				alertValidationError( "Input File is not a real file, please check the filename and path" );
			}

			// A start time without ';' together with a frame rate containing 'd' in any case
			// fails, for example "01:00:00:00" with a rate containing "D"; the "-" placeholders
			// contain neither character, so they pass.
			if ( ( ( getNewStartTimeValue().indexOf( ";" ) == -1 ) && ( getNewFrameRateValue().toLowerCase().indexOf( "d" ) != -1 ) ) )
			{
				alertValidationError( "Non-drop time value cannot be used with a drop frame rate" );
			}

			// Uses the field's own timecode validation without its popup, so only the message
			// below is shown.
			if ( !newStartTimeField.validateFieldNoPopup() )
			{
				alertValidationError( "New start timecode is not valid" );
			}

		}
		catch ( Exception exception )
		{
			throw exception;
		}
	}

	private void startOperation()
	{
		// When no current or old log file exists for the path, ToolsUtils.promptForCancel decides,
		// and a false result stops here without sending anything.
		if ( !ToolsUtils.doesLogFileExistForFilename( getFilename() )
		                && !ToolsUtils.doesOldLogFileExistForFilename( getFilename() )
		                && !ToolsUtils.promptForCancel( ToolsClient.getInstance() ) )
			return;
		// A blank start time gets the general error popup instead of a command.
		if ( getNewStartTimeValue().trim().equals( "" ) )
		{
			ToolsClient.getInstance().popupGeneralErrorMessage();
			return;
		}

		ToolsClient.getInstance().sendCommand( getProcessMetadataCommand() );
		commonStatusPanel.setProgressBarText( "Performing Restripe operation, please wait" );
		// Set after the command is sent; doOperationEndedAction reads it to decide whether to
		// append to the log.
		isStartButtonPressed = true;
	}

	/**
	 * Shows the message to the user, then throws with the same message so the caller stops at this
	 * check.
	 */
	private void alertValidationError( String message ) throws Exception
	{

		ToolsClient.getInstance().popupSpecificErrorMessage( message );
		throw new Exception( message );
	}

	private void addFileFieldFileDropListener()
	{
		// Only the first dropped file is used, and it must end in ".dtshd" in any case; the field
		// shows the canonical path while the metadata command uses the path as given. Any
		// exception ends the handler without a message.
		new DTSFileDrop( fileField, new DTSFileDropListener() {
			public void filesDropped( File[] files )
			{
				try
				{
					if ( !files[0].getPath().toLowerCase().endsWith( ".dtshd" ) )
					{
						ToolsClient.getInstance().popupSpecificErrorMessage( "Input files for Restripe operation must be .dtshd files" );
						return;
					}
					fileField.setValue( files[0].getCanonicalPath() );
					// Marks the next metadata reply as belonging to this panel.
					buttonPressed = true;
					ToolsClient.getInstance().sendCommand( getFileMetadataCommand( files[0].getPath() ) );

				}
				catch ( Exception exception )
				{

				}
			}
		} );
	}

	private void addFileFieldMouseListener()
	{
		// Popup triggers are checked on both press and release because platforms differ in which
		// event carries the trigger; isEnabled here refers to the enclosing panel.
		fileField.addMouseListener( new MouseListener() {
			public void mouseReleased( MouseEvent event )
			{
				if ( event.isPopupTrigger() && isEnabled() )
				{
					popupMenu.show( event.getComponent(), event.getX(), event.getY() );
				}
			}

			public void mouseClicked( MouseEvent event )
			{
				if ( event.getClickCount() == 2 )
				{
					try
					{

						// If the browser yields null, the NullPointerException from getPath is
						// caught here, and neither the field nor the flag changes and nothing is
						// sent.
						File file = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();
						fileField.setValue( file.getPath() );
						buttonPressed = true;
						ToolsClient.getInstance().sendCommand( getFileMetadataCommand( file.getPath() ) );
					}
					catch ( Exception ex )
					{

					}
				}
			}

			public void mousePressed( MouseEvent event )
			{
				if ( event.isPopupTrigger() && isEnabled() )
				{
					popupMenu.show( event.getComponent(), event.getX(), event.getY() );
				}
			}

			public void mouseEntered( MouseEvent event )
			{
			}

			public void mouseExited( MouseEvent event )
			{
			}
		} );
	}

	private void addNewTimecodeFrameRateListener()
	{

		// Reapplies the mask first, so an existing value gets the new separator, then updates the
		// maximum frame and drop flag, and only then revalidates the field.
		newFrameRateLabelComboBox.getBox().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				setMaskFormatter();
				newStartTimeField.setMaxAllowedFrameRate( Utils.getMaxAllowedFrameRate( getNewFrameRateValue() ) );
				newStartTimeField.setDrop( Utils.isDropRateSelected( getNewFrameRateValue() ) );
				newStartTimeField.validateField();
			}
		} );
	}

	private void addExitEventListener()
	{
		// At exit, an indeterminate progress bar means an operation is still running, so "Z" is
		// sent to the client.
		ExitEventObserver.getInstance().registerListener( new ExitEventListener() {
			public void doExitActions()
			{
				if ( commonStatusPanel.isProgressBarIndeterminate() )
				{
					ToolsClient.getInstance().sendCommand( "Z" );
				}
			}
		} );
	}

	private void setMaskFormatter()
	{
		// Derives the drop state from the current combo box value, which may be the "-"
		// placeholder.
		setMaskFormatterForTimecode( Utils.isDropRateSelected( getNewFrameRateValue() ) );
	}

	/**
	 * The only difference between the masks is ';' rather than ':' before the frame digits; if
	 * setMask throws ParseException the previous mask stays in place.
	 */
	private void setMaskFormatterForTimecode( boolean isDrop )
	{
		String temp = "##:##:##:##";
		if ( isDrop )
			temp = "##:##:##;##";
		try
		{
			newStartTimeField.getFormatter().setMask( temp );
		}
		catch ( ParseException exception )
		{
		}

		setMaskedValue( isDrop );
	}

	/**
	 * Rewrites the existing value's separator to match the new mask; for example "01:00:00:10"
	 * becomes "01:00:00;10" when isDrop is true.
	 */
	private void setMaskedValue( boolean isDrop )
	{
		String temp = "";
		if ( isDrop )
			temp = ";";
		else
			temp = ":";
		String value = newStartTimeField.getValue();
		// Only values exactly as long as "hh:mm:ss:ff", 11 characters, are rewritten, with index 8
		// replaced; empty or partial values are left alone.
		if ( ( value.trim().length() > 0 ) && ( value.trim().length() == "hh:mm:ss:ff".length() ) )
		{
			value = value.substring( 0, 8 ) + temp + value.substring( 9, 11 );
			newStartTimeField.setValue( value );
		}
	}

	/**
	 * Nothing needs to happen when the user changes tabs.
	 */
	public void doTabChangeAction( JComponent newtab )
	{

	}

	/**
	 * Called from the clear-settings menu item and after an error reply to this panel's own
	 * request; resets the displays, the new start time, the path and the frame-rate choice
	 * "23.97".
	 */
	public void clearSettings()
	{
		setOriginalStartTimeValue( "" );
		setOriginalFrameRateValue( "" );
		setNewStartTimeValue( "" );
		newFrameRateLabelComboBox.setItemChosen( "23.97" );
		setOriginalDialNormValue( "" );
		fileField.setValue( "" );
	}

	private void setUpClearSettingsMenu()
	{
		// The tooltip lists the three ways of using the path field: double-click, drag and drop,
		// and right-click.
		fileField.getTextField().setToolTipText( "Double-click to select a file or drag a file into this area. "
		                + "Right click to clear." );
		clearSettingsItem = new ClearSettingsItem( this );
		popupMenu.add( clearSettingsItem );
	}

	/**
	 * Produces, for example, T F "/media/a.dtshd", with the path wrapped in double quotes.
	 */
	private String getFileMetadataCommand( String filename )
	{
		return "T F "
		+ "\"" + filename + "\"";
	}

	/**
	 * Produces T R "path" "start" "rate", for example T R "/media/a.dtshd" "01:00:00;00" "23.976";
	 * disabled inputs send "-" for both the start time and the rate.
	 */
	private String getProcessMetadataCommand()
	{
		StringBuffer command = new StringBuffer();
		command.append( "T R " );
		command.append( "\"" + getFilename() + "\"" );
		command.append( " " );
		command.append( "\"" + getNewStartTimeValue() + "\"" );
		command.append( " " );
		command.append( "\"" + getNewFrameRateValue() + "\"" );
		return command.toString();
	}

	/**
	 * Centres the panel with glue on both sides inside a row fixed at 800 by 70 pixels.
	 */
	private JPanel addToMasterPanel( JPanel panel )
	{
		JPanel masterpanel = new JPanel();
		masterpanel.setLayout( new BoxLayout( masterpanel, BoxLayout.X_AXIS ) );
		masterpanel.setOpaque( false );
		masterpanel.add( Box.createHorizontalGlue() );
		masterpanel.add( panel );
		masterpanel.add( Box.createHorizontalGlue() );
		Utils.setJComponentMinimumSize( masterpanel, 800, 70 );
		Utils.setJComponentPreferredSize( masterpanel, 800, 70 );
		Utils.setJComponentMaximumSize( masterpanel, 800, 70 );
		return masterpanel;
	}

	/**
	 * Fixes the minimum, preferred and maximum sizes of the inner section panel to 775 by 65
	 * pixels.
	 */
	private void setTopPanelSizes( JPanel panel )
	{
		Utils.setJComponentMinimumSize( panel, 775, 65 );
		Utils.setJComponentPreferredSize( panel, 775, 65 );
		Utils.setJComponentMaximumSize( panel, 775, 65 );
	}

	/**
	 * Same as the two-argument form, and also selects the matching dial-norm item.
	 */
	private void setEditableFieldsToOriginalValues( String starttime, String framerate, String dialnorm )
	{
		setNewStartTimeToThisStartTime( starttime );
		setNewFrameRateToThisFramRate( framerate );
		setNewDialNormToThisDialNorm( dialnorm );
	}

	/**
	 * Used by the "T F E" reply; both updates are queued on the event thread.
	 */
	private void setEditableFieldsToOriginalValues( String starttime, String framerate )
	{
		setNewStartTimeToThisStartTime( starttime );
		setNewFrameRateToThisFramRate( framerate );
	}

	private void setNewStartTimeToThisStartTime( final String starttime )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run()
			{
				// Sets the mask from whether starttime contains ';' before storing the value, so
				// the mask accepts the incoming separator.
				setMaskFormatterForTimecode( ( ( starttime.indexOf( ";" ) != -1 ) ? true : false ) );
				newStartTimeField.setValue( starttime );
			}
		} );
	}

	/**
	 * Turns the underscore form into the combo box's display form from its first two tokens, for
	 * example "29.97_X" becomes "29.97 X"; any later tokens are dropped. framerate needs at least
	 * one non-underscore character, or nextToken throws.
	 */
	private void setNewFrameRateToThisFramRate( final String framerate )
	{
		String frameRateDisplay = "";
		StringTokenizer st = new StringTokenizer( framerate, "_" );
		frameRateDisplay = frameRateDisplay + st.nextToken();
		if ( st.hasMoreTokens() )
			frameRateDisplay = frameRateDisplay + " " + st.nextToken();
		updateNewFrameRateUsingEventThread( frameRateDisplay );
	}

	private void updateNewFrameRateUsingEventThread( final String framerate )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run()
			{
				// Runs on the event thread because the reply handler may call in from another
				// thread.
				newFrameRateLabelComboBox.setItemChosen( framerate );
			}
		} );
	}

	/**
	 * Builds "<value> dBFS" and appends " (No Attenuation)" only for "-31", so "-31" becomes "-31
	 * dBFS (No Attenuation)", the form that getNewDialogNormalizationValue parses back.
	 */
	private void setNewDialNormToThisDialNorm( final String dialnorm )
	{
		String dialog = dialnorm + " dBFS";
		if ( dialnorm.equals( "-31" ) )
			dialog = dialog + " (No Attenuation)";
		updateNewDialNormUsingEventThread( dialog );
	}

	private void updateNewDialNormUsingEventThread( final String dialnorm )
	{
		SwingUtilities.invokeLater( new Runnable() {
			public void run()
			{
				newDialNormLabelComboBox.setItemChosen( dialnorm );
			}
		} );
	}
}
