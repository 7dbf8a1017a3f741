/*
 * Help-menu entry with an icon read from the images folder of the working directory; when a parent
 * menu routes its action event here, execute shows the shared about window.
 */
package com.soldanor.tools.menu;

import com.soldanor.tools.AboutWindow;
import com.soldanor.util.MenuCommand;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class AboutMenuItem extends JMenuItem implements MenuCommand {
  public AboutMenuItem() {
    super("About DTS Master/Surround Audio Suite Stream Tools",
          new ImageIcon("images" + File.separator + "dts.jpg"));
  }

  public void execute() {

    // Get the about window
    AboutWindow aboutWindow = AboutWindow.getInstance();

    // Show the about window
    aboutWindow.show();
  }
}
