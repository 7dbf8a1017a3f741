/*
 * Timecode entry field made of four two-digit pairs: a JFormattedTextField with a ##:##:##:## mask
 * and '0' placeholders, inside a panel bordered by glass images. Each key release that changes the
 * text, and each re-enable, runs validateField. When setDrop(true) was called, validateField first
 * checks the drop-frame rule, then the pair limits. On failure it turns the field red, beeps and
 * shows an error dialog. validateFieldNoPopup runs the same checks silently and returns the
 * result. Callers set and read recentlyChanged and frameRateTooHigh, and validateField also sets
 * recentlyChanged.
 */
package com.soldanor.util;

import com.soldanor.tools.ToolsClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

/**
 * A glassy textfield with a formatter on it.
 *
 */
public class GlassyFormattedTextField extends BackgroundWithLineBordersPanel {
  private JFormattedTextField field = null;
  private JPanel panel = new JPanel();
  /**
   * The field is built from this formatter in the constructor, so a later setFormatter changes
   * only this reference and the formatter that resetTimecode edits, not the one installed in the
   * field.
   */
  MaskFormatter formatter = new MaskFormatter();
  String fieldName = "";
  /**
   * Last text seen by the key listener, so key releases that leave the text unchanged, such as
   * arrow keys, skip validation.
   */
  String previousText = "";
  /**
   * Inclusive limit for the last pair: with the default of 30, a value of 30 passes and 31 fails.
   */
  private int maxAllowedFrameRate = 30;
  private boolean isDrop;
  private boolean recentlyChanged = false;
  private boolean frameRateTooHigh = false;

  /**
   * If the drop-frame timecode that is specified doesn't make sense
   * return true
   *
   * @return
   */
  public boolean isMessedUpDropTimecode(){

    // The drop-frame rule applies only after setDrop(true).
    if(!isDrop()){
      return false;
    }

    // Blank text is never flagged; the substring checks below need the full 11-character masked
    // text.
    if(field.getText().trim().equals("")){
      return false;
    }

    // Flags the text only when the third pair is 00, the last pair is 00 or 01, and the fifth
    // character is not 0; for example, 01:01:00:00 is flagged and 01:10:00:01 is not.
    if(isFullMinute(field.getText())){
      if(hasZeroOrOneForFrameEnd(field.getText())){
        if(!hasZeroForMinuteEnd(field.getText())){
          return true;
        }
      }
    }
    return false;
  }

  private boolean hasZeroForMinuteEnd(String text) {
    // Character 4 is the second digit of the second pair, because the colons sit at positions 2, 5
    // and 8.
    return text.substring(4,5).equals("0");
  }

  private boolean hasZeroOrOneForFrameEnd(String text) {
    return (text.substring(9,11).equals("00") || text.substring(9,11).equals("01"));

  }

  private boolean isFullMinute(String text) {
    return text.substring(6,8).equals("00");
  }

  /**
   * Parses the first pair, characters 0 and 1. Blank text counts as 0, and validateField rejects
   * values above 23.
   */
  private int getMinute(){
    if(field.getText().trim().equals("")){
      return 0;
    }
    return Integer.valueOf(field.getText().substring(0, 2)).intValue();
  }

  /**
   * Parses the second pair, characters 3 and 4, which validateField limits to 59.
   */
  private int getHour(){
    if(field.getText().trim().equals("")){
      return 0;
    }
    return Integer.valueOf(field.getText().substring(3, 5)).intValue();
  }

  /**
   * Parses the third pair, characters 6 and 7, which validateField limits to 59.
   */
  private int getSecond(){
    if(field.getText().trim().equals("")){
      return 0;
    }
    return Integer.valueOf(field.getText().substring(6, 8)).intValue();
  }

  /**
   * Parses the last pair, characters 9 and 10, which is compared with maxAllowedFrameRate.
   */
  private int getFrame(){
    if(field.getText().trim().equals("")){
      return 0;
    }
    return Integer.valueOf(field.getText().substring(9, 11)).intValue();
  }

  public void setMaxAllowedFrameRate(int frameRate){
    this.maxAllowedFrameRate = frameRate;
  }

  private int getMaxAllowedFrameRate() {
    return this.maxAllowedFrameRate;
  }

  public void setRecentlyChanged(boolean recentlyChanged) {
    this.recentlyChanged = recentlyChanged;
  }

  public boolean isRecentlyChanged() {
    return recentlyChanged;
  }

  /**
   * Besides storing the flag, this recolors the field: red with a beep when true, and the normal
   * light blue when false. Unlike validateField, it shows no dialog.
   */
  public void setFrameRateTooHigh(boolean isFrameRateTooHigh) {
    this.frameRateTooHigh = isFrameRateTooHigh;
    if(true == isFrameRateTooHigh) {
      field.setBackground(Color.RED);
      Toolkit.getDefaultToolkit().beep();
    }
    else {
      field.setBackground(new Color(204, 226, 246));
    }
  }

  public boolean isFrameRateTooHigh() {
    return frameRateTooHigh;
  }

  /**
   * The text argument becomes fieldName, which is quoted in the limit error message.
   */
  public GlassyFormattedTextField(String text) {

    super(System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "topleftglass.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "toprightglass.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "bottomleftglass.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "bottomrightglass.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "middleleftglass.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "middlerightglass.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "middletopglass.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "middlebottomglass.jpg",
        new Color(204, 226, 246));
    this.fieldName = text;

    // Set up the textfield
    super.setOpaque(true);
    super.setBackground(new Color(204, 226, 246));

    setOpaque(true);
    setBackground(new Color(204, 226, 246));
    try{
      formatter.setMask("##:##:##:##");
    }
    catch(ParseException pe){
      // the mask is fixed, so this is ignored
    }

    // Unfilled positions show as 0, so the getters parse them as zero instead of failing on a
    // blank.
    formatter.setPlaceholderCharacter('0');
    field = new JFormattedTextField(formatter);
    // Seeds previousText with the field's starting text, so a first key release that changes
    // nothing skips validation.
    previousText = field.getText();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.setOpaque(false);
    field.setBackground(new Color(204, 226, 246));
    field.setBorder(BorderFactory.createEmptyBorder());
    field.setSelectionColor(new Color(16, 200, 239));

      panel.add(field);
    addToContentPanel(panel);

    field.setMinimumSize(new Dimension(5, 23));
    field.setMaximumSize(new Dimension(325, 23));

    // Re-validate whenever a key release changes the text
    field.addKeyListener(new KeyAdapter(){
      @Override
      public void keyReleased(KeyEvent e){

        String currentText = field.getText();
        if(previousText.equals(currentText)){
          return;
        }

        previousText = currentText;

        validateField();

      }
    });

    // Replaces the 23-pixel maximum set above: the field's maximum becomes 325 by 25 and the outer
    // panel's 335 by 36.
    setMaxSize(325, 25);
  }

  public void setValue(String value){
    field.setText(value);
  }

  public String getValue(){
    return field.getText();
  }

  /**
   * The outer panel gets the field size plus 10 by 11; for example, 100 by 23 gives 110 by 34.
   */
  public void setMinSize(int width, int height){
    field.setMinimumSize(new Dimension(width, height));
    this.setMinimumSize(new Dimension(width + 10,height + 11));
  }

  public void setPrefSize(int width, int height){
    field.setPreferredSize(new Dimension(width, height));
    this.setPreferredSize(new Dimension(width + 10,height + 11));
  }

  public void setMaxSize(int width, int height){
    field.setMaximumSize(new Dimension(width, height));
    this.setMaximumSize(new Dimension(width + 10,height + 11));
  }

  /**
   * These three size only the outer panel, exactly as given, and leave the inner field's sizes
   * unchanged.
   */
  public void setFieldMinSize(int width, int height){
    this.setMinimumSize(new Dimension(width,height));
  }

  public void setFieldPrefSize(int width, int height){
    this.setPreferredSize(new Dimension(width,height));
  }

  public void setFieldMaxSize(int width, int height){
    this.setMaximumSize(new Dimension(width,height));
  }

  public JTextField getTextField(){
    return field;
  }

  public void setInputsDisabled(){
    setInputsEnabled(false);
  }

  public void setInputsEnabled(){
    setInputsEnabled(true);
  }

  /**
   * Enabling revalidates, which can pop an error dialog; disabling restores the normal colour,
   * clearing any red.
   */
  public void setInputsEnabled(boolean op){
    field.setEnabled(op);
    if(op) {
      validateField();
    } else {
      field.setBackground(new Color(204, 226, 246));
    }
  }

  public boolean areInputsEnabled(){
    return field.isEnabled();
  }

  public void setEditable(boolean op){
    field.setEditable(op);
  }

  /**
   * field is null until the constructor creates it, so calls made before then are skipped.
   */
  public void setFont(Font font){
    if(field != null){
      field.setFont(font);
    }
  }

  /**
   * These listeners attach to the inner text field, not to the surrounding panel.
   */
  public void addActionListener(ActionListener actionListener){
    field.addActionListener(actionListener);
  }

  public void addMouseListener(MouseListener mouseListener){
    field.addMouseListener(mouseListener);
  }

  public void addKeyListener(KeyListener keyListener){
    field.addKeyListener(keyListener);
  }

  public void setFieldLength(int charNum){
    field.setColumns(charNum);
  }

  /**
   * A disabled field produces no error and gets the normal colour. Drop-frame failures take
   * priority over limit failures.
   */
  public void validateField(){
    String errorMessage = null;
    boolean isMessedUpDropTimecode = isMessedUpDropTimecode();
    if(field.isEnabled()) {
      if(isMessedUpDropTimecode){
        errorMessage = "For drop frame timecode, every frame :00 & :01 are " +
                "dropped for each minute change except for minutes with 0\u00eds " +
                "(00:, 10:, 20:, 30:, 40: & 50). Please enter a valid drop " +
                "frame timecode.";
      }
      else {
        // Example with a limit of 30: 24:00:00:00 fails on the first pair, 00:00:00:30 passes, and
        // 00:00:00:31 fails. The message then ends with 23:59:59:30.
        if(getMinute() > 23 || getHour() > 59 || getSecond() > 59 || getFrame() > getMaxAllowedFrameRate()) {
          errorMessage = "The '" + fieldName + "' timecode entered exceeds the SMPTE timecode limit. 23:59:59:" + getMaxAllowedFrameRate();
        }
      }
    }

    if(errorMessage != null) {
      field.setBackground(Color.RED);
      Toolkit.getDefaultToolkit().beep();

      JOptionPane.showMessageDialog(
              ToolsClient.getInstance(),
              errorMessage,
              "Error",
              JOptionPane.ERROR_MESSAGE);
    } else {
      field.setBackground(new Color(204, 226, 246));
    }
    // Set on every call, whether or not the text passed.
    recentlyChanged = true;
  }
  
  /**
   * 
   * Like validateField but if this time code is not valid then return false without a pop up
   *
   * @return
   */
  public boolean validateFieldNoPopup(){
    // Same checks in the same order as validateField, but a disabled field returns true.
    boolean isMessedUpDropTimecode = isMessedUpDropTimecode();
    if(field.isEnabled()) {
      if(isMessedUpDropTimecode){
        return false;
      }
      else {
        if(getMinute() > 23 || getHour() > 59 || getSecond() > 59 || getFrame() > getMaxAllowedFrameRate()) {
            return false;
        }
      }
    }
    
    return true;
  }

  public MaskFormatter getFormatter() {
    return formatter;
  }

  public void setFormatter(MaskFormatter formatter) {
    this.formatter = formatter;
  }

  private boolean isDrop() {
    return isDrop;
  }

  /**
   * Turns the drop-frame check on or off for later validations; the current text is not
   * revalidated here.
   */
  public void setDrop(boolean isDrop) {
    this.isDrop = isDrop;
  }
  
  /**
   * Reapplies the mask and placeholder to the current formatter, then writes all zeros. Calling
   * setValue does not fire the key listener, so the zeros are not validated here.
   */
  public void resetTimecode(){
    try{
      formatter.setMask("##:##:##:##");
      formatter.setPlaceholderCharacter('0');
      setValue("00:00:00:00");
    }
    catch(ParseException pe){
      // the mask is fixed, so this is ignored
    }    
  }
}
