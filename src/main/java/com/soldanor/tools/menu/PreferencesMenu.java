package com.soldanor.tools.menu;

import com.soldanor.util.MenuCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * The menu that represents the "Preferences" item.
 *
 */
public class PreferencesMenu extends JMenu implements ActionListener {

  /**
   * constructor
   */
  public PreferencesMenu() {
    super("Preferences");

    // Add the drive space check menu item to the menu
    DriveSpaceCheckMenuItem driveSpaceCheckMenuItem= new DriveSpaceCheckMenuItem();
    // The item loads or saves its preference itself; this menu only forwards the click.
    driveSpaceCheckMenuItem.addActionListener(this);
    add(driveSpaceCheckMenuItem);
  }

  /**
   * Routes the event to the menu command to be executed.
   *
   * @param event
   */
  public void actionPerformed(ActionEvent event) {

    // Only MenuCommand items are registered here, so the cast holds. Other sources would throw
    // ClassCastException.
    MenuCommand menuCommand = (MenuCommand) event.getSource();
    menuCommand.execute();
  }
}
