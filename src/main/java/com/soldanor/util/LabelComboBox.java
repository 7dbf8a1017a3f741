/*
 * Builds a panel that pairs a label with an ArrowIconComboBox, laid out in a row or a column with
 * BoxLayout. Each constructor picks the axis and either sets the label text or adopts a caller's
 * JLabel, then calls one of the two initComponents overloads to create the box, register this
 * panel as its focus listener and add the children. The remaining public methods forward sizing,
 * enabling, selection and action listeners to the label or the box, and getValue reads back the
 * trimmed selection.
 */
package com.soldanor.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class LabelComboBox extends JPanel implements FocusListener{
    
  Font font = new Font("Arial", Font.PLAIN, 10);
  Color darkSlateGray = new Color(49,79,79);
  Color dimGray = new Color(105,105,105);
  Color slateGray = new Color(112,138,144);
  Color lightSlateGray = new Color(119,136,153);
  Color gray = new Color(190,190,190);
  Color lightGray = new Color(211,211,211);
  
  /**
   * Ordered from white through the grays to black, eight entries, so walking forward darkens and
   * walking backward lightens.
   */
  Color[] colors = {Color.white, lightGray, gray, lightSlateGray, slateGray, dimGray, darkSlateGray, Color.black};
  
	/**
	 * Stays null until initComponents runs; every constructor calls initComponents before touching
	 * it, so later methods can rely on it being set.
	 */
	private ArrowIconComboBox box = null;
	/**
	 * The JLabel constructors replace this default before initComponents adds it.
	 */
	private JLabel label = new JLabel("", SwingConstants.LEFT);
	
  //text vars
  private int fadeSpeed = 50;
  
  private boolean usingIcon = false;
  
  //cycles the label text through the colors forward and back
  private Thread runThread = new Thread(new Runnable() {
    public void run() {
      while (true) {
        for (int i = 0; i < colors.length; i++) {
          label.setForeground(colors[i]);
          try {
            Thread.sleep(20);
          } catch (Exception e) {}
        }
        for (int i = colors.length - 1; i >= 0; i--) {
          label.setForeground(colors[i]);
          try {
            Thread.sleep(20);
          } catch (Exception e) {}
        }
      }
    }
  });
  
  //fades the box background from white to black, then suspends itself
  private Thread fadeInThread = new Thread(new Runnable() {
    public void run() {
      while (true) {
        box.setForeground(Color.cyan);
        for (int i = 0; i < colors.length; i++) {
          box.setBackground(colors[i]);
          try {
            Thread.sleep(fadeSpeed);
          } catch (Exception e) {}
        }
        fadeInThread.suspend();
      }
    }
  });
  
  //fades the box background from black to white, then suspends itself
  private Thread fadeOutThread = new Thread(new Runnable() {
    public void run() {
      while (true) {
        box.setForeground(Color.black);
        for (int i = colors.length - 1; i >= 0; i--) {
          box.setBackground(colors[i]);
          try {
            Thread.sleep(fadeSpeed);
          } catch (Exception e) {}
        }
        fadeOutThread.suspend();
      }
    }
  });
  
	/**
	 * Always a single row, and the child alignments are left at their defaults.
	 */
	public LabelComboBox(String label, boolean enabled, String[] inStrings){
		super();
	 
		//add box layout to this panel
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		//add components
		initComponents(label, enabled, inStrings);
	}	

  	/**
  	 * bOneRow true gives a row (LINE_AXIS); false stacks the label above the box (PAGE_AXIS),
  	 * where centre alignment lines them up.
  	 */
  	public LabelComboBox(String label, boolean enabled, String[] inStrings, boolean bOneRow){
		super();
	 
		//add box layout to this panel
		if(bOneRow){
		  this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		}else{
		  this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	    }
		
		//add components
		initComponents(label, enabled, inStrings);
		
		//center align
	    this.label.setAlignmentX(JPanel.CENTER_ALIGNMENT);  
	    // Must come after initComponents, because that is where the box is created.
	    this.box.setAlignmentX(JPanel.CENTER_ALIGNMENT);		
	}	
	
	  	/**
	  	 * initComponents is passed an empty string and sets it as the label's text, so any text on
	  	 * the passed JLabel is replaced while an icon on it is kept.
	  	 */
	  	public LabelComboBox(JLabel label, boolean enabled, String[] inStrings, boolean bOneRow){
			super();
		 
			//add box layout to this panel
			if(bOneRow){
			  this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
			}else{
			  this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		    }
			
			//add components
			this.label = label;
			
			//fix label
		    this.label.setAlignmentX(JPanel.CENTER_ALIGNMENT);  
		    this.usingIcon = true;
		    initComponents("", enabled, inStrings);
		
		    //fix box
		    this.box.setAlignmentX(JPanel.CENTER_ALIGNMENT);		
		    // Only this constructor makes the panel non-opaque, so the parent's background shows
		    // around the children.
		    this.setOpaque(false);
		}	
	  	
		/**
		 * Here the label and box go into an ImagePanel built from imagePath, and that ImagePanel
		 * is the only child of this panel, so the chosen axis positions only that one component.
		 */
		public LabelComboBox(JLabel label, boolean enabled, String imagePath, String[] inStrings, boolean bOneRow){
			super();
		 
			//add box layout to this panel
			if(bOneRow){
			  this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
			}else{
			  this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		    }
			
			//add components
			this.label = label;
			
			//fix label
		    this.label.setAlignmentX(JPanel.CENTER_ALIGNMENT);  
		    this.usingIcon = true;
		    initComponents(label, enabled, imagePath, inStrings);
		
		    //fix box
		    this.box.setAlignmentX(JPanel.CENTER_ALIGNMENT);		
		}	
		
  
	/**
	 * Initializes all components of form
	 */
	private void initComponents( String labelText, boolean enabled, String[] inStrings) {
			//if Mac then use the cross-platform look and feel

    	  if(Utils.isOSMac()){
        	try {
        		// Sets the look and feel process-wide before the box is created, so the new box
        		// gets the cross-platform UI. A failure is ignored and leaves the current look and
        		// feel in place.
        		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        	} catch (Exception e1) {
        	}	
		  }

		
		//create combo Box
		box = new ArrowIconComboBox(inStrings);
		
		//set text and colors
		this.label.setText(labelText);
		// Routes the box's focus changes to focusGained and focusLost below.
		this.box.addFocusListener(this);
		this.box.setBackground(Color.black);
		this.box.setForeground(Color.orange);
		
		// BoxLayout places children in the order they are added: label, then a 3-by-0 pixel gap,
		// then the box.
		this.add(label);
		this.add(Box.createRigidArea(new Dimension(3,0)));
		this.add(this.box);
	}
	
	/**
	 * Initializes all components of form for icon label
	 */
	private void initComponents( JLabel label, boolean enabled, String path, String[] inStrings) {
		//if Mac then use the cross-platform look and feel
		if(Utils.isOSMac()){
    	  	try {
    	  		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    	  	} catch (Exception e1) {
    	  	}	
		}
		
	  ImagePanel jpanel = new ImagePanel(path);
	  jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.LINE_AXIS));
		//create combo Box
		box = new ArrowIconComboBox(inStrings);
		
		//set colors
		this.box.addFocusListener(this);
		// On other systems this overload leaves the box with its look-and-feel colours.
		if(Utils.isOSWindows()){
			this.box.setBackground(Color.black);
			this.box.setForeground(Color.orange);
		}
		
	  jpanel.add(label);
	  jpanel.add(Box.createRigidArea(new Dimension(3,0)));
	  jpanel.add(this.box);
		
	  this.add(jpanel);
	}
	

	/**
	 * Both focus handlers reapply the same black and orange on Windows, so gaining or losing focus
	 * leaves the box in those colours.
	 */
	public void focusGained(FocusEvent evt){

		if(Utils.isOSWindows()){
		  this.box.setBackground(Color.black);
		  this.box.setForeground(Color.orange);
		}
	}
	
	public void focusLost(FocusEvent evt){
	     if(Utils.isOSWindows()){
		    this.box.setBackground(Color.black);
		    this.box.setForeground(Color.orange);
	     }	
	}

	/**
	 * Listeners are attached to the inner box and fire on its selection changes, not on the panel.
	 */
	public void addActionListener(ActionListener actionListener){
	  this.box.addActionListener(actionListener);
	}
	
	public void setInputsDisabled(){

		this.setInputsEnabled(false);
	}
	
	public void setInputsEnabled(){
		this.setInputsEnabled(true);
	}

	/**
	 * Only the box is enabled or disabled; the label is unaffected.
	 */
	private void setInputsEnabled(boolean enabled){
	  this.box.setEnabled(enabled);
	}	

    /**
     * BoxLayout reads the minimum, preferred and maximum sizes when sharing out space; for
     * example, setting both the maximum and preferred size to (80, 20) keeps the label 80 pixels
     * wide in a row.
     */
    public void setLabelMaximumSize(int x, int y){
	  	
	  Dimension size = new Dimension(x,y);
	  this.label.setMaximumSize(size);
    }
    
    public void setLabelMinimumSize(int x, int y){
  	
	  Dimension size = new Dimension(x,y);
	  this.label.setMinimumSize(size);
    }
    	
    public void setLabelPreferredSize(int x, int y){
  	
	  Dimension size = new Dimension(x,y);
	  this.label.setPreferredSize(size);
    }

    public void setBoxMaximumSize(int x, int y){
  	
	  Dimension size = new Dimension(x,y);
	  this.box.setMaximumSize(size);
    }
    
    public void setBoxMinimumSize(int x, int y){
  	
	  Dimension size = new Dimension(x,y);
	  this.box.setMinimumSize(size);
    }
    	
    public void setBoxPreferredSize(int x, int y){
  	
	  Dimension size = new Dimension(x,y);
	  this.box.setPreferredSize(size);
    }

    public String getValue(){
        
        // Null when nothing is selected, such as with an empty item list. Otherwise the item is
        // cast to String, so an entry of " 24 " comes back as "24".
        if(this.box.getSelectedItem() == null) //not set yet
          return null;
        else
          return ((String)this.box.getSelectedItem()).trim();
    }	

    public JLabel getLabel() {
  	  return this.label;
    }
  
    /**
     * Returns the live box, so changes made through it affect this panel directly.
     */
    public JComboBox getBox(){
        return this.box;
    }
    
    public void setItemChosen(String item){
        // On a non-editable JComboBox, an item that is not in the list leaves the selection
        // unchanged.
        this.box.setSelectedItem(item);
    }

}
