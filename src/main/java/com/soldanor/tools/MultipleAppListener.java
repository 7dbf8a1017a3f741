package com.soldanor.tools;

import com.soldanor.logging.Log;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on localhost:port for as long as the application runs, so that a second launch can
 * connect and knows that an instance is already open.
 */
public class MultipleAppListener extends Thread
{
	private ServerSocket serverSocket = null;

	public MultipleAppListener(int port)
	{
		super("MultipleAppListener");
		setDaemon(true);
		try
		{
			serverSocket = new ServerSocket(port, 5, InetAddress.getByName("localhost"));
			start();
		}
		catch (Exception e)
		{
			Log.error(this, "Could not listen on port " + port, e);
		}
	}

	public void run()
	{
		while (true)
		{
			try
			{
				Socket socket = serverSocket.accept();
				socket.close();
			}
			catch (Exception e)
			{
				Log.debug(this, "MultipleAppListener accept failed", e);
			}
		}
	}
}
