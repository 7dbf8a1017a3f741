/*
 * Drives the running main window through its menu bar and through the right-click popup of file
 * fields, and checks what each item does. All the tests share one program instance, started once
 * in start(). Each test therefore disposes the windows it opens and undoes its changes before it
 * ends; for example, drive space checking is switched back on. Menu items are reached by menu and
 * item position through item(), and windows by class through showing(). clearThroughPopup drives
 * the popup path used by the Clear test.
 */
package com.soldanor.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.soldanor.tools.menu.DriveSpaceCheckMenuItem;
import com.soldanor.util.ClearSettingsItem;
import com.soldanor.util.CommonUserPreferences;
import com.soldanor.util.DarkGlassyLabel;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.LabelComboBox;

/**
 * The File, Preferences and Help items, and the right-click Clear item.
 */
class MenusTest
{
	@BeforeAll
	static void start() throws Exception
	{
		Gui.start();
	}

	/**
	 * Positions are fixed: menu 0 is File, 1 is Preferences and 2 is Help, as StartTest checks, so
	 * reordering the menus moves every item a caller reaches.
	 */
	private static JMenuItem item(int menu, int index)
	{
		JMenu m = ToolsClient.getInstance().getJMenuBar().getMenu(menu);
		return m.getItem(index);
	}

	/**
	 * Only windows still on screen count, so disposed windows from earlier tests, which
	 * Window.getWindows() can still list, are left out.
	 */
	private static List<Window> showing(Class<?> type)
	{
		List<Window> windows = new ArrayList<>();
		for (Window window : Window.getWindows())
		{
			if (type.isInstance(window) && window.isShowing())
			{
				windows.add(window);
			}
		}
		return windows;
	}

	@Test
	void openPBRAnalysisGraphShowsTheChosenScheduleAndCancelOpensNothing() throws Exception
	{
		File schedule = new File(Gui.folder("graph"), "clip.dtspbr");
		// Three second,value lines; the dataset checks below read 20.0 back as item 1's y value
		// and 2.0 as item 2's x value.
		Files.write(schedule.toPath(), "0,12.5\n1,20.0\n2,7.25\n".getBytes());
		Gui.click(item(0, 0));
		Gui.choose(schedule);
		// The graph window appears on its own time, so the test waits until exactly one is showing
		// before it reads it.
		Gui.waitUntil("the graph window", () -> showing(PBRGraphWindow.class).size() == 1);
		PBRGraphWindow window = (PBRGraphWindow)showing(PBRGraphWindow.class).get(0);
		XYDataset points = Gui.find(window.getContentPane(), ChartPanel.class).getChart().getXYPlot().getDataset();
		assertEquals(3, points.getItemCount(0));
		assertEquals(20.0, points.getYValue(0, 1));
		assertEquals(2.0, points.getXValue(0, 2));
		// Disposed here so that the empty check below, and later tests, see no graph window.
		window.dispose();

		Gui.click(item(0, 0));
		// A null choice is taken as Cancel; the pause gives a wrongly opened window time to appear
		// before the empty check.
		Gui.choose(null);
		Gui.pause(500);
		assertTrue(showing(PBRGraphWindow.class).isEmpty());
	}

	@Test
	void exitAndClosingTheWindowAnsweredNoKeepTheProgramRunning() throws Exception
	{
		Gui.click(item(0, 1));
		assertEquals("Are you sure you want to exit?", Gui.answer("No"));
		ToolsClient client = ToolsClient.getInstance();
		// Closing the frame is posted as a WINDOW_CLOSING event on the event thread, and this path
		// asks a different question than the Exit item.
		SwingUtilities.invokeLater(() -> client.dispatchEvent(new java.awt.event.WindowEvent(client, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertEquals("Current processes will be canceled if exit is requested. Are you sure you want to exit?", Gui.answer("No"));
		Gui.pause(500);
		// After two No answers the frame must still be up, because the other tests share it.
		assertTrue(client.isShowing());
	}

	@Test
	void driveSpaceCheckingIsSavedAndReadBackOnTheNextStart() throws Exception
	{
		DriveSpaceCheckMenuItem item = (DriveSpaceCheckMenuItem)item(1, 0);
		assertTrue(item.getState(), "on by default");
		assertTrue(ToolsClient.getInstance().doDriveSpaceCheck());
		Gui.click(item);
		// A new reader is built for each poll, so the value comes from the file on disk rather
		// than from anything held in memory.
		Gui.waitUntil("the saved choice", () -> "false".equals(new CommonUserPreferences(UserPreferences.PREFS_FILE).getPreference("drivespacecheck")));
		assertFalse(ToolsClient.getInstance().doDriveSpaceCheck());
		// A freshly built item plays the part of the one made at the next start and must read the
		// saved false.
		assertFalse(new DriveSpaceCheckMenuItem().getState());
		// Clicking again restores the default, so that other tests and later runs start with
		// checking on.
		Gui.click(item);
		Gui.waitUntil("the saved choice", () -> "true".equals(new CommonUserPreferences(UserPreferences.PREFS_FILE).getPreference("drivespacecheck")));
	}

	@Test
	void userGuideItemOpensTheGuideThatShipsWithTheProgram() throws Exception
	{
		Gui.click(item(2, 0));
		Gui.waitUntil("the guide", () -> {
			for (Window window : showing(JFrame.class))
			{
				JEditorPane page = Gui.find((JFrame)window, JEditorPane.class);
				// The length check skips a pane whose page has not loaded yet, and any showing
				// frame that holds the phrase counts.
				if (page != null && page.getDocument().getLength() > 0 && page.getText().contains("Peak Bit Rate"))
				{
					// The frame is disposed inside the poll so the guide does not stay open for
					// later tests.
					window.dispose();
					return true;
				}
			}
			return false;
		});
	}

	@Test
	void aboutShowsTheValuesOfAboutProperties() throws Exception
	{
		Gui.click(item(2, 1));
		Gui.waitUntil("the About window", () -> showing(AboutWindow.class).size() == 1);
		AboutWindow about = (AboutWindow)showing(AboutWindow.class).get(0);
		List<String> lines = new ArrayList<>();
		// Labels are gathered depth first in container order, so the expected list also fixes
		// their order.
		collectLabels(about.getContentPane(), lines);
		assertEquals(List.of("Version: 1.0.0", "Revision: Revision 1", "Date: 2026-12-17", "Email: support@example.com"), lines);
		about.dispose();
	}

	/**
	 * Recursion stops at a JLabel, so the children of a label are never visited.
	 */
	private static void collectLabels(java.awt.Container container, List<String> lines)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JLabel)
			{
				lines.add(((JLabel)c).getText());
			}
			else if (c instanceof java.awt.Container)
			{
				collectLabels((java.awt.Container)c, lines);
			}
		}
	}

	/** Right-clicks the file field and chooses Clear from its popup menu. */
	private static void clearThroughPopup(javax.swing.JPanel tab, GlassyTextField field) throws Exception
	{
		Gui.click(Gui.get(tab, "tabheader"));
		Gui.waitUntil("the tab", () -> field.isShowing());
		// A synthetic button-3 press, with popupTrigger true and posted on the event thread, opens
		// the field's context menu; the point 5,5 lies inside the text field.
		Gui.edt(() -> field.getTextField().dispatchEvent(new MouseEvent(field.getTextField(), MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		// A one-element array, because the polling lambda can only write through an effectively
		// final variable.
		JPopupMenu[] popup = new JPopupMenu[1];
		Gui.waitUntil("the popup menu", () -> {
			// findClearItem returns null until the popup is on the selection path, and
			// getAncestorOfClass of null gives null, so the poll simply retries.
			popup[0] = (JPopupMenu)SwingUtilities.getAncestorOfClass(JPopupMenu.class, findClearItem());
			return popup[0] != null && popup[0].isShowing();
		});
		ClearSettingsItem clear = findClearItem();
		assertEquals("Clear", clear.getText());
		Gui.click(clear);
		Gui.waitUntil("Clear", () -> field.getValue().isEmpty());
		// Clearing the selected path closes any popup left open, so the next right-click starts
		// with nothing selected.
		Gui.edt(() -> javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	private static ClearSettingsItem findClearItem()
	{
		// Only popups on the current selection path are searched, so the Clear item of a closed
		// popup is never returned.
		for (javax.swing.MenuElement element : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
		{
			if (element instanceof JPopupMenu)
			{
				for (Component c : ((JPopupMenu)element).getComponents())
				{
					if (c instanceof ClearSettingsItem)
					{
						return (ClearSettingsItem)c;
					}
				}
			}
		}
		return null;
	}

	@Test
	void clearItemClearsAnAppendRowAndTheRestripeTab() throws Exception
	{
		File folder = Gui.folder("clear");
		// 25 frames at rate 25 starting at 01:00:00:00 hold frames 0 to 24, which is why the row's
		// end is expected to be 01:00:00:24.
		File file = Gui.stream(folder, "in.dtshd", "01:00:00:00", "25", "-31", 25);
		// Row 3 of the append tab's rows is fetched from its private array.
		InputFileRow row = ((InputFileRow[])Gui.get(AppendPanel.getInstance(), "inputFileRows"))[3];
		GlassyTextField rowField = Gui.get(row, "fileField");
		Gui.drop(rowField.getTextField(), file);
		Gui.waitUntil("the row", () -> row.getOriginalEndTime().equals("01:00:00:24"));
		clearThroughPopup(AppendPanel.getInstance(), rowField);
		assertEquals("", row.getFileName());
		assertEquals("", row.getOriginalStartTime());
		assertEquals("", row.getOriginalEndTime());

		MetadataPanel panel = MetadataPanel.getInstance();
		GlassyTextField field = Gui.get(panel, "fileField");
		LabelComboBox rate = Gui.get(panel, "newFrameRateLabelComboBox");
		Gui.drop(field.getTextField(), file);
		Gui.waitUntil("the original rate", () -> "25".equals(rate.getValue()));
		// The empty task lets updates queued by the drop run before the new rate is changed.
		Gui.edt(() -> {});
		// 30 differs from both the file's 25 and the default, so the check below shows that Clear
		// reset it.
		Gui.edt(() -> rate.setItemChosen("30"));
		clearThroughPopup(panel, field);
		assertEquals("", field.getValue());
		assertEquals("", ((DarkGlassyLabel)Gui.get(panel, "originalStartTimeField")).getValue());
		assertEquals("", ((DarkGlassyLabel)Gui.get(panel, "originalFrameRateField")).getValue());
		assertEquals("", ((DarkGlassyLabel)Gui.get(panel, "originalDialNormField")).getValue());
		// After Clear the new-rate box shows 23.976, not the file's 25 or the chosen 30.
		assertEquals("23.976", rate.getValue());
	}
}
