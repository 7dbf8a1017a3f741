/*
 * Builds the output area of a tool screen: a row for choosing the destination directory, a row for
 * entering a file name next to a fixed extension label, and a row with a progress bar, Cancel and
 * Start buttons. The constructor's flag picks either three stacked rows or a layout where
 * directory and file name share one row and the progress row is centered at a fixed width. The
 * directory comes from a chooser reached through the Save To button or a double-click on the
 * read-only directory field. Callers drive progress and the enabled state through the public
 * methods, and read the chosen path back with the getters.
 */
package com.soldanor.tools;

import com.soldanor.util.ActionButton;
import com.soldanor.util.DarkGlassyLabel;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CommonBrowsePanel extends JPanel {
    private JProgressBar progressBar = new JProgressBar();
    private JPanel alternateViewTopPanel = new JPanel();
    private JPanel alternateViewBottomPanel = new JPanel();
	private JPanel actionpanel = new JPanel();
	private JPanel progressPanel = new JPanel();
	/**
	 * Each button takes three image paths (disabled, off, on) under the images folder of the
	 * working directory.
	 */
	private ActionButton browse = new ActionButton(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_SaveTo_Dis.jpg",System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_SaveTo_Off.jpg",System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_SaveTo_On.jpg");
	private GlassyTextField saveto = new GlassyTextField();
	private final String FILETYPESPROPSFILEPATH = System.getProperty("user.dir")+File.separator+"conf"+File.separator+"filetypes.properties";
	private GlassyTextField filenamefield = new GlassyTextField();
	private ActionButton startButton = new ActionButton(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_Dis.jpg",System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_Off.jpg",System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_On.jpg");
	private ActionButton cancelButton = new ActionButton(System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Cancel_Dis.jpg",System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Cancel_Off.jpg",System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Cancel_On.jpg");

	/**
	 * The icon path is relative, unlike the button images, which are built from user.dir.
	 */
	private JLabel filetypelabel = new JLabel(new ImageIcon("."+File.separator+"images"+File.separator+"Label_FileType.jpg"));
	/**
	 * can be set via the properties file
	 */
	public String[] fileTypes = null;
	/**
	 * always legal empty list
	 */
	private final String[] emptyList = new String[0];
	
	/**
	 * Shows the extension next to the file name field. It is set once by changeFileType, and
	 * nothing in this panel keeps it in step with fileTypes.
	 */
	private DarkGlassyLabel fileType = new DarkGlassyLabel();
	
	/**
	 * @return the fileTypes
	 */
	public String[] getFileTypes() {
		return fileTypes;
	}

	/**
	 * @return the file type
	 */
	public String getFileType() {
		return fileType.getValue();
	}

	/**
	 * 
	 * @param fileType
	 */
	public void setFileType(String fileType) {
		this.fileType.setValue(fileType);
	}
	
	public String getTheDestinationFilenameFullPath() {
	    // Concatenates the trimmed directory and file name with no separator or extension added.
	    // It relies on the directory ending in a separator, as getFileChooser ensures: "/out/" and
	    // " clip " give "/out/clip".
	    return getSaveto().getValue().trim() + getFilenamefield().getValue().trim();
	}
	
	private Font macfont = new Font("Arial",Font.PLAIN,12);
	
	public CommonBrowsePanel() {
        setupMainView();
	}
	
	/**
	 * 
	 * @param showAlternateView boolean for alternate view
	 */
	public CommonBrowsePanel(final boolean showAlternateView) {
        // false builds the three-row layout and true builds the alternate one. Both paths then
        // attach the same listeners, set the extension, set the Mac font and use the same
        // preferred size.
        if(showAlternateView==false) {
            setupMainView();
        } else {
            setupAlternateView();
        }
	}

	public CommonBrowsePanel(final ActionButton startButton) {
		// Must be assigned before setupMainView so the caller's button, not the field's default,
		// is the one laid out. The default button built by the field initializer is discarded.
		this.startButton = startButton;
		setupMainView();
	}
	
	/**
	 * 
	 * @param startButton
	 * @param showAlternateView
	 */
    public CommonBrowsePanel(final ActionButton startButton, final boolean showAlternateView) {
        // Same ordering rule as the single-argument constructor: replace the button first, then
        // lay out.
        this.startButton = startButton;
        if(showAlternateView==false) {
            setupMainView();
        } else {
            setupAlternateView();
        }
    }
	
	private void setupMainView() {
        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
        setOpaque(false);
        
        // Vertical spacing of 5, 5, 10 and 20 pixels separates the three rows and pads the bottom.
        add(Box.createRigidArea(new Dimension(0,5)));
        addSaveToSetting();
        add(Box.createRigidArea(new Dimension(0,5)));
        addFilenameSetting();
        add(Box.createRigidArea(new Dimension(0,10)));
        addEncodeButtonPanelSettings();
        add(Box.createRigidArea(new Dimension(0,20)));
        
        // Listeners are attached after the components exist. changeFileType runs after
        // addFilenameSetting so the label is sized before it gets its text.
        addListeners();
        
        changeFileType();	
        
        setFontForMac();
        
        setPreferredSize(new Dimension(670, 115));
	}
    
    private void setupAlternateView() {
        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
        setOpaque(false);
        
        add(Box.createRigidArea(new Dimension(0,5)));
        // The two calls below fill alternateViewTopPanel in sequence. The first adds only browse
        // and saveto, and the second appends the file name controls and then adds the shared row
        // to the panel.
        addSaveToSettingAlternateView();
        addFilenameSettingAlternateView();
        add(Box.createRigidArea(new Dimension(0,10)));
        addEncodeButtonPanelSettingsAlternateView();
        add(Box.createRigidArea(new Dimension(0,10)));
        
        addListeners();
        
        changeFileType();
        
        setFontForMac();
        
        setPreferredSize(new Dimension(670, 115));
    }
	
	private void addListeners() {
	    browse.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // isEnabled here is the panel's own state, since neither ActionListener nor
                // MouseAdapter defines one. disableAll therefore blocks the chooser even if a
                // button event still arrives.
                if(isEnabled()) {
                    getFileChooser();
                }
            }
	    });

	    saveto.addMouseListener(new MouseAdapter() {
	        public void mouseClicked(final MouseEvent e) {
	            // The directory field is not editable, so a double-click is the only other way,
	            // besides the button, to open the chooser.
	            if(e.getClickCount()==2) {
	                if(isEnabled()) {
	                    getFileChooser();
	                }
	            }
	        }
	    });
	}
	
	private void getFileChooser() {
		try {
		    File dir = ToolsClient.getInstance().getDirectorySelector();
		    // A selection that is not a directory leaves the field unchanged.
		    if(!dir.isDirectory()) return;
		    // Normalises to a trailing separator so getTheDestinationFilenameFullPath can append
		    // the file name directly: "/home/u/out" becomes "/home/u/out/".
		    if (dir.getPath().endsWith(File.separator))
		    {
				saveto.setValue(dir.getPath());
			} else {
				saveto.setValue(dir.getPath() + File.separator);
			}
		} catch (Exception e) {
			//Cancelled, or exception occured
		}
	}
	
	private void addSaveToSetting() {
	    saveto.setMaxSize(375,15);
	    // Read-only so the directory can only come from the chooser or setSaveToDirectory.
	    saveto.setEditable(false);

	    JPanel panel = new JPanel();
	    panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
        panel.add(Box.createRigidArea(new Dimension(10,0)));
        panel.add(browse);
        panel.add(Box.createRigidArea(new Dimension(5,0)));
        panel.add(saveto);
        panel.add(Box.createRigidArea(new Dimension(10,0)));
        add(panel);
	}
	
	private void addFilenameSetting() {
		//load the filetypes from the properties file to get the order of the filetypes
		Properties props = Utils.loadPropertiesFromFilename(FILETYPESPROPSFILEPATH);
		if(props!=null && props.getProperty("order")!=null) {
			// Splits the value on commas, keeping the order given in the file. A later call
			// overwrites the array rather than merging it.
			fileTypes = Utils.getStringArrayForDelimitedList(props.getProperty("order"),",");
		}
		
		// Min, preferred and max are all 50x15 so BoxLayout cannot stretch or shrink the extension
		// label.
		fileType.setMinSize(50,15);
		fileType.setPrefSize(50,15);
		fileType.setMaxSize(50,15);
        filenamefield.setMaxSize(310,15);
	
		JPanel filepanel = new JPanel();
		filepanel.setOpaque(false);
		filepanel.setLayout(new BoxLayout(filepanel,BoxLayout.X_AXIS));
		filepanel.add(Box.createRigidArea(new Dimension(20,0)));
		filepanel.add(filetypelabel);
		filepanel.add(Box.createRigidArea(new Dimension(5,0)));
		filepanel.add(filenamefield);
		filepanel.add(Box.createRigidArea(new Dimension(2,0)));
		filepanel.add(fileType);
		filepanel.add(Box.createRigidArea(new Dimension(10,0)));
		add(filepanel);
	}
	
	private void addEncodeButtonPanelSettings() {
	    
	    progressPanel.setOpaque(false);
	    progressPanel.setLayout(new BoxLayout(progressPanel,BoxLayout.X_AXIS));
	    // The row runs: 10px, 5px, progress bar, 5px, action panel (Cancel, then Start), 10px. The
	    // rigid area added after cancelButton goes into progressPanel, not between the two
	    // buttons.
	    progressPanel.add(Box.createRigidArea(new Dimension(10,0)));
	    
		actionpanel.setOpaque(false);
		actionpanel.setLayout(new BoxLayout(actionpanel,BoxLayout.X_AXIS));
		actionpanel.add(cancelButton);
		progressPanel.add(Box.createRigidArea(new Dimension(5,0)));
		actionpanel.add(startButton);
	
		progressBar.setForeground(Color.green);
		progressBar.setStringPainted(true);
		progressBar.setString("");
		
		progressPanel.add(progressBar);
		progressPanel.add(Box.createRigidArea(new Dimension(5,0)));
		progressPanel.add(actionpanel);
		progressPanel.add(Box.createRigidArea(new Dimension(10,0)));
		// Caps the row width at 470 while the bar itself may shrink.
		progressPanel.setMaximumSize(new Dimension(470,25));
		add(progressPanel);
	}
	
    private void addSaveToSettingAlternateView() {
        alternateViewTopPanel.setOpaque(false);
        alternateViewTopPanel.setLayout(new BoxLayout(alternateViewTopPanel, BoxLayout.X_AXIS));
        saveto.setMaxSize(375,15);
        saveto.setEditable(false);

        alternateViewTopPanel.add(Box.createRigidArea(new Dimension(10,0)));
        alternateViewTopPanel.add(browse);
        alternateViewTopPanel.add(Box.createRigidArea(new Dimension(5,0)));
        alternateViewTopPanel.add(saveto);
        alternateViewTopPanel.add(Box.createRigidArea(new Dimension(10,0)));
    }

    private void addFilenameSettingAlternateView() {
        //load the filetypes from the properties file to get the order of the filetypes
        final Properties props = Utils.loadPropertiesFromFilename(FILETYPESPROPSFILEPATH);
        if(props!=null && props.getProperty("order")!=null) {
            fileTypes = Utils.getStringArrayForDelimitedList(props.getProperty("order"),",");
        }
        fileType.setMinSize(50,15);
        fileType.setPrefSize(50,15);
        fileType.setMaxSize(50,15);
        filenamefield.setMaxSize(310,15);
    
        alternateViewTopPanel.add(Box.createRigidArea(new Dimension(10,0)));
        alternateViewTopPanel.add(filetypelabel);
        alternateViewTopPanel.add(Box.createRigidArea(new Dimension(5,0)));
        alternateViewTopPanel.add(filenamefield);
        alternateViewTopPanel.add(Box.createRigidArea(new Dimension(2,0)));
        alternateViewTopPanel.add(fileType);
        alternateViewTopPanel.add(Box.createRigidArea(new Dimension(10,0)));
        add(alternateViewTopPanel);
    }

    private void addEncodeButtonPanelSettingsAlternateView() {
        alternateViewBottomPanel.setOpaque(false);
        alternateViewBottomPanel.setLayout(new BoxLayout(alternateViewBottomPanel, BoxLayout.X_AXIS));
        
        progressPanel.setOpaque(false);
        progressPanel.setLayout(new BoxLayout(progressPanel,BoxLayout.X_AXIS));
        progressPanel.add(Box.createRigidArea(new Dimension(10,0)));
        
        actionpanel.setOpaque(false);
        actionpanel.setLayout(new BoxLayout(actionpanel,BoxLayout.X_AXIS));
        actionpanel.add(cancelButton);
        progressPanel.add(Box.createRigidArea(new Dimension(5,0)));
        actionpanel.add(startButton);
    
        progressBar.setForeground(Color.green);
        progressBar.setStringPainted(true);
        progressBar.setString("");
        
        progressPanel.add(progressBar);
        progressPanel.add(Box.createRigidArea(new Dimension(5,0)));
        progressPanel.add(actionpanel);
        progressPanel.add(Box.createRigidArea(new Dimension(10,0)));
        // Fixing min, preferred and max at 600x25 keeps the row one width. The glue on both sides
        // then centers it in alternateViewBottomPanel.
        progressPanel.setMinimumSize(new Dimension(600,25));
        progressPanel.setPreferredSize(new Dimension(600,25));
        progressPanel.setMaximumSize(new Dimension(600,25));

        alternateViewBottomPanel.add(Box.createHorizontalGlue());
        alternateViewBottomPanel.add(progressPanel);
        alternateViewBottomPanel.add(Box.createHorizontalGlue());
        add(alternateViewBottomPanel);
    }

	
	private void setFontForMac() {
		if(Utils.isOSMac()) {
			// The Mac font is applied only to the inner text and label components of the three
			// fields, so the other components keep their look-and-feel fonts.
			filenamefield.getTextField().setFont(macfont);
			fileType.getLabel().setFont(macfont);
			saveto.getTextField().setFont(macfont);
		}
	}
	
	private void changeFileType() {
	    // Always ".dtshd", regardless of what filetypes.properties lists.
	    fileType.setValue(".dtshd");
	}
	
	public void startProgressBar() {
		// Indeterminate mode animates without a value. stopProgressBar turns it off but does not
		// reset text or value.
		progressBar.setIndeterminate(true);
	}
	
	public void stopProgressBar() {
		progressBar.setIndeterminate(false);
	}
	
	public void setProgressBarText(final String text) {
		progressBar.setString(text);
	}
	
	public String getSaveToDirectory() {
	    // Trimmed, whereas getSaveToFilename returns the file name untrimmed.
	    return saveto.getValue().trim();
	}
	
	/**
	 *
	 * @param directory
	 */
    public void setSaveToDirectory(final String directory) {
        // No trailing separator is added here, unlike the chooser path, so callers must pass one
        // if they rely on getTheDestinationFilenameFullPath.
        saveto.setValue(directory);
    }
	
    public String getSaveToFilename() {
        return filenamefield.getValue();
    }
    
    /**
     * 
     * @param filename
     */
    public void setSaveToFilename(final String filename) {
        filenamefield.setValue(filename);
    }
    
	/**
	 * @return the progressBar
	 */
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * @param progressBar the progressBar to set
	 */
	public void setProgressBar(JProgressBar progressBar) {
		// Only swaps the reference: the bar already laid out stays in progressPanel, and later
		// progress calls act on the new object.
		this.progressBar = progressBar;
	}

	/**
	 * @return the saveto
	 */
	public GlassyTextField getSaveto() {
		return saveto;
	}

	/**
	 * @param saveto the saveto to set
	 */
	public void setSaveto(GlassyTextField saveto) {
		// Only swaps the reference: the laid-out field and its double-click listener stay with the
		// earlier object.
		this.saveto = saveto;
	}

	/**
	 * @return the startButton
	 */
	public ActionButton getStartButton() {
		return startButton;
	}

	/**
	 * @param startButton the startButton to set
	 */
	public void setStartButton(ActionButton startButton) {
		// Only swaps the reference used by the enable and disable methods. The button in the
		// layout is not replaced.
		this.startButton = startButton;
	}

	/**
	 * @return the cancelButton
	 */
	public ActionButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return the filenamefield
	 */
	public GlassyTextField getFilenamefield() {
		return filenamefield;
	}

	/**
	 * @param filenamefield the filenamefield to set
	 */
	public void setFilenamefield(GlassyTextField filenamefield) {
		this.filenamefield = filenamefield;
	}
	
	public void hideProgress() {
	    // Hides the whole bottom row, including Cancel and Start, because the action panel sits
	    // inside progressPanel in both views.
	    progressPanel.setVisible(false);
	}
	
	public boolean promptForCancel() {
	    return ToolsClient.getInstance().promptForCancel();
	}


	public void disableSaveToDirectoryAndFilenameInputs() {
        filenamefield.setInputsDisabled();
        saveto.setInputsDisabled();
        // setInputsDisabled on the fields and setEnabled on browse are separate switches. The
        // panel's own enabled flag, checked by the listeners, is left unchanged.
        browse.setEnabled(false);
	}

	public void enableSaveToDirectoryAndFilenameInputs() {
        filenamefield.setInputsEnabled();
        saveto.setInputsEnabled();
        browse.setEnabled(true);
	}
	
	public void disableStartAndCancelButtons() {
	    startButton.setEnabled(false);
	    cancelButton.setEnabled(false);
	}
	

    public void enableStartAndCancelButtons() {
        startButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }
	

	/**
	 * Prevent the user from interacting with the client
	 */
	public void disableAll() {
	    disableSaveToDirectoryAndFilenameInputs();
	    disableStartAndCancelButtons();
        // The panel flag is cleared last; it is what stops the chooser listeners from acting.
        setEnabled(false);
	}

	/**
	 * allow the user to interact with the client
	 */
    public void enableAll() {
        enableSaveToDirectoryAndFilenameInputs();
        enableStartAndCancelButtons();
        setEnabled(true);
    }
    

	public void enableStartDisableCancelButton() {
	    // Leaves Start usable and Cancel unusable. The directory and file name inputs and the
	    // panel flag are not changed.
	    startButton.setEnabled(true);
	    cancelButton.setEnabled(false);
	}
}
