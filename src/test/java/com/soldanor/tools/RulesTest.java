/*
 * Checks the timecode helpers in ToolsUtils directly, and the order in which an append row's
 * validation reports failures. rowCheck writes four values into a fresh row's private fields on
 * the event thread, runs validateTimecodeSettings and turns a ValidationException into its
 * message. Each case builds its own row, so no value carries over from one case to the next.
 */
package com.soldanor.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.soldanor.util.DarkGlassyLabel;
import com.soldanor.util.GlassyFormattedTextField;
import com.soldanor.util.ToolsUtils;
import com.soldanor.validation.ValidationException;

/**
 * The timecode rules that the editing tabs rest on.
 */
class RulesTest
{
	@Test
	void firstTimecodeIsLessThanOrEqualToTheSecond()
	{
		// Equal values pass, so the comparison is less than or equal.
		assertTrue(ToolsUtils.isFirstTimecodeValueLessThanSecond("01:00:00:00", "01:00:00:00"));
		assertTrue(ToolsUtils.isFirstTimecodeValueLessThanSecond("00:59:59:29", "01:00:00:00"));
		assertFalse(ToolsUtils.isFirstTimecodeValueLessThanSecond("01:00:00:10", "01:00:00:09"));
		// A larger seconds field wins even against frame 29 in the other value.
		assertFalse(ToolsUtils.isFirstTimecodeValueLessThanSecond("01:00:01:00", "01:00:00:29"));
		// drop-frame timecodes are not compared
		assertTrue(ToolsUtils.isFirstTimecodeValueLessThanSecond("01:00:01;00", "01:00:00;29"));
	}

	@Test
	void dropAndNonDropTimecodesMustNotBeMixed()
	{
		assertTrue(ToolsUtils.hasConsistentDropNonDropValues("01:00:00:00", "02:00:00:00"));
		// A trailing space on the second value still counts as consistent.
		assertTrue(ToolsUtils.hasConsistentDropNonDropValues("01:00:00;02", "02:00:00;00 "));
		// A drop value, with a semicolon, set against a non-drop value, with a colon, fails.
		assertFalse(ToolsUtils.hasConsistentDropNonDropValues("01:00:00;02", "02:00:00:00"));
	}

	/** The message of the first failed row check, or null when the row passes. */
	private static String rowCheck(String tcStart, String tcEnd, String editStart, String editEnd) throws Exception
	{
		InputFileRow row = new InputFileRow(new File(Gui.ROOT, "images/Label_AppendAll_File1.jpg").getPath());
		Gui.edt(() -> {
			((DarkGlassyLabel)Gui.get(row, "startField")).setValue(tcStart);
			((DarkGlassyLabel)Gui.get(row, "endField")).setValue(tcEnd);
			((GlassyFormattedTextField)Gui.get(row, "starttimefileField")).setValue(editStart);
			((GlassyFormattedTextField)Gui.get(row, "endtimefileField")).setValue(editEnd);
		});
		try
		{
			row.validateTimecodeSettings();
			return null;
		}
		catch (ValidationException e)
		{
			return e.getMessage();
		}
	}

	@Test
	void appendRowChecksRefuseBadEditsFirstFailureFirst() throws Exception
	{
		Gui.start();
		// The edit start 24:00:00:00 is out of range, and its message comes first even though the
		// TC start is also after the TC end.
		assertEquals("Start Time field is not valid", rowCheck("02:00:00:00", "01:00:00:00", "24:00:00:00", "25:00:00:00"));
		// Minutes field 60 makes the edit end invalid.
		assertEquals("End Time field is not valid", rowCheck("02:00:00:00", "01:00:00:00", "01:00:00:00", "01:60:00:00"));
		// With both edit values now valid, the TC start 02:00 after the TC end 01:00 is what is
		// reported.
		assertEquals("TC Start timecode must be less than TC End timecode", rowCheck("02:00:00:00", "01:00:00:00", "01:30:00:00", "01:00:00:00"));
		assertEquals("Edit Start timecode must be less than Edit End timecode", rowCheck("01:00:00:00", "02:00:00:00", "01:30:00:00", "01:10:00:00"));
		// The edit start 00:30 lies before the TC start 01:00.
		assertEquals("TC Start timecode must be less than Edit Start timecode", rowCheck("01:00:00:00", "02:00:00:00", "00:30:00:00", "01:10:00:00"));
		// The edit start 02:30 lies past the TC end 02:00.
		assertEquals("Edit Start timecode must be less than TC End timecode", rowCheck("01:00:00:00", "02:00:00:00", "02:30:00:00", "02:40:00:00"));
		// The edit range 01:10 to 01:20 lies inside the TC range 01:00 to 02:00, so every check
		// passes.
		assertNull(rowCheck("01:00:00:00", "02:00:00:00", "01:10:00:00", "01:20:00:00"));
	}
}
