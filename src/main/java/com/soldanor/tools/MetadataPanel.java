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
 * This class creates the panel for the metadata as well as add all the
 * functionality available to the metadata user interface.
 * 
 */
public class MetadataPanel extends JPanel implements ResponseListener,
    OperationEventListener, ActionListener, TabChangeListener,
    ClearSettingsItemListener
{

  // Border panel associated with the entire panel
  private BackgroundWithLineBordersPanel borderPanel = new BackgroundWithLineBordersPanel(
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "topleftmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "toprightmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "bottomleftmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "bottomrightmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "middleleftmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "middlerightmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "middletopmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "middlebottommulticolorborder.jpg", new Color(190,
          190, 190));

  // Tab header for this panel
  private TabHeader tabheader = new TabHeader(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Bttn_Restripe_On.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Restripe_Off.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Restripe_On.jpg");

  // Sub border panel for the restripe timecode section
  private SolidBackgroundWithRoundedBordersPanel timecodeSettingsBorderPanel = new SolidBackgroundWithRoundedBordersPanel(
      "." + File.separator + "images" + File.separator + "topleftsolidborder.jpg",
      "." + File.separator + "images" + File.separator + "toprightsolidborder.jpg",
      "." + File.separator + "images" + File.separator + "bottomleftsolidborder.jpg",
      "." + File.separator + "images" + File.separator + "bottomrightsolidborder.jpg",
      new Color(150, 150, 150));

  // Sub border panel for the dial normalization section
  private SolidBackgroundWithRoundedBordersPanel dialogNormalizationBorderpanel = new SolidBackgroundWithRoundedBordersPanel(
      "." + File.separator + "images" + File.separator + "topleftsolidborder.jpg",
      "." + File.separator + "images" + File.separator + "toprightsolidborder.jpg",
      "." + File.separator + "images" + File.separator + "bottomleftsolidborder.jpg",
      "." + File.separator + "images" + File.separator + "bottomrightsolidborder.jpg",
      new Color(150, 150, 150));

  // Content panel associated with the this panel to include all other components
  private JPanel contentpanel = new JPanel();

  // Panel for the top part of the panel
  private JPanel topPanel = new JPanel();

  // Input file label
  private JLabel fileLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Input file field
  private GlassyTextField fileField = new GlassyTextField();

  // Label for the original start timecode field
  private JLabel originalStartTimeLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Label for the original start timecode
  private DarkGlassyLabel originalStartTimeField = new DarkGlassyLabel();

  // Label for the original frame rate
  private JLabel originalFrameRateLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Field for the original frame rate
  private DarkGlassyLabel originalFrameRateField = new DarkGlassyLabel();

  // Label for the new start time code field
  private JLabel newStartTimeLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Field for the new start time code
  private GlassyFormattedTextField newStartTimeField = new GlassyFormattedTextField("New Start Time");

  // Label for the new frame rate
  private JLabel newFrameRateLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Combo-Box for the new frame rate
  private LabelComboBox newFrameRateLabelComboBox = Utils.getNewInstanceOfFrameRateLabelComboBox();

  // Properties file for the new dial normalization settings
  private final String DIALNORMPROPSFILEPATH = System.getProperty("user.dir")
      + File.separator + "conf" + File.separator + "dialognormalization.properties";

  // Label for the original dial normalization
  private JLabel originalDialNormLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Field for the original dial normalization
  private DarkGlassyLabel originalDialNormField = new DarkGlassyLabel();

  // Label for the new dial normalization
  private JLabel newDialNormLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Combo-Box for the new dial normalization
  private LabelComboBox newDialNormLabelComboBox = Utils.getNewInstanceOfDialogNormalizationLabelComboBox(DIALNORMPROPSFILEPATH);

  // Popup menu for the input file field
  private JPopupMenu popupMenu = new JPopupMenu("Menu");

  // Clear settings menu item for the input file field popup menu
  private ClearSettingsItem clearSettingsItem = null;

  // Start button to process the metadata
  private ActionButton startButton = new ActionButton(
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Process_Dis.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Process_Off.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Process_On.jpg");

  // Cancel button to stop the metadata process
  private ActionButton cancelButton = new ActionButton(
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Cancel_Dis.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Cancel_Off.jpg",
      System.getProperty("user.dir") + File.separator + "images"
          + File.separator + "Bttn_Cancel_On.jpg");

  // Header label for the restripe timecode section
  private JLabel restripeTimecodeSectionHeaderLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Header label for the dial normalization section
  private JLabel dialNormSectionHeaderLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")
      + File.separator + "images" + File.separator + "Label_FileType.jpg"));

  // Common panel status bar
  private CommonStatusPanel commonStatusPanel = null;

  // Flag to see if the operation should be cancelled (should be true if cancel
  // button is pressed)
  private boolean isCancelButtonPressed = false;

  // Flag that keeps track of is the start button is pressed
  private boolean isStartButtonPressed = false;

  // This is the flag that indicates whether the panel was modified by the user
  // or if it was a result from another panel replacing the contents
  private boolean buttonPressed = false;

  // General height for some of the components
  private final int HEIGHT = 15;

  // General values for some of the width
  private final int TCFIELDWIDTH = 65;

  /**
   * Created during class initialization, so getInstance normally returns this object. Every
   * construction registers its own tab header and listeners with the singletons, so extra
   * instances add duplicates.
   */
  private final int MACTCFIELDWIDTH = 90;

  // Instance variable
  private static MetadataPanel instance = new MetadataPanel();

  /**
   * Getter for the input file field
   */
  private String getFilename()
  {
    return fileField.getValue().trim();
  }

  /**
   * Setter for the original timecode field
   */
  private void setOriginalStartTimeValue(String val)
  {
    originalStartTimeField.setValue(val);
  }

  /**
   * Setter for the original frame rate field
   */
  private void setOriginalFrameRateValue(String val)
  {
    originalFrameRateField.setValue(val);
  }

  /**
   * Setter for the new start time field
   */
  private void setNewStartTimeValue(String val)
  {
    newStartTimeField.setValue(val);
  }

  /**
   * Getter for the new start time field
   */
  private String getNewStartTimeValue()
  {
    // When the start-time inputs are disabled, "-" stands in for the value. It then passes the
    // empty-value check in startOperation and is sent in the command and written to the log.
    if (!newStartTimeField.areInputsEnabled())
    {
      return "-";
    }
    else
    {
      return newStartTimeField.getValue();
    }
  }

  /**
   * Get the new frame rate value selected from the combo-box
   */
  private String getNewFrameRateValue()
  {
    // Same "-" placeholder rule as the start time, driven by the combo box's enabled state.
    if (!newFrameRateLabelComboBox.getBox().isEnabled())
    {
      return "-";
    }
    else
    {
      return newFrameRateLabelComboBox.getValue();
    }
  }

  /**
   * Getter for the new frame rate selected from the combo-box but with
   * everything stripped besides the rate and drop designator
   */
  private String getFrameRateSelectedDropStripped()
  {
    return Utils.getFrameRateSelectedDropStripped(getNewFrameRateValue());
  }

  /**
   * Setter for the original dial normalization value
   */
  private void setOriginalDialNormValue(String val)
  {
    originalDialNormField.setValue(val);
  }

  /**
   * Getter for the new dial normalization selected from the combo-box
   */
  private String getNewDialogNormalizationValue()
  {
    // Get the first token from new dial normalization combo box
    StringTokenizer st = new StringTokenizer(newDialNormLabelComboBox.getValue());
    // The combo values are built as "<value> dBFS[ (No Attenuation)]", so the first token is the
    // number with its sign. For "-31 dBFS (No Attenuation)" the token is "-31" and "31" is
    // returned. An empty or blank combo value makes nextToken throw here, outside the try.
    String firstToken = st.nextToken();
    try
    {
      // Drop the leading character of the first token
      return firstToken.substring(1, firstToken.length());
    }
    catch (Exception e1)
    {
      // Return just the normal dial normalization value
      return newDialNormLabelComboBox.getValue();
    }
    finally
    {
      st = null;
    }
  }

  /**
   * This is the setter used to indicate that a button was pressed
   * 
   * @param mode
   */
  private void setButtonPressed(boolean mode)
  {
    buttonPressed = mode;
  }

  /**
   * Get instance of this object
   */
  public synchronized static MetadataPanel getInstance()
  {
    // The null branch only matters if the field is ever reset, because the static initializer has
    // already filled it.
    if (instance == null)
    {
      instance = new MetadataPanel();
    }
    return instance;
  }

  /**
   * Constructor that calls various methods to instantiate this class
   */
  public MetadataPanel()
  {
    // Called while the class initializes, so ToolsClient must already be able to update the splash
    // screen.
    ToolsClient.getInstance().updateSplashScreen("Adding Metadata Tab Settings");
    ToolsClient.getInstance().updateProgressBar(15);

    //Instantiates all sub-panels and add them to this panel
    setOpaque(true);
    setBackground(new Color(212, 212, 212));
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

    // Set up the content panel which will be used to hold all components
    contentpanel.setLayout(new BoxLayout(contentpanel, BoxLayout.PAGE_AXIS));
    contentpanel.setOpaque(false);
    // Glue at the top here and after all sections keeps the sections vertically centered.
    contentpanel.add(Box.createVerticalGlue());

    // Setup the file setting panel
    setupFileSetting();

    // Instantiate the settings to change/edit the time code of a DTS audio
    // stream
    setupRestripeTimecodeSettings();

    // Setup for the Dialog Normalization settings
    setupDialogNormalizationSettings();

    // Setup the common status/progress bar panel
    setupCommonStatusPanel();

    // Add button listeners
    addButtonListeners();

    // Add action listeners and other component listeners
    addRemainingComponentListeners();

    // The tab header is added to the main panel's button row here. Its click handler is attached
    // in addRemainingComponentListeners.
    MainPanel.getInstance().addPanelButton(tabheader);

    contentpanel.add(Box.createVerticalGlue());

    // Border panel should hold the contentPanel which should have all other
    // components for this panel
    borderPanel.addToContentPanel(contentpanel);

    // Rigid areas on both sides of the top panel give a fixed 10-pixel horizontal margin.
    add(Box.createRigidArea(new Dimension(10, 0)));

    // Add all the top panel components and add the metadata top panel
    setupTopPanel();

    add(Box.createRigidArea(new Dimension(10, 0)));

    // Disabled the cancel button by default
    cancelButton.setEnabled(false);

    // Set up the initial new time code field
    initializeNewStartTimecodeField();

    // Setup clear settings menu item
    setUpClearSettingsMenu();

  }

  /**
   * This method sets up the various file setting components
   */
  private void setupFileSetting()
  {
    // Add file drop and mouse listeners to input
    addFileFieldFileDropListener();
    addFileFieldMouseListener();

    // Instantiate the relative file field panel
    JPanel filefieldPanel = new JPanel();
    filefieldPanel.setLayout(new BoxLayout(filefieldPanel, BoxLayout.LINE_AXIS));
    filefieldPanel.setOpaque(false);

    // Set the size of the fields
    fileField.setMinSize(400, HEIGHT);
    fileField.setPrefSize(400, HEIGHT);
    fileField.setMaxSize(400, HEIGHT);

    // Make inputs non-editable
    fileField.setEditable(false);

    // Add the file label and file field to panel
    filefieldPanel.add(Box.createHorizontalGlue());
    filefieldPanel.add(fileLabel);
    filefieldPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    filefieldPanel.add(fileField);
    filefieldPanel.add(Box.createHorizontalGlue());

    // Add the file field panel with a little space
    contentpanel.add(filefieldPanel);
    contentpanel.add(Box.createRigidArea(new Dimension(0, 30)));

  }

  /**
   * This method sets up the new timecode settings sub-panel
   */
  private void setupRestripeTimecodeSettings()
  {

    // Set size differently depending on which Operating System
    if (Utils.isOSMac())
    {
      // On Mac the timecode fields are 90 pixels wide instead of 65. Min, preferred and max are
      // equal so BoxLayout cannot stretch them.
      originalStartTimeField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
      originalStartTimeField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
      originalStartTimeField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);

      newStartTimeField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
      newStartTimeField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
      newStartTimeField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);
    }
    else
    {
      originalStartTimeField.setMinSize(TCFIELDWIDTH, HEIGHT);
      originalStartTimeField.setPrefSize(TCFIELDWIDTH, HEIGHT);
      originalStartTimeField.setMaxSize(TCFIELDWIDTH, HEIGHT);

      newStartTimeField.setMinSize(TCFIELDWIDTH, HEIGHT);
      newStartTimeField.setPrefSize(TCFIELDWIDTH, HEIGHT);
      newStartTimeField.setMaxSize(TCFIELDWIDTH, HEIGHT);
    }

    // Set the size to the frame rate fields
    originalFrameRateField.setMinSize(TCFIELDWIDTH, HEIGHT);
    originalFrameRateField.setPrefSize(TCFIELDWIDTH, HEIGHT);
    originalFrameRateField.setMaxSize(TCFIELDWIDTH, HEIGHT);

    // This will be used to group most top components
    JPanel topTimecodePanel = new JPanel();
    topTimecodePanel.setLayout(new BoxLayout(topTimecodePanel, BoxLayout.PAGE_AXIS));
    topTimecodePanel.setOpaque(false);
    setTopPanelSizes(topTimecodePanel);

    // This will be used to group the restripe timecode header panel
    JPanel restripeHeaderPanel = new JPanel();
    restripeHeaderPanel.setLayout(new BoxLayout(restripeHeaderPanel, BoxLayout.LINE_AXIS));
    restripeHeaderPanel.setOpaque(false);
    restripeHeaderPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    restripeHeaderPanel.add(restripeTimecodeSectionHeaderLabel);
    restripeHeaderPanel.add(Box.createHorizontalGlue());

    // Add the restripe header panel to the top panel
    topTimecodePanel.add(restripeHeaderPanel);

    // Add a little space
    topTimecodePanel.add(Box.createRigidArea(new Dimension(0, 10)));

    // Create the time code panel which will contain all the original, new,
    // frame rate, etc components
    JPanel timecodePanel = new JPanel();
    timecodePanel.setLayout(new BoxLayout(timecodePanel, BoxLayout.LINE_AXIS));
    timecodePanel.setOpaque(false);

    timecodePanel.add(Box.createRigidArea(new Dimension(25, 0)));
    timecodePanel.add(originalStartTimeLabel);
    timecodePanel.add(Box.createRigidArea(new Dimension(5, 0)));
    timecodePanel.add(originalStartTimeField);
    timecodePanel.add(Box.createRigidArea(new Dimension(30, 0)));
    timecodePanel.add(originalFrameRateLabel);
    timecodePanel.add(Box.createRigidArea(new Dimension(5, 0)));
    timecodePanel.add(originalFrameRateField);
    timecodePanel.add(Box.createRigidArea(new Dimension(30, 0)));
    timecodePanel.add(newStartTimeLabel);
    timecodePanel.add(Box.createRigidArea(new Dimension(5, 0)));
    timecodePanel.add(newStartTimeField);
    timecodePanel.add(Box.createRigidArea(new Dimension(30, 0)));
    timecodePanel.add(newFrameRateLabel);
    timecodePanel.add(Box.createRigidArea(new Dimension(5, 0)));
    timecodePanel.add(newFrameRateLabelComboBox);
    timecodePanel.add(Box.createRigidArea(new Dimension(25, 0)));

    topTimecodePanel.add(timecodePanel);
    topTimecodePanel.add(Box.createRigidArea(new Dimension(0, 10)));

    // The grouped components go into the rounded border panel, and addToMasterPanel then centers
    // it in a fixed 800x70 row.
    timecodeSettingsBorderPanel.addToContentPanel(topTimecodePanel);

    // Add the timecode panel to the content panel
    JPanel borderPanel = addToMasterPanel(timecodeSettingsBorderPanel);
    contentpanel.add(borderPanel);
    contentpanel.add(Box.createRigidArea(new Dimension(0, 10)));
  }

  /**
   * This method sets up the dial normalization settings sub-panel
   */
  private void setupDialogNormalizationSettings()
  {

    // Set the size of the dial normalization original output
    originalDialNormField.setMinSize(75, HEIGHT);
    originalDialNormField.setPrefSize(75, HEIGHT);
    originalDialNormField.setMaxSize(75, HEIGHT);

    // This will be used to group most top components
    JPanel topDialNormPanel = new JPanel();
    topDialNormPanel.setLayout(new BoxLayout(topDialNormPanel, BoxLayout.PAGE_AXIS));
    topDialNormPanel.setOpaque(false);
    setTopPanelSizes(topDialNormPanel);

    // This will be used to group the dial normalization header panel
    JPanel dialognormalizationHeaderPanel = new JPanel();
    dialognormalizationHeaderPanel.setLayout(new BoxLayout(dialognormalizationHeaderPanel, BoxLayout.LINE_AXIS));
    dialognormalizationHeaderPanel.setOpaque(false);
    dialognormalizationHeaderPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    dialognormalizationHeaderPanel.add(dialNormSectionHeaderLabel);
    dialognormalizationHeaderPanel.add(Box.createHorizontalGlue());
    // Add the dialnorm header panel to the top panel
    topDialNormPanel.add(dialognormalizationHeaderPanel);
    // Add a little space
    topDialNormPanel.add(Box.createRigidArea(new Dimension(0, 10)));

    // Create the dialnormazationPanel which will contain all the original, new
    // components
    JPanel dialnormalizationPanel = new JPanel();
    dialnormalizationPanel.setLayout(new BoxLayout(dialnormalizationPanel, BoxLayout.LINE_AXIS));
    dialnormalizationPanel.setOpaque(false);

    dialnormalizationPanel.add(Box.createRigidArea(new Dimension(25, 0)));
    dialnormalizationPanel.add(originalDialNormLabel);
    dialnormalizationPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    dialnormalizationPanel.add(originalDialNormField);
    dialnormalizationPanel.add(Box.createRigidArea(new Dimension(60, 0)));
    dialnormalizationPanel.add(newDialNormLabel);
    dialnormalizationPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    dialnormalizationPanel.add(newDialNormLabelComboBox);
    dialnormalizationPanel.add(Box.createRigidArea(new Dimension(25, 0)));

    // Add Dialog Normalization settings to top dialnorm Panel
    topDialNormPanel.add(dialnormalizationPanel);

    // Add top dialnorm panel to background panel
    dialogNormalizationBorderpanel.addToContentPanel(topDialNormPanel);

    // Add background dialnorm panel to borderPanel
    JPanel borderPanel = addToMasterPanel(dialogNormalizationBorderpanel);
    contentpanel.add(borderPanel);
    contentpanel.add(Box.createRigidArea(new Dimension(0, 25)));

  }

  /**
   * This method makes the necessary instances of the common status panel
   */
  private void setupCommonStatusPanel()
  {
    // The status panel must exist before listeners are registered, because doResponseAction and
    // the exit handler use it without a null check.
    commonStatusPanel = new CommonStatusPanel(startButton, cancelButton);
    contentpanel.add(commonStatusPanel);
    contentpanel.add(Box.createRigidArea(new Dimension(0, 10)));
  }

  /**
   * This method sets the initial value to the new start timecode field
   */
  private void initializeNewStartTimecodeField()
  {
    newStartTimeField.setValue("00:00:00:00");
    // The maximum frame number and drop flag are derived from the same combo value as the mask, so
    // validation and the mask agree.
    newStartTimeField.setMaxAllowedFrameRate(Utils.getMaxAllowedFrameRate(getNewFrameRateValue()));
    newStartTimeField.setDrop(Utils.isDropRateSelected(getNewFrameRateValue()));
    setMaskFormatter();
  }

  /**
   * This method is used to perform operations based on the prefix of the
   * response string received
   * 
   * @param str response string
   */
  @Override
  public void doResponseAction(String str)
  {
    if (str.startsWith("T M S"))
    {
      ToolsClient.getInstance().alertOperationEventStarted();
      commonStatusPanel.setProgressBarIndeterminate(true);
      cancelButton.setEnabled(true);
      // If you have a response of "T M E" that means the operation
      // performed
      // on the input file has ended already
    }
    else if (str.startsWith("T M E"))
    {
      ToolsClient.getInstance().alertOperationEventEnded();
      commonStatusPanel.setProgressBarIndeterminate(false);
      cancelButton.setEnabled(false);
      // If you have a response of "T M C" that means the operation
      // performed
      // on the input file has completed
    }
    else if (str.startsWith("T M C"))
    {
      StringTokenizer st = new StringTokenizer(str);

      // startsWith("T M C") guarantees these three tokens exist. The fourth token, if present, is
      // the status code.
      for (int i = 0; i < 3; i++)
      {
        st.nextToken();
      }
      if (st.hasMoreTokens())
      {
        // Status "0" means success. Any other code turns the remaining tokens into the message,
        // each followed by a space. For example, "T M C 2 Bad header" shows "Bad header ".
        if (st.nextToken().trim().equals("0"))
        {
          commonStatusPanel.setProgressBarText("Finished");
        }
        else
        {
          // Clearing this on a failed completion stops doOperationEndedAction from writing a log
          // entry for the run.
          isStartButtonPressed = false;
          if (st.hasMoreTokens())
          {
            String s = "";
            while (st.hasMoreTokens())
            {
              s += st.nextToken() + " ";
            }
            commonStatusPanel.setProgressBarText(s);
          }
          else
          {
            commonStatusPanel.setProgressBarText("Error - Action Not Performed");
          }
        }
      }
      // If you have a response of "T F E" that means the file has been validated
      // and the metadata parameters can now be updated
    }
    else if (str.startsWith("T F E"))
    {
      // Only a file drop or a double-click browse sets buttonPressed. Validation responses that
      // reach this listener for files chosen elsewhere therefore leave these fields untouched.
      if (buttonPressed)
      {
        buttonPressed = false;
        // This handles the case when there was no error in validating the
        // file and needs to be processed
        String metadataStr = str.substring(5, str.length()).trim();
        StringTokenizer st = new StringTokenizer(metadataStr);
        String originalTimecode = st.nextToken(), originalFrameRate = st.nextToken(), originalDialNorm = st
            .nextToken();

        //Update metadata for original values and newEditable fields to original
        //values
        originalStartTimeField.setValue(originalTimecode);
        originalFrameRateField.setValue(originalFrameRate);
        originalDialNormField.setValue(originalDialNorm);

        setEditableFieldsToOriginalValues(originalTimecode, originalFrameRate,
            originalDialNorm);

        Runnable r = null;
        // Every value-setting step above is queued with SwingUtilities.invokeLater, and the
        // runnable chosen here is queued after them. The event thread runs queued tasks in order,
        // so a timecode containing "-" clears the start time and forces the frame rate to 23.976
        // after the original values are applied. Setting those directly here instead would let the
        // queued tasks overwrite them.
        if (originalTimecode.indexOf("-") != -1)
        {
          r = new Runnable() {
            public void run()
            {
              newStartTimeField.setValue("");
              setNewFrameRateToThisFramRate(ToolsUtils.FR_23976);
              newStartTimeField.setInputsDisabled();
              newFrameRateLabelComboBox.setInputsDisabled();
            }
          };

        }
        else
        {
          r = new Runnable() {
            public void run()
            {
              newStartTimeField.setInputsEnabled();
              newFrameRateLabelComboBox.setInputsEnabled();
            }
          };

        }
        SwingUtilities.invokeLater(r);

      }
    }
    else if (str.startsWith("T F X") || str.startsWith("T M X"))
    {
      // Both file-validation and metadata errors carry their message after the five-character
      // prefix. A failed file pick also wipes every field.
      ToolsClient.getInstance().popupSpecificErrorMessage(
          str.substring(5, str.length()).trim());
      if (buttonPressed)
      {
        clearSettings();
        // Cleared after clearSettings so a later unrelated reply does not reuse the flag.
        buttonPressed = false;
      }
    }
  }

  /**
   * Disable all interactable components
   */
  private void disableAll()
  {
    newStartTimeField.setEnabled(false);
    newFrameRateLabelComboBox.setEnabled(false);
    startButton.setEnabled(false);
  }

  /**
   * Enable all components
   */
  private void enableAll()
  {
    newStartTimeField.setEnabled(true);
    newFrameRateLabelComboBox.setEnabled(true);
    startButton.setEnabled(true);
  }

  /**
   * This method is used to perform custom actions based on what was included in
   * the custom event.
   */
  public void doOperationStartedAction()
  {
    disableAll();
  }

  /**
   * This method is used to perform custom actions based on what was included in
   * the custom event
   */
  public void doOperationEndedAction()
  {
    enableAll();
    // A log entry is written only when this panel started the run and it was not cancelled. Both
    // flags are then reset so the next run starts clean.
    if (isStartButtonPressed && !isCancelButtonPressed)
    {
      appendInformationToLogFile();
    }

    isStartButtonPressed = false;
    isCancelButtonPressed = false;

  }

  /**
   * Show this panel when its tab header is selected.
   */
  public void actionPerformed(ActionEvent e)
  {

    // Responds only when the header is in the selected state, so a deselect event does not swap
    // panels.
    if (tabheader.isSelected())
    {
      MainPanel.getInstance().replacePanel(this);
    }
  }

  /**
   * This method is used to append new timecode settings to the log file used for
   * metadata operations
   */
  private void appendInformationToLogFile()
  {
    StringBuffer sb = getAppendedLogFileMessage();
    if (ToolsUtils.appendToLogFile("METADATA", getFilename(), sb))
    {
      Log.info(this, "Successfully appended to log file after METADATA operation");
    }
    else
    {
      Log.info(this, "Unable to append to log file after METADATA operation");
    }
  }

  /**
   * This method sets up the string to be appended to the log file
   */
  private StringBuffer getAppendedLogFileMessage()
  {
    StringBuffer sb = new StringBuffer();

    // Lines end in "\r\n". The extra "\n" here and below leaves blank separator lines in the log.
    sb.append("NEW AUDIO INPUT SETTINGS\r\n");
    sb.append("-----------------------------------------------------------------------\r\n");
    sb.append("New Dialog Normalization" + "\t= "
        + getNewDialogNormalizationValue() + "\r\n\n");
    sb.append("\n");

    sb.append("NEW TIME CODE SETTINGS\r\n");
    sb.append("-----------------------------------------------------------------------\r\n");
    sb.append("New Frame Rate\t= " + getNewFrameRateValue() + "\r\n");
    sb.append("New Start Timecode\t= " + getNewStartTimeValue() + "\r\n");

    return sb;
  }

  /**
   * Method used to return an action listener for the start button
   */
  private ActionListener getStartButtonActionListener()
  {
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // Method call to make sure file is valid and everything required
          // for editing time code has been filled out properly before
          // sending any information to Tools.exe
          validateSettings();

          // Method that is called to start the "start" operation
          startOperation();
        }
        catch (Exception e1)
        {
          // Validation has already shown the error, so just log it
          Log.debug(this, "Problem trying start the metadata operation: " + e1.getMessage());
        }
      }
    };
    return actionListener;
  }

  /**
   * This method returns a cancel button action listener
   * 
   * @return The cancel button action listener (non-global)
   */
  private ActionListener getCancelButtonActionListener()
  {
    ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {

        // Prompt a modal dialog asking if the user wants to cancel the
        // operation, if yes, then send a cancel command to Tools.exe, if
        // not, then continue the operation as if the cancel button was
        // never pressed
        if (ToolsClient.getInstance().promptForCancel())
        {
          isCancelButtonPressed = true;
          isStartButtonPressed = false;
          // A confirmed cancel clears isStartButtonPressed as well, so the end-of-operation
          // handler writes no log entry.
          ToolsClient.getInstance().sendCommand("T Z");
        }
      }
    };
    return al;
  }

  private void addButtonListeners()
  {
    startButton.addActionListener(getStartButtonActionListener());
    cancelButton.addActionListener(getCancelButtonActionListener());
  }

  /**
   * This method registers various component listeners and action listeners to
   * components associated with this class.
   */
  private void addRemainingComponentListeners()
  {
    tabheader.addActionListener(this);

    // Register a tab change listener which has a corresponding method
    MainPanel.getInstance().registerTabChangeListener(this);

    // Add this listener as a listener to receive Tools.exe responses
    ToolsClient.getInstance().registerResponseListener(this);

    // Add this listener as an operation listener for custom operation events
    // like OPERATIONSTARTED and OPERATIONENDED
    ToolsClient.getInstance().registerOperationEventListener(this);

    addNewTimecodeFrameRateListener();

    // Add a listener to the ExitEventObserver so that actions can take place when
    // the user closes the application window
    addExitEventListener();
  }

  /**
   * This method sets the top panel to include the metadata top Panels.
   */
  private void setupTopPanel()
  {
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
    topPanel.setOpaque(false);
    topPanel.add(Box.createRigidArea(new Dimension(0, 10)));
    topPanel.add(borderPanel);
    topPanel.add(Box.createRigidArea(new Dimension(0, 10)));
    add(topPanel);
  }

  /**
   * This method validates all fields for the metadata process
   * 
   * @throws Exception
   */
  private void validateSettings() throws Exception
  {
    try
    {
      // Validate the file field to make sure that this file exists
      if (!ToolsUtils.doesFileExist(fileField.getValue().trim()))
      {
        alertValidationError("Input File is not a real file, please check the filename and path");
      }

      // Validate timecode to make sure no drop rate can be associated with non-drop time
      if (getNewStartTimeValue().indexOf(";") == -1
          && getNewFrameRateValue().toLowerCase().indexOf("d") != -1)
      {
        alertValidationError("Non-drop time value cannot be used with a drop frame rate");
      }

      // Validate time code
      if (!newStartTimeField.validateFieldNoPopup())
      {
        alertValidationError("New start timecode is not valid");
      }

    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * This method will send the command to start the metadata operations.
   */
  private void startOperation()
  {

    // Check to see if either a log file exists for this file or the user
    // wants to continue the operation, if any of the above is true then
    // process the operation, if not, don't continue
    if (!ToolsUtils.doesLogFileExistForFilename(getFilename())
        && !ToolsUtils.promptForCancel(ToolsClient.getInstance()))
    {
      return;
    }

    // Disabled inputs yield "-", so only an enabled but empty start-time field is refused here.
    if (!getNewStartTimeValue().trim().equals(""))
    {
      // Process the settings modified by the user
      ToolsClient.getInstance().sendCommand(getProcessMetadataCommand());
      commonStatusPanel.setProgressBarText("Performing Metadata operation, please wait");
      // Set only after the command is sent. doOperationEndedAction relies on it to decide whether
      // to log.
      isStartButtonPressed = true;
    }
    else
    {
      // An empty start time cannot be processed, so notify the user instead
      ToolsClient.getInstance().popupGeneralErrorMessage();
    }

  }

  /**
   * Pop-up an error message when this method is called and throw an exception
   * 
   * @param message
   * @throws Exception
   */
  private void alertValidationError(String message) throws Exception
  {
    // The popup shows the message, and the exception aborts the caller. startOperation is
    // therefore never reached after a failed check.
    ToolsClient.getInstance().popupSpecificErrorMessage(message);
    throw new Exception(message);
  }

  /**
   * This method is exclusively used to register a file drop listener with the
   * input file field
   */
  private void addFileFieldFileDropListener()
  {
    new DTSFileDrop(fileField, new DTSFileDropListener() {
      public void filesDropped(File[] files)
      {
        try
        {
          // Set the file to field
          fileField.setValue(files[0].getCanonicalPath());
          // Set the button pressed flag to be true
          buttonPressed = true;
          // Make sure to send the notification of a file drop to Tools.exe
          ToolsClient.getInstance().sendCommand(getFileMetadataCommand(files[0].getPath()));
        }
        catch (Exception e)
        {
          // Do nothing if an exception occurs

        }

      }
    });
  }

  /**
   * This method is exclusively used to register a mouse listener with the input
   * file field
   */
  private void addFileFieldMouseListener()
  {
    // Add a MouseListener to the file field for when the right button of
    // the mouse is clicked, popup the clear settings menu item
    fileField.addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
          try
          {
            // Get the selected file from the common file browser
            File file = ToolsClient.getInstance().getFileFromCommonDTSHDCPTFileBrowser();
            // Set the selected file to the input field
            fileField.setValue(file.getPath());
            // Signal a button pressed used in response to a file being inputed
            buttonPressed = true;
            // Make sure to send the notification of the selected file to Tools.exe
            ToolsClient.getInstance().sendCommand(getFileMetadataCommand(file.getPath()));
          }
          catch (Exception e1)
          {
            // Do nothing if an exception occurs
          }
        }
      }

      public void mouseEntered(MouseEvent e)
      {
      }

      public void mouseExited(MouseEvent e)
      {
      }

      public void mousePressed(MouseEvent e)
      {
        // isEnabled() here is the panel's own, because MouseListener declares no such method.
        // Disabling the panel therefore suppresses the clear-settings popup.
        if (e.isPopupTrigger() && isEnabled())
        {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      public void mouseReleased(MouseEvent e)
      {
        // The popup trigger is checked on both press and release because Swing reports it on press
        // on some platforms and on release on others.
        if (e.isPopupTrigger() && isEnabled())
        {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });

  }

  /**
   * This method is exclusively used to register an action listener with the new
   * timecode frame rate combo-box
   */
  private void addNewTimecodeFrameRateListener()
  {
    // Add an action listener to the new timecode combo-box so that the
    // timecode field's mask gets changed according to what was selected from
    // the combo-box, and the GUI updates the frame rate ports of the new
    // timecode field if necessary
    newFrameRateLabelComboBox.getBox().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // The mask is reset first so the existing value is re-delimited. Validation then runs with
        // the new frame limit and drop flag.
        setMaskFormatter();
        newStartTimeField.setMaxAllowedFrameRate(Utils.getMaxAllowedFrameRate(getNewFrameRateValue()));
        newStartTimeField.setDrop(Utils.isDropRateSelected(getNewFrameRateValue()));
        // validateField is the popup-reporting variant, unlike validateFieldNoPopup used when
        // Start is pressed.
        newStartTimeField.validateField();
      }
    });

  }

  /**
   * This method is used to add a listener to the ExitEventObserver class so
   * that actions can be performed when the user exits the application
   */
  private void addExitEventListener()
  {
    ExitEventObserver.getInstance().registerListener(new ExitEventListener() {
      public void doExitActions()
      {
        // If an operation is still running, send a Z command before the
        // application exits
        if (commonStatusPanel.isProgressBarIndeterminate())
        {
          ToolsClient.getInstance().sendCommand("Z");
        }

      }
    });
  }

  /**
   * Method used to set the mask format if a new timecode frame rate was selected
   */
  private void setMaskFormatter()
  {
    setMaskFormatterForTimecode(Utils.isDropRateSelected(getNewFrameRateValue()));
  }

  /**
   * Method used to set the mask format if a new timecode frame rate was selected
   */
  private void setMaskFormatterForTimecode(boolean isDrop)
  {

    String mask = "##:##:##:##";

    if (isDrop)
    {
      // A drop-rate timecode uses ";" before the frames, matching the ";" test in validateSettings
      // and setNewStartTimeToThisStartTime.
      mask = "##:##:##;##";
    }
    try
    {

      newStartTimeField.getFormatter().setMask(mask);
    }
    catch (ParseException ex)
    {
      // Can ignore exception here since the mask is created before hand
    }

    // Also make sure to change the value from ':' to ';' if necessary when a new
    // format is selected
    setMaskedValue(isDrop);

  }

  /**
   * This method is used to set the delimiter between the seconds and the
   * frames of the time code to a semi-colon for drop rates or a colon otherwise
   */
  private void setMaskedValue(boolean isDrop)
  {
    String value = "";
    String newDelimeter = "";

    if (isDrop)
    {
      newDelimeter = ";";
    }
    else
    {
      newDelimeter = ":";
    }

    // Get the current value in the field
    value = newStartTimeField.getValue();

    // Only a full 11-character "HH:MM:SS:FF" value is rewritten. Position 8 is swapped for the
    // delimiter, so "01:02:03:04" becomes "01:02:03;04" for a drop rate. Shorter or empty values
    // are left as they are.
    if (value.trim().length() > 0 && value.trim().length() == 11)
    {
      newStartTimeField.setValue(value.substring(0, 8) + newDelimeter
          + value.substring(9, 11));
    }

  }

  public void doTabChangeAction(JComponent c)
  {
    // Nothing to do on tab change

  }

  public void clearSettings()
  {
    originalStartTimeField.setValue("");
    originalFrameRateField.setValue("");
    newStartTimeField.setValue("");
    // The file field is cleared last. The new frame rate is reset through setItemChosen, directly
    // and not through invokeLater.
    newFrameRateLabelComboBox.setItemChosen(ToolsUtils.FR_23976);

    originalDialNormField.setValue("");

    fileField.setValue("");
  }

  private void setUpClearSettingsMenu()
  {
    fileField.getTextField().setToolTipText("Double-click to select a file or drag a file into this area. Right click to clear.");
    // The menu item calls back into clearSettings through ClearSettingsItemListener.
    clearSettingsItem = new ClearSettingsItem(this);
    popupMenu.add(clearSettingsItem);
  }

  // Return this command a string so that it may be sent to ToolsClient's sendCommand method
  private String getFileMetadataCommand(String filePath)
  {
    // The path is wrapped in double quotes so spaces stay within one argument.
    return "T F \"" + filePath + "\"";
  }

  // Return this command a string so that it may be sent to ToolsClient's sendCommand method
  private String getProcessMetadataCommand()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("T M ");
    sb.append("\"" + getFilename() + "\"" + " ");
    sb.append("\"" + getNewStartTimeValue() + "\"" + " ");
    sb.append("\"" + getNewFrameRateValue() + "\"" + " ");
    sb.append("\"" + getNewDialogNormalizationValue() + "\"");

    return sb.toString();
  }

  /**
   * Method used to add a specific panel to the master panel so that there
   * is proper alignment between other sub-panels for this tab area
   * 
   * @param subPanel
   * @return A master JPanel with all the necessarily Boxed layout, with the
   * subPanel included in this master panel
   */
  private JPanel addToMasterPanel(JPanel subPanel)
  {
    JPanel masterPanel = new JPanel();
    masterPanel.setLayout(new BoxLayout(masterPanel, BoxLayout.LINE_AXIS));
    masterPanel.setOpaque(false);
    masterPanel.add(Box.createHorizontalGlue());
    masterPanel.add(subPanel);
    masterPanel.add(Box.createHorizontalGlue());
    // Min, preferred and max are all 800x70, so each section row keeps a fixed size regardless of
    // window width.
    Utils.setJComponentMinimumSize(masterPanel, 800, 70);
    Utils.setJComponentPreferredSize(masterPanel, 800, 70);
    Utils.setJComponentMaximumSize(masterPanel, 800, 70);

    return masterPanel;
  }

  /**
   * Method used to set the sizes for the topPanel
   * 
   * @param topPanel
   */
  private void setTopPanelSizes(JPanel topPanel)
  {
    // 775x65 fits inside the 800x70 master row and leaves room for the rounded border images.
    Utils.setJComponentMinimumSize(topPanel, 775, 65);
    Utils.setJComponentPreferredSize(topPanel, 775, 65);
    Utils.setJComponentMaximumSize(topPanel, 775, 65);
  }

  /**
   * This method sets the contents of the editable fields to the original
   * time code, frame rate and dial normalization of the current file
   * 
   * @param originalTimecode
   * @param originalFrameRate
   * @param originalDialNorm
   */
  private void setEditableFieldsToOriginalValues(String originalTimecode,
      String originalFrameRate, String originalDialNorm)
  {
    setNewStartTimeToThisStartTime(originalTimecode);
    setNewFrameRateToThisFramRate(originalFrameRate);
    setNewDialNormToThisDialNorm(originalDialNorm);
  }

  private void setNewStartTimeToThisStartTime(final String starttime)
  {
    Runnable r = new Runnable() {
      public void run()
      {
        // Adjust the mask formatter according to original value
        setMaskFormatterForTimecode(starttime.indexOf(";") != -1);
        // Then set the start time to this field
        newStartTimeField.setValue(starttime);

      }
    };
    SwingUtilities.invokeLater(r);
  }

  private void setNewFrameRateToThisFramRate(String framerate)
  {
    String framerateStr;

    // Splits on "_" and keeps at most two parts joined by a space, so "29.97_D" becomes "29.97 D"
    // for the combo box. Any further parts are dropped. An empty string makes nextToken throw.
    StringTokenizer st = new StringTokenizer(framerate, "_");

    framerateStr = "" + st.nextToken();

    if (st.hasMoreTokens())
    {
      framerateStr += " " + st.nextToken();
    }

    updateNewFrameRateUsingEventThread(framerateStr);
    st = null;

  }

  private void updateNewFrameRateUsingEventThread(final String framerate)
  {
    Runnable r = new Runnable() {
      public void run()
      {
        // Queued behind earlier invokeLater tasks, so a later queued reset of the frame rate wins.
        newFrameRateLabelComboBox.setItemChosen(framerate);
      }
    };
    SwingUtilities.invokeLater(r);
  }

  private void setNewDialNormToThisDialNorm(String dialnorm)
  {
    String newDialNormStr = dialnorm + " dBFS";
    // The combo entry is matched by its full text, so "-31" must carry the "(No Attenuation)"
    // suffix, while "-27" becomes just "-27 dBFS".
    if (dialnorm.equals("-31"))
    {
      newDialNormStr += " (No Attenuation)";
    }

    updateNewDialNormUsingEventThread(newDialNormStr);
  }

  private void updateNewDialNormUsingEventThread(final String dialnorm)
  {

    Runnable r = new Runnable() {
      public void run()
      {
        newDialNormLabelComboBox.setItemChosen(dialnorm);
      }
    };
    SwingUtilities.invokeLater(r);
  }
}
