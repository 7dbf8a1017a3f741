package com.soldanor.util;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box look with the plain arrow button, kept across look and feel changes by
 * ArrowIconComboBox.
 */
public class ArrowIconComboBoxUI extends BasicComboBoxUI
{
}
