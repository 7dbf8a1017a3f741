/*
 * Builds the top-level tool view: a header image, a centered row of tab buttons, and a functional
 * area that shows one tool panel at a time. Tool panels register as tab-change listeners and hand
 * their TabHeader buttons to addPanelButton, which also puts them in one TabHeaderGroup. Selecting
 * a tab leads to replacePanel, which runs on the Swing event thread, empties the functional area,
 * adds the chosen panel and notifies every registered listener. Callers reach one shared instance
 * through getInstance.
 */
package com.soldanor.tools;

import com.soldanor.logging.Log;
import com.soldanor.util.TabHeader;
import com.soldanor.util.TabHeaderGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MainPanel extends JPanel
{
	private JPanel logoPanel = new JPanel();
	private JPanel functionalPanel = new JPanel();
	private JPanel headerPanel = new JPanel();
	private JLabel headerLabel = new JLabel(new ImageIcon(System.getProperty("user.dir")+ File.separator + "images"+File.separator+"toolshdr.jpg"));
	private JPanel buttonPanel = new JPanel();
	
	//listeners
	private Vector tabChangeListeners = new Vector();

	public void registerTabChangeListener(TabChangeListener listener)
	{
		tabChangeListeners.add(listener);
	}

	/**
	 * Calls listeners in registration order; the cast holds because registerTabChangeListener only
	 * accepts TabChangeListener objects.
	 */
	private void alertTabChange(JComponent comp)
	{
		for (int i = 0; i < tabChangeListeners.size(); i++)
		{
			((TabChangeListener)tabChangeListeners.elementAt(i)).doTabChangeAction(comp);
		}
	}
	JPanel tabHeaderPanel = new JPanel();
	private TabHeaderGroup group = new TabHeaderGroup();

	/**
	 * Created when the class initializes, so the null branch in getInstance only runs if this
	 * field is cleared; the constructor is public, so other instances can still be made.
	 */
	private static MainPanel instance = new MainPanel();

	public static MainPanel getInstance()
	{
		if(instance == null)
		{
			instance = new MainPanel();
		}

		return instance;
	}

	public MainPanel()
	{
		setOpaque(true);
		setBackground(new Color(214, 215, 214));

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

		functionalPanel.setLayout(new BoxLayout(functionalPanel, BoxLayout.LINE_AXIS));
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));

		buttonPanel.setOpaque(false);
		functionalPanel.setOpaque(false);

		setupMiddleTabButtonPanel();
		headerPanel.add(headerLabel);
		add(headerPanel);

		add(Box.createRigidArea(new Dimension(0,10)));
		add(tabHeaderPanel);
		add(functionalPanel);
	}

	public void addComponent(JComponent comp)
	{
		functionalPanel.add(comp);
	}

	public void replacePanel(final JComponent comp)
	{
		//we use invoke later to complete the main thread
		//activities and remove the panels before it replaces them
		//with the right ones for the option the user select.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Clearing first means only one tool panel is shown; a comp that is not a
				// TabChangeListener leaves the area empty, though listeners are still told of it.
				functionalPanel.removeAll();
				updateUI();

				Log.debug(this, "replace panel with this one: "+comp);

				if (comp instanceof TabChangeListener)
				{
					addComponent(comp);
				}

				alertTabChange(comp);
			}
		});

	}

	public void addPanelButton(JComponent comp)
	{
		try
		{
			// A comp that is not a TabHeader throws ClassCastException here, which is caught, so
			// nothing is added to either the group or the row.
			group.addToGroup((TabHeader)comp);
			buttonPanel.add(comp);
			buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		}
		catch(Exception e)
		{
			return;
		}
	}

	private void setupMiddleTabButtonPanel()
	{
		tabHeaderPanel.setOpaque(false);
		tabHeaderPanel.setLayout(new BoxLayout(tabHeaderPanel, BoxLayout.LINE_AXIS));

		// Glue on both sides centers buttonPanel horizontally, with a fixed 10-pixel offset before
		// it.
		tabHeaderPanel.add(Box.createHorizontalGlue());
		tabHeaderPanel.add(Box.createRigidArea(new Dimension(10,0)));
		tabHeaderPanel.add(buttonPanel);
		tabHeaderPanel.add(Box.createHorizontalGlue());
	}

}
