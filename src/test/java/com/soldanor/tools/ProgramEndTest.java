/*
 * Runs the program in separate JVMs, each with a throwaway home folder, and checks the paths that
 * end a process or refuse to start one. It talks to each child through marker lines on the child's
 * output and a newline written to its input. child() records every process it starts, and so does
 * the test for the framework process, so endProcesses can kill whatever a failed test leaves
 * behind.
 */
package com.soldanor.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * The jobs that end the program, each in a child JVM. Runs before the tests that start the program
 * in this JVM, which would hold its ports.
 */
@Order(1)
class ProgramEndTest
{
	private final List<Process> processes = new ArrayList<>();

	private Process child(String mode, File home) throws Exception
	{
		// The child gets this JVM's java binary and class path, and user.home points at the test
		// folder so its preferences land there. Its stderr is merged into the output that
		// lineStartingWith reads.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), ChildDriver.class.getName(), mode)
				.directory(Gui.ROOT).redirectErrorStream(true).start();
		processes.add(child);
		return child;
	}

	/** Whatever the outcome: a child left running holds the program's port, and every later start would wait on "Another Instance". */
	@AfterEach
	void endProcesses() throws Exception
	{
		for (Process process : processes)
		{
			// waitFor gives each process up to ten seconds to go, so the port is free before the
			// next test starts.
			process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
	}

	/**
	 * Reads and discards lines until one has the prefix; at end of stream it returns null, which
	 * fails the equality check of the caller.
	 */
	private String lineStartingWith(BufferedReader reader, String prefix) throws Exception
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (line.startsWith(prefix))
			{
				return line;
			}
		}
		return null;
	}

	@Test
	void secondStartIsRefusedAndExitAfterYesEndsProgramAndFramework() throws Exception
	{
		File home = Gui.folder("home");
		Process framework = Gui.startStub();
		processes.add(framework);
		Process first = child("exit", home);
		BufferedReader firstOutput = new BufferedReader(new InputStreamReader(first.getInputStream()));
		// Waiting for READY makes sure the first instance holds the port before the second one is
		// launched.
		assertEquals("READY", lineStartingWith(firstOutput, "READY"));
		String preferences = new String(java.nio.file.Files.readAllBytes(new File(home, ".DTS/MAS-SAS/ToolsUserPreferences.properties").toPath()));
		assertTrue(preferences.contains("drivespacecheck=true"), "drive space checking is on at a first start");

		Process second = child("second", home);
		String dialog = lineStartingWith(new BufferedReader(new InputStreamReader(second.getInputStream())), "DIALOG: ");
		assertEquals("DIALOG: Another Instance of this application is already open.", dialog);
		// The refused start must end by itself, and with status 0.
		assertTrue(second.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());

		OutputStream input = first.getOutputStream();
		// The newline is the signal the first child waits for before it asks to exit.
		input.write('\n');
		input.flush();
		assertEquals("ASKED: Are you sure you want to exit?", lineStartingWith(firstOutput, "ASKED: "));
		assertTrue(first.waitFor(30, TimeUnit.SECONDS), "the program ends after Yes");
		assertEquals(0, first.exitValue());
		assertTrue(framework.waitFor(10, TimeUnit.SECONDS), "E reached the service framework");
	}
}
