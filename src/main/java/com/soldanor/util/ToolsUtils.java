package com.soldanor.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ToolsUtils {

    
    
	//these are the frame rates that support Drop Frame TC
	public static final String FR_2997D = "29.97 Drop";
    public static final String FR_30D = "30 Drop";
    
  //these are the non/frame rates that support NDrop Frame TC
  public static final String FR_23976 = "23.976";
  public static final String FR_24 = "24";
  public static final String FR_25 = "25";
  public static final String FR_2997 = "29.97";
  public static final String FR_30 = "30";
  
  public static final String JPEG = "jpeg";
  public static final String JPG = "jpg";
  public static final String GIF = "gif";
  public static final String TIFF = "tiff";
  public static final String TIF = "tif";
  public static final String PNG = "png";
  public static final String WAV = "wav";
  public static final String AIFF = "aiff";    
    
	public static String getRequestTimecodeCommand(String frameRate, String filename) {
		
		String cmd = "T C " + "\"" + filename.trim() + "\"";
		 
		cmd += " "  + "\"" + frameRate + "\"";
		
		return cmd;

	}

  	/*
	 * Get the extension of a file.
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1)
			ext = s.substring(i + 1).toLowerCase();
		
		return ext;
	}	
	

	public static void setLocationInMiddleOfScreen(JFrame f){
	  Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension frameSize = f.getSize();
	  f.setLocation((d.width - frameSize.width) / 2, (d.height - frameSize.height) / 2);
	}
	
	public static boolean copyfile(String srFile, String dtFile){
  try {
    File inputFile = new File(srFile);
    File outputFile = new File(dtFile);

    try (FileInputStream fis = new FileInputStream(inputFile);
         FileOutputStream fos = new FileOutputStream(outputFile)) {
      int c;

      while ((c = fis.read()) != -1) {
        fos.write(c);
      }
    }
    
  } 
  catch (Exception ex) {
   
    return false;
  }
 
  return true;
		
	}	
	
	public static Properties loadPropertiesFromFilename(String filename){
		
		Properties p = null;
		
		try (FileInputStream in = new FileInputStream(filename)) {
			p = new Properties();
			p.load(in);
		} catch (Exception e) {
			return null;
		}
			
		return p;
	}
	
	public static boolean storePropertiesToFilename(Properties p, String filename){
		
		try (FileOutputStream out = new FileOutputStream(filename)) {
			p.store(out, "Do Not Edit!");
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}	
	

	/*
	 * 
	 * Delete a file
	 * 
	 */
	public static boolean deleteFile(String filename) {
		File file = new File(filename);
		
		//delete
		if (!(file.exists() && file.isFile()))
			return false;
		System.gc();
		//try to wait for GC to release file lock
		try {
		  Thread.sleep(100);
		}
		catch (Exception e) {}
			
		return file.delete();
	}

	/*
	 * Checks the values of two Timecodes
	 * 
	 * @return returns true if t1 <= t2
	 */
	public static boolean isFirstTimecodeValueLessThanSecond(String t1,
			String t2) {
		
		//don't work if using drop frame timecode - bypass if _Drop frames_
		if(t1.indexOf(";") != -1 || t2.indexOf(";") != -1){
			return true;
		}
		
		//vars
		String s1 = "";
		String s2 = "";
		String sToken1 = "";
		String sToken2 = "";

		int iInt1 = 0;
		int iInt2 = 0;

		//tokenize on colon
		StringTokenizer st1 = new StringTokenizer(t1, ":");
		StringTokenizer st2 = new StringTokenizer(t2, ":");

		//compare two strings
		while (st1.hasMoreTokens() && st2.hasMoreTokens()) {

			//retrieve token
			sToken1 = st1.nextToken();
			sToken2 = st2.nextToken();

			//concatenate all tokens but the last
			if (st1.hasMoreTokens() && st2.hasMoreTokens()) {
				s1 += sToken1;
				s2 += sToken2;
			} else {
				iInt1 = new Integer(s1).intValue();
				iInt2 = new Integer(s2).intValue();

				//leading part of t1 is bigger
				if (iInt1 > iInt2)
					return false;

				//leading parts equal so compare the last tokens
				else if (iInt1 == iInt2) {

					//is bigger then return false
					iInt1 = new Integer(sToken1).intValue();
					iInt2 = new Integer(sToken2).intValue();

					if (iInt1 > iInt2)
						return false;
					else
						return true;

				}
				//they are less t1 < t2
				else
					return true;
			}
		}
		return true;

	}
	
	/* 
	 * ensure the input filename ends with the specified extension
	 * 
	 * if the filename does not end with the extension then the extension is appended to the end & returned
	 */
    public static String addFilenameExtensionIfAlreadyNotThere(String filename, String extension){
        String value = filename;
        
        if(!filename.endsWith(extension)){
            value = filename + extension;
        }
        
        return value;
    }
    
    /*
     * returns true if a file of the same name is found to exist & false if not
     */
    public static boolean doesFileExist(String filePath){
        
        File f;
        
        f = new File(filePath);
        
        if(f.exists() && f.isFile())
        return true;
        else
        return false;
    }    

	/*
	 * Check to see if filename can be created
	 * 
	 * @return returns true if this is an acceptable filename
	 */
	public static boolean canFileBeCreatedInDir(String filename) {
		
		File file = new File(filename);

		if(file.isFile())
			return true;
		else if(file.exists() && file.isDirectory())
			return true;
		else{
			try{
				//if can create new file
				if(!file.createNewFile())
					return false;
				else{
					deleteFile(file.getPath());
					return true;
				}
			}
			catch(Exception e){
				return false;
			}
		}
		
	}
	
	/*
	 * Compares two timecodes to see if they are the same
	 * 
	 * @return returns true if t1 = t2
	 */
	public static boolean areTimecodesSame(String t1, String t2){
			
		return t1.trim().equals(t2.trim());
	}
	
	/*
	 * Returns true if string has illegal character as outlined below
	 */
	public static boolean hasIllegalCharacters(String filename) {

		if (filename.indexOf("|") != -1)
			return true;
		else if (filename.indexOf("?") != -1)
			return true;
		else if (filename.indexOf("<") != -1)
			return true;
		else if (filename.indexOf(">") != -1)
			return true;
		else if (filename.indexOf("*") != -1)
			return true;

		return false;
	}
	
	/*
	 * Returns true if file has a colon
	 */
	public static boolean hasColon(String filename) {

		File file = new File(filename);
		String fileName = file.getName();
		
		if (fileName.indexOf(":") != -1)
			return true;
		else
			return false;
	}	
	
	/*
	 * Returns true if both timecodes have same drop/non drop values
	 */
	public static boolean hasConsistentDropNonDropValues(String tc1, String tc2) {

		//if two DF values or two ND values then okay
		if ((tc1.trim().indexOf(";") == -1 && tc2.trim().indexOf(";") == -1)
			|| (tc1.trim().indexOf(";") != -1 && tc2.trim().indexOf(";") != -1))
			return true;
		else
			return false;
	}	
	
	 public static boolean appendToLogFile(String toolName, String filenameForTool, StringBuffer message){
	        
	        //vars
		    PrintWriter writer = null;
	        
	        String filePath;
	        File logFile; 
	        	        
	        try{
	            
	          filePath = getLogFilenameForFile(filenameForTool);
	          logFile = new File(filePath);
	          
	          //fall back to old log filename
	          if(!logFile.exists()){
	              
	              filePath = getOldLogFilenameForFile(filenameForTool);
		          logFile = new File(filePath);
	          }
	          
	          System.out.println("\n\nlogfile: " + filePath + "\n\n");
	          
	          if(!logFile.exists()){
	              return false;
	          }
	          else if(!logFile.isFile()){//if not a file then error out
	              
	              return false;
	          }
	           
	          //true means append instead of overwriting
	          writer = new PrintWriter(new FileOutputStream(filePath, true));
	          
	          writer.write("\r\n\r\nStreamTools " + toolName + " occured post-encoding at " + new Date() + "\r\n");
	          writer.write(message.toString() + "\r\n\r\n");
	         
	          writer.close(); 
	        	          
	          return true;
	          
	        } catch(Exception e) {
	        	return false;
	        }finally{
		          
		      writer = null;
		          
		      logFile = null;
		          
		      filePath = null;
		  }
	}
    
	 public static String getFilenameWithoutExtension(String filenameWithExtension) {
         
		 int dot = filenameWithExtension.lastIndexOf(".");
		 return dot > filenameWithExtension.lastIndexOf(File.separator) ? filenameWithExtension.substring(0, dot) : filenameWithExtension;
	 }

	 public static boolean doesLogFileExistForFilename(String filename) {

	    String filePath = null;	
	    File logFile = null;
	          	          
	    try {
	      //build log filename
	      filePath = getLogFilenameForFile(filename);
	      logFile = new File(filePath);
	       
	      return logFile.exists();
	    } catch (Exception e) {
	    	return false;
	    }
	    finally{
		    filePath = null;	
		    logFile = null;
	    }
	     
	}
	
	
	 public static String getLogFilenameForFile(String movieName) {
		
		 try {
		 
			    //new DTS encode log naming convention
			    return getFilenameWithoutExtension(movieName) + ".dtshd_log.txt";
		  }
		  catch (Exception e) {
		        	
		       return null;
		  }
	 }
	 
	 public static boolean doesOldLogFileExistForFilename(String filename) {

	    String filePath = null;	
	    File logFile = null;
	          	          
	    try {
	      //build old log filename
	      filePath = getOldLogFilenameForFile(filename);
	      logFile = new File(filePath);
	       
	      return logFile.exists();
	    } catch (Exception e) {
	    	return false;
	    }
	    finally{
		    filePath = null;	
		    logFile = null;
	    }
	     
	}	 
	
	 public static String getOldLogFilenameForFile(String movieName) {
		
		 try {
		 
			    //old log naming convention
			    return getFilenameWithoutExtension(movieName) + ".log";
		  }
		  catch (Exception e) {
		        	
		       return null;
		  }
	 }

	 public static boolean promptForCancel(JFrame parent) {
		
		 boolean bResult = false;
		 
		 Object[] options = {"Yes", "No"};
				
		 int n = JOptionPane.showOptionDialog(parent, "A log file with the same filename as the input encoding was not found in the directory. Would you like to proceed without appending the updated TC information to the log file?",
			            "exit requested",
			            JOptionPane.YES_NO_OPTION,
			            JOptionPane.QUESTION_MESSAGE,
			            null,
			            options,
			            options[0]);

		 if (n == JOptionPane.YES_OPTION)
			 bResult = true;
				
		 return bResult;
	  }
	 
     public static boolean createEmptyLogFile(String filePath){
        
        //vars
        boolean bResult = false;
        File file;
        
        file = new File(filePath);
        
        //if file not found
        if(!file.exists()){
          
          try{
            
            bResult = file.createNewFile();//make a blank log file
          }
          catch(Exception ex){
            
            //leave the bResult false
          }
        }
        else
          bResult = true;
        
        return bResult;
      }	 	 
}
