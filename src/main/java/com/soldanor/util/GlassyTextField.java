/*
 * Configures a CustomTextField with the eight glass image paths shared by GlassyLabel and
 * GlassyFormattedTextField, all under the working directory's images folder, plus the light blue
 * colour (204, 226, 246). Only the constructor is defined. Each glass class repeats these paths,
 * so renaming an image means editing every copy.
 */
package com.soldanor.util;

import java.awt.Color;
import java.io.File;

public class GlassyTextField extends CustomTextField {

  public GlassyTextField() {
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
  }
}
