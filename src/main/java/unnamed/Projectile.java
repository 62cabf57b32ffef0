/*
 * Moves a one-image sprite in a straight line by speed px a call, keeping its position in x and y
 * and setting the sprite to it after each move.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An arrow or an enemy shot. direction: 0 up, 1 down, 2 left, 3 right; the image points up.
 */
final class Projectile
{
  /**
   * Indexed by direction, so a direction outside 0-3 makes the constructor throw
   * ArrayIndexOutOfBoundsException.
   */
  private static final int[] TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270, Sprite.TRANS_ROT90 };

  Image image;
  Sprite sprite;
  int x;
  int y;
  int direction;
  int speed;

  Projectile(Image image, int x, int y, int direction, int speed)
  {
    this.image = image;
    this.x = x;
    this.y = y;
    this.direction = direction;
    this.speed = speed;
    sprite = new Sprite(image);
    sprite.setTransform(TRANSFORMS[direction]);
    sprite.setPosition(x, y);
  }

  void move()
  {
    if(direction == 0)
    {
      y -= speed;
    }
    else if(direction == 1)
    {
      y += speed;
    }
    else if(direction == 2)
    {
      x -= speed;
    }
    else
    {
      // Any direction other than 0, 1 or 2 moves right.
      x += speed;
    }
    sprite.setPosition(x, y);
  }
}
