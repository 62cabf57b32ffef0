package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into the codes the canvas switches on: 200 + digit for '0'-'9', 210 '*',
 * 211 '#', -201 and -202 the soft keys, 221-225 the game actions UP, DOWN, LEFT, RIGHT, FIRE.
 */
final class KeyMap
{
  private static final KeyMap instance = new KeyMap();
  private Canvas canvas;

  static KeyMap getInstance()
  {
    return instance;
  }

  void setCanvas(Canvas canvas)
  {
    this.canvas = canvas;
  }

  int mapKey(int keyCode)
  {
    if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
    {
      return 200 + keyCode - Canvas.KEY_NUM0;
    }
    if(keyCode == Canvas.KEY_STAR)
    {
      return 210;
    }
    if(keyCode == Canvas.KEY_POUND)
    {
      return 211;
    }
    if(keyCode == -6)
    {
      return -201;
    }
    if(keyCode == -7)
    {
      return -202;
    }
    switch(canvas.getGameAction(keyCode))
    {
      case Canvas.UP:
        return 221;
      case Canvas.DOWN:
        return 222;
      case Canvas.LEFT:
        return 223;
      case Canvas.RIGHT:
        return 224;
      case Canvas.FIRE:
        return 225;
    }
    return 0;
  }
}
