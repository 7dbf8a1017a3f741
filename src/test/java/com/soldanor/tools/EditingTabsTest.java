package com.soldanor.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.soldanor.util.DarkGlassyLabel;
import com.soldanor.util.GlassyFormattedTextField;
import com.soldanor.util.GlassyTextField;
import com.soldanor.util.LabelComboBox;

/**
 * Each editing tab's round trip through the stand-in service framework, from the tab's own fields
 * and buttons.
 */
class EditingTabsTest
{
	@BeforeAll
	static void start() throws Exception
	{
		Gui.start();
	}

	/**
	 * Reads the shown value of a label, plain field or timecode field; any other object is cast to
	 * GlassyFormattedTextField and so throws ClassCastException.
	 */
	private static String text(Object labelOrField)
	{
		return (labelOrField instanceof DarkGlassyLabel) ? ((DarkGlassyLabel)labelOrField).getValue()
				: ((labelOrField instanceof GlassyTextField) ? ((GlassyTextField)labelOrField).getValue()
						: ((GlassyFormattedTextField)labelOrField).getValue());
	}

	/**
	 * The tabs fill their fields only after the framework replies, so this polls and fails after
	 * Gui.waitUntil's 30 seconds.
	 */
	private static void waitForText(Object field, String expected)
	{
		Gui.waitUntil("'" + expected + "'", () -> expected.equals(text(field)));
	}

	/**
	 * Sets the value on the event thread but, unlike type(), runs no field validation.
	 */
	private static void set(GlassyFormattedTextField field, String value) throws Exception
	{
		Gui.edt(() -> field.setValue(value));
	}

	/**
	 * A determinate bar is required as well as the text, so a matching string shown while the
	 * operation still runs does not end the wait.
	 */
	private static void waitForProgress(JProgressBar bar, String expected)
	{
		Gui.waitUntil("progress '" + expected + "'", () -> expected.equals(bar.getString()) && !bar.isIndeterminate());
	}

	/**
	 * The Save To directory is held with a trailing separator, as the comparison after browsing
	 * shows, so paths set directly use the same form.
	 */
	private static String saveTo(File folder)
	{
		return folder.getPath() + File.separator;
	}

	@Test
	void joinShowsEachFilesTimecodesAndWritesBothFilesFrames() throws Exception
	{
		File folder = Gui.folder("join");
		// 50 frames at 25 fps from 01:00:00:00 end at frame 49, 1 s 24 frames on, at 01:00:01:24;
		// 75 frames from 01:00:02:00 end 74 frames on, at 01:00:04:24.
		File first = Gui.stream(folder, "first.dtshd", "01:00:00:00", "25", "-31", 50);
		File second = Gui.stream(folder, "second.dtshd", "01:00:02:00", "25", "-31", 75);
		JoinPanel panel = JoinPanel.getInstance();
		GlassyTextField file1 = Gui.get(panel, "file1Field");
		GlassyTextField file2 = Gui.get(panel, "file2Field");

		Gui.doubleClick(file1.getTextField());
		Gui.choose(first);
		waitForText(Gui.get(panel, "end1Field"), "01:00:01:24");
		assertEquals("01:00:00:00", text(Gui.get(panel, "start1Field")));
		Gui.drop(file2.getTextField(), second);
		waitForText(Gui.get(panel, "end2Field"), "01:00:04:24");
		assertEquals("01:00:02:00", text(Gui.get(panel, "start2Field")));

		// Browse opens a folder chooser; the chosen folder must show as the Save To directory
		// before Process is pressed.
		CommonBrowsePanel browse = Gui.get(panel, "commonBrowsePanel");
		Gui.click(Gui.get(browse, "browse"));
		Gui.choose(folder);
		Gui.waitUntil("the Save To folder", () -> saveTo(folder).equals(browse.getSaveToDirectory()));
		Gui.click(browse.getStartButton());
		waitForProgress(browse.getProgressBar(), "Finished");

		// The output takes the first file's header and holds its 50 frames, then the second file's
		// 75 frames, 125 in all.
		File joined = new File(folder, "Join.dtshd");
		Gui.waitUntil("the joined file", joined::exists);
		assertEquals("STUBSTREAM 01:00:00:00 25 -31", Gui.header(joined));
		assertEquals(125, Gui.frameCount(joined));
		assertArrayEquals(Gui.frames(first, 0, 50), Gui.frames(joined, 0, 50));
		assertArrayEquals(Gui.frames(second, 0, 75), Gui.frames(joined, 50, 125));
	}

	/** Drops the two files on the Join tab, waits for their end timecodes and presses Process. */
	private static CommonBrowsePanel startJoin(File folder, File first, String firstEnd, File second, String secondEnd) throws Exception
	{
		JoinPanel panel = JoinPanel.getInstance();
		Gui.drop(((GlassyTextField)Gui.get(panel, "file1Field")).getTextField(), first);
		waitForText(Gui.get(panel, "end1Field"), firstEnd);
		Gui.drop(((GlassyTextField)Gui.get(panel, "file2Field")).getTextField(), second);
		waitForText(Gui.get(panel, "end2Field"), secondEnd);
		CommonBrowsePanel browse = Gui.get(panel, "commonBrowsePanel");
		// Sets Save To directly instead of through the chooser; the returned panel lets callers
		// watch progress or cancel.
		Gui.edt(() -> browse.setSaveToDirectory(saveTo(folder)));
		Gui.click(browse.getStartButton());
		return browse;
	}

	@Test
	void joinReportsTheFrameworksErrorCodeText() throws Exception
	{
		File folder = Gui.folder("joinerror");
		// The rates differ (25 and 30), so the framework's error code and details, trailing space
		// included, become the progress text and no Join.dtshd is written; 25 frames at 25 fps end
		// at 01:00:00:24, 30 at 30 fps end at 01:00:00:29.
		CommonBrowsePanel browse = startJoin(folder, Gui.stream(folder, "a.dtshd", "01:00:00:00", "25", "-31", 25), "01:00:00:24",
				Gui.stream(folder, "b.dtshd", "01:00:00:00", "30", "-31", 30), "01:00:00:29");
		waitForProgress(browse.getProgressBar(), "FILES_DONOT_MATCH 25 and 30 ");
		assertFalse(new File(folder, "Join.dtshd").exists());
	}

	@Test
	void invalidInputFileIsRefusedAndItsFieldCleared() throws Exception
	{
		File junk = new File(Gui.folder("junk"), "junk.dtshd");
		Files.write(junk.toPath(), "not a stream".getBytes());
		GlassyTextField file1 = Gui.get(JoinPanel.getInstance(), "file1Field");
		Gui.drop(file1.getTextField(), junk);
		assertEquals("File chosen is not a valid DTS HD file", Gui.answer(null));
		waitForText(file1, "");

		GlassyTextField restripeFile = Gui.get(MetadataPanel.getInstance(), "fileField");
		Gui.drop(restripeFile.getTextField(), junk);
		assertTrue(Gui.answer(null).startsWith("The file is not a valid stream: READ_NO_HEADER_FOUND"));
		waitForText(restripeFile, "");
		// Half a second with no further dialog shows that each refusal opens only one dialog.
		Gui.pause(500);
		assertNull(Gui.optionPane());
	}

	@Test
	void appendWritesEachRowsEditAndItsLog() throws Exception
	{
		// Row 1 holds 100 frames from 01:00:00:00 at 25 fps, ending at 01:00:03:24; row 2 holds 50
		// frames from 02:00:00:00, ending at 02:00:01:24; row 1 is then cut to
		// 01:00:01:00–01:00:02:00.
		File folder = Gui.folder("append");
		File first = Gui.stream(folder, "first.dtshd", "01:00:00:00", "25", "-31", 100);
		File second = Gui.stream(folder, "second.dtshd", "02:00:00:00", "25", "-31", 50);
		AppendPanel panel = AppendPanel.getInstance();
		InputFileRow[] rows = Gui.get(panel, "inputFileRows");
		Gui.drop(((GlassyTextField)Gui.get(rows[0], "fileField")).getTextField(), first);
		Gui.waitUntil("row 1", () -> rows[0].getOriginalEndTime().equals("01:00:03:24"));
		Gui.doubleClick(((GlassyTextField)Gui.get(rows[1], "fileField")).getTextField());
		Gui.choose(second);
		Gui.waitUntil("row 2", () -> rows[1].getOriginalEndTime().equals("02:00:01:24"));
		set(Gui.get(rows[0], "starttimefileField"), "01:00:01:00");
		set(Gui.get(rows[0], "endtimefileField"), "01:00:02:00");

		CommonBrowsePanel browse = Gui.get(panel, "commonBrowsePanel");
		Gui.edt(() -> browse.setSaveToDirectory(saveTo(folder)));
		Gui.click(browse.getStartButton());
		waitForProgress(browse.getProgressBar(), "Append Operation Finished");

		File appended = new File(folder, "Append All.dtshd");
		assertEquals("STUBSTREAM 01:00:01:00 25 -31", Gui.header(appended));
		// 01:00:01:00 is frame 25 and 01:00:02:00 is frame 50 of the first file, both kept, so
		// there are 26 frames (indexes 25 to 50), then all 50 of the second file; the output
		// starts at the cut start.
		assertEquals(26 + 50, Gui.frameCount(appended));
		assertArrayEquals(Gui.frames(first, 25, 51), Gui.frames(appended, 0, 26));
		assertArrayEquals(Gui.frames(second, 0, 50), Gui.frames(appended, 26, 76));
		File log = new File(folder, "Append All.dtshd_log.txt");
		Gui.waitUntil("the log", () -> log.length() > 0);
		String logText = new String(Files.readAllBytes(log.toPath()));
		assertTrue(logText.contains("APPEND Operation settings"));
		// Each row's log line holds the canonical path, the original start and end, and the new
		// start and end, separated by tabs.
		assertTrue(logText.contains(first.getCanonicalPath() + "\t01:00:00:00\t\t01:00:03:24\t\t01:00:01:00\t\t01:00:02:00"));
		// Clears both rows so a later test on the shared Append tab starts from empty rows.
		Gui.edt(() -> {
			rows[0].clearSettings();
			rows[1].clearSettings();
		});
	}

	@Test
	void trimWritesTheFramesBetweenItsTimecodes() throws Exception
	{
		File folder = Gui.folder("trim");
		TrimPanel panel = TrimPanel.getInstance();
		CommonBrowsePanel browse = Gui.get(panel, "commonBrowsePanel");
		Gui.edt(() -> browse.setSaveToDirectory(saveTo(folder)));
		Gui.drop(((GlassyTextField)Gui.get(panel, "fileField")).getTextField(), Gui.stream(folder, "ten.dtshd", "01:00:00:00", "25", "-31", 250));
		waitForText(Gui.get(panel, "endField"), "01:00:09:24");
		set(Gui.get(panel, "endtimeField"), "01:00:10:05");
		// 250 frames at 25 fps end at 01:00:09:24, so an end of 01:00:10:05 lies past the file and
		// the start is refused.
		Gui.click(browse.getStartButton());
		assertEquals("Please make sure all required fields are filled in and that timecode values are valid", Gui.answer(null), "a trim past the file's end");
		File in = Gui.stream(folder, "in.dtshd", "00:59:59;28", "29.97_Drop", "-31", 300);
		Gui.drop(((GlassyTextField)Gui.get(panel, "fileField")).getTextField(), in);
		// 300 drop-frame frames from 00:59:59;28: index 2 is 01:00:00;00, minute 00 drops no
		// frames, and index 299 lands 297 frames on, at 01:00:09;27.
		waitForText(Gui.get(panel, "endField"), "01:00:09;27");
		set(Gui.get(panel, "starttimeField"), "00:59:59;29");
		set(Gui.get(panel, "endtimeField"), "01:00:00;03");
		// The trim from 00:59:59;29 to 01:00:00;03 crosses the hour and keeps indexes 1 to 5, five
		// frames.
		Gui.click(browse.getStartButton());
		waitForProgress(browse.getProgressBar(), "Finished");
		File trimmed = new File(folder, "Trim.dtshd");
		assertEquals("STUBSTREAM 00:59:59;29 29.97_Drop -31", Gui.header(trimmed));
		assertEquals(5, Gui.frameCount(trimmed));
		assertArrayEquals(Gui.frames(in, 1, 6), Gui.frames(trimmed, 0, 5));
	}

	@Test
	void splitWritesTheFramesBeforeAndFromTheSplitTimecode() throws Exception
	{
		File folder = Gui.folder("split");
		SplitPanel panel = SplitPanel.getInstance();
		File in = Gui.stream(folder, "in.dtshd", "10:00:00:00", "24", "-31", 96);
		Gui.drop(((GlassyTextField)Gui.get(panel, "fileField")).getTextField(), in);
		// 96 frames at 24 fps from 10:00:00:00 end at 10:00:03:23, and the split field starts at
		// that end, so the first start is refused.
		Gui.waitUntil("the split field", () -> "10:00:03:23".equals(text(Gui.get(panel, "splittimeField"))));
		CommonBrowsePanel first = Gui.get(panel, "commonBrowsePanel1");
		CommonBrowsePanel second = Gui.get(panel, "commonBrowsePanel2");
		Gui.edt(() -> {
			first.setSaveToDirectory(saveTo(folder));
			second.setSaveToDirectory(saveTo(folder));
		});
		Gui.click(second.getStartButton());
		assertEquals("Split and Start/End Timecodes cannot be the same", Gui.answer(null), "the split starts out at the end");
		set(Gui.get(panel, "splittimeField"), "10:00:01:00");
		// Splitting at 10:00:01:00 gives Split1 frames 0–23 (24 frames) and Split2 frames 24–95
		// (72 frames), under a header that starts at the split.
		Gui.click(second.getStartButton());
		waitForProgress(second.getProgressBar(), "Finished");
		assertEquals("STUBSTREAM 10:00:00:00 24 -31", Gui.header(new File(folder, "Split1.dtshd")));
		assertEquals(24, Gui.frameCount(new File(folder, "Split1.dtshd")));
		assertArrayEquals(Gui.frames(in, 0, 24), Gui.frames(new File(folder, "Split1.dtshd"), 0, 24));
		assertEquals("STUBSTREAM 10:00:01:00 24 -31", Gui.header(new File(folder, "Split2.dtshd")));
		assertEquals(72, Gui.frameCount(new File(folder, "Split2.dtshd")));
		assertArrayEquals(Gui.frames(in, 24, 96), Gui.frames(new File(folder, "Split2.dtshd"), 0, 72));
	}

	@Test
	void restripeShowsTheOriginalsAndRewritesStartRateDialNormAndTheLog() throws Exception
	{
		File folder = Gui.folder("restripe");
		File file = Gui.stream(folder, "in.dtshd", "01:00:00:00", "25", "-27", 50);
		File log = new File(folder, "in.dtshd_log.txt");
		// A log beside the stream, into which the restripe writes its settings.
		Files.write(log.toPath(), "encode log\r\n".getBytes());
		MetadataPanel panel = MetadataPanel.getInstance();
		Gui.doubleClick(((GlassyTextField)Gui.get(panel, "fileField")).getTextField());
		Gui.choose(file);
		// Loading shows the header's start, rate and dial norm, and preselects the new choices to
		// the same values, with -27 shown as "-27 dBFS".
		waitForText(Gui.get(panel, "originalDialNormField"), "-27");
		assertEquals("01:00:00:00", text(Gui.get(panel, "originalStartTimeField")));
		assertEquals("25", text(Gui.get(panel, "originalFrameRateField")));
		LabelComboBox rate = Gui.get(panel, "newFrameRateLabelComboBox");
		Gui.waitUntil("the original choices", () -> "25".equals(rate.getValue())
				&& "-27 dBFS".equals(((LabelComboBox)Gui.get(panel, "newDialNormLabelComboBox")).getValue()));
		// Runs an empty task on the event thread, so that everything already queued there has run
		// before the choices are changed below.
		Gui.edt(() -> {});

		Gui.edt(() -> {
			rate.setItemChosen("29.97 Drop");
			((LabelComboBox)Gui.get(panel, "newDialNormLabelComboBox")).setItemChosen("-20 dBFS");
		});
		set(Gui.get(panel, "newStartTimeField"), "02:00:00;00");
		Gui.click(Gui.get(panel, "startButton"));
		CommonStatusPanel status = Gui.get(panel, "commonStatusPanel");
		// The log line marks the end of the restripe; the stream is rewritten in place, keeps its
		// 50 frames, and the log records the dial norm as 20 without its sign.
		Gui.waitUntil("the log", () -> new String(readAll(log)).contains("New Start Timecode\t= 02:00:00;00"));
		assertEquals("Finished", ((JProgressBar)Gui.get(status, "progressBar")).getString());
		assertEquals("STUBSTREAM 02:00:00;00 29.97_Drop -20", Gui.header(file));
		assertEquals(50, Gui.frameCount(file));
		assertTrue(new String(readAll(log)).contains("New Frame Rate\t= 29.97 Drop"));
		assertTrue(new String(readAll(log)).contains("New Dialog Normalization\t= 20"));
	}

	@Test
	void addSilenceShowsTheNewEndAndWritesTheSilenceAndLog() throws Exception
	{
		File folder = Gui.folder("silence");
		File file = Gui.stream(folder, "in.dtshd", "01:00:00:00", "25", "-31", 50);
		Files.write(new File(folder, "in.dtshd_log.txt").toPath(), "encode log\r\n".getBytes());
		AddSilencePanel panel = AddSilencePanel.getInstance();
		Gui.drop(((GlassyTextField)Gui.get(panel, "fileField")).getTextField(), file);
		// 50 frames at 25 fps end at 01:00:01:24.
		waitForText(Gui.get(panel, "endField"), "01:00:01:24");

		GlassyFormattedTextField head = Gui.get(panel, "addHeadSilenceField");
		set(Gui.get(panel, "addTailSilenceField"), "00:00:00:05");
		set(Gui.get(panel, "newTCStartField"), "05:00:00:00");
		// With 1 s (25 frames) of head and 5 frames of tail, 80 frames from 05:00:00:00 end 79
		// frames on, at 05:00:03:04.
		type(head, "00:00:01:00");
		waitForText(Gui.get(panel, "newTCEndField"), "05:00:03:04");

		// Frame 27 is above the 24 allowed at 25 fps, so an error dialog opens and the field stays
		// flagged until a valid value is typed.
		type(head, "00:00:01:27");
		assertEquals(ToolsClient.FRAME_RATE_TOO_BIG_ERROR_MESSAGE_TO_USER, Gui.answer(null));
		assertTrue(head.isFrameRateTooHigh());
		type(head, "00:00:01:00");
		Gui.waitUntil("the error to clear", () -> !head.isFrameRateTooHigh());

		CommonBrowsePanel browse = Gui.get(panel, "commonBrowsePanel");
		Gui.edt(() -> browse.setSaveToDirectory(saveTo(folder)));
		Gui.click(browse.getStartButton());
		waitForProgress(browse.getProgressBar(), "Finished");
		File out = new File(folder, "Add Silence.dtshd");
		assertEquals("STUBSTREAM 05:00:00:00 25 -31", Gui.header(out));
		assertEquals(25 + 50 + 5, Gui.frameCount(out));
		assertArrayEquals(new byte[25 * 100], Gui.frames(out, 0, 25));
		assertArrayEquals(Gui.frames(file, 0, 50), Gui.frames(out, 25, 75));
		assertArrayEquals(new byte[5 * 100], Gui.frames(out, 75, 80));
		File log = new File(folder, "Add Silence.dtshd_log.txt");
		// The input's log is copied under the output's name, keeping its old text first, and the
		// new end is added to it.
		Gui.waitUntil("the copied log", () -> new String(readAll(log)).contains("New Timecode End = \t\t05:00:03:04"));
		assertTrue(new String(readAll(log)).startsWith("encode log"));
	}

	/** Types the value (the field validates what is typed) and moves the mouse off the field. */
	private static void type(GlassyFormattedTextField field, String value) throws Exception
	{
		Gui.edt(() -> {
			field.setValue(value);
			field.validateField();
			field.getTextField().dispatchEvent(new MouseEvent(field.getTextField(), MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false));
		});
	}

	/**
	 * Returns an empty array when the file is missing or unreadable, so polling a log not yet
	 * written stays false instead of throwing.
	 */
	private static byte[] readAll(File file)
	{
		try
		{
			return Files.readAllBytes(file.toPath());
		}
		catch (Exception e)
		{
			return new byte[0];
		}
	}

	/** Drops the file on the tab's file field and, once the field shows it, presses the tab's start button. */
	private static void dropAndStart(JPanel panel, File file) throws Exception
	{
		Gui.drop(((GlassyTextField)Gui.get(panel, "fileField")).getTextField(), file);
		// The drop is only queued; waiting until the field shows the canonical path keeps the
		// start button from being pressed before the file is taken.
		String path = file.getCanonicalPath();
		Gui.waitUntil("the file field", () -> path.equals(text(Gui.get(panel, "fileField"))));
		Gui.click(Gui.get(panel, "startButton"));
	}

	@Test
	void fileInfoShowsTheFilesInformation() throws Exception
	{
		// 90 frames at 30 fps from 01:00:00:00 end at 01:00:02:29; the dashed line is taken as the
		// end of the printed information.
		File file = Gui.stream(Gui.folder("info"), "in.cpt", "01:00:00:00", "30", "-31", 90);
		InfoPanel panel = InfoPanel.getInstance();
		dropAndStart(panel, file);
		JTextArea output = Gui.get(Gui.get(panel, "outputWindowPanel"), "textArea");
		Gui.waitUntil("the information", () -> output.getText().contains("Frames: 90") && output.getText().contains("----------"));
		assertTrue(output.getText().contains("Start: 01:00:00:00   End: 01:00:02:29"));
	}

	@Test
	void peakBitRateWritesTheScheduleAndOpensItsGraph() throws Exception
	{
		File file = Gui.stream(Gui.folder("pbr"), "in.dtshd", "01:00:00:00", "25", "-31", 100);
		PBRPanel panel = PBRPanel.getInstance();
		dropAndStart(panel, file);
		Gui.waitUntil("the graph window", () -> graphWindow() != null);
		// The schedule sits beside the input with one line per second: 100 frames at 25 fps make
		// seconds 0 to 3.
		File schedule = new File(file.getParent(), "in.dtspbr");
		assertEquals("0,20.0\n1,20.0\n2,20.0\n3,20.0\n", new String(Files.readAllBytes(schedule.toPath())));
		JTextArea log = Gui.get(panel, "textArea");
		assertTrue(log.getText().contains("Peak bit rate 20.0 kbps at 0 s"));
		// Closed so that no showing graph window is left for a later search.
		graphWindow().dispose();
	}

	/**
	 * Returns the first showing PBRGraphWindow, or null when none shows.
	 */
	static PBRGraphWindow graphWindow()
	{
		for (Window window : Window.getWindows())
		{
			if (window instanceof PBRGraphWindow && window.isShowing())
			{
				return (PBRGraphWindow)window;
			}
		}
		return null;
	}

	@Test
	void driveSpaceShortageAsksAndNoStopsTheOperation() throws Exception
	{
		File folder = Gui.folder("space");
		File huge = new File(folder, "huge.dtshd");
		try (RandomAccessFile sparse = new RandomAccessFile(huge, "rw"))
		{
			// setLength makes the file 2^43 bytes (8 TiB) long without writing its contents, large
			// enough to bring up the shortage question.
			sparse.setLength(1L << 43);
		}
		JoinPanel panel = JoinPanel.getInstance();
		// Both fields get the file directly, which skips the drop and its stream check.
		Gui.edt(() -> {
			((GlassyTextField)Gui.get(panel, "file1Field")).setValue(huge.getPath());
			((GlassyTextField)Gui.get(panel, "file2Field")).setValue(huge.getPath());
			((CommonBrowsePanel)Gui.get(panel, "commonBrowsePanel")).setSaveToDirectory(saveTo(folder));
		});
		Gui.click(((CommonBrowsePanel)Gui.get(panel, "commonBrowsePanel")).getStartButton());
		// Answering No must stop the operation: after half a second no Join.dtshd exists.
		assertTrue(Gui.answer("No").startsWith("StreamTools detected insufficient free space"));
		Gui.pause(500);
		assertFalse(new File(folder, "Join.dtshd").exists());
		// Empties the shared fields again for later tests.
		Gui.edt(() -> {
			((GlassyTextField)Gui.get(panel, "file1Field")).setValue("");
			((GlassyTextField)Gui.get(panel, "file2Field")).setValue("");
		});
	}

	@Test
	void driveSpaceErrorReplyIsShown() throws Exception
	{
		TrimPanel panel = TrimPanel.getInstance();
		// Sets the panel's private flag by reflection, so the reply below is handled as the answer
		// to a drive-space check.
		Gui.edt(() -> {
			try
			{
				java.lang.reflect.Field waiting = TrimPanel.class.getDeclaredField("waitingForDriveSpaceCheck");
				waiting.setAccessible(true);
				waiting.set(panel, true);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// Runs off the test thread because the reply opens a modal dialog; the dialog shows the
		// reply's message text.
		new Thread(() -> panel.doResponseAction("T K T X The destination folder does not exist: /gone")).start();
		assertEquals("The destination folder does not exist: /gone", Gui.answer(null));
	}

	@Test
	void cancelStopsARunningOperation() throws Exception
	{
		File folder = Gui.folder("cancel");
		// Each input holds 15000 frames (25 × 600, ten minutes), ending at 01:09:59:24 and
		// 02:09:59:24, so the join is still running when Cancel is pressed.
		CommonBrowsePanel browse = startJoin(folder, Gui.stream(folder, "first.dtshd", "01:00:00:00", "25", "-31", 25 * 600), "01:09:59:24",
				Gui.stream(folder, "second.dtshd", "02:00:00:00", "25", "-31", 25 * 600), "02:09:59:24");
		// An indeterminate bar together with an enabled Cancel button marks the running state.
		Gui.waitUntil("the join to run", () -> browse.getProgressBar().isIndeterminate() && browse.getCancelButton().isEnabled());
		Gui.click(browse.getCancelButton());
		assertEquals("The Process is not finished. Are you sure you want to cancel?", Gui.answer("Yes"));
		waitForProgress(browse.getProgressBar(), "Operation canceled ");
		assertFalse(new File(folder, "Join.dtshd").exists());
	}
}
