/*
 * Sends messages to java.util.logging loggers named after the source's class. debug maps to FINE,
 * info to INFO, and both error and fatal to SEVERE, with fatal adding a "FATAL: " prefix.
 * setConfigFilePath reloads the LogManager configuration from a logging.properties file in the
 * given folder.
 */
package com.soldanor.logging;

import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Static logging front end over java.util.logging, one logger per source class.
 */
public class Log
{
	public static final String CONFIG_FILE_NAME = "logging.properties";

	/**
	 * Reads logging.properties from the given folder, when it is there.
	 */
	public static void setConfigFilePath(String path)
	{
		File config = new File(path, CONFIG_FILE_NAME);
		// A missing file, or a path that names a folder, leaves the current configuration as it is
		// and logs nothing.
		if (!config.isFile())
		{
			return;
		}
		try
		{
			FileInputStream in = new FileInputStream(config);
			// readConfiguration resets the whole LogManager configuration, so from here on all
			// loggers follow the file.
			LogManager.getLogManager().readConfiguration(in);
			in.close();
		}
		catch (Exception e)
		{
			// A bad file is logged as a warning instead of thrown, so the caller carries on.
			getLogger(Log.class).log(Level.WARNING, "Could not read " + config, e);
		}
	}

	public static void debug(Object source, String message)
	{
		getLogger(source).fine(message);
	}

	public static void debug(Object source, String message, Throwable t)
	{
		getLogger(source).log(Level.FINE, message, t);
	}

	public static void info(Object source, String message)
	{
		getLogger(source).info(message);
	}

	public static void error(Object source, String message, Throwable t)
	{
		getLogger(source).log(Level.SEVERE, message, t);
	}

	public static void fatal(Object source, String message, Throwable t)
	{
		getLogger(source).log(Level.SEVERE, "FATAL: " + message, t);
	}

	private static Logger getLogger(Object source)
	{
		// If source is a Class, it names the logger itself, so static code can pass Log.class. Any
		// other object uses its runtime class, so a subclass logs under its own name. A null
		// source throws NullPointerException.
		Class type = (source instanceof Class) ? (Class)source : source.getClass();
		return Logger.getLogger(type.getName());
	}
}
