/*
 * Tests the moving platform on level 3 and the finish of level 5 through the shared phone. The
 * platform test hides every enemy, waits for the platform to turn at both stops, then rides it
 * down past the lower stop and checks that the player lands clear of trees. The level 5 test
 * finishes the level, then checks the end picture, a wait of over 2 s before the score alert, the
 * stored last score and the return to a menu without Resume.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/** The moving platform, and the end of level 5. */
public class PlatformTest
{
  private static SpriteStore store = SpriteStore.getInstance();

  @BeforeClass
  public static void startPhone()
  {
    Phone.start();
  }

  private static void hideEnemies()
  {
    for(int i = 0; i < store.enemySprites.size(); i++)
    {
      store.getEnemySprite(i).setVisible(false);
    }
  }

  @Test
  public void thePlatformTurnsAtItsStopsAndCarriesARiderPastOne() throws Exception
  {
    MazeGameCanvas canvas = play("Select Level", "Level 3");
    hideEnemies();
    Platform platform = (Platform)store.platforms.firstElement();
    Sprite upper = store.getPlatformStop(0);
    Sprite lower = store.getPlatformStop(1);
    // After turning at the lower stop, direction is -2 (heading up); after the upper stop it
    // becomes 2.
    waitFor("a turn at the lower stop", () -> platform.direction == -2);
    assertTrue(platform.sprite.getY() > lower.getY() - 20);
    waitFor("a turn at the upper stop", () -> platform.direction == 2);
    assertTrue(platform.sprite.getY() < upper.getY() + 8);
    // Boards while the platform heads down, so the ride passes the lower stop.
    waitFor("on its way down", () -> platform.sprite.getY() > upper.getY() + 10);
    moveTo(canvas, platform.sprite.getX(), platform.sprite.getY());
    waitFor("aboard", () -> canvas.ridingPlatform);
    // The game loop re-arms firing between paints: held still, a paint aboard leaves it disarmed.
    canvas.b = true;
    Thread.sleep(150);
    display.repaint();
    display.serviceRepaints();
    press(FIRE);
    canvas.b = false;
    // The y before the ride, to see it grow while carried.
    int y = canvas.player.y;
    waitFor("carried", () -> canvas.player.y > y);
    assertTrue("no shot aboard", canvas.arrowsFlying.isEmpty());
    // The player is set down at least 4 pixels past the lower stop.
    waitFor("set down past the stop", () -> !canvas.ridingPlatform && canvas.player.y >= lower.getY() + 4);
    assertFalse(canvas.player.sprite.collidesWith(LevelMap.getInstance().getTreeLayer(), true));
    quit();
  }

  @Test
  public void finishingLevelFiveShowsTheEndThenEndsTheGame() throws Exception
  {
    MazeGameCanvas canvas = play("Select Level", "Level 5");
    // Level 5 has no platform, so the manager is disabled.
    assertFalse("no platform", PlatformManager.getInstance().enabled);
    hideEnemies();
    finishLevel(canvas);
    waitFor("the end picture", () -> canvas.gameOverShown && canvas.endImage != null);
    long shown = System.currentTimeMillis();
    waitFor("the top score", () -> current() instanceof Alert);
    // The end picture stays up for over 2 s before the alert appears.
    assertTrue(System.currentTimeMillis() - shown > 2000);
    assertTrue(canvas.exitRequested && midlet.gameOver && !canvas.a_2);
    // The score store's last score must equal the game's total score.
    assertEquals(Integer.toString(canvas.totalScore), com.jarbull.jbf.a.a().b_2.a("score:mylast"));
    display.commandAction(Alert.DISMISS_COMMAND, current());
    waitFor("the menu without Resume", () -> items().equals("Main Menu"));
    choose("Main Menu");
  }
}
