package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The level's moving platform ('P') and its stops ('-'). The platforms move by their direction in
 * y every 100 ms; CollisionHandler.checkPlatforms() turns them at the stops.
 */
final class PlatformManager
{
  private static final PlatformManager instance = new PlatformManager();

  /** True only when the level has a platform. */
  boolean enabled = false;

  /** { x, y } of each platform and of each stop. */
  Vector platformCells = new Vector();
  Vector stopCells = new Vector();

  private Timer timer;

  static PlatformManager getInstance()
  {
    return instance;
  }

  void loadLevel(int level)
  {
    platformCells = LevelMap.getInstance().findCells('P');
    stopCells = LevelMap.getInstance().findCells('-');
    enabled = platformCells.size() > 0;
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
          Vector platforms = SpriteStore.getInstance().platforms;
          for(int i = 0; i < platforms.size() && !SpriteStore.getInstance().platformsPaused; i++)
          {
            Platform platform = (Platform)platforms.elementAt(i);
            platform.sprite.move(0, platform.direction);
          }
        }
      }, 100, 100);
    }
  }
}
