/*
 * Drives the Verify tab of the shared program. It fills the batch list by drop, by double-click
 * and chooser, and by a second drop, starts the batch, and then reads what the runs write to the
 * output text area and the progress bar. The controls are fetched once in start() from private
 * fields and shared by all the tests. Each test that fills the list ends with Remove All, so the
 * next one starts with an empty batch.
 */
package com.soldanor.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.soldanor.util.MultipleFileChoiceDisplayPanel;
import com.soldanor.util.OutputWindowPanel;

/**
 * The Verify tab: its batch list, the stand-in verifier run on each file, and its output window.
 */
class VerifyPanelTest
{
	private static VerifyPanel panel;
	private static MultipleFileChoiceDisplayPanel batch;
	private static JList<?> list;
	private static JTextArea output;
	private static JProgressBar progress;

	@BeforeAll
	static void start() throws Exception
	{
		Gui.start();
		panel = VerifyPanel.getInstance();
		batch = Gui.get(panel, "multipleFileChoiceDisplayPanel");
		list = Gui.get(batch, "list");
		output = Gui.get(Gui.get(panel, "outputWindowPanel"), "textArea");
		progress = Gui.get(panel, "progressBar");
	}

	/**
	 * Limit -1 keeps trailing empty pieces, so a match at the very end still counts; "a--b--"
	 * split on "--" gives 3 pieces, a count of 2.
	 */
	private static int count(String text, String part)
	{
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void verifyAllRunsTheVerifierOnEachListedFileInTurn() throws Exception
	{
		File folder = Gui.folder("verify");
		File good = Gui.stream(folder, "good one.dtshd", "01:00:00:00", "25", "-31", 600);
		// 300 frames at 29.97 drop starting 00:59:59;28, read back in the output check below.
		File other = Gui.stream(folder, "other.cpt", "00:59:59;28", "29.97_Drop", "-20", 300);
		File bad = new File(folder, "bad.wav");
		// Not a stream file, so the verifier reports it with an error line instead of a result.
		Files.write(bad.toPath(), "RIFF, not a stream".getBytes());
		File text = new File(folder, "notes.txt");
		Files.write(text.toPath(), "notes".getBytes());
		Gui.edt(() -> ((OutputWindowPanel)Gui.get(panel, "outputWindowPanel")).appendToTextArea(""));
		// Clearing first keeps output from earlier tests out of the counts below.
		Gui.click(Gui.get(Gui.get(panel, "outputWindowPanel"), "clearButton"));

		// notes.txt is dropped along with the good file but must not be listed, which leaves three
		// files in all.
		Gui.drop(list, good, text);
		// The double-click opens a chooser, which adds other.cpt between the two drops.
		Gui.doubleClick(list);
		Gui.choose(other);
		Gui.drop(list, bad);
		Gui.waitUntil("three files", () -> batch.getList().length == 3);
		assertArrayEquals(new String[] {good.getPath(), other.getPath(), bad.getPath()}, batch.getList());

		Gui.edt(() -> ((javax.swing.JButton)Gui.get(panel, "startButton")).doClick());
		Gui.waitUntil("the batch", () -> "Batch Verify Operations Finished".equals(progress.getString()) && !progress.isIndeterminate());
		String result = output.getText();
		assertEquals(3, count(result, "----- Start Verify process on file: "));
		assertEquals(3, count(result, "----- End Verify process on file: "));
		assertTrue(result.contains("Start Verify process on file: " + good.getPath()));
		assertTrue(result.contains("Total frames: 600   Silent frames: 0"));
		// Indexes 0 and 1 are ;28 and ;29, and index 299 is 297 frames past 01:00:00;00, which
		// gives 01:00:09;27. Minute 60 is a tenth minute, so no frame numbers are skipped there.
		assertTrue(result.contains("Start: 00:59:59;28   End: 01:00:09;27   Frame rate: 29.97 Drop   Dial norm: -20"));
		// Only the two real streams pass; bad.wav gets the error line instead.
		assertEquals(2, count(result, "Result: PASSED"));
		assertTrue(result.contains("ERROR: " + bad.getPath() + " is not a valid stream: READ_NO_HEADER_FOUND"));
		assertTrue(!result.contains("Frame 1 of"), "frame lines go to the progress bar");

		// Index 1 is other.cpt, so the removal leaves good and bad in their order.
		Gui.edt(() -> list.setSelectedIndex(1));
		Gui.click(Gui.get(panel, "removeButton"));
		Gui.waitUntil("Remove", () -> batch.getList().length == 2);
		assertArrayEquals(new String[] {good.getPath(), bad.getPath()}, batch.getList());
		Gui.click(Gui.get(panel, "removeAllButton"));
		Gui.waitUntil("Remove All", () -> batch.getList().length == 0);
	}

	@Test
	void cancelStopsTheRunningFileAndEndsTheBatch() throws Exception
	{
		File folder = Gui.folder("verifycancel");
		// 75000 frames is 3000 seconds of material, about 30 s of verifier time at 10 ms a second,
		// so the cancel arrives while it runs.
		File big = Gui.stream(folder, "big.dtshd", "01:00:00:00", "25", "-31", 25 * 3000);
		File second = Gui.stream(folder, "second.dtshd", "01:00:00:00", "25", "-31", 25);
		Gui.drop(list, big, second);
		Gui.waitUntil("two files", () -> batch.getList().length == 2);
		Gui.click(Gui.get(panel, "startButton"));
		// Waiting for the enabled cancel button makes sure the first file is under way before it
		// is cancelled.
		Gui.waitUntil("the verifier to run", () -> ((javax.swing.JButton)Gui.get(panel, "cancelButton")).isEnabled());
		Gui.click(Gui.get(panel, "cancelButton"));
		Gui.waitUntil("the cancel", () -> "Batch Verify Operations Canceled".equals(progress.getString()));
		// The cancelled file still gets its end line, and the second file is never started.
		assertEquals(1, count(output.getText(), "----- End Verify process on file: " + big.getPath()));
		assertTrue(!output.getText().contains("Start Verify process on file: " + second.getPath()));
		Gui.click(Gui.get(panel, "removeAllButton"));
	}

	@Test
	void aVerifierThatCannotStartOrFillsItsErrorStreamStillEndsTheBatch() throws Exception
	{
		File folder = Gui.folder("verifier");
		File file = Gui.stream(folder, "one.dtshd", "01:00:00:00", "25", "-31", 25);
		Gui.drop(list, file);
		Gui.waitUntil("one file", () -> batch.getList().length == 1);
		String root = System.getProperty("user.dir");
		// Pointing user.dir at the test folder makes the panel look for the verifier there; the
		// folder holds none yet, so the first launch fails.
		System.setProperty("user.dir", folder.getPath());
		try
		{
			Gui.click(Gui.get(panel, "startButton"));
			Gui.waitUntil("the launch failure", () -> output.getText().contains("Problem invoking Verify program"));
			File verifier = new File(folder, "DTSHDVerify");
			// The script writes 10000 lines, about 110 KB, to stderr before its result, more than
			// a usual pipe buffer holds. The batch can only finish if that stream is drained while
			// the process runs.
			Files.write(verifier.toPath(), "#!/bin/sh\nyes diagnostic | head -n 10000 >&2\necho \"Result: PASSED $1\"\n".getBytes());
			verifier.setExecutable(true);
			Gui.click(Gui.get(panel, "startButton"));
			Gui.waitUntil("the verifier's result", () -> output.getText().contains("Result: PASSED " + file.getPath()) && !progress.isIndeterminate());
		}
		finally
		{
			// Restored in finally, so the other tests get the original folder back even if a wait
			// fails.
			System.setProperty("user.dir", root);
		}
		// The verifier's stderr lines end up in the output window.
		assertTrue(output.getText().contains("diagnostic\n"));
		Gui.click(Gui.get(panel, "removeAllButton"));
	}

	@Test
	void outputWindowSavesItsTextToAFileAndClears() throws Exception
	{
		// The area can still hold earlier tests' text, and the saved file must match whatever it
		// holds exactly.
		Gui.edt(() -> ((OutputWindowPanel)Gui.get(panel, "outputWindowPanel")).appendToTextArea("line one\nline two\n"));
		String shown = output.getText();
		File saved = new File(Gui.folder("save"), "output.txt");
		Gui.click(Gui.get(Gui.get(panel, "outputWindowPanel"), "saveToFileButton"));
		Gui.choose(saved);
		// The file is written on its own time, so the test waits for it to exist before comparing.
		Gui.waitUntil("the saved file", saved::exists);
		assertEquals(shown, new String(Files.readAllBytes(saved.toPath())));
		Gui.click(Gui.get(Gui.get(panel, "outputWindowPanel"), "clearButton"));
		Gui.waitUntil("Clear", () -> output.getText().isEmpty());
	}
}
