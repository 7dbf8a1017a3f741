package com.soldanor.tools.menu;

import com.soldanor.logging.Log;
import com.soldanor.tools.UserPreferences;
import com.soldanor.util.MenuCommand;

import javax.swing.JCheckBoxMenuItem;

/**
 * The menu item that allows the user to turn drive space checking on or off.
 *
 */
public class DriveSpaceCheckMenuItem extends JCheckBoxMenuItem implements MenuCommand {
  /**
   * Preference key under which the choice is stored as the string "true" or "false".
   */
  public static final String DRIVESPACECHECK = "drivespacecheck";

  /**
   * constructor
   */
  public DriveSpaceCheckMenuItem() {
    super("Drive Space Checking");

    // If the user already has a preference stored, keep it, otherwise default to checking drive space
    if (UserPreferences.getInstance().getPreference(DRIVESPACECHECK) == null) setStateAndSaveToUserPreferences(true);
    else setState(new Boolean(UserPreferences.getInstance().getPreference(DRIVESPACECHECK)).booleanValue());
  }

  /**
   * Execute the command...the user just chose this item.
   *
   */
  public void execute() {

    // Save the new user preference based off the new user choice of this item's state
    setStateAndSaveToUserPreferences(getState());
  }

  /**
   * Sets the check mark and stores it in the same call, so the menu and the saved preference stay
   * in step. On first run, true is saved as the default.
   */
  private void setStateAndSaveToUserPreferences(boolean driveSpaceCheck) {

    // Save the new user preference based off the new user choice of this item's state
    Log.debug(this, "Setting new chosen drive space check preference to: " + driveSpaceCheck);
    setState(driveSpaceCheck);
    UserPreferences.getInstance().setPreference(DRIVESPACECHECK, String.valueOf(driveSpaceCheck));
  }
}
