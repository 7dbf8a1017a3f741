package com.soldanor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//Utility class to parse io of basic processing results
public class PipeOutput extends Thread {

    PipeOutputEventListener listener = null;
    
	InputStream is = null;
	
	InputStreamReader isr = null;
    
	BufferedReader br = null;
    
    String type;

    public PipeOutput(PipeOutputEventListener listener, InputStream is, String type) {
      
    	this.listener = listener;
    	
    	this.is = is;
    	
    	this.type = type;
    }
    
	/**
	 * Calls doStartEvent, then doMessageEvent once per line without its terminator, then
	 * doEndEvent, even if an IOException cut reading short. The stream is not closed here.
	 */
	@Override
	public void run() {

	  //call listener
	  this.listener.doStartEvent();
	  
	  //create streams
	  this.isr = new InputStreamReader(is);
      this.br = new BufferedReader(isr);
      String line=null;
      
      //run until no lines
	  try {
		while ( (line = br.readLine()) != null) {

          listener.doMessageEvent(line);
		}
      } catch (IOException e) {
	  }
	  
	  //call listener
	  this.listener.doEndEvent();	
	}
}
