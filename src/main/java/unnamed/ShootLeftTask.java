package unnamed;

import java.util.Timer;

/**
 * Shoots an arrow left from the player.
 */
final class ShootLeftTask extends ShootTask
{
  ShootLeftTask(MazeGameCanvas canvas, Timer timer, int direction)
  {
    super(canvas, timer, direction);
  }

  int startX(int playerX)
  {
    return playerX - 10;
  }

  int startY(int playerY)
  {
    return playerY + 4;
  }
}
