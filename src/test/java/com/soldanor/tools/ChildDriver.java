package com.soldanor.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.soldanor.tools.menu.ExitItem;

/**
 * Runs the program in a child JVM for the tests that end it. "second": prints the message of the
 * dialog it shows, answering it. "exit": prints READY once the window shows, then on a line of
 * input chooses File > Exit and answers Yes.
 */
public class ChildDriver
{
	public static void main(String[] args) throws Exception
	{
		if (args[0].equals("second"))
		{
			new Thread(() -> {
				Gui.waitUntil("a dialog", () -> Gui.optionPane() != null);
				System.out.println("DIALOG: " + Gui.optionPane().getMessage());
				Gui.answer(null);
			}).start();
			ToolsClient.main(args);
			return;
		}
		ToolsClient.main(args);
		Gui.waitUntil("the main window", () -> ToolsClient.getInstance().isShowing());
		System.out.println("READY");
		new BufferedReader(new InputStreamReader(System.in)).readLine();
		JMenu file = ToolsClient.getInstance().getJMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++)
		{
			JMenuItem item = file.getItem(i);
			if (item instanceof ExitItem)
			{
				Gui.click(item);
			}
		}
		System.out.println("ASKED: " + Gui.answer("Yes"));
	}
}
