package com.soldanor.tools.menu;

import com.soldanor.util.MenuCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * Help menu holding the user guide and About entries. Both route through actionPerformed to their
 * own execute.
 */
public class HelpMenu extends JMenu implements ActionListener {
  public HelpMenu() {
    super("Help");

    // Create the Help Menu Items
    UserGuideMenuItem userGuideMenuItem = new UserGuideMenuItem();
    userGuideMenuItem.addActionListener(this);
    add(userGuideMenuItem);

    // Create the About Menu Items
    AboutMenuItem aboutMenuItem = new AboutMenuItem();
    aboutMenuItem.addActionListener(this);
    add(aboutMenuItem);
  }

  /**
   * Routes the event to the menu command to be executed.
   *
   * @param event
   */
  public void actionPerformed(ActionEvent event) {

    // Only MenuCommand items are registered with this listener, so the cast holds.
    MenuCommand menuCommand = (MenuCommand) event.getSource();
    menuCommand.execute();
  }
}
