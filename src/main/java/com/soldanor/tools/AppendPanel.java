/*
 * A Swing tab that collects up to eight input files with time ranges and an output name, checks
 * them, and runs a multi-file append by sending text commands through ToolsClient and reacting to
 * its text replies. The Start button validates the inputs and asks before overwriting. It then
 * either asks for a drive-space check first or sends the "T A" command at once. Replies starting
 * "T A S", "T A C" and "T A E" update the progress bar, buttons and the cancel and error flags,
 * and a clean end writes a log file. The constructor registers the panel with MainPanel and
 * ToolsClient, so creating an instance has those side effects.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
import com.soldanor.logging.Log;
import com.soldanor.util.ActionButton;
import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.TabHeader;
import com.soldanor.util.ToolsUtils;
import com.soldanor.util.Utils;
import com.soldanor.validation.ValidationException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implements four listener roles: ToolsClient reply strings arrive through doResponseAction,
 * operation start and end through the OperationEventListener methods, tab header clicks through
 * actionPerformed, and tab changes through a no-op.
 */
public class AppendPanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener
{


  /**
   * Set just before a drive-space check is sent and cleared on the first "T K A" reply; while it
   * is false, "T K A" replies are ignored, so an answer not requested here never starts an append.
   */
  private boolean waitingForDriveSpaceCheck = false;
  /**
   * Set by the Cancel button after the user confirms; read on "T A C" and "T A E" so a failure
   * code is shown as a cancellation rather than an error; cleared on every "T A E".
   */
  private boolean requestCancel = false;
  /**
   * Set when any "T A C" reply carries a non-zero code without a cancel; on "T A E" it suppresses
   * the "Finished" text and the log file, then is cleared.
   */
  private boolean errorOccurred = false;

  /**
   * Row order is the order files appear in the command and the log; rows 1 and 2 are required by
   * validation and any empty row is skipped.
   */
  private InputFileRow[] inputFileRows = {new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File1.jpg"),
      new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File2.jpg"),
      new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File3.jpg"),
      new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File4.jpg"),
      new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File5.jpg"),
      new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File6.jpg"),
      new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File7.jpg"),
      new InputFileRow(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_File8.jpg")};

  /**
   * The three images are the disabled, enabled and pressed looks; the button is handed to
   * CommonBrowsePanel, which exposes it back through getStartButton.
   */
  private ActionButton startButton = new ActionButton(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Append_All_Disabled.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Append_All_Enabled_Not_Pressed.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Append_All_Enabled_Pressed.jpg");

  private CommonBrowsePanel commonBrowsePanel = null;

  private BackgroundWithLineBordersPanel borderPanel = new BackgroundWithLineBordersPanel(
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "topleftmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "toprightmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomleftmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomrightmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "middleleftmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlerightmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "middletopmulticolorborder.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlebottommulticolorborder.jpg",
      new Color(190, 190, 190));

  private TabHeader tabheader = new TabHeader(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Append_Dis.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Append_Off.jpg",
      System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Append_On.jpg");


  /**
   * Custom labels for the overwrite dialog; with custom options the dialog returns the chosen
   * index, so "Yes" at index 0 matches YES_OPTION and "No" at index 1 matches NO_OPTION.
   */
  Object[] options = {
      "Yes", "No"
  };


  private JPanel contentpanel = new JPanel();
  private JPanel middlePanel = new JPanel();

  private JPanel filecontentpanel = new JPanel();

  /**
   * Created eagerly when the class is initialized, so getInstance normally returns this object
   * without reaching its null branch.
   */
  private static AppendPanel instance = new AppendPanel();

  public static synchronized AppendPanel getInstance()
  {
    if (instance == null)
    {
      instance = new AppendPanel();
    }
    return instance;
  }

  /**
   * The order matters: commonBrowsePanel must exist before the layout method adds it, and the
   * listeners are attached to buttons that it owns.
   */
  public AppendPanel()
  {
    ToolsClient.getInstance().updateSplashScreen("Adding Append Tab Settings");
    ToolsClient.getInstance().updateProgressBar(20);
    // The true flag and the start button are passed to the shared browse panel, which supplies the
    // save-to field, filename field, progress bar and cancel button used throughout this class.
    commonBrowsePanel = new CommonBrowsePanel(startButton, true);
    configureAllPanelsAndAddComponents();
    tabheader.addActionListener(this);
    MainPanel.getInstance().registerTabChangeListener(this);
    MainPanel.getInstance().addPanelButton(tabheader);
    ToolsClient.getInstance().registerResponseListener(this);
    ToolsClient.getInstance().registerOperationEventListener(this);
    addStartButtonListener();
    addCancelButtonListener();
    commonBrowsePanel.getCancelButton().setEnabled(false);    //disable cancel button initially
  }

  /**
   * The outer box is horizontal with 10-pixel strips on both sides; the middle box is vertical
   * with 10-pixel strips above and below the bordered panel. Inside, glue sits above the file rows
   * and browse panel, so spare height collects above the rows.
   */
  private void configureAllPanelsAndAddComponents()
  {

    setOpaque(true);
    setBackground(new Color(212, 212,	212));
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

    //add middle panel to hold the borderpanel
    middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.PAGE_AXIS));
    middlePanel.setOpaque(false);

    filecontentpanel.setOpaque(false);
    filecontentpanel.setLayout(new BoxLayout(filecontentpanel, BoxLayout.PAGE_AXIS));
    addColumnHeaderImages();
    addInputFiles();

    contentpanel.setOpaque(false);
    contentpanel.setLayout(new BoxLayout(contentpanel, BoxLayout.PAGE_AXIS));
    contentpanel.add(Box.createVerticalGlue());
    contentpanel.add(filecontentpanel);
    contentpanel.add(commonBrowsePanel);
    borderPanel.addToContentPanel(contentpanel);


    middlePanel.add(Box.createRigidArea(new Dimension(0,10)));

    add(Box.createRigidArea(new Dimension(10,0)));
    middlePanel.add(borderPanel);
    middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
    add(middlePanel);
    add(Box.createRigidArea(new Dimension(10,0)));
    // Default output name; the ".dtshd" extension is added wherever the destination path is built.
    commonBrowsePanel.getFilenamefield().setValue("Append All");
  }

  private void addStartButtonListener()
  {
    commonBrowsePanel.getStartButton().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae) {

        // Joins the save-to text and the filename text with no separator added between them; the
        // result is used only for the overwrite check below.
        String destfilename = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getSaveto().getValue().trim() + commonBrowsePanel.getFilenamefield().getValue().trim(), ".dtshd");

        // Validation shows its own error popup, so a false result simply ends the click.
        if (validateInputFileRowSettings())
        {
          if (ToolsUtils.doesFileExist(destfilename))
          {
            int n = JOptionPane.showOptionDialog(ToolsClient.getInstance(),
                "An output file with this name already exists in the directory specified. Overwrite the file?",
                "Overwrite output file",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,     //no custom icon
                options,
                options[0]);

            // Closing the dialog returns neither option and takes the last branch, which aborts
            // just like "No".
            if (n == JOptionPane.YES_OPTION)
            {
              //fall through and continue,  file will get overwritten
            }
            else if (n == JOptionPane.NO_OPTION)
            {
              return;
            }
            else
            {
              //do nothing
              return;
            }
          }

          Log.debug(this, "Starting multi-append operation");
          // When a drive-space check is wanted, the append is not sent here; it starts later in
          // doResponseAction once the "T K A" reply arrives.
          if (ToolsClient.getInstance().doDriveSpaceCheck())
          {
            startDriveSpaceCheck();
          }
          else
          {
            beginOperation();
          }

        }//Validation OK
      }
    });
  }

  /**
   * Cancel only acts after the user confirms; requestCancel is set before "T Z" is sent so that
   * the replies which follow are read as a cancellation.
   */
  private void addCancelButtonListener()
  {
    commonBrowsePanel.getCancelButton().addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (commonBrowsePanel.promptForCancel())
        {
          requestCancel = true;
          ToolsClient.getInstance().sendCommand("T Z");
        }

      }
    });
  }


  /**
   * Builds the column header row from images separated by fixed gaps tuned per platform; on
   * non-Mac systems, for example, the gap between the filename label and the start-time label is
   * 175 + 27 = 202 pixels. The trailing glue absorbs any extra width.
   */
  private void addColumnHeaderImages()
  {
    JPanel imagePanel = new JPanel();
    imagePanel.setOpaque(false);
    imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.LINE_AXIS));

    if (Utils.isOSMac())
    {
      imagePanel.add(Box.createRigidArea(new Dimension(215,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_Filename.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(190,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(20,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_TCStart.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(30,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(35,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_TCEnd.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(25,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(30,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_EditStart.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(15,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(20,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_EditEnd.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(35,0)));

    }
    else
    {
      imagePanel.add(Box.createRigidArea(new Dimension(260,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_Filename.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(175,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(27,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_TCStart.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(13,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(26,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_TCEnd.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(15,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(15,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_EditStart.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(10,0)));
      imagePanel.add(Box.createRigidArea(new Dimension(1,0)));
      imagePanel.add(new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_AppendAll_EditEnd.jpg")));
      imagePanel.add(Box.createRigidArea(new Dimension(40,0)));
    }
    imagePanel.add(Box.createHorizontalGlue());
    filecontentpanel.add(imagePanel);
  }


  /**
   * Each row is followed by a 3-pixel vertical gap, including the last, so eight rows add eight
   * gaps.
   */
  private void addInputFiles()
  {
    for (int i = 0; i < inputFileRows.length; i++)
    {
      filecontentpanel.add(inputFileRows[i]);
      filecontentpanel.add(Box.createRigidArea(new Dimension(0,3)));
    }
  }


  /**
   * Dispatches on the reply prefix; the three "T A" forms differ in their third letter, so at most
   * one branch matches, and drive-space replies use the separate "T K A" prefix.
   */
  public void doResponseAction(String response)
  {
    if (response.startsWith("T A S"))
    {
      // Tells ToolsClient the operation has started, then locks the inputs and makes Cancel the
      // only active button.
      ToolsClient.getInstance().alertOperationEventStarted();
      commonBrowsePanel.getProgressBar().setIndeterminate(true);
      commonBrowsePanel.getCancelButton().setEnabled(true);
      commonBrowsePanel.getStartButton().setEnabled(false);
      commonBrowsePanel.getProgressBar().setString("Starting Append Operation");
      disableAll();
    }
    else if (response.startsWith("T A E"))
    {
      // Tells ToolsClient the operation has ended, and restores Start and disables Cancel before
      // the final status text is chosen.
      ToolsClient.getInstance().alertOperationEventEnded();
      commonBrowsePanel.getProgressBar().setIndeterminate(false);
      commonBrowsePanel.getCancelButton().setEnabled(false);
      commonBrowsePanel.getStartButton().setEnabled(true);
      // requestCancel and errorOccurred are both cleared on every end, so neither carries over
      // to the next run.
      if (requestCancel)
      {
        requestCancel = false;
        commonBrowsePanel.getProgressBar().setString("Append Operation Canceled");
      }
      else
      {
        // The log file is written only when the run was neither canceled nor reported a non-zero
        // code.
        if (!errorOccurred)
        {
          commonBrowsePanel.getProgressBar().setString("Append Operation Finished");
          appendInformationToLogFile();
        }
        else
        {
          errorOccurred = false;
        }
      }
      requestCancel = false;
      errorOccurred = false;
    }
    else if (response.startsWith("T A C"))
    {
      // The first three tokens are "T", "A" and "C"; the fourth is the return code and any
      // remaining tokens form the message. For example, "T A C 5 Bad header" gives code "5" and
      // the text "Bad header " with a trailing space. A reply without a fourth token changes
      // nothing.
      StringTokenizer st = new StringTokenizer(response);
      for (int i = 0; i < 3; i++)
      {
        st.nextToken();
      }

      if (st.hasMoreTokens())
      {
        String returncode = st.nextToken().trim();
        // Code "0" means one input file finished; the whole run is only over when "T A E" arrives.
        if (returncode.equals("0"))
        {
          //finished succesfully with current append file
          commonBrowsePanel.getProgressBar().setString("Finished with Append File");
        }
        else
        {
          //check for cancel first
          if (requestCancel)
          {
            commonBrowsePanel.getProgressBar().setString("Append Operation Canceled");
          }
          else
          {
            // Stays true for the rest of the run even if later files return "0", until "T A E"
            // clears it.
            errorOccurred = true;
            if (st.hasMoreTokens())
            {
              String errorCodeMessage = "";
              while (st.hasMoreTokens())
              {
                errorCodeMessage = errorCodeMessage + st.nextToken() + " ";
              }
              commonBrowsePanel.getProgressBar().setString(errorCodeMessage);
            }
            else
            {
              commonBrowsePanel.getProgressBar().setString("Error - Action Not Performed");
            }
          }
        }
      }
    }

    else if (response.startsWith("T K A"))
    {
      // The flag is cleared before the reply form is checked, so only the first "T K A" reply
      // counts. "E 1" starts the append, "E 0" asks the user whether to go on anyway, and "X"
      // shows the text that follows; any other form does nothing.
      if (waitingForDriveSpaceCheck)
      {
        waitingForDriveSpaceCheck = false;
        if (response.startsWith("T K A E 1"))
        {
          beginOperation();
        }
        else if (response.startsWith("T K A E 0"))
        {
          if (ToolsClient.getInstance().okToProceedAfterDriveSpaceCheck())
          {
            beginOperation();
          }
        }
        else if (response.startsWith("T K A X"))
        {
          //popup error message
          //The 7 is to omit the "T K A X" characters.
          ToolsClient.getInstance().popupSpecificErrorMessage(response.substring(7,response.length()).trim());
        }
      }
    }
  }

  /**
   * Queued on the Swing event thread with invokeLater, so the rows are disabled after the current
   * event finishes, not before this method returns.
   */
  private void disableAll()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        for (int i = 0; i < inputFileRows.length; i++)
        {
          inputFileRows[i].disableAll();
        }
        commonBrowsePanel.disableSaveToDirectoryAndFilenameInputs();
      }
    });

  }

  /**
   * Also queued with invokeLater, mirroring disableAll; it re-enables every row plus the save-to
   * and filename inputs.
   */
  private void enableAll()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        for (int i = 0; i < inputFileRows.length; i++)
        {
          inputFileRows[i].enableAll();
        }
        commonBrowsePanel.enableSaveToDirectoryAndFilenameInputs();
      }
    });
  }

  /**
   * Called through ToolsClient's operation-start notice; locks the rows and all controls of the
   * browse panel.
   */
  public void doOperationStartedAction()
  {
    disableAll();
    commonBrowsePanel.disableAll();
  }

  /**
   * Reverses doOperationStartedAction and returns the buttons to their idle state: Start enabled,
   * Cancel disabled.
   */
  public void doOperationEndedAction()
  {
    enableAll();
    commonBrowsePanel.enableAll();
    commonBrowsePanel.enableStartDisableCancelButton();
  }



  /**
   * Fired by the tab header; the panel is swapped into MainPanel only when the header reports
   * itself selected.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (tabheader.isSelected())
    {
      MainPanel.getInstance().replacePanel(this);
    }
  }

  /**
   * This tab has no work to do when the selected tab changes.
   */
  public void doTabChangeAction(JComponent component)
  {
  }


  /**
   * Checks run in a fixed order and stop at the first failure, which shows one popup and returns
   * false: directory exists, filename not blank, no illegal characters or colon, file can be
   * created, rows 1 and 2 filled, then for each filled row the path differs from the output, the
   * file exists, and the timecodes pass. Gaps are allowed, so rows 1, 2 and 5 filled is valid.
   */
  private boolean validateInputFileRowSettings()
  {
    //first validate that directory is valid
    File df = new File(commonBrowsePanel.getSaveto().getValue().trim());
    if (df.exists() && df.isDirectory())
    {
      //directory is valid, now validate output filename
      if (commonBrowsePanel.getFilenamefield().getValue().trim().length()==0)
      {
        ToolsClient.getInstance().popupSpecificErrorMessage("Please provide a valid file name to process.");
        return false;
      }
      String destfile = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(
                 commonBrowsePanel.getSaveto().getValue().trim() + commonBrowsePanel.getFilenamefield().getValue().trim(), ".dtshd");
      //now validate filename
      if (!ToolsUtils.hasIllegalCharacters(destfile) && !ToolsUtils.hasColon(destfile))
      {
        if (ToolsUtils.canFileBeCreatedInDir(destfile))
        {
          //make sure first two input files have a name specified
          if (inputFileRows[0].getFileName().trim().length() == 0
              || inputFileRows[1].getFileName().trim().length() == 0)
          {
            ToolsClient.getInstance().popupSpecificErrorMessage("Input files must be specified for 'File 1' and 'File 2'");
            return false;
          }
          //now validate all specified input files
          for (int i = 0; i < inputFileRows.length; i++)
          {
            if (inputFileRows[i].getFileName().trim().length() != 0)
            {
              // Exact string comparison after trimming, against the output path with its extension
              // added.
              if (destfile.equals(inputFileRows[i].getFileName().trim()))
              {
                ToolsClient.getInstance().popupSpecificErrorMessage("File " + (i + 1) + " cannot have the same name and path as the output file");
                return false;
              }

              if (!ToolsUtils.doesFileExist(inputFileRows[i].getFileName().trim()))
              {
                ToolsClient.getInstance().popupSpecificErrorMessage("File " + (i + 1) + " is not a real file, please check the filename and path");
                return false;
              }

              //validate timecode settings
              try
              {
                // Each row checks its own time fields and reports a problem by throwing; the
                // exception message is shown as it is.
                inputFileRows[i].validateTimecodeSettings();
              }
              catch (ValidationException ve)
              {
                ToolsClient.getInstance().popupSpecificErrorMessage(ve.getMessage());
                return false;
              }
            }
          }
        }
        else
        {
          ToolsClient.getInstance().popupSpecificErrorMessage("Destination File cannot be created in the directory specified");
          return false;
        }
      }
      else
      {
        ToolsClient.getInstance().popupSpecificErrorMessage("Output files cannot contain characters \":|?*<>");
        return false;
      }
    }
    else
    {
      ToolsClient.getInstance().popupSpecificErrorMessage("The directory listed is not a valid directory, please choose another directory");
      return false;
    }

    return true;
  }


  /**
   * The flag is set before sending so the reply is recognized; the check uses operation code "A"
   * and the same parameters as the append command itself.
   */
  private void startDriveSpaceCheck()
  {
    waitingForDriveSpaceCheck = true;
    ToolsClient.getInstance().sendDriveSpaceCheckCommand("A", getCommandParameters());

  }

  /**
   * Returns three quoted fields, each preceded by a space; a row with file f, start S and end E
   * gives ` "f" "S" "E"`. The filename is not trimmed here, although emptiness is checked on the
   * trimmed value.
   */
  private String getAppendCommandForInputFileRow(int inputFileRowIndex)
  {
    String command =
    " \"" + inputFileRows[inputFileRowIndex].getFileName() + "\"" +
    " \"" + inputFileRows[inputFileRowIndex].getStartTime() + "\"" +
    " \"" + inputFileRows[inputFileRowIndex].getEndTime() + "\"";

    return command;
  }


  /**
   * The status text is set right after sending, and then the "T A S" reply replaces it.
   */
  private void sendAppendCommandToServiceFramework(String appendCommand)
  {
    Log.debug(this,"Sending next append operation, sending this command: " + appendCommand);
    ToolsClient.getInstance().sendCommand(appendCommand);
    commonBrowsePanel.getProgressBar().setString("Performing Append Operation");
  }

  /**
   * Because the parameters begin with a space, the command reads like `T A  "out.dtshd"  "f1" "S"
   * "E" "f2" ...`, with doubled spaces after "A" and after the destination.
   */
  private String getAppendCommand()
  {
    return "T A " + getCommandParameters();
  }

  /**
   * The destination path comes first, with ".dtshd" added when missing, followed by the fields of
   * every row whose trimmed filename is not empty, in row order.
   */
  private String getCommandParameters()
  {
    StringBuffer sb = new StringBuffer();

    sb.append(" \"" + ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getTheDestinationFilenameFullPath(), ".dtshd") + "\" ");

    for (int i = 0; i < inputFileRows.length; i++)
    {
      if (inputFileRows[i].getFileName().trim().length() != 0)
      {
        sb.append(getAppendCommandForInputFileRow(i));
      }
    }

    return sb.toString();
  }

  /**
   * Locks the rows and Start at once, without waiting for "T A S", so a second click cannot send
   * another command in the meantime.
   */
  private void beginOperation()
  {
    disableAll();
    commonBrowsePanel.getStartButton().setEnabled(false);
    sendAppendCommandToServiceFramework(getAppendCommand());
  }


  /**
   * Runs only after a clean "T A E". It builds the destination path again, creates an empty log
   * file whose name is derived from it, then appends the settings; a failure is only logged and
   * never shown to the user.
   */
  private void appendInformationToLogFile()
  {
    Log.debug(this, "Appending Append All information to log file.");
    StringBuffer buf = getAppendedLogFileMessage();
    String destfilename = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(
        commonBrowsePanel.getTheDestinationFilenameFullPath(), ".dtshd");
    Log.debug(this, "Append All destfilename: " + destfilename);
    String logfilename = ToolsUtils.getLogFilenameForFile(destfilename);
    Log.debug(this, "Append All log file name: " + logfilename);
    ToolsUtils.createEmptyLogFile(logfilename);

    if (ToolsUtils.appendToLogFile("APPEND", destfilename, buf))
    {
      Log.info(this, "Successfully created log file after APPEND operation");
    }
    else
    {
      Log.info(this, "Unable to create log file after APPEND operation");
    }
  }

  /**
   * Lines end in CRLF: a title, a rule, the row table, then the destination filename, separated by
   * blank lines.
   */
  private StringBuffer getAppendedLogFileMessage()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("APPEND Operation settings\r\n");
    sb.append("-----------------------------------------------------------------------\r\n");

    addInputFileRowsToLogFile(sb);
    sb.append("\r\n\r\n");
    sb.append("Destination Filename: " + ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel.getTheDestinationFilenameFullPath(), ".dtshd"));
    sb.append("\r\n\r\n\r\n");

    return sb;
  }

  /**
   * Writes a tab-separated header, then one line per filled row with the file, its original start
   * and end times, and the new start and end times; empty rows add nothing.
   */
  private void addInputFileRowsToLogFile(StringBuffer sb)
  {
    String format = "\r\nFile \t\t\t\tOriginal Start Time\tOriginal End Time\tNew Start Time\t\tNew End Time";
    sb.append(format);
    for (int i = 0; i < inputFileRows.length; i++)
    {
      if (!inputFileRows[i].getFileName().trim().equals(""))
      {
        format = "\r\n" + inputFileRows[i].getFileName().trim() + "\t"
        + inputFileRows[i].getOriginalStartTime() + "\t\t"
        + inputFileRows[i].getOriginalEndTime() + "\t\t"
        + inputFileRows[i].getStartTime() + "\t\t"
        + inputFileRows[i].getEndTime();
        sb.append(format);
      }
    }
  }





}
