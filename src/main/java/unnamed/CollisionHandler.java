package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The rules of play, checked by the canvas on every paint: items, the exit, trees and gates,
 * hits, bonuses and the platforms' stops.
 */
final class CollisionHandler
{
  private static final CollisionHandler instance = new CollisionHandler();

  private MazeGameCanvas canvas;
  private int collectedIndex = -1;
  /** The player's last position that touched neither a tree nor a closed gate. */
  private int lastX;
  private int lastY;
  private boolean treeTouched = false;
  private int bonusesTaken = 0;
  private int enemiesShot = 0;

  static CollisionHandler getInstance()
  {
    return instance;
  }

  void setCanvas(MazeGameCanvas canvas)
  {
    if(this.canvas != canvas)
    {
      lastX = canvas.player.x;
      lastY = canvas.player.y;
      bonusesTaken = 0;
      enemiesShot = 0;
    }
    this.canvas = canvas;
  }

  int getCollectedIndex()
  {
    return collectedIndex;
  }

  /** The index of a visible item the player touches, else -1. */
  int checkCollectibles() throws IOException
  {
    collectedIndex = -1;
    Vector items = SpriteStore.getInstance().collectibles;
    for(int i = 0; i < items.size() && collectedIndex == -1; i++)
    {
      if(touches((Sprite)items.elementAt(i)))
      {
        collectedIndex = i;
      }
    }
    return collectedIndex;
  }

  /** Grass touched with every item taken ends the level, once. */
  void checkGrassCollision(Sprite sprite, TiledLayer grass) throws IOException
  {
    Vector items = SpriteStore.getInstance().collectibles;
    boolean allTaken = true;
    for(int i = 0; i < items.size(); i++)
    {
      allTaken = allTaken && !((Sprite)items.elementAt(i)).isVisible();
    }
    if(allTaken && !canvas.levelCompleted && !canvas.gameOverShown && sprite.collidesWith(grass, true))
    {
      canvas.levelScore = canvas.timeLeft + 10 * bonusesTaken + 20 * enemiesShot;
      canvas.totalScore += canvas.levelScore;
      bonusesTaken = 0;
      enemiesShot = 0;
      canvas.collectedSprites.removeAllElements();
      canvas.storyLoaded = false;
      canvas.scrollOffset = 0;
      if(canvas.level == 5)
      {
        canvas.gameOverShown = true;
      }
      else
      {
        canvas.levelCompleted = true;
      }
    }
  }

  void checkTreeCollision(Sprite sprite, TiledLayer trees)
  {
    treeTouched = sprite.collidesWith(trees, true);
    if(treeTouched)
    {
      sendBack();
    }
  }

  /** A closed gate blocks the player; one touched once the key is taken opens. */
  void checkRooms() throws IOException
  {
    SpriteStore store = SpriteStore.getInstance();
    boolean keyTaken = false;
    for(int i = 0; i < store.collectibles.size(); i++)
    {
      keyTaken = keyTaken || (store.collectibleImages.elementAt(i) == GameImages.getInstance().keyImage && !store.getCollectible(i).isVisible());
    }
    boolean blocked = false;
    for(int i = 0; i < store.roomSprites.size(); i++)
    {
      Sprite room = store.getRoomSprite(i);
      if(touches(room))
      {
        if(keyTaken)
        {
          room.setVisible(false);
          store.removedSprites.addElement(room);
        }
        else
        {
          blocked = true;
        }
      }
    }
    if(blocked)
    {
      sendBack();
    }
    else if(!treeTouched)
    {
      lastX = canvas.player.sprite.getX();
      lastY = canvas.player.sprite.getY();
    }
  }

  /** An arrow that touches a visible enemy takes it out of play. */
  void checkEnemyHits(Vector enemies)
  {
    for(int a = canvas.arrowsFlying.size() - 1; a >= 0; a--)
    {
      Projectile arrow = (Projectile)canvas.arrowsFlying.elementAt(a);
      for(int i = 0; i < enemies.size(); i++)
      {
        Sprite enemy = (Sprite)enemies.elementAt(i);
        if(enemy.isVisible() && arrow.sprite.collidesWith(enemy, true))
        {
          enemy.setVisible(false);
          SpriteStore.getInstance().removedSprites.addElement(enemy);
          canvas.arrowsFlying.removeElement(arrow);
          canvas.arrowLayers.remove(arrow.sprite);
          enemiesShot++;
          break;
        }
      }
    }
  }

  /** A shot or a visible enemy touching the player costs a life; an enemy also sends it to its start. */
  void checkPlayerHits(Vector enemies)
  {
    if(canvas.player.dead || canvas.livesLost >= 3)
    {
      return;
    }
    for(int s = canvas.enemyShots.size() - 1; s >= 0; s--)
    {
      Projectile shot = (Projectile)canvas.enemyShots.elementAt(s);
      if(touches(shot.sprite))
      {
        canvas.enemyShots.removeElement(shot);
        canvas.arrowLayers.remove(shot.sprite);
        loseLife();
        return;
      }
    }
    for(int i = 0; i < enemies.size(); i++)
    {
      if(touches((Sprite)enemies.elementAt(i)))
      {
        Player player = canvas.player;
        player.x = player.startX;
        player.y = player.startY;
        player.sprite.setPosition(player.x, player.y);
        loseLife();
        return;
      }
    }
  }

  /** A visible bonus the player touches is taken. */
  void checkPickups() throws IOException
  {
    Vector bonuses = SpriteStore.getInstance().pickupSprites;
    for(int i = 0; i < bonuses.size(); i++)
    {
      Sprite bonus = (Sprite)bonuses.elementAt(i);
      if(touches(bonus))
      {
        bonus.setVisible(false);
        SpriteStore.getInstance().removedSprites.addElement(bonus);
        bonusesTaken++;
      }
    }
  }

  /**
   * A platform touching a stop ahead of it turns round; while the player rides it, it waits at the
   * stop until the canvas has set the player down.
   */
  void checkPlatforms() throws IOException
  {
    SpriteStore store = SpriteStore.getInstance();
    if(!PlatformManager.getInstance().enabled)
    {
      return;
    }
    for(int p = 0; p < store.platforms.size(); p++)
    {
      Platform platform = (Platform)store.platforms.elementAt(p);
      for(int s = 0; s < store.platformStops.size(); s++)
      {
        Sprite stop = store.getPlatformStop(s);
        int ahead = (stop.getY() - platform.sprite.getY()) * platform.direction;
        if(ahead > 0 && platform.sprite.collidesWith(stop, false))
        {
          if(canvas.ridingPlatform)
          {
            platform.sprite.move(0, -platform.direction);
          }
          else
          {
            platform.direction = -platform.direction;
          }
        }
      }
    }
  }

  private boolean touches(Sprite sprite)
  {
    return sprite.isVisible() && canvas.player.sprite.collidesWith(sprite, true);
  }

  private void sendBack()
  {
    canvas.player.x = lastX;
    canvas.player.y = lastY;
    canvas.player.sprite.setPosition(lastX, lastY);
  }

  private void loseLife()
  {
    canvas.livesLost++;
    if(canvas.vibrationOn)
    {
      Display.getDisplay(canvas.midlet).vibrate(300);
    }
  }
}
