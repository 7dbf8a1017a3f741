/*
 * Checks the main frame's title, size and menus. It then clicks each tab header in turn and checks
 * three things: the matching panel becomes the only child of the shared functionalPanel, the
 * header turns selected, and every visible control of the panel fits inside the content pane. The
 * headers come from buttonPanel in component order, so header i must belong to panels[i].
 */
package com.soldanor.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.soldanor.util.TabHeader;

class StartTest
{
	@BeforeAll
	static void start() throws Exception
	{
		Gui.start();
	}

	@Test
	void mainWindowHasNineTabHeadersAndThreeMenusAndEachHeaderShowsItsWholePanel() throws Exception
	{
		ToolsClient client = ToolsClient.getInstance();
		assertEquals("DTS-HD StreamTools Version 1.0", client.getTitle());
		assertEquals(new Dimension(950, 575), client.getSize());
		JMenuBar bar = client.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Preferences", bar.getMenu(1).getText());
		assertEquals("Help", bar.getMenu(2).getText());

		List<TabHeader> headers = new ArrayList<>();
		for (Component c : Gui.<JPanel>get(MainPanel.getInstance(), "buttonPanel").getComponents())
		{
			if (c instanceof TabHeader)
			{
				headers.add((TabHeader)c);
			}
		}
		// This order must match the header order in buttonPanel; a mismatch makes the wait for
		// that index time out.
		JPanel[] panels = {JoinPanel.getInstance(), AppendPanel.getInstance(), TrimPanel.getInstance(), SplitPanel.getInstance(),
				MetadataPanel.getInstance(), AddSilencePanel.getInstance(), InfoPanel.getInstance(),
				VerifyPanel.getInstance(), PBRPanel.getInstance()};
		assertEquals(panels.length, headers.size());
		JPanel shown = Gui.get(MainPanel.getInstance(), "functionalPanel");
		for (int i = 0; i < panels.length; i++)
		{
			final JPanel panel = panels[i];
			Gui.click(headers.get(i));
			Gui.waitUntil("tab " + i, () -> shown.getComponentCount() == 1 && shown.getComponent(0) == panel && panel.isShowing());
			// The empty event-thread task lets pending layout run before the bounds are read.
			Gui.edt(() -> {});
			assertInside(panel, client.getContentPane());
			assertTrue(headers.get(i).isSelected());
		}
	}

	/** Every visible control (a scroll pane as a whole) of the panel lies wholly inside the window's content. */
	private void assertInside(Container container, Container window)
	{
		for (Component c : container.getComponents())
		{
			if (!c.isVisible())
			{
				continue;
			}
			// Leaf components and scroll panes are checked as a whole, and a zero width marks a
			// control that is not laid out, which is skipped. Other containers are descended into
			// so that their children are checked instead.
			if ((c instanceof JScrollPane || (c instanceof JComponent && ((JComponent)c).getComponentCount() == 0)) && c.getWidth() > 0)
			{
				// Bounds are in the parent's coordinates, so they are converted to the content
				// pane's before they are compared with its size.
				Rectangle r = SwingUtilities.convertRectangle(container, c.getBounds(), window);
				assertTrue(r.x >= 0 && r.y >= 0 && r.x + r.width <= window.getWidth() && r.y + r.height <= window.getHeight(),
						c.getClass().getSimpleName() + " at " + r + " is cut by the window " + window.getSize());
			}
			else if (c instanceof Container)
			{
				assertInside((Container)c, window);
			}
		}
	}
}
