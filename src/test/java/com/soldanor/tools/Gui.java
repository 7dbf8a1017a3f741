package com.soldanor.tools;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Test helper: starts the stand-in service framework and the program once per test JVM, and works
 * its windows as a user would.
 */
final class Gui
{
	static final File ROOT = new File(System.getProperty("user.dir"));
	private static boolean started = false;

	/** The stand-in of stubs/ on localhost:4442, then ToolsClient.main, once. */
	static synchronized void start() throws Exception
	{
		if (started)
		{
			return;
		}
		Process stub = startStub();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		ToolsClient.main(new String[0]);
		waitUntil("the main window", () -> ToolsClient.getInstance().isShowing());
		started = true;
	}

	static Process startStub() throws Exception
	{
		Process stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/ServiceFramework.java")
				.directory(ROOT).redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
		waitUntil("the stand-in on localhost:4442", () -> {
			try (Socket probe = new Socket("localhost", 4442))
			{
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		});
		return stub;
	}

	static void waitUntil(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("Timed out waiting for " + what);
			}
			pause(50);
		}
	}

	static void pause(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Runs on the event thread and waits for it (for work that opens no modal dialog). */
	static void edt(Runnable work) throws Exception
	{
		SwingUtilities.invokeAndWait(work);
	}

	/** Queues a click; a modal dialog it opens is answered with answer() or choose(). */
	static void click(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	static void doubleClick(Component component)
	{
		SwingUtilities.invokeLater(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
	}

	/** Drops the files on the component through its transfer handler, as a drag and drop does. */
	static void drop(JComponent component, File... files) throws Exception
	{
		Transferable transferable = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}

			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor)
			{
				return Arrays.asList(files);
			}
		};
		SwingUtilities.invokeLater(() -> component.getTransferHandler().importData(new TransferHandler.TransferSupport(component, transferable)));
	}

	/** A field of the object or of its superclasses. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object target, String name)
	{
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T)field.get(target);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	static JOptionPane optionPane()
	{
		for (Window window : Window.getWindows())
		{
			if (window instanceof JDialog && window.isShowing())
			{
				JOptionPane pane = find((JDialog)window, JOptionPane.class);
				if (pane != null)
				{
					return pane;
				}
			}
		}
		return null;
	}

	/** Waits for a message or option dialog, answers it with the value ("Yes", "No", or OK for null) and returns its message. */
	static String answer(Object value)
	{
		waitUntil("a dialog", () -> optionPane() != null);
		JOptionPane pane = optionPane();
		String message = String.valueOf(pane.getMessage());
		// a dialog opened off the event thread shows a moment before its opener waits in it; an answer in that moment would leave the opener waiting for ever
		pause(200);
		SwingUtilities.invokeLater(() -> pane.setValue(value == null ? JOptionPane.OK_OPTION : value));
		waitUntil("the dialog to close", () -> optionPane() != pane);
		return message;
	}

	/** Waits for a file chooser and chooses the file, or cancels it when the file is null. */
	static void choose(File file)
	{
		JFileChooser[] chooser = new JFileChooser[1];
		waitUntil("a file chooser", () -> {
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing() && find((JDialog)window, JFileChooser.class) != null)
				{
					chooser[0] = find((JDialog)window, JFileChooser.class);
					return true;
				}
			}
			return false;
		});
		SwingUtilities.invokeLater(() -> {
			if (file == null)
			{
				chooser[0].cancelSelection();
			}
			else
			{
				chooser[0].setSelectedFile(file);
				chooser[0].approveSelection();
			}
		});
		waitUntil("the chooser to close", () -> !chooser[0].isShowing());
	}

	static <T> T find(Container container, Class<T> type)
	{
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child))
			{
				return type.cast(child);
			}
			if (child instanceof Container)
			{
				T found = find((Container)child, type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** A fresh folder under target/test-files. */
	static File folder(String name) throws Exception
	{
		File folder = new File(ROOT, "target/test-files/" + name + "-" + System.nanoTime());
		Files.createDirectories(folder.toPath());
		return folder;
	}

	/** A stand-in stream file: its header line, then the frames of 100 bytes, none of them zero. */
	static File stream(File folder, String name, String start, String rate, String dialNorm, int frames) throws Exception
	{
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(("STUBSTREAM " + start + " " + rate + " " + dialNorm + "\n").getBytes("US-ASCII"));
			byte[] data = new byte[frames * 100];
			new Random(frames).nextBytes(data);
			for (int i = 0; i < data.length; i++)
			{
				data[i] = (byte)(data[i] | 1);
			}
			out.write(data);
		}
		return file;
	}

	/** The header line and the frame bytes of a stand-in stream file. */
	static String header(File file) throws Exception
	{
		String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		return text.substring(0, text.indexOf('\n'));
	}

	static long frameCount(File file) throws Exception
	{
		return (file.length() - header(file).length() - 1) / 100;
	}

	/** The bytes of frames from up to (not including) to. */
	static byte[] frames(File file, int from, int to) throws Exception
	{
		int start = header(file).length() + 1;
		return Arrays.copyOfRange(Files.readAllBytes(file.toPath()), start + from * 100, start + to * 100);
	}
}
