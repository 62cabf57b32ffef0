// Stand-in for the maker's framework (com.jarbull.jbf), which cannot be had: the game canvas base.
package com.jarbull.jbf;

import javax.microedition.lcdui.Canvas;

public abstract class b extends Canvas
{
  /** The game loop and the player's thread run while this is true. */
  public boolean a_2 = true;
  /** Paused: the game loop skips its work while this is true. */
  public boolean b;
}
