/*
 * Provides the Peak Bit Rate tab: the user picks a .dtshd file, starts an analysis through the
 * tools client, follows its progress in a text log, and gets a chart window when it finishes. The
 * constructor lays out the log and the file row, and hooks up file drop, double-click browsing and
 * the process button. It then registers with MainPanel as a tab and with ToolsClient for responses
 * and operation events. Responses starting with "T P" fill the log and, on the end message, open
 * the graph. Operation start and end events disable and re-enable input.
 */
package com.soldanor.tools;

import com.soldanor.comm.ResponseListener;
import com.soldanor.graph.Graph;
import com.soldanor.util.ActionButton;
import com.soldanor.util.BackgroundWithLineBordersPanel;
import com.soldanor.util.DTSFileDrop;
import com.soldanor.util.DTSFileDropListener;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.TabHeader;
import com.soldanor.util.ToolsUtils;
import com.soldanor.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PBRPanel extends JPanel implements ResponseListener, OperationEventListener, ActionListener, TabChangeListener
{
	private BackgroundWithLineBordersPanel borderPanel = new BackgroundWithLineBordersPanel(
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"topleftmulticolorborder.jpg", 
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"toprightmulticolorborder.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"bottomleftmulticolorborder.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"bottomrightmulticolorborder.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middleleftmulticolorborder.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middlerightmulticolorborder.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middletopmulticolorborder.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"middlebottommulticolorborder.jpg",
			new Color(190,190,190));

	private JPanel filePanel = new JPanel();
	private JPanel contentpanel = new JPanel();
	private JPanel middlePanel = new JPanel();

	private JLabel fileLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")+ File.separator + "images"+File.separator+"Label_FileType.jpg"));
	/**
	 * The tab button handed to MainPanel; its clicks reach actionPerformed, which swaps this panel
	 * in.
	 */
	private TabHeader tabheader = new TabHeader(
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"Bttn_PBR_DIS.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"Bttn_PBR_Off.jpg",
			System.getProperty("user.dir")+ File.separator + "images"+File.separator+"Bttn_PBR_On.jpg");

	private GlassyTextField fileField = new GlassyTextField();
	/**
	 * Static, so every PBRPanel writes to the same log and setStatus can be called without an
	 * instance.
	 */
	private static JTextArea textArea  = new JTextArea();
	//file selection stuff
	private final DTSPBRFileFilter fileFilter = new DTSPBRFileFilter();
	private final JFileChooser fc = new JFileChooser();

	private ActionButton startButton = new ActionButton(
			System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_Dis.jpg",
			System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_Off.jpg",
			System.getProperty("user.dir")+File.separator+"images"+File.separator+"Bttn_Process_On.jpg");


	/**
	 * Pixel height shared by the minimum, preferred and maximum sizes of the file field.
	 */
	private final int HEIGHT = 15;

	public String getFileValue()
	{
		return fileField.getValue().trim();
	}

	public void setFileValue(String fval)
	{
		fileField.setValue(fval);
	}

	public JFileChooser getFileChooser()
	{
		return fc;
	}	

	/**
	 * Built during class initialization, which also runs the constructor's ToolsClient and
	 * MainPanel calls, so the null branch below only runs if this field is cleared.
	 */
	private static PBRPanel instance = new PBRPanel();

	public static PBRPanel getInstance()
	{
		if(instance == null)
		{
			instance = new PBRPanel();

		}

		return instance;
	}

	public PBRPanel()
	{

		// Reports progress on the startup splash screen, so ToolsClient's instance must be usable
		// before this panel is created.
		ToolsClient.getInstance().updateSplashScreen("Adding Info Tab Settings");
		ToolsClient.getInstance().updateProgressBar(6);

		setOpaque(true);
		setBackground(new Color(212,212,212));
		setLayout(new BoxLayout(this,BoxLayout.LINE_AXIS));

		contentpanel.setLayout(new BoxLayout(contentpanel,BoxLayout.PAGE_AXIS));
		contentpanel.setOpaque(false);

		contentpanel.add(Box.createVerticalGlue());

		middlePanel.setLayout(new BoxLayout(middlePanel,BoxLayout.PAGE_AXIS));
		middlePanel.setOpaque(false);

		setupInfoArea();
		// setupFileSetting adds filePanel again; AWT moves a child re-added to its own container
		// to the end, so the row finally sits below this 20-pixel gap.
		contentpanel.add(filePanel);
		contentpanel.add(Box.createRigidArea(new Dimension(0,20)));
		setupFileSetting();
		contentpanel.add(Box.createRigidArea(new Dimension(0,20)));

		new DTSFileDrop(fileField, new DTSFileDropListener()
		{
			@Override
			public void filesDropped(File[] fileList)
			{
				// Drops are ignored while an operation runs, because doOperationStartedAction
				// disables the panel; only the first dropped file is used, and a failing path
				// lookup is silently ignored.
				if (!isEnabled()) { return; }

				try
				{
					fileField.setValue(fileList[0].getCanonicalPath());
				}
				catch (Exception e)
				{
				}
			}
		});

		fileField.addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent e) { }

			public void mouseClicked(MouseEvent e)
			{
				// A double-click opens the shared file browser, shows the chosen path and asks the
				// client for that file's timecode with the FR_2997 setting; any failure, including
				// a null file, is swallowed.
				if (e.getClickCount() == 2)
				{
					if (!isEnabled()) { return; }

					try
					{
						File file = ToolsClient.getInstance().getFileFromCommonDTSHDFileBrowser();

						fileField.setValue(file.getPath());

						ToolsClient.getInstance().sendCommand(ToolsUtils.getRequestTimecodeCommand(ToolsUtils.FR_2997, file.getPath()));
					}
					catch (Exception e2)
					{
					}
				}
			}

			public void mousePressed(MouseEvent e) { }
			public void mouseEntered(MouseEvent e) { }
			public void mouseExited(MouseEvent e) { }
		});

		//start
		startButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The check is case-insensitive, so "A.DTSHD" passes, but the name must end
					// with that extension.
					if(!fileField.getValue().toLowerCase().endsWith(".dtshd"))
					{
						ToolsClient.getInstance().popupSpecificErrorMessage("Input files for Peak Bit Rate Analysis operation must be .dtshd files");
						return;
					}
					// Sends T P followed by the quoted input path and the quoted output path,
					// which is Utils.getFilenameWithoutExtension of the input plus ".dtspbr"; the
					// "T P E" handling later looks for that same output file.
					ToolsClient.getInstance().sendCommand(new StringBuilder().append("T P \"").append(fileField.getValue()).append("\"").append(" ").append("\""+Utils.getFilenameWithoutExtension(fileField.getValue())+".dtspbr\"").toString());

				}
				catch (Exception e3)
				{
				}
			}
		});

		tabheader.addActionListener(this);

		// Calling getInstance initializes MainPanel here if it was not already, and the tab button
		// is a TabHeader, so the cast in addPanelButton succeeds.
		MainPanel.getInstance().registerTabChangeListener(this);
		MainPanel.getInstance().addPanelButton(tabheader);
		contentpanel.add(Box.createVerticalGlue());

		borderPanel.addToContentPanel(contentpanel);

		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
		add(Box.createRigidArea(new Dimension(10,0)));
		middlePanel.add(borderPanel);
		middlePanel.add(Box.createRigidArea(new Dimension(0,10)));
		add(middlePanel);
		add(Box.createRigidArea(new Dimension(10,0)));

		//register so we receive response messages and operation events.
		ToolsClient.getInstance().registerResponseListener(this);
		ToolsClient.getInstance().registerOperationEventListener(this);
	}

	private void setupFileSetting()
	{
		//set up filepanel
		filePanel.setLayout(new BoxLayout(filePanel,BoxLayout.LINE_AXIS));
		filePanel.setOpaque(false);	
		// The width may grow from 400 to 500 pixels while the height stays fixed; the field is
		// read-only, so paths only arrive by drop or through the browser.
		fileField.setMinSize(400, HEIGHT);
		fileField.setPrefSize(400, HEIGHT);
		fileField.setMaxSize(500, HEIGHT);
		fileField.setEditable(false);

		filePanel.add(Box.createRigidArea(new Dimension(10,0)));
		filePanel.add(fileLabel);
		filePanel.add(Box.createRigidArea(new Dimension(3,0)));
		filePanel.add(fileField);	
		filePanel.add(Box.createRigidArea(new Dimension(10,0)));
		filePanel.add(startButton);
		filePanel.add(Box.createRigidArea(new Dimension(10,0)));

		contentpanel.add(filePanel);
	}

	private void setupInfoArea()
	{
		JScrollPane scroller = new JScrollPane(textArea);

		textArea.setBackground(Color.black);
		textArea.setForeground(Color.cyan);
		textArea.setColumns(50);

		if(Utils.isOSWindows())
		{
			Font f = new Font("Dialog", Font.PLAIN, 11);
			textArea.setFont(f);
		}

		// Equal minimum, preferred and maximum sizes pin the log at 657 by 200 pixels inside the
		// BoxLayout.
		scroller.setMaximumSize(new Dimension(657, 200));
		scroller.setMinimumSize(new Dimension(657, 200));
		scroller.setPreferredSize(new Dimension(657, 200));

		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		contentpanel.add(scroller);		
		
		//keep the scroller at the bottom as new text is added
		scroller.getVerticalScrollBar().getModel().addChangeListener(new ChangeListener()
		{
			// Last maximum seen, so the view only jumps when content grows: an append that raises
			// the maximum from 200 to 260 sets the value to 260, while a user scroll changes only
			// the value and is left alone.
			int max = 0;
			public void stateChanged(ChangeEvent evt)
			{
				BoundedRangeModel brm = (BoundedRangeModel)evt.getSource();

				if (!brm.getValueIsAdjusting())
				{
					if (brm.getMaximum() != max)
					{
						max = brm.getMaximum();
						brm.setValue(max);
					}
				}
			}
		});
	}

	public static void setStatus(String stat)
	{
		textArea.append(stat+"\n");
	}

	public void doResponseAction(String response)
	{
		// substring(5) drops the "T P M" prefix but keeps the following space, so "T P M 40%" logs
		// " 40%".
		if(response.startsWith("T P M"))
		{
			setStatus(response.substring(5,response.length()));
		}
		else if(response.startsWith("T P S"))
		{
			setStatus("\n----------\n");
			setStatus("Starting analysis on file: "+fileField.getValue());
		}
		else if(response.startsWith("T P C 1"))
		{
			setStatus("\n----------\n");
			// The first "1" is always at index 6 of the fixed prefix, so the text starts at 8; for
			// example, "T P C 1 done" logs "done".
			setStatus(response.substring(response.indexOf("1")+2,response.length()));
		}
		else if(response.startsWith("T P E"))
		{
			setStatus("Ending analysis on file: "+fileField.getValue());
			//check for the file. if the file is generated properly display graph
			if(new File(Utils.getFilenameWithoutExtension(fileField.getValue())+".dtspbr").exists())
			{
				setStatus("Creating graph on file: "+Utils.getFilenameWithoutExtension(fileField.getValue())+".dtspbr");
				// Graph.getChart receives the output file, a comma separator, two titles, the
				// Timecode and kbps axis labels and a background color, and its panel becomes the
				// window content.
				PBRGraphWindow pbrGraphWindow = new PBRGraphWindow(
						Graph.getChart(Utils.getFilenameWithoutExtension(fileField.getValue())+".dtspbr"
								,","
								,"Peak Bit Rate Analysis"
								,"Peak Bit Rate Schedule"
								,"Timecode"
								,"kbps"
								,new Color(189,190,189)));

				pbrGraphWindow.setSize(700,600);
				pbrGraphWindow.show();
			}
		}
	}

	/**
	 * Disabling the panel itself is what the drop and double-click handlers test with isEnabled,
	 * so both stay blocked until doOperationEndedAction runs.
	 */
	public void doOperationStartedAction()
	{
		fileField.setEnabled(false);
		startButton.setEnabled(false);
		setEnabled(false);
	}

	public void doOperationEndedAction()
	{
		fileField.setEnabled(true);
		startButton.setEnabled(true);
		setEnabled(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Acts only when the header reports selected, then asks MainPanel to show this panel;
		// because it is a TabChangeListener, it passes the check in replacePanel and is added.
		if(tabheader.isSelected())
		{
			MainPanel.getInstance().replacePanel(PBRPanel.this);
		}
	}

	public void doTabChangeAction(JComponent comp)
	{
	}
}
