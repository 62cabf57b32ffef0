/*
 * Runs one game session on a full-screen MIDP canvas. A constructor builds a level's layers from
 * several singleton managers, run() is the game thread, and paint() draws each frame and also
 * drives the collision checks. run() first shows a controls screen, waits for a key, starts the
 * level clock and sets loaded; only after that does paint() draw the world instead of a loading
 * screen. From then on run() repaints and moves projectiles about every 100 ms, ends the game when
 * lives or time run out or the end screen finishes, and rebuilds all layers when levelCompleted is
 * set. The key handlers share state with both through held-key flags, keyDirection and fireReady,
 * and each shot starts its own repeating Timer task.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Fields are plain and unsynchronized, and run(), paint() and the key handlers each read and write
 * many of them, for example loaded, timeLeft, fireReady and levelCompleted.
 */
public final class MazeGameCanvas extends com.jarbull.jbf.b implements Runnable
{
  /**
   * Owner used to open the pause menu, set gameOver and end the game; both constructors store it.
   */
  SmsnetMazeMidlet midlet;

  /**
   * run() checks this once per pass; while it is true, run() builds the next level and clears the
   * flag again at the end of that block.
   */
  boolean levelCompleted = false;
  /**
   * Each held flag is set when its mapped key goes down and cleared when it goes up; the same keys
   * switch the player sprite between frames 1 and 0.
   */
  boolean upHeld = false;
  boolean downHeld = false;
  boolean leftHeld = false;
  boolean rightHeld = false;
  /**
   * Also read by paint() and run(): it dismisses a pickup message, pages the story text three
   * lines per paint, and must be held to leave the game after lives or time run out.
   */
  private boolean fireHeld = false;
  
  Player player;
  /**
   * The tables in paint() and run() cover levels 1 to 5; run() adds one on each completion, and
   * every loader is called with this value.
   */
  int level = 1;
  boolean initialized = false;
  LayerManager mainLayers;//add all layer objects to this layer manager
  /**
   * run() removes projectile sprites from this manager, and paint() draws it after mainLayers at
   * the same offset, so its contents appear over the world.
   */
  LayerManager arrowLayers;
  /**
   * Wall-clock start of the level in milliseconds, taken after the start key so the time spent on
   * the loading screen is not counted.
   */
  public double levelStartTime;
  /**
   * Level length in seconds, set by the second constructor or by run() from the per-level table.
   */
  public double levelDuration;
  /**
   * Whole seconds left, derived in paint(); zero ends the game the same way as losing three lives.
   */
  int timeLeft;
  boolean active = false;
  Sprite cursorSprite = null;

  /**
   * The HUD draws 3 - livesLost hearts, and a value of 3 ends the game.
   */
  int livesLost = 0;
  /**
   * HUD copies of picked-up items; its size is the pickup count, which must reach 3 on level 1
   * before firing is allowed.
   */
  Vector collectedSprites = new Vector();
  /**
   * Incremented with each pickup, alongside collectedSprites.
   */
  int pickupCount = 0;

  boolean paused = false;
  boolean soundOn = true;

  /**
   * The two cameras get the same world size, view size and target, one over mainLayers and one
   * over arrowLayers, so both layer sets are scrolled alike.
   */
  Camera mainRenderer;
  Camera arrowRenderer;

  /**
   * True from the frame the player touches platform 0 until a stop pushes the player off it.
   */
  boolean ridingPlatform = false;
  /**
   * Counts frames spent riding at a stop; paint() pushes the player only when this count is odd.
   */
  int framesAtStop = 0;

  /**
   * Set when a pickup is taken; the message box stays for 50 paints or until fire is held.
   */
  boolean showMessage = false;
  int messageTimer = 0;

  /**
   * False until run() has passed the start screen; until then paint() draws only a loading screen.
   */
  boolean loaded = false;

  /**
   * levelScore and totalScore are shown on the level-complete screen, and totalScore is kept as
   * the last and top score when the game ends.
   */
  int levelScore;
  int totalScore = 0;

  /**
   * Timer digit images, chosen on each frame and reset to null once drawn.
   */
  Image hundredsImage = null;
  Image tensImage = null;
  Image onesImage = null;

  /**
   * One-row border strips of 10 x 20 tiles that span the screen width.
   */
  TiledLayer topBorder;
  TiledLayer bottomBorder;

  /**
   * Set in each constructor from the "M2-vibration" lookup.
   */
  boolean vibrationOn = false;

  boolean finished = false;

  /**
   * True only for the second constructor; run() then keeps the given duration instead of 130
   * seconds.
   */
  boolean fromMenu = false;

  /**
   * Player arrows and enemy shots as Projectile objects; run() moves both lists and drops each one
   * that leaves the map.
   */
  Vector arrowsFlying = new Vector();
  Vector enemyShots = new Vector();

  /**
   * Last direction pressed, using the codes startTimer() maps to shot tasks: 0 up, 1 down, 2 left,
   * 3 right. It starts at 0, so firing before any move uses the up task.
   */
  private int keyDirection;
  
  /**
   * Index of the first story line shown; holding fire adds 3 on each paint.
   */
  int scrollOffset = 0;
  
  /**
   * introText is wrapped for level 1 and each levelNText for its own level; wrapText() cuts each
   * one into lines of at most 27 characters.
   */
  String introText = "The fate of England stands on my shoulders." +
          "I have to help the poor against the tyrant Prince John and his right-hand man The Sheriff of Nottingham, and reach the castle to save my beautiful Marian." +
          "But my bow and arrows are scattered along the forest. First, I must find them!";
  
  String level2Text = "I can now fire arrows with my bow. The Sheriff of Nottingham has sent his men to hunt me but Sherwood Forest is my home, they don't stand a chance.";
  String level3Text = "I sense soldiers coming my way. Also the wild forest animals are a big threat.";
  String level4Text = "I see more soldiers, the castle must be close!";
  String level5Text = "The castle stands in my sights. I can finally reunite with my love Marian. Time to infiltrate the" +
                      " castle and make Prince John pay for his crimes against the English people. With this key I can enter the castle easily.";
  
  /**
   * Pickup messages, chosen by pickupType: 0 arrows found, 1 all arrows, 2 bow, 3 gold, 4 money, 5
   * key.
   */
  String bowText = "Ah, my trustworthy bow.";
  String arrowsFoundText = "I found some arrows, I need more to fight Prince John's soldiers.";
  String allArrowsText = "I have all the arrows I need, now I can advance through the Sherwood forest.";
  String moneyText = "I'll use this money to aid the poor.";
  String goldText = "This gold will surely help the poor.";
  String keyText = "The key I need to advance further through Sherwood.";
  
  /**
   * -1 until the first pickup; after that it keeps the last pickup's code, which selects the
   * message text.
   */
  private int pickupType = -1;
  
  /**
   * Wrapped story lines for the current level, or null; paint() shows three at a time, starting
   * from scrollOffset.
   */
  Vector storyLines = null;
  /**
   * Set after run() loads a story on the first level change; later level changes then keep the
   * storyLines already held.
   */
  boolean storyLoaded = false;
  
  /**
   * Makes only the first arrows pickup on level 1 count as type 0; later arrows pickups count as
   * type 1.
   */
  private boolean firstPickupDone = false;

  /**
   * When true, paint() draws the end screen for 30 paints and then sets exitRequested.
   */
  boolean gameOverShown = false;
  /**
   * End-screen images, loaded on level 5 only and released once the end screen has run.
   */
  Image endImage = null;
  Image gameOverImage = null;
  private int gameOverTimer = 0;
  /**
   * Makes run() end the game on its next pass without waiting for fire.
   */
  boolean exitRequested = false;

  /**
   * Each Timer started by startTimer() is kept here.
   */
  Vector timers = new Vector();

  /**
   * Counts run() passes; every 15 passes it re-arms fireReady, which limits how often a shot can
   * start.
   */
  private int fireTicker = 0;
  /**
   * Must be true for fire to start a shot. Firing and touching the platform clear it; run() and
   * riding at a stop set it again.
   */
  private boolean fireReady = false;

  /**
   * Fire starts a shot only while this is true.
   */
  boolean keysEnabled = true;
  
  /**
   * Builds level 1 in this order: images first, then the player and the borders, then each manager
   * is loaded and started before SpriteStore loads the matching sprites, and finally everything is
   * appended to mainLayers. The level clock is not started here; run() starts it after the start
   * key.
   */
  public MazeGameCanvas(SmsnetMazeMidlet parent)
  {
    setFullScreenMode(true);
    // Key codes are mapped through KeyMap, so KeyMap needs this canvas before any key arrives.
    KeyMap.getInstance().setCanvas(this);
    this.midlet = parent;

    // vibrationOn is true only when the value returned for "M2-vibration" equals "ON".
    if(com.jarbull.jbf.a.a().a_7.a("M2-vibration").equals("ON"))
    {
      vibrationOn = true;
    }
    else
    {
      vibrationOn = false;
    }

    mainLayers = new LayerManager();
    arrowLayers = new LayerManager();
    System.gc();

    // Images must be loaded first, because the player, the borders and the sprites below are built
    // from them.
    GameImages.getInstance().load();
    GameImages.getInstance().setCanvas(this);

    player = new Player(this, 100, 50);

    new Sprite(GameImages.getInstance().cursorImage);

    // The column count is width / 10, matching the 10 px tile width, with a single 20 px row. On a
    // 240 px screen that gives 24 columns, and the loop sets each one to tile 1.
    topBorder = new TiledLayer((this.getWidth()/10), 1, GameImages.getInstance().borderTile, 10, 20);
    int tileWidth = GameImages.getInstance().borderTile.getWidth();
    for(int i = 0; i < this.getWidth() / tileWidth; i++)
    {
        topBorder.setCell(i, 0, 1);
    }
    topBorder.setPosition(0, 0);
    bottomBorder = new TiledLayer((this.getWidth()/10), 1, GameImages.getInstance().borderTile, 10, 20);
    for(int i = 0; i < this.getWidth() / tileWidth; i++)
    {
        bottomBorder.setCell(i, 0, 1);
    }
    // Pinned to the last 20 px of the screen, which is why the camera view leaves 20 px out at the
    // bottom.
    bottomBorder.setPosition(0, this.getHeight() - 20);

    player.start();

    // Order matters: the map is built first, and each manager is loaded and started for this level
    // before SpriteStore loads sprites of the same kind.
    LevelMap.getInstance().loadLevel(level);
    LevelMap.getInstance().build();

    EnemyManager.getInstance().loadLevel(level);
    EnemyManager.getInstance().start();

    CreatureManager.getInstance().loadLevel(level);
    CreatureManager.getInstance().start();

    SpriteStore.getInstance().loadCreatures(level, this);

    RoomManager.getInstance().loadLevel(level);
    RoomManager.getInstance().start();

    SpriteStore.getInstance().loadRooms(level);

    PickupManager.getInstance().loadLevel(level);
    PickupManager.getInstance().start();

    SpriteStore.getInstance().loadPickups(level);

    if(level != 2 || level != 5)
    {
      PlatformManager.getInstance().loadLevel(level);
      PlatformManager.getInstance().start();

      SpriteStore.getInstance().loadPlatforms(level);
    }

    // The view height is the screen height minus 65 px: 45 px at the top, where paint() draws the
    // layers from y 45, and 20 px for the bottom border. On a 240 x 320 screen the view is 240 x
    // 255.
    mainRenderer = new Camera(mainLayers, LevelMap.getInstance().width, LevelMap.getInstance().height);
    mainRenderer.setViewSize(getWidth(), getHeight() - 65);
    mainRenderer.setTarget(0, player.sprite);

    arrowRenderer = new Camera(arrowLayers, LevelMap.getInstance().width, LevelMap.getInstance().height);
    arrowRenderer.setViewSize(getWidth(), getHeight() - 65);
    arrowRenderer.setTarget(0, player.sprite);

    // LayerManager draws the first appended layer on top, so this order sets the depth: the player
    // over collectibles, enemies, rooms and pickups, those over grass and dirt, then platforms,
    // trees and rocks, with platform stops lowest.
    mainLayers.append(player.sprite);

    for(int i = 0; i < SpriteStore.getInstance().collectibles.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getCollectible(i));
    }

    for(int i = 0; i < SpriteStore.getInstance().enemySprites.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getEnemySprite(i));
    }

    for(int i = 0; i < SpriteStore.getInstance().roomSprites.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getRoomSprite(i));
    }

    for(int i = 0; i < SpriteStore.getInstance().pickupSprites.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getPickupSprite(i));
    }

    TiledLayer grassLayer = LevelMap.getInstance().getGrassLayer();
    mainLayers.append(grassLayer);

    TiledLayer dirtLayer = LevelMap.getInstance().getDirtLayer();
    mainLayers.append(dirtLayer);

    // Platform sprites and their stops are appended only when PlatformManager reports enabled
    // after loading.
    if(PlatformManager.getInstance().enabled)
    {
      for(int i = 0; i < SpriteStore.getInstance().platforms.size(); i++)
      {
        mainLayers.append(SpriteStore.getInstance().getPlatform(i));
      }
    }

    TiledLayer treeLayer = LevelMap.getInstance().getTreeLayer();
    mainLayers.append(treeLayer);

    TiledLayer rockLayer = LevelMap.getInstance().getRockLayer();
    mainLayers.append(rockLayer);

    if(PlatformManager.getInstance().enabled)
    {
      for(int i = 0; i < SpriteStore.getInstance().platformStops.size(); i++)
      {
        mainLayers.append(SpriteStore.getInstance().getPlatformStop(i));
      }
    }
  }
  
  /**
   * Same build as the first constructor but for a chosen level; fromMenu is set so that run()
   * keeps the given duration in seconds.
   */
  public MazeGameCanvas(SmsnetMazeMidlet parent, int lev, double duration)
  {
    setFullScreenMode(true);
    KeyMap.getInstance().setCanvas(this);
    this.midlet = parent;
    fromMenu = true;
    this.level = lev;
    this.levelDuration = duration;


    if(com.jarbull.jbf.a.a().a_7.a("M2-vibration").equals("ON"))
    {
      vibrationOn = true;
    }
    else
    {
      vibrationOn = false;
    }

    mainLayers = new LayerManager();
    arrowLayers = new LayerManager();

    GameImages.getInstance().load();
    GameImages.getInstance().setCanvas(this);

    player = new Player(this, 100, 50);

    new Sprite(GameImages.getInstance().cursorImage);

    topBorder = new TiledLayer((this.getWidth()/10), 1, GameImages.getInstance().borderTile, 10, 20);
    int tileWidth = GameImages.getInstance().borderTile.getWidth();
    for(int i = 0; i < this.getWidth() / tileWidth; i++)
    {
        topBorder.setCell(i, 0, 1);
    }
    topBorder.setPosition(0, 0);
    bottomBorder = new TiledLayer((this.getWidth()/10), 1, GameImages.getInstance().borderTile, 10, 20);
    for(int i = 0; i < this.getWidth() / tileWidth; i++)
    {
        bottomBorder.setCell(i, 0, 1);
    }
    bottomBorder.setPosition(0, this.getHeight() - 20);

    player.start();

    LevelMap.getInstance().loadLevel(level);
    LevelMap.getInstance().build();

    EnemyManager.getInstance().loadLevel(level);
    EnemyManager.getInstance().start();
    
    CreatureManager.getInstance().loadLevel(level);
    CreatureManager.getInstance().start();

    SpriteStore.getInstance().loadCreatures(level, this);

    RoomManager.getInstance().loadLevel(level);
    RoomManager.getInstance().start();

    SpriteStore.getInstance().loadRooms(level);

    PickupManager.getInstance().loadLevel(level);
    PickupManager.getInstance().start();

    SpriteStore.getInstance().loadPickups(level);

    if(level != 2 || level != 5)
    {
      PlatformManager.getInstance().loadLevel(level);
      PlatformManager.getInstance().start();

      SpriteStore.getInstance().loadPlatforms(level);
    }

    mainRenderer = new Camera(mainLayers, LevelMap.getInstance().width, LevelMap.getInstance().height);
    mainRenderer.setViewSize(getWidth(), getHeight() - 65);
    mainRenderer.setTarget(0, player.sprite);

    arrowRenderer = new Camera(arrowLayers, LevelMap.getInstance().width, LevelMap.getInstance().height);
    arrowRenderer.setViewSize(getWidth(), getHeight() - 65);
    arrowRenderer.setTarget(0, player.sprite);

    mainLayers.append(player.sprite);

    for(int i = 0; i < SpriteStore.getInstance().collectibles.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getCollectible(i));
    }

    for(int i = 0; i < SpriteStore.getInstance().enemySprites.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getEnemySprite(i));
    }

    for(int i = 0; i < SpriteStore.getInstance().roomSprites.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getRoomSprite(i));
    }

    for(int i = 0; i < SpriteStore.getInstance().pickupSprites.size(); i++)
    {
      mainLayers.append(SpriteStore.getInstance().getPickupSprite(i));
    }

    TiledLayer grassLayer = LevelMap.getInstance().getGrassLayer();
    mainLayers.append(grassLayer);

    TiledLayer dirtLayer = LevelMap.getInstance().getDirtLayer();
    mainLayers.append(dirtLayer);

    if(PlatformManager.getInstance().enabled)
    {
      for(int i = 0; i < SpriteStore.getInstance().platforms.size(); i++)
      {
        mainLayers.append(SpriteStore.getInstance().getPlatform(i));
      }
    }

    TiledLayer treeLayer = LevelMap.getInstance().getTreeLayer();
    mainLayers.append(treeLayer);

    TiledLayer rockLayer = LevelMap.getInstance().getRockLayer();
    mainLayers.append(rockLayer);

    if(PlatformManager.getInstance().enabled)
    {
      for(int i = 0; i < SpriteStore.getInstance().platformStops.size(); i++)
      {
        mainLayers.append(SpriteStore.getInstance().getPlatformStop(i));
      }
    }
  }

  /* Begin paint */
  public final void paint(Graphics g)
  {
    // repaint() from run() drives paint(). Until run() sets loaded, each call only clears the
    // screen to black and prints the loading text, and any error is ignored.
    if(loaded == false)
    {
      try
      {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("LOADING.....", this.getWidth() / 4, this.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      } catch(Exception ex)
      {

      }
    }
    else
    {
      try
      {
        // When platforms exist, platform 0 is the one the player rides, and it is tested against
        // every stop.
        if(PlatformManager.getInstance().enabled == true)
        {
          // collided ends true if platform 0 overlaps any stop, and once it is true later stops
          // cannot make it false. With stops A and B and only A overlapping, it becomes true at A
          // and stays true after B.
          boolean collided = false;
          for(int i = 0; i < SpriteStore.getInstance().platformStops.size(); i++)
          {
            if(!SpriteStore.getInstance().getPlatform(0).collidesWith((Sprite)SpriteStore.getInstance().platformStops.elementAt(i), false) && !collided)
            {
              collided = false;
            }
            else
            {
              collided = true;
            }
          }
          // Touching platform 0 snaps the player to the platform's top-left corner and blocks
          // firing while riding.
          if(player.sprite.collidesWith(SpriteStore.getInstance().getPlatform(0), false))
          {
            ridingPlatform = true;
            player.y = SpriteStore.getInstance().getPlatform(0).getY();
            player.x = SpriteStore.getInstance().getPlatform(0).getX();
            fireReady = false;

          }
          // At a stop, the player is pushed 30 px along the platform's travel on the frame where
          // framesAtStop is odd: direction 2 moves down, -2 moves up, and any other value leaves y
          // alone. Clearing ridingPlatform ends the ride until the player touches the platform
          // again. Firing is re-armed on every frame spent at a stop.
          if(collided && ridingPlatform)
          {
            if(framesAtStop % 2 != 0)
            {
              if(((Platform)SpriteStore.getInstance().platforms.elementAt(0)).direction == 2)
              {
                player.y += 30;
              }
              else if(((Platform)SpriteStore.getInstance().platforms.elementAt(0)).direction == -2)
              {
                player.y -= 30;
              }
              ridingPlatform = false;
            }
            framesAtStop++;
            fireReady = true;
          }
        }
        // The player position is applied after the platform step; then both cameras update and
        // both layer sets are drawn from y 45, below the HUD bar.
        player.sprite.setPosition(player.x, player.y);
        mainRenderer.update();
        arrowRenderer.update();
        mainLayers.paint(g, 0, 45);
        arrowLayers.paint(g, 0, 45);
        // Each sprite in the removal list is taken out of the layers, and the list is cleared so
        // the same removals are not processed again next frame.
        if(SpriteStore.getInstance().removedSprites.size() != 0)
        {
          for(int i = 0; i < SpriteStore.getInstance().removedSprites.size(); i++)
          {
            mainLayers.remove((Sprite)SpriteStore.getInstance().removedSprites.elementAt(i));
          }
          SpriteStore.getInstance().removedSprites.removeAllElements();
        }
        // The handler gets this canvas on each frame before the checks run. The checks run after
        // the world is drawn, so their effects appear on the next paint. An IOException from one
        // check is printed and the later checks still run; any exception from the tree check is
        // ignored.
        CollisionHandler.getInstance().setCanvas(this);
        try
        {
          CollisionHandler.getInstance().checkCollectibles();
        } catch (IOException ex)
        {
          ex.printStackTrace();
        }
        try
        {
          CollisionHandler.getInstance().checkGrassCollision(player.sprite, LevelMap.getInstance().getGrassLayer());
        } catch (IOException ex)
        {
          ex.printStackTrace();
        }
        try
        {
          CollisionHandler.getInstance().checkTreeCollision(player.sprite, LevelMap.getInstance().getTreeLayer());
        } catch(Exception e){}
        try
        {
          CollisionHandler.getInstance().checkRooms();
        } catch (IOException ex)
        {
          ex.printStackTrace();
        }
        CollisionHandler.getInstance().checkEnemyHits(EnemyManager.getInstance().getEnemies());
        CollisionHandler.getInstance().checkPlayerHits(EnemyManager.getInstance().getEnemies());
        try
        {
          CollisionHandler.getInstance().checkPickups();
        } catch (IOException ex)
        {
          ex.printStackTrace();
        }
        try
        {
          CollisionHandler.getInstance().checkPlatforms();
        } catch (IOException ex)
        {
          ex.printStackTrace();
        }
        try
        {
          // The HUD bar is drawn over the top of the world, then the bottom border. Level 1 shows
          // one bow slot; the other levels show gold, money and key slots at x 160, 185 and 215.
          g.drawImage(GameImages.getInstance().hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
          bottomBorder.paint(g);

          if(level == 1)
          {
            g.drawImage(GameImages.getInstance().bowSlotImage, 205, 8, Graphics.TOP | Graphics.LEFT);
          }
          else
          {
            g.drawImage(GameImages.getInstance().goldSlotImage, 160, 10, Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameImages.getInstance().moneySlotImage, 185, 10, Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameImages.getInstance().keySlotImage, 215, 10, Graphics.TOP | Graphics.LEFT);
          }

          // One heart per remaining life, 20 px apart: with livesLost at 1 the loop draws two
          // hearts, at x 10 and x 30.
          for(int i = 0; i < 3-livesLost; i++)
          {
              g.drawImage(GameImages.getInstance().lifeIcon, 10+ i*20, 8, Graphics.TOP | Graphics.LEFT);
          }

          Sprite collectedSprite = null;
          Image collectedImage = null;
          // An index other than -1 picks both the world sprite and its image from SpriteStore's
          // collectible lists at the same position, and a new Sprite built from that image becomes
          // the HUD copy.
          if(CollisionHandler.getInstance().getCollectedIndex() != -1)
          {
              collectedSprite = SpriteStore.getInstance().getCollectible(CollisionHandler.getInstance().getCollectedIndex());
              collectedImage = (Image)SpriteStore.getInstance().collectibleImages.elementAt(CollisionHandler.getInstance().getCollectedIndex());
              Sprite hudCopy = new Sprite(collectedImage);

              // The type is chosen by comparing image references, not contents. On level 1 the
              // first arrows pickup is type 0, later ones type 1 and the bow type 2; on other
              // levels gold, money and key are types 3, 4 and 5, placed at their slot positions.
              // An image that matches none of these leaves the copy at (0, 0) and pickupType
              // unchanged.
              if(level == 1)
              {
                  if(!firstPickupDone && collectedImage == GameImages.getInstance().arrowsImage)
                  {
                      hudCopy.setPosition(210, 14);
                      pickupType = 0;
                      firstPickupDone = true;
                  }
                  else if(collectedImage == GameImages.getInstance().arrowsImage)
                  {
                    hudCopy.setPosition(213, 17);
                    pickupType = 1;
                  }
                  else if(collectedImage == GameImages.getInstance().bowImage)
                  {
                    hudCopy.setPosition(211, 14);
                    pickupType = 2;
                  }
              }
              else
              {
                if(collectedImage == GameImages.getInstance().goldImage)
                {
                  hudCopy.setPosition(160, 10);
                  pickupType = 3;
                }
                

                if(collectedImage == GameImages.getInstance().moneyImage)
                {
                  hudCopy.setPosition(185, 10);
                  pickupType = 4;
                }
                

                if(collectedImage == GameImages.getInstance().keyImage)
                {
                  hudCopy.setPosition(215, 10);
                  pickupType = 5;
                }
                
              }

              // The collected world sprite is hidden and a copy is placed in its HUD slot.
              // collectedSprites.size() therefore counts pickups, and a count of 3 unlocks firing on
              // level 1.
              collectedSprite.setVisible(false);
              collectedSprites.addElement(hudCopy);
              pickupCount++;
              showMessage = true;
              messageTimer = 0;
          }

          // The box lasts 50 paints, about five seconds at run()'s 100 ms pace. Holding fire sets
          // the timer to 50, so the message closes on the next paint.
          if(showMessage && messageTimer < 50)
          {
              g.drawImage(GameImages.getInstance().dialogBoxImage, 2, this.getHeight() - 97, Graphics.TOP | Graphics.LEFT);
              Vector textImages = null;
              if(pickupType == 0)
              {
                  textImages = wrapText(arrowsFoundText, 27, "myFontGolgeli", null);
              }
              if(pickupType == 1)
              {
                  textImages = wrapText(allArrowsText, 27, "myFontGolgeli", null);
              }
              if(pickupType == 2)
              {
                  textImages = wrapText(bowText, 27, "myFontGolgeli", null);
              }

              if(pickupType == 3)
              {
                  textImages = wrapText(goldText, 27, "myFontGolgeli", null);
              }
              if(pickupType == 4)
              {
                  textImages = wrapText(moneyText, 27, "myFontGolgeli", null);
              }
              if(pickupType == 5)
              {
                  textImages = wrapText(keyText, 27, "myFontGolgeli", null);
              }
              
              // Wrapped lines are drawn 10 px apart, starting 55 px above the bottom, inside the
              // dialog box placed 97 px above the bottom.
              for(int i = 0; i < textImages.size(); i++)
              {
                  g.drawImage((Image)textImages.elementAt(i), 70, (this.getHeight() - 55) + (i * 10), Graphics.TOP | Graphics.LEFT);
              }
              if(collectedSprites.size() == 3)
              {
                g.drawImage(GameImages.getInstance().allCollectedImage, 80, this.getHeight() - 30, Graphics.TOP|Graphics.LEFT);
              }
              messageTimer++;
              if(fireHeld)
              {
                messageTimer = 50;
              }
          }

          // The hint shows while the player's pixels overlap grass tiles and fewer than three
          // items are held.
          if(player.sprite.collidesWith(LevelMap.getInstance().getGrassLayer(), true) && collectedSprites.size() < 3)
          {
            g.drawImage(GameImages.getInstance().exitHintImage, this.getWidth() / 3, this.getHeight() /3 + 20, Graphics.TOP | Graphics.LEFT);
          }

          for(int i = 0; i < collectedSprites.size(); i++)
          {
              ((Sprite)collectedSprites.elementAt(i)).paint(g);
          }

          /* Begin timer */
          double remaining = levelDuration - ((System.currentTimeMillis() - levelStartTime) / 1000.0);
          // remaining is levelDuration minus the seconds since levelStartTime, clamped at 0. With
          // 130 s and a start 12.5 s ago it is 117.5, and the int cast below truncates that to
          // 117.
          if(remaining < 0.0)
          {
              remaining = 0.0;
          }
          timeLeft = (int)remaining;
          
          // The digits are split out by modulo, so 117 gives 1, 1 and 7. Only three digits fit, so
          // 1234 s would show as 234.
          int hundreds = (timeLeft % 1000) / 100;
          int tens = (timeLeft % 100) / 10;
          int ones = (timeLeft % 10);

          // Each digit from 0 to 9 selects the image with the same value; remaining is never
          // negative, so every digit falls in that range.
          if(hundreds == 0)
          {
              hundredsImage = GameImages.getInstance().digit0Image;
          }
          else if(hundreds == 1)
          {
              hundredsImage = GameImages.getInstance().digit1Image;
          }
          else if(hundreds == 2)
          {
              hundredsImage = GameImages.getInstance().digit2Image;
          }
          else if(hundreds == 3)
          {
              hundredsImage = GameImages.getInstance().digit3Image;
          }
          else if(hundreds == 4)
          {
              hundredsImage = GameImages.getInstance().digit4Image;
          }
          else if(hundreds == 5)
          {
              hundredsImage = GameImages.getInstance().digit5Image;
          }
          else if(hundreds == 6)
          {
              hundredsImage = GameImages.getInstance().digit6Image;
          }
          else if(hundreds == 7)
          {
              hundredsImage = GameImages.getInstance().digit7Image;
          }
          else if(hundreds == 8)
          {
              hundredsImage = GameImages.getInstance().digit8Image;
          }
          else if(hundreds == 9)
          {
              hundredsImage = GameImages.getInstance().digit9Image;
          }

          if(tens == 0)
          {
             tensImage = GameImages.getInstance().digit0Image;
          }
          else if(tens == 1)
          {
              tensImage = GameImages.getInstance().digit1Image;
          }
          else if(tens == 2)
          {
              tensImage = GameImages.getInstance().digit2Image;
          }
          else if(tens == 3)
          {
              tensImage = GameImages.getInstance().digit3Image;
          }
          else if(tens == 4)
          {
              tensImage = GameImages.getInstance().digit4Image;
          }
          else if(tens == 5)
          {
              tensImage = GameImages.getInstance().digit5Image;
          }
          else if(tens == 6)
          {
              tensImage = GameImages.getInstance().digit6Image;
          }
          else if(tens == 7)
          {
              tensImage = GameImages.getInstance().digit7Image;
          }
          else if(tens == 8)
          {
              tensImage = GameImages.getInstance().digit8Image;
          }
          else if(tens == 9)
          {
              tensImage = GameImages.getInstance().digit9Image;
          }

          if(ones == 0)
          {
              onesImage = GameImages.getInstance().digit0Image;
          }
          else if(ones == 1)
          {
              onesImage = GameImages.getInstance().digit1Image;
          }
          else if(ones == 2)
          {
              onesImage = GameImages.getInstance().digit2Image;
          }
          else if(ones == 3)
          {
              onesImage = GameImages.getInstance().digit3Image;
          }
          else if(ones == 4)
          {
              onesImage = GameImages.getInstance().digit4Image;
          }
          else if(ones == 5)
          {
              onesImage = GameImages.getInstance().digit5Image;
          }
          else if(ones == 6)
          {
              onesImage = GameImages.getInstance().digit6Image;
          }
          else if(ones == 7)
          {
              onesImage = GameImages.getInstance().digit7Image;
          }
          else if(ones == 8)
          {
              onesImage = GameImages.getInstance().digit8Image;
          }
          else if(ones == 9)
          {
              onesImage = GameImages.getInstance().digit9Image;
          }

          if(hundredsImage != null && tensImage != null && onesImage != null)
          {
            g.drawImage(GameImages.getInstance().hudCornerImage, this.getWidth() - 30, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            // The level number uses the same digit images, drawn at 9/16 of the width; a level
            // outside 1 to 5 shows no number.
            g.drawImage(GameImages.getInstance().levelLabelImage, 2*this.getWidth()/5, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            if(level == 1)
            {
              g.drawImage(GameImages.getInstance().digit1Image, 9*this.getWidth()/16, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            }
            if(level == 2)
            {
              g.drawImage(GameImages.getInstance().digit2Image, 9*this.getWidth()/16, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            }
            if(level == 3)
            {
              g.drawImage(GameImages.getInstance().digit3Image, 9*this.getWidth()/16, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            }
            if(level == 4)
            {
              g.drawImage(GameImages.getInstance().digit4Image, 9*this.getWidth()/16, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            }
            if(level == 5)
            {
              g.drawImage(GameImages.getInstance().digit5Image, 9*this.getWidth()/16, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(GameImages.getInstance().timeLabelImage, 3, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            // Timer digits sit 6 px apart starting at x 20, after the time label at x 3.
            g.drawImage(hundredsImage, 20, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            g.drawImage(tensImage, 26, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            g.drawImage(onesImage, 32, this.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
          }
          // Cleared so the next frame chooses the digits afresh.
          hundredsImage = null;
          tensImage = null;
          onesImage = null;
          com.jarbull.jbf.a.a().a(new com.jarbull.jbf.e(this, "clearti"));

          /* End timer */

          if(livesLost == 3 || timeLeft == 0)
          {
            // Reached when three lives are lost or the clock hits zero. The game-over lines are
            // drawn and the player is marked dead and hidden on every such frame; run() ends the
            // game once fire is held.
            g.drawImage(GameImages.getInstance().gameOverLine1Image, this.getWidth() / 3, this.getHeight() / 3 + 10, Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameImages.getInstance().gameOverLine2Image, this.getWidth() / 3, this.getHeight() / 3 + 30, Graphics.TOP | Graphics.LEFT);
            player.dead = true;
            player.sprite.setVisible(false);
          }

          if(fireHeld == true)
          {
            // Holding fire pages the story three lines per paint, which is one full box, so a held
            // key skips through quickly.
            scrollOffset += 3;
          }

          if(storyLines != null && scrollOffset + 2 <= storyLines.size())
          {
              g.drawImage(GameImages.getInstance().dialogBoxImage, 2, this.getHeight() - 97, Graphics.TOP | Graphics.LEFT);
              g.drawImage((Image)storyLines.elementAt(scrollOffset), 70, this.getHeight() - 55, Graphics.TOP | Graphics.LEFT);
              if(scrollOffset + 1 < storyLines.size())
              {
                g.drawImage((Image)storyLines.elementAt(scrollOffset + 1), 70, this.getHeight() - 45, Graphics.TOP | Graphics.LEFT);
              }
              if(scrollOffset + 2 < storyLines.size())
              {
                g.drawImage((Image)storyLines.elementAt(scrollOffset + 2), 70, this.getHeight() - 35, Graphics.TOP | Graphics.LEFT);
              }
          }
        } catch (Exception ex)
        {
        }

        // On level 5 the end images are loaded once. A failed load is printed and leaves the field
        // null, so endImage is tried again on the next paint.
        if(endImage == null && level == 5)
        {
          try
          {
            endImage = Image.createImage("/gameImages/endPic.png");
          } catch (IOException ex)
          {
            ex.printStackTrace();
          }

          try
          {
            gameOverImage = Image.createImage("/gameImages/gameover.png");
          } catch (IOException ex)
          {
            ex.printStackTrace();
          }
        }

        // The end screen covers everything for 30 paints. On the 30th, exitRequested is set and
        // both images are released; gameOverTimer is then 30, so this block never runs again.
        if(gameOverShown && gameOverTimer < 30)
        {
            gameOverTimer++;

            drawGameOverScreen(g, endImage, gameOverImage);

            if(gameOverTimer == 30)
            {
              exitRequested = true;
              endImage = null;
              gameOverImage = null;
              System.gc();
            }
        }
      } catch (Exception ex)
      {
        // Any error in the game frame is replaced by a loading screen for that paint only; the
        // next repaint tries the full frame again.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("LOADING..", this.getWidth() / 4, this.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      }
    }
    /* End paint */
  }

  /**
   * Clears to black, then draws the message at (w/5, h/4) and the picture at (w/5, h/3); on a 240
   * x 320 screen that is (48, 80) and (48, 106).
   */
  private void drawGameOverScreen(Graphics g, Image endPic, Image gameOverMsg)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    g.drawImage(gameOverMsg, this.getWidth() / 5, this.getHeight() / 4, Graphics.TOP | Graphics.LEFT);
    g.drawImage(endPic, this.getWidth() / 5, this.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
  }
  
  /**
   * Splits text into lines of at most lineWidth characters, breaking at spaces. Each line is added
   * to wrappedText as the result of the text-and-font call, which paint() draws as an Image. The
   * method recurses on the rest of the text and returns the same Vector, so passing null starts a
   * new list.
   */
  private Vector wrapText(String textString, int lineWidth, String textFont, Vector wrappedText)
  {
      if(wrappedText == null)
      {
          wrappedText = new Vector();
      }
      if(textString.length() <= lineWidth)
      {
            wrappedText.addElement(com.jarbull.jbf.a.a().a(textString, textFont));
      }
      else
      {
        //find the last whitespace before lineLength
        //we need to do this so that we dont break intermediate words.
        int wsIndex = 0;
        for(int i = 0; i < lineWidth; i++)
        {
            char c = textString.charAt(i);
            if(c == ' ')
            {
                wsIndex = i;
            }
        }

        //split up the string
        String firstPart = textString.substring(0, wsIndex);
        // The space itself is dropped, because the remainder starts one character past it.
        String secondPart = textString.substring(wsIndex + 1);
        wrappedText.addElement(com.jarbull.jbf.a.a().a(firstPart, textFont));
        wrapText(secondPart, lineWidth, textFont, wrappedText);
      }
      return wrappedText;
  }

  /**
   * Directions 0 to 3 pick the up, down, left or right shot task. Each shot gets its own Timer,
   * stored in timers and handed to the task; the task runs at once and then repeats with a 150 ms
   * fixed delay. Any other direction starts nothing.
   */
  private void startTimer(int direction)
  {
      if(direction == 0)
      {
          Timer timer = new Timer();
          timers.addElement(timer);
          timer.schedule(new ShootUpTask(this, timer, direction), 0, 150);
      }
        
      if(direction == 1)
      {
          Timer timer = new Timer();
          timers.addElement(timer);
          timer.schedule(new ShootDownTask(this, timer, direction), 0, 150);
      }
        
      if(direction == 2)
      {
          Timer timer = new Timer();
          timers.addElement(timer);
          timer.schedule(new ShootLeftTask(this, timer, direction), 0, 150);
      }
        
      if(direction == 3)
      {
          Timer timer = new Timer();
          timers.addElement(timer);
          timer.schedule(new ShootRightTask(this, timer, direction), 0, 150);
      }
  }

  //Method to handle keyboards events
  protected final void keyPressed(int keyCode)
  {
      // mapKey returns game action codes. -202 and 211 open the pause menu, and each direction and
      // fire responds to two codes.
      int gameAction = KeyMap.getInstance().mapKey(keyCode);
      switch(gameAction)
      {
          case -202:
            midlet.openPauseMenu();
          break;

          case 202:
          case 221:
              // A direction key shows the moving frame 1 and sets keyDirection, which the next
              // shot uses.
              upHeld = true;
              player.sprite.setFrame(1);
              keyDirection = 0;
          break;

          case 204:
          case 223:
              leftHeld = true;
              player.sprite.setFrame(1);
              keyDirection = 2;
          break;

          case 205:
          case 225:
              // fireHeld is set even when no shot can start, because paint() and run() read it for
              // messages, story paging and leaving the game.
              fireHeld = true;

              // A shot needs fireReady and keysEnabled, and on level 1 it also needs three
              // pickups. fireReady is cleared whenever the first two conditions hold, so a press
              // on level 1 with fewer pickups still uses up the readiness until run() re-arms it.
              if(fireReady && keysEnabled)
              {
                if((level == 1 && collectedSprites.size() == 3) || level == 2 || level == 3 || level == 4 || level == 5)
                {
                    startTimer(keyDirection);
                }
                fireReady = false;
              }
          break;
          
          case 206:
          case 224:
              rightHeld = true;
              player.sprite.setFrame(1);
              keyDirection = 3;
          break;
          
          case 208:
          case 222:
              downHeld = true;
              player.sprite.setFrame(1);
              keyDirection = 1;
          break;

          case 211:
            midlet.openPauseMenu();
          break;
      }
  }
  
  //Method to handle keyboard events
  protected final void keyReleased(int keyCode)
  {
      // Release clears the held flag and returns the sprite to frame 0; releasing fire leaves
      // fireReady as it is.
      int gameAction = KeyMap.getInstance().mapKey(keyCode);
      switch(gameAction)
      {
          case 202:
          case 221:
              upHeld = false;
              player.sprite.setFrame(0);
          break;

          case 204:
          case 223:
              leftHeld = false;
              player.sprite.setFrame(0);
          break;

          case 205:
          case 225:
              fireHeld = false;
          break;
          
          case 206:
          case 224:
              rightHeld = false;
              player.sprite.setFrame(0);
          break;
          
          case 208:
          case 222:
              downHeld = false;
              player.sprite.setFrame(0);
          break;
          
      }
  }
  
  public final void run()
  {
          // run() first shows the controls with a loading line and pauses creatures, platforms and
          // timers, then asks for a key and waits there.
          InfoScreen loadingMenu = new InfoScreen(midlet);
          loadingMenu.setCanvas(this);
          loadingMenu.addImageLine("Go UP   ", GameImages.getInstance().upKeyImage);
          loadingMenu.addTextLine(" ", 0);
          loadingMenu.addImageLine("Go DOWN ", GameImages.getInstance().downKeyImage);
          loadingMenu.addTextLine(" ", 0);
          loadingMenu.addImageLine("Go LEFT  ", GameImages.getInstance().leftKeyImage);
          loadingMenu.addTextLine(" ", 0);

          loadingMenu.addImageLine("Go RIGHT ", GameImages.getInstance().rightKeyImage);
          loadingMenu.addTextLine(" ", 0);
          loadingMenu.addImageLine("Shoot Arrow", GameImages.getInstance().fireKeyImage);
          loadingMenu.addTextLine(" ", 0);
          loadingMenu.addTextLine(" ", 0);
          loadingMenu.addTextLine("LOADING...", 1);
          loadingMenu.setWaitMode(1);
          loadingMenu.show();

          SpriteStore.getInstance().pauseCreatures();
          SpriteStore.getInstance().pausePlatforms();
          SpriteStore.getInstance().pauseTimers();
          // The loading line is replaced by the start prompt and the level number, and the screen
          // switches to waiting for a key.
          loadingMenu.removeLines(1);
          loadingMenu.addTextLine("Hit a key to start", 0);
          loadingMenu.addTextLine("LEVEL " + level, 0);
          loadingMenu.setWaitMode(0);
          loadingMenu.refresh();

          loadingMenu.waitForKey();

          //start the level time
          levelStartTime = System.currentTimeMillis();

          //set the level duration
          if(!fromMenu)
          {
            // 130 s matches level 1 in the table in the level-change block; a canvas made by the
            // second constructor keeps its own value.
            levelDuration = 130;
          }

          // Paused objects resume only now, so nothing moves while the start screen is waiting.
          SpriteStore.getInstance().resumeCreatures();
          SpriteStore.getInstance().resumePlatforms();
          SpriteStore.getInstance().resumeTimers();

          // From here on, paint() draws the game instead of the loading text.
          loaded = true;
          
          if(level == 1)
          {
              // Level 1 gets its story here, because the level-change block runs only after level
              // has been incremented.
              storyLines = wrapText(introText, 27, "myFontGolgeli", null);
          }
      // Each pass repaints, checks for the end of the game, re-arms fire, moves projectiles and
      // handles a completed level, then sleeps 100 ms; when b is true, only the sleep runs.
      while(a_2)
      {
          if(!b)
          {
              repaint();

              // After lives or time run out, the game ends only once the player holds fire; after
              // the end screen (exitRequested), it ends at once.
              if((livesLost == 3 && fireHeld) || (timeLeft == 0 && fireHeld) || exitRequested)
              {
                // totalScore is passed as text under "score:mylast". The "score:mytop" value is
                // parsed and overwritten only when it is smaller; if reading or parsing it throws,
                // totalScore is written there as well.
                midlet.gameOver = true;
                com.jarbull.jbf.a.a().b_2.a("score:mylast", Integer.toString(totalScore));

                try
                {
                  if(Integer.parseInt(com.jarbull.jbf.a.a().b_2.a("score:mytop")) < totalScore)
                  {
                    com.jarbull.jbf.a.a().b_2.a("score:mytop", Integer.toString(totalScore));
                  }
                } catch(Exception e)
                {
                  com.jarbull.jbf.a.a().b_2.a("score:mytop", Integer.toString(totalScore));
                }

                midlet.openPauseMenu();
                com.jarbull.jbf.a.a().a(new com.jarbull.jbf.e(this, "TOP:T0"));

                midlet.endGame();
              }

              // fireTicker starts at 0, so the first re-arm comes on pass 15. It then resets to 1,
              // so later re-arms come every 14 passes, about 1.4 s.
              fireTicker++;
              if(fireTicker % 15 == 0)
              {
                fireReady = true;
                fireTicker = 1;
              }

              try
              {
                  // A failure stops both loops for this pass, and the remaining projectiles move
                  // on the next pass.
                  for(int i = 0; i < arrowsFlying.size(); i++)
                  {
                      ((Projectile)arrowsFlying.elementAt(i)).move();

                      // A projectile is dropped once its x or y leaves the range from 0 to the map
                      // size. removeElementAt shifts later entries down, so i-- makes the loop
                      // look at the same index again.
                      if(((Projectile)arrowsFlying.elementAt(i)).x > LevelMap.getInstance().width || ((Projectile)arrowsFlying.elementAt(i)).y > LevelMap.getInstance().height || ((Projectile)arrowsFlying.elementAt(i)).x < 0 || ((Projectile)arrowsFlying.elementAt(i)).y < 0)
                      {
                        // Player arrows also drop their image and sprite references before a
                        // collection is requested; enemy shots are only removed.
                        arrowLayers.remove(((Projectile)arrowsFlying.elementAt(i)).sprite);
                        ((Projectile)arrowsFlying.elementAt(i)).image = null;
                        ((Projectile)arrowsFlying.elementAt(i)).sprite = null;
                        arrowsFlying.removeElementAt(i);
                        i--;
                        Runtime.getRuntime().gc();
                      }
                  }

                  for(int i = 0; i < enemyShots.size(); i++)
                  {
                      ((Projectile)enemyShots.elementAt(i)).move();

                      if(((Projectile)enemyShots.elementAt(i)).x > LevelMap.getInstance().width || ((Projectile)enemyShots.elementAt(i)).y > LevelMap.getInstance().height || ((Projectile)enemyShots.elementAt(i)).x < 0 || ((Projectile)enemyShots.elementAt(i)).y < 0)
                      {
                        arrowLayers.remove(((Projectile)enemyShots.elementAt(i)).sprite);
                        enemyShots.removeElementAt(i);
                        i--;
                      }
                  }
              } catch(Exception e)
              {
              }

              if(levelCompleted)
              {
                  // The level change runs on this thread: a score screen with a loading line stays
                  // up while everything is rebuilt for level + 1.
                  loadingMenu = new InfoScreen(midlet);
                  loadingMenu.setCanvas(this);
                  loadingMenu.addTextLine(" YOU COMPLETED LEVEL " + level, 0);
                  loadingMenu.addTextLine(" ", 0);
                  loadingMenu.addTextLine("Level Score - " + levelScore, 0);
                  loadingMenu.addTextLine(" ", 0);
                  loadingMenu.addTextLine("Total Score - " + totalScore, 0);
                  loadingMenu.addTextLine(" ", 0);
                  loadingMenu.addTextLine("LOADING...", 1);
                  loadingMenu.setWaitMode(1);
                  loadingMenu.show();

                  level++;

                  // A new LayerManager replaces the old one, and the image lists and the map are
                  // cleared before the next level loads, so nothing from the old level is drawn.
                  mainLayers = new LayerManager();
                  GameImages.getInstance().levelImages.removeAllElements();
                  GameImages.getInstance().levelSprites.removeAllElements();
                  GameImages.getInstance().levelLayers.removeAllElements();
                  GameImages.getInstance().levelObjects.removeAllElements();
                  LevelMap.getInstance().clear();
                  LevelMap.getInstance().loadLevel(level);
                  LevelMap.getInstance().build();

                  EnemyManager.getInstance().loadLevel(level);
                  EnemyManager.getInstance().start();
                  CreatureManager.getInstance().loadLevel(level);
                  CreatureManager.getInstance().start();
                  SpriteStore.getInstance().loadCreatures(level, this);
                  // Creatures and platforms are paused right after loading, so they stay still
                  // behind the loading screen.
                  SpriteStore.getInstance().pauseCreatures();
                  RoomManager.getInstance().loadLevel(level);
                  RoomManager.getInstance().start();
                  SpriteStore.getInstance().loadRooms(level);
                  PickupManager.getInstance().loadLevel(level);
                  PickupManager.getInstance().start();
                  SpriteStore.getInstance().loadPickups(level);

                  // enabled is forced true before platforms are loaded for every level; the
                  // appends below still test it after loadLevel.
                  PlatformManager.getInstance().enabled = true;

                  PlatformManager.getInstance().loadLevel(level);
                  PlatformManager.getInstance().start();
                  SpriteStore.getInstance().loadPlatforms(level);
                  SpriteStore.getInstance().pausePlatforms();


                  // levelLoading stays true while the layers are rebuilt and is cleared once the
                  // level runs.
                  player.levelLoading = true;

                  // Appended in the same order as in the constructor, so the new level has the
                  // same depth order.
                  mainLayers.append(player.sprite);

                  for(int i = 0; i < SpriteStore.getInstance().collectibles.size(); i++)
                  {
                    mainLayers.append(SpriteStore.getInstance().getCollectible(i));
                  }

                  for(int i = 0; i < SpriteStore.getInstance().enemySprites.size(); i++)
                  {
                    mainLayers.append(SpriteStore.getInstance().getEnemySprite(i));
                  }

                  for(int i = 0; i < SpriteStore.getInstance().roomSprites.size(); i++)
                  {
                    mainLayers.append(SpriteStore.getInstance().getRoomSprite(i));
                  }

                  for(int i = 0; i < SpriteStore.getInstance().pickupSprites.size(); i++)
                  {
                    mainLayers.append(SpriteStore.getInstance().getPickupSprite(i));
                  }

                  TiledLayer grassLayer = LevelMap.getInstance().getGrassLayer();
                  mainLayers.append(grassLayer);

                  TiledLayer dirtLayer = LevelMap.getInstance().getDirtLayer();
                  mainLayers.append(dirtLayer);

                  if(PlatformManager.getInstance().enabled)
                  {
                    for(int i = 0; i < SpriteStore.getInstance().platforms.size(); i++)
                    {
                      mainLayers.append(SpriteStore.getInstance().getPlatform(i));
                    }
                  }

                  TiledLayer treeLayer = LevelMap.getInstance().getTreeLayer();
                  mainLayers.append(treeLayer);

                  TiledLayer rockLayer = LevelMap.getInstance().getRockLayer();
                  mainLayers.append(rockLayer);

                  if(PlatformManager.getInstance().enabled)
                  {
                    for(int i = 0; i < SpriteStore.getInstance().platformStops.size(); i++)
                    {
                      mainLayers.append(SpriteStore.getInstance().getPlatformStop(i));
                    }
                  }

                  // The main camera switches to the new layer manager and the new map size.
                  mainRenderer.reset(mainLayers, LevelMap.getInstance().width, LevelMap.getInstance().height);

                  loadingMenu.removeLines(1);
                  loadingMenu.addTextLine("Hit a key to start", 0);
                  loadingMenu.addTextLine("LEVEL " + level, 0);
                  loadingMenu.setWaitMode(0);
                  loadingMenu.refresh();

                  loadingMenu.waitForKey();

                  // loaded is set again, and the clock restarts after the start key.
                  loaded = true;
                  levelStartTime = System.currentTimeMillis();

                  // Durations grow by 20 s per level, 110 + 20 × level, so level 3 gets 170 s; any
                  // other level keeps the previous value.
                  if(level == 1)
                  {
                      levelDuration = 130;
                  }
                  else if(level == 2)
                  {
                      levelDuration = 150;
                  }
                  else if(level == 3)
                  {
                      levelDuration = 170;
                  }
                  else if(level == 4)
                  {
                      levelDuration = 190;
                  }
                  else if(level == 5)
                  {
                      levelDuration = 210;
                  }

                  SpriteStore.getInstance().resumeCreatures();
                  SpriteStore.getInstance().resumePlatforms();
                  player.levelLoading = false;
                  
                  // Only the first level change sets storyLines; storyLoaded then stays true, so
                  // later levels keep that story.
                  if(!storyLoaded)
                  {
                      if(level == 1)
                      {
                        storyLines = wrapText(introText, 27, "myFontGolgeli", null);
                      }
                      if(level == 2)
                      {
                        storyLines = wrapText(level2Text, 27, "myFontGolgeli", null);
                      }
                      if(level == 3)
                      {
                        storyLines = wrapText(level3Text, 27, "myFontGolgeli", null);
                      }
                      if(level == 4)
                      {
                        storyLines = wrapText(level4Text, 27, "myFontGolgeli", null);
                      }
                      if(level == 5)
                      {
                        storyLines = wrapText(level5Text, 27, "myFontGolgeli", null);
                      }

                      storyLoaded = true;
                  }

                  // Cleared last, so this block runs once per completion.
                  levelCompleted = false;
              }
          } //end pause logic

          //sleep the thread for 1/10th of a second
          try
          {
              // The 100 ms sleep sets the pace of the game: the paint rate, projectile moves and
              // the fire cooldown are all counted in these passes.
              Thread.sleep(100);

          } catch(Exception ex)
          {
              ex.printStackTrace();
          }

      } //end while

  } //end run

} //end class
