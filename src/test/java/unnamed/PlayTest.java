/*
 * Tests play on levels 1 and 2: movement in 4-pixel steps, trees blocking, the view following,
 * items flying to HUD slots, the bow arming on the third item, a gate that needs the key, bonuses
 * and the move to the next level. Tests reach items, gates and bonuses through the shared
 * SpriteStore, place the player with moveTo, then check canvas fields and the info screen's lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/** Moving about, items, gates, bonuses and the way to the next level. */
public class PlayTest
{
  private static SpriteStore store = SpriteStore.getInstance();

  @BeforeClass
  public static void startPhone()
  {
    Phone.start();
  }

  @Test
  public void keysMoveThePlayerTreesStopItAndTheViewFollows() throws Exception
  {
    MazeGameCanvas canvas = play("New Game");
    hold(RIGHT, 450);
    // Steps are 4 pixels, so the distance from the start x of 100 is a multiple of 4.
    assertTrue(canvas.player.x > 100 && (canvas.player.x - 100) % 4 == 0);
    // '8' moves the player down, so y grows from its start of 50.
    hold('8', 450);
    assertTrue(canvas.player.y > 50 && (canvas.player.y - 50) % 4 == 0);
    moveTo(canvas, 16, 16);
    hold(UP, 450);
    // At 16, 16 a tree above stops the player, and the sprite's y must agree with the model's.
    waitFor("the tree blocks", () -> canvas.player.y == 16 && canvas.player.sprite.getY() == 16);
    moveTo(canvas, 16, 384);
    // Near the bottom, viewY must reach 480 - 255 = 225.
    waitFor("the view follows", () -> canvas.mainRenderer.viewY == 480 - 255);
    quit();
  }

  @Test
  public void itemsGoToTheirHudSlotsAndTheThirdArmsTheBow() throws Exception
  {
    MazeGameCanvas canvas = play("New Game");
    // Expected x, y of each taken item's copy, compared as x * 1000 + y: for example, 210, 14
    // gives 210014.
    int[][] slots = { { 210, 14 }, { 213, 17 }, { 211, 14 } };
    for(int i = 0; i < 3; i++)
    {
      Sprite item = store.getCollectible(i);
      moveTo(canvas, item.getX(), item.getY());
      int taken = i + 1;
      waitFor("item taken", () -> !item.isVisible() && canvas.collectedSprites.size() == taken);
      Sprite copy = (Sprite)canvas.collectedSprites.lastElement();
      assertEquals(slots[i][0] * 1000 + slots[i][1], copy.getX() * 1000 + copy.getY());
      assertTrue(canvas.showMessage);
    }
    // The third item arms the bow, so FIRE now sends an arrow.
    waitFor("an arrow", () -> { press(FIRE); return canvas.arrowsFlying.size() == 1; });
    quit();
  }

  @Test
  public void allItemsAndTheGrassEndTheLevel() throws Exception
  {
    MazeGameCanvas canvas = play("New Game");
    int[] grass = (int[])LevelMap.getInstance().findCells('G').elementAt(0);
    moveTo(canvas, grass[0], grass[1]);
    Thread.sleep(250);
    // Grass reached without every item must not end the level.
    assertFalse("an item is missing", canvas.levelCompleted || current() != canvas);
    finishLevel(canvas);
    waitFor("the level screen", () -> lines().startsWith("| YOU COMPLETED LEVEL 1| |Level Score - "));
    int bonus = canvas.levelScore - canvas.timeLeft;
    // With no bonus or kill, levelScore minus timeLeft should be 0, up to 2 allowing for the
    // clock.
    assertTrue(bonus >= 0 && bonus <= 2);
    assertTrue(lines().contains("|Total Score - " + canvas.levelScore + "|"));
    waitFor("level 2 in play", () -> { press('0'); return current() == canvas && canvas.level == 2; });
    // Level 2 starts with 150 s.
    waitFor("150 s", () -> canvas.timeLeft > 140 && canvas.timeLeft <= 150);
    assertTrue(canvas.storyLoaded && canvas.scrollOffset == 0);
    quit();
  }

  @Test
  public void aGateOpensOnlyOnceTheKeyIsTaken() throws Exception
  {
    MazeGameCanvas canvas = play("Select Level", "Level 2");
    Sprite gate = store.getRoomSprite(0);
    moveTo(canvas, gate.getX(), gate.getY() - 16);
    // Holding DOWN from 16 pixels above walks into the gate, which keeps the player at least 12
    // pixels above it.
    hold(DOWN, 600);
    waitFor("the gate blocks", () -> canvas.player.y + 12 <= gate.getY() && gate.isVisible());
    for(int i = 0; i < store.collectibles.size(); i++)
    {
      // Items are told apart by image identity; standing on the key takes it.
      if(store.collectibleImages.elementAt(i) == GameImages.getInstance().keyImage)
      {
        moveTo(canvas, store.getCollectible(i).getX(), store.getCollectible(i).getY());
      }
    }
    waitFor("the key taken", () -> canvas.collectedSprites.size() == 1);
    moveTo(canvas, gate.getX(), gate.getY() - 16);
    hold(DOWN, 600);
    waitFor("the gate open", () -> !gate.isVisible() && !inLayers(canvas.mainLayers, gate));
    quit();
  }

  @Test
  public void aBonusLeavesTheWorldAndCountsTen() throws Exception
  {
    MazeGameCanvas canvas = play("New Game");
    Sprite bonus = store.getPickupSprite(0);
    moveTo(canvas, bonus.getX(), bonus.getY());
    waitFor("the bonus taken", () -> !bonus.isVisible() && !inLayers(canvas.mainLayers, bonus));
    finishLevel(canvas);
    waitFor("the level screen", () -> lines().contains("Level Score"));
    int bonuses = canvas.levelScore - canvas.timeLeft;
    // One bonus adds 10, up to 12 allowing for the clock.
    assertTrue(bonuses >= 10 && bonuses <= 12);
    waitFor("level 2 in play", () -> { press('0'); return current() == canvas; });
    quit();
  }
}
