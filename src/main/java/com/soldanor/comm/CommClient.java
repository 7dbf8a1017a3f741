/*
 * Keeps one socket connection to the service framework. connect opens it with a UTF-8 reader and
 * an auto-flushing writer, and sendCommand writes one line through that writer. Once the thread is
 * started, run reads reply lines until the stream ends and passes each line to the registered
 * listeners in registration order. connect must succeed before start, or run returns at once, and
 * a listener sees only lines read after it was added.
 */
package com.soldanor.comm;

import com.soldanor.logging.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * Line based connection to the service framework. Commands go out one per line; the thread reads
 * every reply line and hands it, in order, to each registered listener.
 */
public class CommClient extends Thread
{
	private Socket socket = null;
	private BufferedReader reader = null;
	private PrintWriter writer = null;
	private Vector responseListeners = new Vector();

	public CommClient()
	{
		super("CommClient");
		setDaemon(true);
	}

	/**
	 * Returns 0 when connected, -1 when nothing answers on host:port.
	 */
	public int connect(String host, int port)
	{
		try
		{
			socket = new Socket(host, port);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Auto-flush on println sends each command at once, with no separate flush call.
			writer = new PrintWriter(socket.getOutputStream(), true);
			Log.info(this, "Connected to the service framework on " + host + ":" + port);
			return 0;
		}
		catch (Exception e)
		{
			Log.info(this, "No service framework on " + host + ":" + port + ": " + e.getMessage());
			socket = null;
			return -1;
		}
	}

	public void registerResponseListener(ResponseListener listener)
	{
		responseListeners.add(listener);
	}

	public void sendCommand(String command) throws Exception
	{
		if (writer == null)
		{
			throw new Exception("Not connected to the service framework, command not sent: " + command);
		}
		writer.println(command);
		// PrintWriter hides IO errors, so checkError flushes and reports whether any write has
		// failed. The flag stays set, so after one failure every later send throws.
		if (writer.checkError())
		{
			throw new Exception("Could not send command: " + command);
		}
	}

	public void run()
	{
		// With no successful connect there is nothing to read, so the thread ends at once.
		if (reader == null)
		{
			return;
		}
		try
		{
			String line = null;
			// readLine returns null when the server closes the stream, which ends the loop without
			// a log entry. A read error goes to the catch below instead.
			while ((line = reader.readLine()) != null)
			{
				Log.debug(this, "Response from the service framework: " + line);
				for (int i = 0; i < responseListeners.size(); i++)
				{
					((ResponseListener)responseListeners.elementAt(i)).doResponseAction(line);
				}
			}
		}
		catch (Exception e)
		{
			Log.error(this, "Connection to the service framework lost", e);
		}
	}
}
