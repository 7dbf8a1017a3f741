/*
 * Builds the Split tab, where a user picks one .dtshd input, reads back its start and end
 * timecodes, enters a split timecode and names two output files. Dropping or double-clicking a
 * file sets buttonPressed and sends a timecode request; the "Z" reply handled in doResponseAction
 * then fills the timecode fields and the split-time mask. The Start button runs a chain of checks,
 * may ask about overwriting, and then either sends a drive space check first or sends the split
 * command at once. Replies prefixed "T S" drive the progress bar and cancel button of the second
 * browse panel. Operation start and end events from ToolsClient enable or disable the controls of
 * this panel.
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
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Registers itself with ToolsClient as a response and operation-event listener, and with MainPanel
 * as a tab-change listener. As ActionListener it only handles clicks on its own tab header.
 */
public class SplitPanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener {

    /**
     * Only ever assigned false in this class, so the guard in doOperationStartedAction always
     * passes.
     */
    private boolean isCurrentlyInOperation = false;
    /**
     * Set just before a drive space check is sent and cleared on the first "T K S" reply, so
     * replies that arrive when no check is pending are ignored.
     */
    private boolean waitingForDriveSpaceCheck = false;

    /**
     * First output destination (File-1); its own progress area is hidden in setupSaveTo1Setting.
     */
    CommonBrowsePanel commonBrowsePanel1 = new CommonBrowsePanel();
    /**
     * Second output destination (File-2); its start, cancel and progress bar are the ones this
     * panel wires up and drives.
     */
    CommonBrowsePanel commonBrowsePanel2 = new CommonBrowsePanel();

    /**
     * Outer frame drawn from eight edge and corner images under the working directory, with a grey
     * fill.
     */
    private BackgroundWithLineBordersPanel borderPanel = new BackgroundWithLineBordersPanel(System.getProperty("user.dir") + File.separator + "images" + File.separator + "topleftmulticolorborder.jpg",
                                                                                            System.getProperty("user.dir") + File.separator + "images" + File.separator + "toprightmulticolorborder.jpg",
                                                                                            System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomleftmulticolorborder.jpg",
                                                                                            System.getProperty("user.dir") + File.separator + "images" + File.separator + "bottomrightmulticolorborder.jpg",
                                                                                            System.getProperty("user.dir") + File.separator + "images" + File.separator + "middleleftmulticolorborder.jpg",
                                                                                            System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlerightmulticolorborder.jpg",
                                                                                            System.getProperty("user.dir") + File.separator + "images" + File.separator + "middletopmulticolorborder.jpg",
                                                                                            System.getProperty("user.dir") + File.separator + "images" + File.separator + "middlebottommulticolorborder.jpg",
                                                                                            new Color(190, 190, 190));

    private JPanel filePanel = new JPanel();
    private JPanel contentpanel = new JPanel();
    private JPanel middlePanel = new JPanel();

    /**
     * Rounded frame around the input-file and timecode rows. Its image paths are relative to ".",
     * while the other images are built from user.dir.
     */
    private SolidBackgroundWithRoundedBordersPanel fileborderpanel = new SolidBackgroundWithRoundedBordersPanel("." + File.separator + "images" + File.separator + "topleftsolidborder.jpg",
                                                                                                                "." + File.separator + "images" + File.separator + "toprightsolidborder.jpg",
                                                                                                                "." + File.separator + "images" + File.separator + "bottomleftsolidborder.jpg",
                                                                                                                "." + File.separator + "images" + File.separator + "bottomrightsolidborder.jpg",
                                                                                                                new Color(150, 150, 150));
    private JPanel filecontentpanel = new JPanel();
    private TabHeader tabheader = new TabHeader(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Split_Dis.jpg",
                                                System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Split_Off.jpg",
                                                System.getProperty("user.dir") + File.separator + "images" + File.separator + "Bttn_Split_On.jpg");
    private JLabel fileLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_FileName_Drk.jpg"));
    private GlassyTextField fileField = new GlassyTextField();
    private JButton button1 = new JButton("...");
    /**
     * True only between sending a timecode request for a chosen input file and handling the
     * matching "Z" reply. It keeps "Z" replies that arrive while no request is pending from
     * overwriting the fields.
     */
    private boolean buttonPressed = false;
    private void setButtonPressed(boolean buttonPressed) {
        this.buttonPressed = buttonPressed;
    }

    private JPanel splittimePanel = new JPanel();
    private JLabel splittimeLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_SplitAt.jpg"));

    /**
     * Holds the split point. It is filled with the end timecode when an input is chosen, and its
     * mask is switched between colon and semicolon forms in doResponseAction.
     */
    private GlassyFormattedTextField splittimeField = new GlassyFormattedTextField("Split Time");

    private JPanel timePanel = new JPanel();
    private JLabel starttimeLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_TmecdeStrt.jpg"));
    /**
     * Display-only, disabled field that is filled from the timecode reply.
     */
    private DarkGlassyLabel starttimeField = new DarkGlassyLabel();
    private JLabel endtimeLabel = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_TmecdeEnd.jpg"));
    private DarkGlassyLabel endtimeField = new DarkGlassyLabel();
    private String fdCurrentDir = "~/";

    private JPanel saveTo1Panel = new JPanel();
    private JLabel saveTo1Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_File1_Lt.jpg"));

    private JPanel saveTo2Panel = new JPanel();
    private JLabel saveTo2Label = new JLabel(new ImageIcon(System.getProperty("user.dir") + File.separator + "images" + File.separator + "Label_File2_Lt.jpg"));

    private JProgressBar progressBar = new JProgressBar();

    /**
     * Button labels for the overwrite dialog. Index 0 ("Yes") is the default, and the returned
     * index is compared against 0 and 1.
     */
    Object[] options = {"Yes", "No"};

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object. The null
     * check only matters if the field is cleared.
     */
    private static SplitPanel instance = new SplitPanel();
    public static SplitPanel getInstance() {
        if (instance == null) {
            instance = new SplitPanel();
        }
        return instance;
    }

    /**
     * Timecode field width used on platforms other than Mac.
     */
    private final int TCFIELDWIDTH = 81;
    /**
     * Wider timecode field width used on Mac.
     */
    private final int MACTCFIELDWIDTH = 90;
    private final int HEIGHT = 15;

    /**
     * Construction order matters here. The fields are sized before they are laid out,
     * filecontentpanel is filled before it is handed to fileborderpanel, and contentpanel is
     * complete before it goes into borderPanel. The tab header is registered with MainPanel while
     * the panel is built, and the response and operation listeners are registered near the end.
     */
    public SplitPanel() {

        // Reports progress to the splash screen while the tabs are being built.
        ToolsClient.getInstance().updateSplashScreen("Adding Split Tab Settings");
        ToolsClient.getInstance().updateProgressBar(4);

        setOpaque(true);
        setBackground(new Color(212, 212, 212));

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Must run before the fields are added to panels, so BoxLayout sees the fixed sizes.
        setTextFieldSizes();
        middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
        middlePanel.setOpaque(false);
        filecontentpanel.setOpaque(false);
        filecontentpanel.setLayout(new BoxLayout(filecontentpanel, BoxLayout.Y_AXIS));
        filecontentpanel.add(Box.createRigidArea(new Dimension(0, 20)));
        setupFileSetting();
        filecontentpanel.add(Box.createRigidArea(new Dimension(0, 10)));
        setupStarttimeSetting();
        filecontentpanel.add(Box.createRigidArea(new Dimension(0, 20)));
        fileborderpanel.addToContentPanel(filecontentpanel);
        fileborderpanel.setMaximumSize(new Dimension(670, 120));
        fileborderpanel.setMinimumSize(new Dimension(670, 120));
        fileborderpanel.setPreferredSize(new Dimension(670, 120));
        contentpanel.setLayout(new BoxLayout(contentpanel, BoxLayout.Y_AXIS));
        contentpanel.setOpaque(false);
        contentpanel.add(Box.createRigidArea(new Dimension(0, 20)));
        contentpanel.add(fileborderpanel);
        contentpanel.add(Box.createRigidArea(new Dimension(0, 25)));
        contentpanel.add(Box.createVerticalGlue());
        setupSaveTo1Setting();
        setupSaveTo2Setting();
        tabheader.addActionListener(this);
        MainPanel.getInstance().registerTabChangeListener(this);
        MainPanel.getInstance().addPanelButton(tabheader);
        borderPanel.addToContentPanel(contentpanel);

        middlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
        add(Box.createRigidArea(new Dimension(10, 0)));
        middlePanel.add(borderPanel);
        middlePanel.add(Box.createRigidArea(new Dimension(0, 10)));
        add(middlePanel);
        add(Box.createRigidArea(new Dimension(10, 0)));

        // Handles files dropped on the input field. Only the first file is used, and it must end
        // in .dtshd in any letter case.
        new DTSFileDrop(fileField, new DTSFileDropListener() {

            public void filesDropped(File[] f) {
                try {
                    // An empty array throws here and the catch absorbs it, so nothing is set or
                    // sent.
                    if (f[0].getPath().toLowerCase().endsWith(".dtshd")) {
                        fileField.setValue(f[0].getCanonicalPath());
                        // Arms the flag before sending, so the "Z" reply to this request is
                        // applied to the timecode fields.
                        setButtonPressed(true);
                        // Requests the file's start and end timecodes at the FR_2997 rate. The
                        // reply comes back asynchronously through doResponseAction.
                        ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, f[0].getCanonicalPath()));
                    } else {
                        ToolsClient.getInstance().popupSpecificErrorMessage("Input files for Split operation must be .dtshd files");
                    }
                } catch (Exception ignoreIHope) {
                }
            }
        });
        // The input field is not editable, so a drop or a double-click is the only way to set it.
        fileField.addMouseListener(new MouseListener() {

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseClicked(MouseEvent mce) {
                // Only a double-click opens the browser. Single clicks and the other mouse events
                // do nothing.
                if (mce.getClickCount() == 2) {
                    try {
                        // If the browser returns null, getPath throws and the catch absorbs it, so
                        // the field and flag are left unchanged.
                        File f = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();
                        fileField.setValue(f.getPath());
                        buttonPressed = true;
                        ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, f.getPath()));

                    } catch (Exception ignoreIHope) {
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        // Start handler. Each check below returns after showing one error, so the user sees only
        // the first problem found. The order is: directories and names, then input/output
        // collisions, the input file existing, drop-frame consistency, whether the outputs can be
        // created, distinct timecodes and illegal characters.
        commonBrowsePanel2.getStartButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A blank or missing directory fails exists() or isDirectory() and stops here.
                File saveToDirectory1 = new File(commonBrowsePanel1.getSaveto().getValue().trim());

                if (!saveToDirectory1.exists() || !saveToDirectory1.isDirectory()) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("The directory listed for File-1 is not a valid directory, please choose another directory");
                    return;
                } else if (commonBrowsePanel1.getFilenamefield().getValue().trim().length() == 0) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Please provide a valid file name for File-1 to process.");
                    return;
                }

                File saveToDirectory2 = new File(commonBrowsePanel2.getSaveto().getValue().trim());

                if (!saveToDirectory2.exists() || !saveToDirectory2.isDirectory()) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("The directory listed for File-2 is not a valid directory, please choose another directory");
                    return;

                } else if (commonBrowsePanel2.getFilenamefield().getValue().trim().length() == 0) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Please provide a valid file name for File-2 to process.");
                    return;
                }

                // The full output path joins the directory text and the file name directly, then
                // adds .dtshd if it is missing. For example, "out/" and "Split1" give
                // "out/Split1.dtshd".
                String outputFilename1 = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel1.getSaveto().getValue().trim() + commonBrowsePanel1.getFilenamefield().getValue().trim(), ".dtshd");
                String outputFilename2 = ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel2.getSaveto().getValue().trim() + commonBrowsePanel2.getFilenamefield().getValue().trim(), ".dtshd");

                // Compares trimmed strings only, so two different spellings of the same path are
                // not caught.
                if (fileField.getValue().trim().equals(outputFilename1) || fileField.getValue().trim().equals(outputFilename2)) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Input files cannot  have the same name and path as the output file");
                    return;
                }
                if (outputFilename1.equals(outputFilename2)) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Output file 1 cannot be the same destination as output file 2");
                    return;
                }

                if (!ToolsUtils.doesFileExist(fileField.getValue().trim())) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Input File is not a real file, please check the filename and path");
                    return;
                }

                // The split time must be compatible, in drop versus non-drop form, with both the
                // start and the end timecode.
                if (!ToolsUtils.hasConsistentDropNonDropValues(splittimeField.getValue().trim(), starttimeField.getValue().trim()) || !ToolsUtils.hasConsistentDropNonDropValues(splittimeField.getValue().trim(), endtimeField.getValue().trim())) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Non-drop time value cannot be used with a drop frame rate");
                    return;
                }

                if (!ToolsUtils.canFileBeCreatedInDir(outputFilename1) || !ToolsUtils.canFileBeCreatedInDir(outputFilename2)) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Destination File cannot be created in the directory specified");
                    return;
                }
                // Any two equal timecodes among start, split and end block the split, because one
                // output would then be empty.
                if (ToolsUtils.areTimecodesSame(starttimeField.getValue().trim(), endtimeField.getValue().trim())
                        || ToolsUtils.areTimecodesSame(starttimeField.getValue().trim(), splittimeField.getValue().trim())
                        || ToolsUtils.areTimecodesSame(splittimeField.getValue().trim(), endtimeField.getValue().trim())) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Split and Start/End Timecodes cannot be the same");
                    return;
                }
                if (ToolsUtils.hasIllegalCharacters(outputFilename1) || ToolsUtils.hasIllegalCharacters(outputFilename2) || ToolsUtils.hasColon(outputFilename1) || ToolsUtils.hasColon(outputFilename2)) {
                    ToolsClient.getInstance().popupSpecificErrorMessage("Output files cannot contain characters \":|?*<>");
                    return;
                }

                // Final gate. Every value must be non-empty, and start must come before both end
                // and split; otherwise a general error is shown. Split is not compared against end
                // here, only checked for inequality above.
                if (!fileField.getValue().trim().equals("") && !splittimeField.getValue().trim().equals("") && !outputFilename1.equals("") && !outputFilename2.equals("")
                        && ToolsUtils.isFirstTimecodeValueLessThanSecond(starttimeField.getValue().trim(), endtimeField.getValue().trim())
                        && ToolsUtils.isFirstTimecodeValueLessThanSecond(starttimeField.getValue().trim(), splittimeField.getValue().trim())) {
                    // Asks once if either output already exists. Only index 0 ("Yes") continues.
                    if (ToolsUtils.doesFileExist(outputFilename1) || ToolsUtils.doesFileExist(outputFilename2)) {
                        int response = JOptionPane.showOptionDialog(ToolsClient.getInstance(), "An output file with this name already exists in the directory specified. Overwrite the file?",
                                "Overwrite output file", JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                        if (response == 0) {
                        } else if (response == 1) {
                            return;
                        } else {
                            // showOptionDialog returns CLOSED_OPTION (-1) when the dialog is
                            // closed, which is treated the same as "No".
                            return; // dialog closed without a choice
                        }
                    }
                    // When the client wants a drive space check, the split command is deferred
                    // until the "T K S" reply. Otherwise it is sent immediately.
                    if (ToolsClient.getInstance().doDriveSpaceCheck()) {
                        startDriveSpaceCheck();
                    } else {
                        beginOperation();
                    }
                } else {
                    ToolsClient.getInstance().popupGeneralErrorMessage();
                }
            }
        });

        ToolsClient.getInstance().registerResponseListener(this);
        ToolsClient.getInstance().registerOperationEventListener(this);
        // Sends the cancel command only if the user confirms in the browse panel's prompt.
        commonBrowsePanel2.getCancelButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (commonBrowsePanel2.promptForCancel()) {
                    ToolsClient.getInstance().sendCommand("T Z");
                }
            }
        });
        // Cancel stays disabled until a "T S S" reply starts the operation.
        commonBrowsePanel2.getCancelButton().setEnabled(false);

        // On application exit, the indeterminate bar is taken as the sign that a split is still
        // running, so a "Z" command is sent only then.
        ExitEventObserver.getInstance().registerListener(new ExitEventListener() {

            public void doExitActions() {
                if (commonBrowsePanel2.getProgressBar().isIndeterminate()) {
                    ToolsClient.getInstance().sendCommand("Z");
                }
            }
        });
    }

    /**
     * Set only during initialization - No resizing or dynamic changes necessary
     */
    private void setTextFieldSizes() {
        // Minimum, preferred and maximum are all set to one value so BoxLayout cannot stretch or
        // shrink the fields.
        if (Utils.isOSMac()) {

            fileField.setMinSize(413, HEIGHT);
            fileField.setPrefSize(413, HEIGHT);
            fileField.setMaxSize(413, HEIGHT);

            splittimeField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
            splittimeField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
            splittimeField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);

            starttimeField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
            starttimeField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
            starttimeField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);

            endtimeField.setMinSize(MACTCFIELDWIDTH, HEIGHT);
            endtimeField.setPrefSize(MACTCFIELDWIDTH, HEIGHT);
            endtimeField.setMaxSize(MACTCFIELDWIDTH, HEIGHT);

        } else {

            fileField.setMinSize(400, HEIGHT);
            fileField.setPrefSize(400, HEIGHT);
            fileField.setMaxSize(400, HEIGHT);


            splittimeField.setMinSize(TCFIELDWIDTH, HEIGHT);
            splittimeField.setPrefSize(TCFIELDWIDTH, HEIGHT);
            splittimeField.setMaxSize(TCFIELDWIDTH, HEIGHT);

            starttimeField.setMinSize(TCFIELDWIDTH, HEIGHT);
            starttimeField.setPrefSize(TCFIELDWIDTH, HEIGHT);
            starttimeField.setMaxSize(TCFIELDWIDTH, HEIGHT);

            endtimeField.setMinSize(TCFIELDWIDTH, HEIGHT);
            endtimeField.setPrefSize(TCFIELDWIDTH, HEIGHT);
            endtimeField.setMaxSize(TCFIELDWIDTH, HEIGHT);
        }
        // Only a drop or a double-click can set the input path.
        fileField.setEditable(false);
    }

    private void setupFileSetting() {
        filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.X_AXIS));
        filePanel.setOpaque(false);
        filePanel.add(Box.createRigidArea(new Dimension(23, 0)));
        filePanel.add(fileLabel);
        filePanel.add(Box.createRigidArea(new Dimension(3, 0)));
        filePanel.add(fileField);
        filePanel.add(Box.createRigidArea(new Dimension(10, 0)));
        filecontentpanel.add(filePanel);

    }

    /**
     * Start, split and end timecodes share one row. Start and end are disabled because they only
     * show values read from the file.
     */
    private void setupStarttimeSetting() {
        timePanel.setLayout(new BoxLayout(timePanel, BoxLayout.X_AXIS));
        timePanel.setOpaque(false);
        timePanel.add(starttimeLabel);
        timePanel.add(Box.createRigidArea(new Dimension(3, 0)));
        timePanel.add(starttimeField);
        timePanel.add(Box.createRigidArea(new Dimension(10, 0)));

        timePanel.add(splittimeLabel);
        timePanel.add(Box.createRigidArea(new Dimension(3, 0)));
        timePanel.add(splittimeField);
        timePanel.add(Box.createRigidArea(new Dimension(10, 0)));

        timePanel.add(endtimeLabel);
        timePanel.add(Box.createRigidArea(new Dimension(3, 0)));
        timePanel.add(endtimeField);
        timePanel.add(Box.createRigidArea(new Dimension(10, 0)));
        endtimeField.setEnabled(false);
        starttimeField.setEnabled(false);
        filecontentpanel.add(timePanel);
    }

    private void setupSplittimeSetting() {
        splittimePanel.setLayout(new BoxLayout(splittimePanel, BoxLayout.X_AXIS));
        splittimePanel.setOpaque(false);
        splittimePanel.add(Box.createRigidArea(new Dimension(10, 0)));
        splittimePanel.add(splittimeLabel);
        splittimePanel.add(Box.createRigidArea(new Dimension(3, 0)));
        splittimePanel.add(splittimeField);
        splittimePanel.add(Box.createRigidArea(new Dimension(10, 0)));
        filecontentpanel.add(splittimePanel);
    }

    /**
     * A Y-axis label column with a 25px top gap is placed beside browse panel 1. File-1's progress
     * is hidden and its default name is "Split1".
     */
    private void setupSaveTo1Setting() {
        saveTo1Panel.setLayout(new BoxLayout(saveTo1Panel, BoxLayout.X_AXIS));
        saveTo1Panel.setOpaque(false);
        JPanel labelpanel = new JPanel();

        labelpanel.setLayout(new BoxLayout(labelpanel, BoxLayout.Y_AXIS));
        labelpanel.setOpaque(false);

        labelpanel.add(Box.createRigidArea(new Dimension(0, 25)));
        labelpanel.add(saveTo1Label);
        labelpanel.add(Box.createVerticalGlue());
        commonBrowsePanel1.hideProgress();
        commonBrowsePanel1.getFilenamefield().setValue("Split1");
        saveTo1Panel.add(labelpanel);
        saveTo1Panel.add(commonBrowsePanel1);
        contentpanel.add(saveTo1Panel);
    }

    /**
     * Same layout as File-1 but with a 15px top gap and default name "Split2". Its progress bar
     * stays visible because it reports the split's status.
     */
    private void setupSaveTo2Setting() {
        saveTo2Panel.setLayout(new BoxLayout(saveTo2Panel, BoxLayout.X_AXIS));
        saveTo2Panel.setOpaque(false);
        JPanel labelpanel = new JPanel();

        labelpanel.setLayout(new BoxLayout(labelpanel, BoxLayout.Y_AXIS));
        labelpanel.setOpaque(false);

        labelpanel.add(Box.createRigidArea(new Dimension(0, 15)));
        labelpanel.add(saveTo2Label);
        labelpanel.add(Box.createVerticalGlue());
        commonBrowsePanel2.getFilenamefield().setValue("Split2");
        saveTo2Panel.add(labelpanel);
        saveTo2Panel.add(commonBrowsePanel2);
        contentpanel.add(saveTo2Panel);
    }

    /**
     * Dispatches on the reply prefix. "T S" replies track the split itself, "T K S" replies answer
     * a pending drive space check, and "Z" replies answer a timecode request. Any other reply is
     * ignored.
     */
    public void doResponseAction(String response) {
        // Operation started: notifies the client, then turns on the busy bar and enables cancel.
        if (response.startsWith("T S S")) {  // progress meter
            isCurrentlyInOperation = false;
            ToolsClient.getInstance().alertOperationEventStarted();
            commonBrowsePanel2.getProgressBar().setIndeterminate(true);
            commonBrowsePanel2.getCancelButton().setEnabled(true);
        } else if (response.startsWith("T S E")) {  // progress meter
            ToolsClient.getInstance().alertOperationEventEnded();
            commonBrowsePanel2.getProgressBar().setIndeterminate(false);
            commonBrowsePanel2.getCancelButton().setEnabled(false);
            isCurrentlyInOperation = false;
        } else if (response.startsWith("T S C")) {
            StringTokenizer stringTokenizer1 = new StringTokenizer(response);
            for (int i = 0; i < 3; i++) {
                stringTokenizer1.nextToken();
            }
            if (stringTokenizer1.hasMoreTokens()) {
                if (stringTokenizer1.nextToken().trim().equals("0")) {
                    commonBrowsePanel2.getProgressBar().setString("Finished");
                } else if (stringTokenizer1.hasMoreTokens()) {
                    String filename = "";

                    while (stringTokenizer1.hasMoreTokens()) {
                        filename = filename + stringTokenizer1.nextToken() + " ";
                    }
                    commonBrowsePanel2.getProgressBar().setString(filename);
                } else {
                    commonBrowsePanel2.getProgressBar().setString("Error - Action Not Performed");
                }
            }
        } else if (response.startsWith("T K S") && waitingForDriveSpaceCheck) {
            waitingForDriveSpaceCheck = false;
            // "T K S E 1" proceeds directly. "T K S E 0" proceeds only if the client's follow-up
            // confirmation returns true.
            if (response.startsWith("T K S E 1")) {
                beginOperation();
            } else if (response.startsWith("T K S E 0")) {
                if (ToolsClient.getInstance().okToProceedAfterDriveSpaceCheck()) {
                    beginOperation();
                }
            } else if (response.startsWith("T K S X")) {
                // "T K S X" is exactly 7 characters, so substring(7) keeps the text after it. For
                // example, "T K S X msg" shows "msg".
                ToolsClient.getInstance().popupSpecificErrorMessage(response.substring(7, response.length()).trim());
            }
        }

        else if(response.startsWith("Z"))
        {
            // "Z E" means the requested file was rejected. All four fields are cleared, but only
            // if this panel made the request.
            if(response.startsWith("Z E"))
            {
                if(buttonPressed){
                    ToolsClient.getInstance().popupSpecificErrorMessage("File chosen is not a valid DTS HD file");
                    setButtonPressed(false);
                    starttimeField.setValue("");
                    endtimeField.setValue("");
                    fileField.setValue("");
                    splittimeField.setValue("");
                }
            }
            else
            {
                if(buttonPressed)
                {
                    setButtonPressed(false);
                    // Expects at least three tokens: the "Z" prefix, the start timecode and the
                    // end timecode. Fewer would make nextToken throw.
                    StringTokenizer stringTokenize = new StringTokenizer(response);
                    stringTokenize.nextToken();
                    String temp = stringTokenize.nextToken();
                    // A second token without any colon is not a timecode, so the input is refused
                    // and the fields are reset.
                    if(temp.indexOf(":")==-1){
                        ToolsClient.getInstance().popupSpecificErrorMessage("Editing DTS Express encoded streams is not permitted.");
                        starttimeField.setValue("");
                        endtimeField.setValue("");
                        fileField.setValue("");
                        splittimeField.setValue("");
                        return;
                    }
                    starttimeField.setValue(temp);
                    temp = stringTokenize.nextToken();
                    endtimeField.setValue(temp);
                    String regex = ":";
                    // The split field defaults to the end timecode.
                    splittimeField.setValue(temp);
                    boolean bool = false;
                    // A semicolon in the start timecode marks drop frame, which selects the
                    // "##:##:##;##" mask and the ";" separator.
                    int isDur = starttimeField.getValue().trim().indexOf(";");
                    if(isDur!=-1)
                    {
                        bool=true;
                    }
                    String maskStr = "##:##:##:##";
                    if(bool){ maskStr = "##:##:##;##";}                    
                    try {
                        // If the mask is rejected, the exception is ignored and the previous mask
                        // stays in place.
                        this.splittimeField.getFormatter().setMask(maskStr);
                    } catch (ParseException ex) {
                    }
                    if(bool){regex=";";}
                    temp = splittimeField.getValue().trim();
                    if(temp.trim().length()>0)
                    {
                        // Only an 11-character timecode is rewritten, by replacing its ninth
                        // character with the chosen separator. For example, "01:00:00:00" with
                        // drop frame becomes "01:00:00;00". Other lengths are left as they are.
                        if(temp.trim().length()==11)
                        {
                            temp=temp.substring(0, 8)+regex+temp.substring(9, 11);
                            splittimeField.setValue(temp);
                        }
                    }
                }
            }
        }
    }

    private void disableAll() {
        // Both methods queue their changes on the event dispatch thread, whichever thread delivers
        // the operation event.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                fileField.setEnabled(false);
                splittimeField.setEnabled(false);
                button1.setEnabled(false);
                commonBrowsePanel1.setEnabled(false);
                commonBrowsePanel2.setEnabled(false);
            }
        });
    }

    private void enableAll() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                fileField.setEnabled(true);
                splittimeField.setEnabled(true);
                button1.setEnabled(true);
                commonBrowsePanel1.setEnabled(true);
                commonBrowsePanel2.setEnabled(true);
            }
        });
    }

    /**
     * Called by ToolsClient when any operation starts. Because isCurrentlyInOperation is false
     * here, the browse panels are disabled as well.
     */
    public void doOperationStartedAction() {
        disableAll();
        if (!isCurrentlyInOperation) {
            commonBrowsePanel1.disableAll();
            commonBrowsePanel2.disableAll();
        }

    }

    /**
     * Restores every control, then leaves Start enabled and Cancel disabled in both browse panels.
     */
    public void doOperationEndedAction() {
        enableAll();
        commonBrowsePanel1.enableAll();
        commonBrowsePanel2.enableAll();
        commonBrowsePanel1.enableStartDisableCancelButton();
        commonBrowsePanel2.enableStartDisableCancelButton();
    }

    public void actionPerformed(ActionEvent evt) {
        // Swaps this panel into the main area only when its tab header has become selected.
        if (tabheader.isSelected()) {
            MainPanel.getInstance().replacePanel(this);
        }
    }

    public void doTabChangeAction(JComponent tabComponent) {
    }

    private void startDriveSpaceCheck() {
        // The flag must be set before sending, or the "T K S" reply would be ignored.
        waitingForDriveSpaceCheck = true;
        ToolsClient.getInstance().sendDriveSpaceCheckCommand("S", getCommandParameters());
    }

    private String getSplitCommand() {
        return "T S " + getCommandParameters();
    }

    /**
     * Builds four space-separated, double-quoted arguments in this order: input path, split time,
     * output 1 and output 2. For example: "in.dtshd" "01:00:00:00" "a.dtshd" "b.dtshd". Quoting
     * keeps paths that contain spaces as single arguments.
     */
    private String getCommandParameters() {
        StringBuffer commandBuffer = new StringBuffer();
        commandBuffer.append("\"" + fileField.getValue().trim() + "\"");
        commandBuffer.append(" \"" + splittimeField.getValue().trim() + "\"");
        // Output paths come from each browse panel's full-destination getter, with .dtshd added if
        // missing.
        commandBuffer.append(" \"" + ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel1.getTheDestinationFilenameFullPath(), ".dtshd") + "\"");
        commandBuffer.append(" \"" + ToolsUtils.addFilenameExtensionIfAlreadyNotThere(commonBrowsePanel2.getTheDestinationFilenameFullPath(), ".dtshd") + "\"");
        return commandBuffer.toString();
    }

    private void beginOperation() {
        // The status text is set right after sending. Replies handled in doResponseAction later
        // replace it with the result.
        ToolsClient.getInstance().sendCommand(getSplitCommand());
        commonBrowsePanel2.getProgressBar().setString("Performing Split operation, please wait");
    }
}
