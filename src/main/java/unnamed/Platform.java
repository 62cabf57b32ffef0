package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A moving platform: direction 2 moves it down, -2 up.
 */
final class Platform
{
  Sprite sprite;
  int direction = 2;

  Platform(Sprite sprite)
  {
    this.sprite = sprite;
  }
}
