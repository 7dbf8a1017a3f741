/*
 * Combo box whose updateUI installs its own ArrowIconComboBoxUI; each constructor reruns updateUI
 * after field initialization to apply it.
 */
package com.soldanor.util;

import javax.swing.JComboBox;

public class ArrowIconComboBox extends JComboBox {

  ArrowIconComboBoxUI iconUI = new ArrowIconComboBoxUI();

  public ArrowIconComboBox() {
    super();
    updateUI();
  }

  public ArrowIconComboBox(Object[] items) {
    super(items);
    updateUI();
  }

  public void updateUI() {
    setUI(iconUI);
  }
}
