package com.soldanor.tools;

import com.soldanor.logging.Log;
import com.soldanor.util.CommonUserPreferences;

import java.io.File;

/**
 * Stores user preferences for the Tools application in a user specific properties file.
 */
public class UserPreferences extends CommonUserPreferences
{
  // User preferences file = ~/.DTS/MAS-SAS/ToolsUserPreferences.properties
  public static final String PREFS_FILE = System.getProperty("user.home") + File.separator +
    ".DTS" + File.separator + "MAS-SAS" + File.separator +
    "ToolsUserPreferences.properties";

  /** Singleton instance */
  private static UserPreferences instance = new UserPreferences();

  /**
   * Returns an instance of UserPreferences.
   * 
   * @return An instance of UserPreferences
   */
  public static synchronized UserPreferences getInstance()
  {
    return instance;
  }

  /**
   * Loads the user properties file.
   */
  private UserPreferences()
  {
    // PREFS_FILE is declared above instance, so static initialization has already set it when this
    // constructor runs; with the order reversed the superclass would receive null.
    super(PREFS_FILE);
    Log.debug(this, "Loading user preferences file: " + PREFS_FILE);
  }
}
