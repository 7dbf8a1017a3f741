package com.soldanor.tools.menu;

import com.soldanor.util.MenuCommand;
import com.soldanor.util.Utils;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * This class represents the User Guide entry in the Help menu.
 *
 */
public class UserGuideMenuItem extends JMenuItem implements MenuCommand {
  public UserGuideMenuItem() {
    // Relative icon path, resolved against the working directory; same image as the About item.
    super("DTS-HD Master Audio Suite User Guide",
          new ImageIcon("images" + File.separator + "dts.jpg"));
  }

  public void execute() {
    Utils.launchUserGuide();
  }
}
