/*
 * Moves the level's animal sprites on one shared timer thread. loadLevel() builds the sprites from
 * the map's 'W' cells, and start() schedules a 100 ms task. Each tick, walk() steps every visible
 * animal sideways and reverses it at trees or at the map's sides. Ticks do nothing while
 * SpriteStore's creaturesPaused is set.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

/**
 * The level's wild animals ('W'): each walks 2 px a tick to and fro, turning at trees and at the
 * map's edge.
 */
final class CreatureManager
{
  private static final CreatureManager instance = new CreatureManager();

  Vector animals = new Vector();
  /** The step of each animal: 2 right, -2 left. */
  private int[] steps = new int[0];

  private Timer timer;

  static CreatureManager getInstance()
  {
    return instance;
  }

  void loadLevel(int level)
  {
    Vector sprites = SpriteStore.getInstance().sprites(LevelMap.getInstance().findCells('W'), GameImages.getInstance().animalImage);
    // Each animal starts moving right, by +2.
    int[] newSteps = new int[sprites.size()];
    for(int i = 0; i < newSteps.length; i++)
    {
      newSteps[i] = 2;
    }
    steps = newSteps;
    animals = sprites;
  }

  void start()
  {
    if(timer == null)
    {
      // Only the first call creates the timer; later calls for new levels reuse it and its task.
      timer = new Timer();
      timer.schedule(new TimerTask()
      {
        public void run()
        {
          if(!SpriteStore.getInstance().creaturesPaused)
          {
            walk();
          }
        }
      }, 100, 100);
    }
  }

  private void walk()
  {
    try
    {
      LevelMap map = LevelMap.getInstance();
      for(int i = 0; i < animals.size(); i++)
      {
        Sprite animal = (Sprite)animals.elementAt(i);
        if(animal.isVisible())
        {
          animal.move(steps[i], 0);
          // An animal at x 0 stepping -2 reaches -2, so it is moved back to 0 and its step becomes
          // +2; it never stays outside the map or inside a tree.
          if(animal.collidesWith(map.getTreeLayer(), true) || animal.getX() < 0 || animal.getX() + animal.getWidth() > map.width)
          {
            animal.move(-steps[i], 0);
            steps[i] = -steps[i];
          }
        }
      }
    } catch(Exception ex)
    {
    }
  }
}
