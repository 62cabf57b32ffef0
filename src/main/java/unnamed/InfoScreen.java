package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen list of lines (the controls, loading and level screens). In wait mode 0 a key
 * press releases waitForKey(), which then shows the game canvas again.
 */
final class InfoScreen extends Canvas
{
  private static final int LINE_HEIGHT = 20;

  private SmsnetMazeMidlet midlet;
  private Canvas canvas;
  /** Each line is { text, image or null, style }. */
  Vector lines = new Vector();
  private int waitMode = 0;
  private boolean keyHit = false;

  InfoScreen(SmsnetMazeMidlet midlet)
  {
    setFullScreenMode(true);
    this.midlet = midlet;
  }

  void setCanvas(Canvas canvas)
  {
    this.canvas = canvas;
  }

  /** style 0 is white, 1 yellow. */
  void addTextLine(String text, int style)
  {
    lines.addElement(new Object[] { text, null, new Integer(style) });
  }

  void addImageLine(String text, Image image)
  {
    lines.addElement(new Object[] { text, image, new Integer(0) });
  }

  void removeLines(int n)
  {
    for(int i = 0; i < n; i++)
    {
      lines.removeElementAt(lines.size() - 1);
    }
  }

  /** 1: busy, keys are ignored; 0: waits for a key. */
  void setWaitMode(int mode)
  {
    waitMode = mode;
  }

  void show()
  {
    Display.getDisplay(midlet).setCurrent(this);
  }

  void refresh()
  {
    repaint();
  }

  synchronized void waitForKey()
  {
    while(!keyHit)
    {
      try
      {
        wait();
      } catch(InterruptedException ex)
      {
      }
    }
    Display.getDisplay(midlet).setCurrent(canvas);
  }

  protected synchronized void keyPressed(int keyCode)
  {
    if(waitMode == 0)
    {
      keyHit = true;
      notifyAll();
    }
  }

  protected void paint(Graphics g)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, getWidth(), getHeight());
    for(int i = 0; i < lines.size(); i++)
    {
      Object[] line = (Object[])lines.elementAt(i);
      int y = 10 + i * LINE_HEIGHT;
      g.setColor(((Integer)line[2]).intValue() == 1 ? 0xFFFF00 : 0xFFFFFF);
      g.drawString((String)line[0], 10, y, Graphics.TOP | Graphics.LEFT);
      if(line[1] != null)
      {
        g.drawImage((Image)line[1], 20 + g.getFont().stringWidth((String)line[0]), y, Graphics.TOP | Graphics.LEFT);
      }
    }
  }
}
