package com.soldanor.tools.menu;

import com.soldanor.util.MenuCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * The menu that represents the "About" items.
 *
 */
public class AboutMenu extends JMenu implements ActionListener {
  /**
   * constructor
   */
  public AboutMenu() {
    super("About");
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

    // Every item added to this menu implements MenuCommand, so the cast holds. A plain JMenuItem
    // wired to this listener would throw ClassCastException.
    MenuCommand menuCommand = (MenuCommand) event.getSource();
    menuCommand.execute();
  }
}
