package unnamed;

import java.util.Timer;

/**
 * Shoots an arrow up from the player.
 */
final class ShootUpTask extends ShootTask
{
  ShootUpTask(MazeGameCanvas canvas, Timer timer, int direction)
  {
    super(canvas, timer, direction);
  }

  int startX(int playerX)
  {
    return playerX + 4;
  }

  int startY(int playerY)
  {
    return playerY - 10;
  }
}
