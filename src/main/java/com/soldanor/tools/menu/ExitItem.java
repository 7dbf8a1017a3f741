package com.soldanor.tools.menu;

import com.soldanor.tools.ToolsClient;
import com.soldanor.util.MenuCommand;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Represents the "Exit" menu item in the File Menu
 *
 */
public class ExitItem extends JMenuItem implements MenuCommand {

  /**
   * constructor
   */
  public ExitItem() {
    super("Exit");
  }

  public void execute() {

    // Deferred onto the event thread, so the modal dialog opens after the menu has finished
    // handling the click.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        // Show yes/no dialog before closing
        Object[] options = {"Yes", "No"};
        int answer = JOptionPane.showOptionDialog(
                                  ToolsClient.getInstance(),
                                  "Are you sure you want to exit?",
                                  "Exit requested",
                                  JOptionPane.YES_NO_OPTION,
                                  JOptionPane.QUESTION_MESSAGE,
                                  null,
                                  options,
                                  options[0]);

        // Index 0 is "Yes". Closing the dialog returns CLOSED_OPTION (-1), which is treated the
        // same as "No".
        if (answer == 0) {

          // Hide the GUI, to provide feedback to the user during the exit sequence
          ToolsClient.getInstance().hide();

          // Close the application after a fixed period of time.
          ToolsClient.getInstance().startExitThread();
        }
      }
    });
  }
}
