package com.soldanor.util;

import com.soldanor.logging.Log;

import java.awt.Dimension;
import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Operating system, sizing, frame rate and dial norm helpers of the client, beside the file and
 * timecode helpers of ToolsUtils.
 */
public class Utils extends ToolsUtils
{
	private static final String USERGUIDEPATH = System.getProperty("user.dir") + File.separator + "docs" + File.separator + "UserGuide.html";

	private static String getLowerCaseOSName()
	{
		return System.getProperty("os.name").toLowerCase();
	}

	public static boolean isOSMac()
	{
		return getLowerCaseOSName().startsWith("mac");
	}

	public static boolean isOSWindows()
	{
		return getLowerCaseOSName().startsWith("windows");
	}

	/**
	 * The folder that holds the file, or null when the path names none.
	 */
	public static String getDirectoryForFilename(String filename)
	{
		return new File(filename).getParent();
	}

	/**
	 * Splits on the delimiter and trims each entry: "dtshd, cpt" gives {"dtshd", "cpt"}.
	 */
	public static String[] getStringArrayForDelimitedList(String list, String delimiter)
	{
		StringTokenizer st = new StringTokenizer(list, delimiter);
		String[] values = new String[st.countTokens()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = st.nextToken().trim();
		}
		return values;
	}

	public static void setJComponentMinimumSize(JComponent component, int width, int height)
	{
		component.setMinimumSize(new Dimension(width, height));
	}

	public static void setJComponentPreferredSize(JComponent component, int width, int height)
	{
		component.setPreferredSize(new Dimension(width, height));
	}

	public static void setJComponentMaximumSize(JComponent component, int width, int height)
	{
		component.setMaximumSize(new Dimension(width, height));
	}

	public static LabelComboBox getNewInstanceOfFrameRateLabelComboBox()
	{
		return new LabelComboBox("", true, new String[] {FR_23976, FR_24, FR_25, FR_2997, FR_2997D, FR_30, FR_30D});
	}

	/**
	 * The choices are the comma separated "values" of the properties file, e.g. "-31 dBFS (No
	 * Attenuation), -30 dBFS, ..., -1 dBFS".
	 */
	public static LabelComboBox getNewInstanceOfDialogNormalizationLabelComboBox(String propertiesPath)
	{
		Properties props = loadPropertiesFromFilename(propertiesPath);
		String[] values = new String[0];
		if (props != null && props.getProperty("values") != null)
		{
			values = getStringArrayForDelimitedList(props.getProperty("values"), ",");
		}
		return new LabelComboBox("", true, values);
	}

	/**
	 * "29.97 Drop" gives "29.97"; a rate without " Drop" comes back as it is.
	 */
	public static String getFrameRateSelectedDropStripped(String frameRate)
	{
		return new StringTokenizer(frameRate).nextToken();
	}

	/**
	 * The highest frame number a timecode may hold at the rate: 23 at 23.976 and 24, 24 at 25, 29
	 * at 29.97 and 30. A rate that is not a number ("-" for a disabled choice) allows 30.
	 */
	public static int getMaxAllowedFrameRate(String frameRate)
	{
		try
		{
			return (int)Math.round(Double.parseDouble(getFrameRateSelectedDropStripped(frameRate))) - 1;
		}
		catch (NumberFormatException e)
		{
			return 30;
		}
	}

	public static boolean isDropRateSelected(String frameRate)
	{
		return frameRate != null && frameRate.toLowerCase().indexOf("drop") != -1;
	}

	/**
	 * Opens the user guide that ships with the program in a window of its own.
	 */
	public static void launchUserGuide()
	{
		try
		{
			JEditorPane page = new JEditorPane(new File(USERGUIDEPATH).toURI().toURL());
			page.setEditable(false);
			JFrame frame = new JFrame("User Guide");
			frame.getContentPane().add(new JScrollPane(page));
			frame.setSize(700, 600);
			setLocationInMiddleOfScreen(frame);
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			Log.error(Utils.class, "Could not open the user guide " + USERGUIDEPATH, e);
		}
	}
}
