/*
 * Shows centered display-only text inside a BackgroundWithLineBordersPanel, which is built from
 * eight DarkGlass image paths under the working directory's images folder and a light blue colour.
 * The JLabel sits in a transparent vertical BoxLayout panel given to addToContentPanel, so the
 * outer panel's light blue background shows around it. Each size setter gives the label one size
 * and the outer panel that size plus 10 wide and 11 high. The enable methods act on the label
 * alone.
 */
package com.soldanor.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DarkGlassyLabel extends BackgroundWithLineBordersPanel {
  /**
   * Horizontal alignment 0 is SwingConstants.CENTER, so the text is centered.
   */
  private JLabel field = new JLabel("", 0);
  private JPanel panel = new JPanel();

  public DarkGlassyLabel() {

    super(System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_topleft.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_topright.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_bottomleft.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_bottomright.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_left.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_right.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_top.jpg",

        System.getProperty("user.dir") + File.separator +
        "images" + File.separator +
        "DarkGlass_bottom.jpg",
        new Color(172, 203, 232));

    // Set up the textfield
    super.setOpaque(true);
    super.setBackground(new Color(172, 203, 232));
    setOpaque(true);
    setBackground(new Color(172, 203, 232));
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.setOpaque(false);
    field.setBackground(new Color(172, 203, 232));
    field.setBorder(BorderFactory.createEmptyBorder());

    panel.add(field);
    addToContentPanel(panel);
    // Starts the label at a 25 by 25 maximum, which makes the outer panel's maximum 35 by 36.
    setMaxSize(25, 25);
  }

  public void setValue(String value) { field.setText(value); }

  public String getValue() { return field.getText(); }

  /**
   * Outer size is the label size plus 10 by 11; for example, 100 by 20 gives 110 by 31.
   */
  public void setMinSize(int width, int height) {
    field.setMinimumSize(new Dimension(width, height));
    this.setMinimumSize(new Dimension(width + 10, height + 11));
  }

  public void setPrefSize(int width, int height) {
    field.setPreferredSize(new Dimension(width, height));
    this.setPreferredSize(new Dimension(width + 10, height + 11));
  }

  public void setMaxSize(int width, int height) {
    field.setMaximumSize(new Dimension(width, height));
    this.setMaximumSize(new Dimension(width + 10, height + 11));
  }

  /**
   * Ignores any font passed in, so callers cannot change the label's font through this panel.
   */
  public void setFont(Font font) { /** Just return **/ }

  public void setInputsDisabled() {
    setInputsEnabled(false);
  }

  public void setInputsEnabled() {
    setInputsEnabled(true);
  }

  /**
   * Only the inner label changes state; the outer panel stays enabled.
   */
  public void setInputsEnabled(boolean enabled) {
    field.setEnabled(enabled);
  }

  public boolean areInputsEnabled() {
    return field.isEnabled();
  }

  public JLabel getLabel() {
    return field;
  }
}
