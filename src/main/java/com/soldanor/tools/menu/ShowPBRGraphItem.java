package com.soldanor.tools.menu;

import com.soldanor.graph.Graph;
import com.soldanor.logging.Log;
import com.soldanor.tools.PBRGraphWindow;
import com.soldanor.tools.ToolsClient;
import com.soldanor.util.MenuCommand;

import java.awt.Color;
import java.io.File;

import javax.swing.JMenuItem;

/**
 * This menu item opens up a pbr schedule analysis window with a generated graph. 
 *
 */
public class ShowPBRGraphItem extends JMenuItem implements MenuCommand{
  
  /**
   * constructor
   */
  public ShowPBRGraphItem() {
    super("Open PBR Analysis Graph");
  }
  
  /**
   * Shows the pbr window and create shows the graph of the pbr schedule
   *
   */
  public void execute(){
    try{
      // If no file comes back, getPath throws and the catch below absorbs it. Nothing opens.
      File pbrScheduleFile = ToolsClient.getInstance().getFileFromCommonDTSPBRFileBrowser();
      
      //create the pbr graph window     
      PBRGraphWindow pbrGraphWindow = new PBRGraphWindow(Graph.getChart(pbrScheduleFile.getPath(),
                                               ",",
                                               "Peak Bit Rate Analysis",
                                               "Peak Bit Rate Schedule",
                                               "Seconds",
                                               "kbps",
                                               new Color(189, 190, 189)));
      // Fixed 700x600 size, set before showing so the window opens at that size.
      pbrGraphWindow.setSize(700,600);
      pbrGraphWindow.show();
    }
    catch(Exception ex){
      // Failures are only logged; the user sees no dialog.
      Log.error(this, ex.getMessage(), ex);
    }
    
    
  }
  
}
