/*
 * Holds the sprites of the level in play, built by the load methods from the position cells that
 * the enemy, creature, room, pickup and platform managers keep, plus three pause flags. Each load
 * method builds a new Vector and assigns it as a whole, so it replaces the previous level's list
 * rather than adding to it. A sprite sits at its cell's first two ints, and a pickup cell's third
 * int picks its image. The getters cast by list, so each list must hold only its own element type.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The sprites of the level in play, built from the managers, and the pause flags that the
 * managers' timers and the shot tasks read.
 */
final class SpriteStore
{
  /**
   * The single shared instance, created when the class loads, so game code and tests read the same
   * lists through getInstance.
   */
  private static final SpriteStore instance = new SpriteStore();

  /**
   * Pickup item sprites, index-aligned with collectibleImages: entry i of both lists describes the
   * same item.
   */
  Vector collectibles = new Vector();
  /**
   * Tests tell item kinds apart by comparing these images by identity, for example against the key
   * image.
   */
  Vector collectibleImages = new Vector();
  /**
   * Soldiers first, then animals, in the managers' order.
   */
  Vector enemySprites = new Vector();
  Vector roomSprites = new Vector();
  Vector pickupSprites = new Vector();
  /**
   * Holds Platform wrappers rather than sprites; getPlatform unwraps the sprite.
   */
  Vector platforms = new Vector();
  Vector platformStops = new Vector();
  /** Sprites that the next paint takes out of the canvas's layers. */
  Vector removedSprites = new Vector();

  /** The canvas that enemy shots go to. */
  MazeGameCanvas canvas;

  /**
   * Each flag starts false, so a fresh store runs unpaused; each pause/resume pair below sets or
   * clears only its own flag.
   */
  boolean creaturesPaused = false;
  boolean platformsPaused = false;
  boolean timersPaused = false;

  static SpriteStore getInstance()
  {
    return instance;
  }

  Sprite getCollectible(int i)
  {
    // Casts the element, so a non-Sprite in the list throws ClassCastException, and Vector throws
    // on an index out of range.
    return (Sprite)collectibles.elementAt(i);
  }

  Sprite getEnemySprite(int i)
  {
    return (Sprite)enemySprites.elementAt(i);
  }

  Sprite getRoomSprite(int i)
  {
    return (Sprite)roomSprites.elementAt(i);
  }

  Sprite getPickupSprite(int i)
  {
    return (Sprite)pickupSprites.elementAt(i);
  }

  Sprite getPlatform(int i)
  {
    // The list holds Platform objects, so the sprite is read from the wrapper's field.
    return ((Platform)platforms.elementAt(i)).sprite;
  }

  Sprite getPlatformStop(int i)
  {
    return (Sprite)platformStops.elementAt(i);
  }

  void loadCreatures(int level, MazeGameCanvas canvas)
  {
    // Set on every load, replacing the previous canvas.
    this.canvas = canvas;
    Vector enemies = new Vector();
    // Soldiers are added before animals, so an index below the soldier count is a soldier.
    addAll(enemies, EnemyManager.getInstance().soldiers);
    addAll(enemies, CreatureManager.getInstance().animals);
    // Assigned only after the list is fully built.
    enemySprites = enemies;
  }

  void loadRooms(int level)
  {
    roomSprites = sprites(RoomManager.getInstance().rooms, GameImages.getInstance().roomImage);
  }

  void loadPickups(int level)
  {
    GameImages images = GameImages.getInstance();
    // The position of item[2] in KINDS indexes this array, so the two orders must line up;
    // position 2, for example, selects goldImage.
    Image[] kindImages = { images.arrowsImage, images.bowImage, images.goldImage, images.moneyImage, images.keyImage };
    Vector items = PickupManager.getInstance().items;
    Vector itemImages = new Vector();
    Vector itemSprites = new Vector();
    for(int i = 0; i < items.size(); i++)
    {
      // Each item is { x, y, kind }.
      int[] item = (int[])items.elementAt(i);
      Image image = kindImages[PickupManager.KINDS.indexOf(item[2])];
      itemImages.addElement(image);
      itemSprites.addElement(sprite(item, image));
    }
    // Both lists are filled in the same loop, which keeps them index-aligned.
    collectibleImages = itemImages;
    collectibles = itemSprites;
    // All bonuses share one image, so they need no kind lookup.
    pickupSprites = sprites(PickupManager.getInstance().bonuses, images.bonusImage);
  }

  void loadPlatforms(int level)
  {
    Vector cells = PlatformManager.getInstance().platformCells;
    Vector moving = new Vector();
    for(int i = 0; i < cells.size(); i++)
    {
      // Each platform cell becomes a Platform that wraps a sprite placed at that cell.
      moving.addElement(new Platform(sprite((int[])cells.elementAt(i), GameImages.getInstance().platformImage)));
    }
    platforms = moving;
    platformStops = sprites(PlatformManager.getInstance().stopCells, GameImages.getInstance().stopImage);
  }

  void pauseCreatures()
  {
    creaturesPaused = true;
  }

  void resumeCreatures()
  {
    creaturesPaused = false;
  }

  void pausePlatforms()
  {
    platformsPaused = true;
  }

  void resumePlatforms()
  {
    platformsPaused = false;
  }

  void pauseTimers()
  {
    timersPaused = true;
  }

  void resumeTimers()
  {
    timersPaused = false;
  }

  /** A sprite of image at each { x, y } position. */
  Vector sprites(Vector cells, Image image)
  {
    // Returns a new Vector on each call; an empty cells Vector gives an empty result.
    Vector made = new Vector();
    for(int i = 0; i < cells.size(); i++)
    {
      made.addElement(sprite((int[])cells.elementAt(i), image));
    }
    return made;
  }

  private Sprite sprite(int[] cell, Image image)
  {
    // Sprite(Image) uses the whole image as a single frame.
    Sprite sprite = new Sprite(image);
    sprite.setPosition(cell[0], cell[1]);
    return sprite;
  }

  private void addAll(Vector to, Vector from)
  {
    // Copies references, so these lists share the managers' Sprite objects, and hiding one through
    // the store hides the manager's sprite as well.
    for(int i = 0; i < from.size(); i++)
    {
      to.addElement(from.elementAt(i));
    }
  }
}
