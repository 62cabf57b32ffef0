/*
 * Tests combat through the headless phone: arrows, soldier shots, animal walking, losing lives
 * with vibration, and the game-over score alert. Each test gets into play through Phone.play,
 * changes state on the canvas or the shared SpriteStore (hiding enemies, placing the player,
 * setting scores), then polls with waitFor and asserts. All tests share the one MIDlet booted in
 * startPhone, so each test ends back at the main menu, either through quit or by dismissing the
 * alert.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Shooting, soldiers and animals, lives and game over. */
public class FightTest
{
  @BeforeClass
  public static void startPhone()
  {
    Phone.start();
  }

  @Test
  public void fireSendsAnArrowTheWayLastMovedOnceArmed() throws Exception
  {
    MazeGameCanvas first = play("New Game");
    Thread.sleep(1800);
    press(FIRE);
    Thread.sleep(300);
    // On level 1, firing stays disarmed until three items are taken, so this FIRE press must leave
    // arrowsFlying empty.
    assertTrue("no shot on level 1 before three items", first.arrowsFlying.isEmpty());
    quit();
    MazeGameCanvas canvas = play("Select Level", "Level 2");
    moveTo(canvas, 100, 100);
    // FIRE is pressed on every poll, because firing may not be armed on the first tries.
    waitFor("an arrow", () -> { press(FIRE); return canvas.arrowsFlying.size() == 1; });
    Projectile arrow = (Projectile)canvas.arrowsFlying.firstElement();
    int y = arrow.y;
    // With no key moved yet on this level, the arrow flies up, so its y shrinks.
    waitFor("it flies up", () -> arrow.y < y);
    // The arrow moves in steps of 8: for example, y going from 100 to 84 gives a difference of 16,
    // whose remainder is 0.
    assertEquals(0, (y - arrow.y) % 8);
    press(FIRE);
    Thread.sleep(200);
    // A second FIRE while the first arrow is still flying adds no arrow.
    assertEquals("not re-armed yet", 1, canvas.arrowsFlying.size());
    // The arrow must leave both the list and the arrow layers once it is off the world.
    waitFor("off the world", () -> canvas.arrowsFlying.isEmpty() && !inLayers(canvas.arrowLayers, arrow.sprite));
    // Holding LEFT sets the last move, so the next arrow gets direction 2.
    hold(LEFT, 150);
    moveTo(canvas, 120, 16);
    waitFor("a soldier's shot", () -> canvas.enemyShots.size() == 1);
    Projectile shot = (Projectile)canvas.enemyShots.firstElement();
    waitFor("an arrow to the left", () -> { press(FIRE); return canvas.arrowsFlying.size() == 1; });
    Projectile left = (Projectile)canvas.arrowsFlying.firstElement();
    assertEquals(2, left.direction);
    waitFor("that arrow off the world", () -> canvas.arrowsFlying.isEmpty() && !inLayers(canvas.arrowLayers, left.sprite));
    // Arrows and enemy shots share arrowLayers; removing the arrow must leave the shot in place.
    assertTrue("the shot flies on", canvas.enemyShots.contains(shot) && inLayers(canvas.arrowLayers, shot.sprite));
    quit();
  }

  @Test
  public void soldiersShootWithinRangeAndAnArrowRemovesOneForTwenty() throws Exception
  {
    MazeGameCanvas canvas = play("Select Level", "Level 2");
    Sprite soldier = (Sprite)EnemyManager.getInstance().soldiers.firstElement();
    for(int i = 0; i < SpriteStore.getInstance().enemySprites.size(); i++)
    {
      // Hides every enemy except the first soldier, so only that soldier can shoot or be hit.
      SpriteStore.getInstance().getEnemySprite(i).setVisible(SpriteStore.getInstance().getEnemySprite(i) == soldier);
    }
    // 80 pixels below the soldier is in its range, so its shot comes down (direction 1).
    moveTo(canvas, soldier.getX(), soldier.getY() + 80);
    waitFor("a shot", () -> canvas.enemyShots.size() == 1);
    Projectile shot = (Projectile)canvas.enemyShots.firstElement();
    assertEquals("down at the player", 1, shot.direction);
    waitFor("the shot hits", () -> canvas.livesLost == 1 && !inLayers(canvas.arrowLayers, shot.sprite));
    // FIRE on every poll until an arrow hides the soldier; the layer removal is checked separately
    // because it comes with a later paint.
    waitFor("an arrow hits", () -> { press(FIRE); return !soldier.isVisible(); });
    waitFor("the soldier gone", () -> !inLayers(canvas.mainLayers, soldier));
    finishLevel(canvas);
    waitFor("the level screen", () -> lines().contains("Level Score"));
    // levelScore counts the time left plus the points, so subtracting timeLeft leaves the kill's
    // 20; the range up to 22 allows for timeLeft moving after the score was taken.
    int points = canvas.levelScore - canvas.timeLeft;
    assertTrue(points >= 20 && points <= 22);
    // Pressing '0' starts level 3, which quit then leaves.
    waitFor("level 3 in play", () -> { press('0'); return current() == canvas; });
    quit();
  }

  @Test
  public void animalsWalkToAndFroBetweenTrees() throws Exception
  {
    play("Select Level", "Level 3");
    Sprite animal = (Sprite)CreatureManager.getInstance().animals.firstElement();
    int x = animal.getX();
    // Animals step by 2 pixels, so the distance walked stays even.
    waitFor("it walks", () -> animal.getX() > x && (animal.getX() - x) % 2 == 0);
    // 18 * 16 - 14 = 274 puts the animal against the tree; a turn shows as x dropping below 18 *
    // 16 - 20 = 268.
    animal.setPosition(18 * 16 - 14, animal.getY());
    waitFor("it turns at the tree", () -> animal.getX() < 18 * 16 - 20);
    quit();
  }

  @Test
  public void hiddenEnemiesNeitherMoveShootNorHurt() throws Exception
  {
    MazeGameCanvas canvas = play("Select Level", "Level 3");
    for(int i = 0; i < SpriteStore.getInstance().enemySprites.size(); i++)
    {
      SpriteStore.getInstance().getEnemySprite(i).setVisible(false);
    }
    Sprite animal = (Sprite)CreatureManager.getInstance().animals.firstElement();
    Sprite soldier = (Sprite)EnemyManager.getInstance().soldiers.firstElement();
    int x = animal.getX();
    moveTo(canvas, soldier.getX(), soldier.getY() + 60);
    // 2.5 s gives a visible animal time to move and a soldier 60 pixels away time to fire.
    Thread.sleep(2500);
    assertEquals(x, animal.getX());
    assertTrue(canvas.enemyShots.isEmpty());
    // Standing on the hidden animal must cost no life.
    moveTo(canvas, animal.getX(), animal.getY());
    assertEquals(0, canvas.livesLost);
    quit();
  }

  @Test
  public void anEnemyTouchCostsALifeSendsThePlayerBackAndVibrates() throws Exception
  {
    Device phone = DeviceFactory.getDevice();
    int[] vibrations = { 0 };
    // A proxy around the device counts calls to vibrate and passes every call on to the real
    // device.
    DeviceFactory.setDevice((Device)Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class }, (proxy, method, args) -> {
      vibrations[0] += method.getName().equals("vibrate") ? 1 : 0;
      return method.invoke(phone, args);
    }));
    try
    {
      MazeGameCanvas canvas = play("Select Level", "Level 3");
      // Vibration is forced on, so a hit must call vibrate.
      canvas.vibrationOn = true;
      Sprite animal = (Sprite)CreatureManager.getInstance().animals.firstElement();
      moveTo(canvas, animal.getX(), animal.getY());
      // 100, 50 is where the player is put back after losing a life.
      waitFor("a life lost", () -> canvas.livesLost == 1 && canvas.player.x == 100 && canvas.player.y == 50);
      assertEquals(1, vibrations[0]);
      quit();
    } finally
    {
      // Restores the real device even when an assertion fails, so later tests use it.
      DeviceFactory.setDevice(phone);
    }
  }

  @Test
  public void gameOverStoresTheScoresAndShowsTheTopOverTheMenu() throws Exception
  {
    // Each pair is { this game's score, the top expected afterwards }: a game of 50, then one of
    // 20, leaves the top at 50.
    int[][] games = { { 50, 50 }, { 20, 50 } };
    for(int[] game : games)
    {
      MazeGameCanvas canvas = play("New Game");
      canvas.totalScore = game[0];
      // Three lives lost end the game.
      canvas.livesLost = 3;
      waitFor("game over", () -> canvas.player.dead && !canvas.player.sprite.isVisible());
      // FIRE moves on from game over; the release comes only after the alert shows.
      display.keyPressed(FIRE);
      waitFor("the top score", () -> current() instanceof Alert);
      display.keyReleased(FIRE);
      assertEquals("Top: " + game[1] + "\nLast: " + game[0], ((Alert)current()).getString());
      assertFalse(canvas.a_2);
      display.commandAction(Alert.DISMISS_COMMAND, current());
      // After a game over the menu offers Main Menu alone, without Resume.
      waitFor("the menu without Resume", () -> items().equals("Main Menu"));
      choose("Main Menu");
    }
  }
}
