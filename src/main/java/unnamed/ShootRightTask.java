package unnamed;

import java.util.Timer;

/**
 * Shoots an arrow right from the player.
 */
final class ShootRightTask extends ShootTask
{
  ShootRightTask(MazeGameCanvas canvas, Timer timer, int direction)
  {
    super(canvas, timer, direction);
  }

  int startX(int playerX)
  {
    return playerX + 12;
  }

  int startY(int playerY)
  {
    return playerY + 4;
  }
}
