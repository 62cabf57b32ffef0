/*
 * Tests the first screens and menus: the main menu's items, the controls screen before level 1,
 * level start values, story scrolling with FIRE, the time for a selected level, the vibration
 * setting kept in the settings store, and pausing, resuming and leaving through the pause menu.
 * Every test returns to the main menu, so the next one starts from there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start, its menus and the pause menu, from the MIDlet's own start. */
public class StartTest
{
  @BeforeClass
  public static void startPhone()
  {
    Phone.start();
  }

  @Test
  public void newGameShowsTheControlsThenPlaysLevelOne() throws Exception
  {
    waitFor("the main menu", () -> items().equals("New Game|Select Level|Vibration OFF|Exit"));
    choose("New Game");
    waitFor("the controls screen", () -> lines().startsWith("|Go UP   | |Go DOWN | |Go LEFT  | |Go RIGHT | |Shoot Arrow"));
    waitFor("the key wait", () -> lines().endsWith("|Hit a key to start|LEVEL 1"));
    // No menu choices here: the controls screen leads on to the level screen by itself.
    MazeGameCanvas canvas = play();
    // Level 1 starts with 130 s.
    waitFor("the clock", () -> canvas.timeLeft > 120 && canvas.timeLeft <= 130);
    assertEquals(1, canvas.level);
    assertEquals(0, canvas.livesLost);
    assertEquals(0, canvas.scrollOffset);
    assertTrue(canvas.storyLines.size() > 3);
    // On level 1, holding FIRE scrolls the story.
    hold(FIRE, 400);
    assertTrue("the story scrolls", canvas.scrollOffset > 0);
    quit();
  }

  @Test
  public void selectLevelStartsThatLevelWithItsTime() throws Exception
  {
    MazeGameCanvas canvas = play("Select Level", "Level 3");
    assertEquals(3, canvas.level);
    waitFor("170 s", () -> canvas.timeLeft > 160 && canvas.timeLeft <= 170);
    quit();
  }

  @Test
  public void vibrationFlipsIsStoredAndReachesTheGame() throws Exception
  {
    choose("Vibration OFF");
    waitFor("vibration on", () -> items().contains("Vibration ON"));
    // The setting is stored as ON under M2-vibration.
    assertEquals("ON", com.jarbull.jbf.a.a().a_7.a("M2-vibration"));
    MazeGameCanvas canvas = play("New Game");
    assertTrue(canvas.vibrationOn);
    quit();
    choose("Vibration ON");
    waitFor("vibration off", () -> items().contains("Vibration OFF"));
    assertEquals("OFF", com.jarbull.jbf.a.a().a_7.a("M2-vibration"));
  }

  @Test
  public void pauseStopsTheGameUntilResumedOrEnded() throws Exception
  {
    MazeGameCanvas canvas = play("New Game");
    // The platform's y shows whether the game is still moving.
    Sprite platform = SpriteStore.getInstance().getPlatform(0);
    press(POUND);
    waitFor("the pause menu", () -> items().equals("Resume|Main Menu"));
    int y = platform.getY();
    Thread.sleep(500);
    // b must be true while paused and false after Resume.
    assertTrue(canvas.b);
    assertEquals("nothing moves", y, platform.getY());
    choose("Resume");
    waitFor("the game again", () -> current() == canvas && platform.getY() != y);
    assertFalse(canvas.b);
    // F2 also opens the pause menu.
    press(F2);
    choose("Main Menu");
    waitFor("the main menu", () -> items().startsWith("New Game"));
    assertFalse(canvas.a_2);
  }
}
