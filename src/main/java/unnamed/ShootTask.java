package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shot: the first run (unless timers are paused) sends an arrow from the player's side that
 * the subclass names; the next run cancels the shot's timer and takes it out of canvas.timers.
 */
abstract class ShootTask extends TimerTask
{
  MazeGameCanvas canvas;
  Timer timer;
  int direction;
  private boolean fired = false;

  ShootTask(MazeGameCanvas canvas, Timer timer, int direction)
  {
    this.canvas = canvas;
    this.timer = timer;
    this.direction = direction;
  }

  /** Where the arrow starts, from the player's position. */
  abstract int startX(int playerX);

  abstract int startY(int playerY);

  public void run()
  {
    if(fired)
    {
      timer.cancel();
      canvas.timers.removeElement(timer);
    }
    else if(!SpriteStore.getInstance().timersPaused)
    {
      fired = true;
      Projectile arrow = new Projectile(GameImages.getInstance().arrowImage, startX(canvas.player.x), startY(canvas.player.y), direction, 8);
      canvas.arrowsFlying.addElement(arrow);
      canvas.arrowLayers.append(arrow.sprite);
    }
  }
}
