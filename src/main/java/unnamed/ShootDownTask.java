package unnamed;

import java.util.Timer;

/**
 * Shoots an arrow down from the player.
 */
final class ShootDownTask extends ShootTask
{
  ShootDownTask(MazeGameCanvas canvas, Timer timer, int direction)
  {
    super(canvas, timer, direction);
  }

  int startX(int playerX)
  {
    return playerX + 4;
  }

  int startY(int playerY)
  {
    return playerY + 12;
  }
}
