package com.soldanor.tools.menu;

import com.soldanor.util.MenuCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * This class represents the main file menu...contains items common to all
 * stream tools.
 *
 */
public class FileMenu extends JMenu implements ActionListener{
  
  //member fields that determine the OS
  private String lcOSName = System.getProperty("os.name").toLowerCase();
  /**
   * True on Mac OS X. There the Exit item is created but not added to this menu.
   */
  private boolean MAC_OS_X = lcOSName.startsWith("mac os x");
  
  /**
   * constructor
   */
  public FileMenu() {
    super("File");
    
    //create the show pbr item menu
    ShowPBRGraphItem showPBRGraphItem = new ShowPBRGraphItem();
    // This menu's actionPerformed casts the source to MenuCommand, so every item registered here
    // must implement it.
    showPBRGraphItem.addActionListener(this);
    this.add(showPBRGraphItem);
    
    //create the exit menu item
    ExitItem exitMenuItem = new ExitItem();
    exitMenuItem.addActionListener(this);
    this.add(showPBRGraphItem);
    
    //if this os is not mac add the exit menu item to the file menu
    if(!MAC_OS_X){
      add(exitMenuItem);
    }
  }

  /**
   * Routes the event to the menu command to be executed.
   *
   * @param event
   */
  public void actionPerformed(ActionEvent event) {
    // Each item carries its own action, so routing is just a cast and a call to execute.
    MenuCommand menuCommand = (MenuCommand) event.getSource();
    menuCommand.execute();
  }
}
