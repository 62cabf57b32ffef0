// Stand-in for the maker's framework (com.jarbull.jbf), which cannot be had: the framework's
// single instance, with the settings and score stores, text images and the top-score alert.
package com.jarbull.jbf;

import java.util.Hashtable;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class a
{
  private static final int BACKGROUND = 0x000000;
  private static final a instance = new a();

  /** Settings ("M2-vibration"). */
  public KeyValueStore a_7 = new KeyValueStore("settings");
  /** Scores ("score:mylast", "score:mytop"). */
  public KeyValueStore b_2 = new KeyValueStore("score");

  private Hashtable textImages = new Hashtable();
  private MIDlet midlet;

  public static a a()
  {
    return instance;
  }

  public void a(MIDlet m)
  {
    midlet = m;
  }

  /** The text drawn into an image with a transparent background; "myFontGolgeli" adds a shadow. */
  public Image a(String text, String font)
  {
    String key = font + ":" + text;
    Image image = (Image)textImages.get(key);
    if(image == null)
    {
      Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int width = small.stringWidth(text) + 1;
      int height = small.getHeight() + 1;
      Image drawn = Image.createImage(width, height);
      Graphics g = drawn.getGraphics();
      g.setFont(small);
      g.setColor(BACKGROUND);
      g.fillRect(0, 0, width, height);
      if(font.equals("myFontGolgeli"))
      {
        g.setColor(0x202020);
        g.drawString(text, 1, 1, Graphics.TOP | Graphics.LEFT);
      }
      g.setColor(0xFFFFFF);
      g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
      int[] rgb = new int[width * height];
      drawn.getRGB(rgb, 0, width, 0, 0, width, height);
      for(int i = 0; i < rgb.length; i++)
      {
        if((rgb[i] & 0xFFFFFF) == BACKGROUND)
        {
          rgb[i] = 0;
        }
      }
      image = Image.createRGBImage(rgb, width, height, true);
      textImages.put(key, image);
    }
    return image;
  }

  /** "clearti" empties the text image cache; "TOP:T0" shows the top and last score. */
  public void a(e event)
  {
    if(event.command.equals("clearti"))
    {
      textImages.clear();
    }
    else if(event.command.equals("TOP:T0"))
    {
      final Display display = Display.getDisplay(midlet);
      display.callSerially(new Runnable()
      {
        public void run()
        {
          Alert alert = new Alert("TOP SCORE", "Top: " + b_2.a("score:mytop") + "\nLast: " + b_2.a("score:mylast"), null, AlertType.INFO);
          alert.setTimeout(Alert.FOREVER);
          display.setCurrent(alert, display.getCurrent());
        }
      });
    }
  }
}
