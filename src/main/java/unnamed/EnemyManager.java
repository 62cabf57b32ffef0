/*
 * Builds the level's soldier sprites from the map's 'S' cells and fires shots from them at the
 * player on one timer, started once. The 100 ms task counts only unpaused ticks, since ++ticks is
 * skipped while creaturesPaused is set, so a pause holds the count. It shoots on every 20th
 * counted tick. Each shot is a Projectile added both to the canvas's enemyShots, which
 * CollisionHandler checks, and to its arrowLayers for drawing.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

/**
 * The level's soldiers ('S'). Every 2 s each visible soldier within 120 px of the player shoots
 * at it.
 */
final class EnemyManager
{
  private static final EnemyManager instance = new EnemyManager();

  Vector soldiers = new Vector();

  private Timer timer;
  private int ticks = 0;

  static EnemyManager getInstance()
  {
    return instance;
  }

  void loadLevel(int level)
  {
    soldiers = SpriteStore.getInstance().sprites(LevelMap.getInstance().findCells('S'), GameImages.getInstance().soldierImage);
  }

  void start()
  {
    if(timer == null)
    {
      timer = new Timer();
      timer.schedule(new TimerTask()
      {
        public void run()
        {
          if(!SpriteStore.getInstance().creaturesPaused && ++ticks % 20 == 0)
          {
            shoot();
          }
        }
      }, 100, 100);
    }
  }

  /** The level's enemies, soldiers and animals. */
  Vector getEnemies()
  {
    return SpriteStore.getInstance().enemySprites;
  }

  private void shoot()
  {
    try
    {
      MazeGameCanvas canvas = SpriteStore.getInstance().canvas;
      for(int i = 0; i < soldiers.size(); i++)
      {
        Sprite soldier = (Sprite)soldiers.elementAt(i);
        int dx = canvas.player.x - soldier.getX();
        int dy = canvas.player.y - soldier.getY();
        // The range is a 240 px square around the soldier, tested on each axis apart, not a
        // circle.
        if(soldier.isVisible() && Math.abs(dx) <= 120 && Math.abs(dy) <= 120)
        {
          int direction;
          // Ties aim vertically. With dx -50 and dy 30 the shot goes left (2); with dx 20 and dy
          // -20 it goes up (0); with dx and dy both 0 it also goes up.
          if(Math.abs(dx) > Math.abs(dy))
          {
            direction = dx > 0 ? 3 : 2;
          }
          else
          {
            direction = dy > 0 ? 1 : 0;
          }
          Projectile shot = new Projectile(GameImages.getInstance().shotImage, soldier.getX() + 4, soldier.getY() + 4, direction, 4);
          canvas.enemyShots.addElement(shot);
          canvas.arrowLayers.append(shot.sprite);
        }
      }
    } catch(Exception ex)
    {
    }
  }
}
