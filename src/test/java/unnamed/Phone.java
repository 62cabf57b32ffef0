/*
 * Boots the MIDlet in a headless emulator on a 240 by 320 screen, once per JVM, and offers helpers
 * that act as a user would. Menus are read and chosen through the current List, keys go through
 * the display access, and waitFor polls a condition every 100 ms before it fails. play,
 * finishLevel and quit chain these helpers: menus to the level screen, a key into the game, the
 * player moved onto each item and gate, then the pause menu back to the main menu. All state is
 * static, so every test class drives the same MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet headless, once a JVM, and drives it as a user does. */
class Phone
{
  /**
   * Key codes as sent to the display: negative values for the arrows, fire and a soft key, and the
   * '#' character for POUND.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, F2 = -7, POUND = '#';

  static SmsnetMazeMidlet midlet;
  static DisplayAccess display;

  static void start()
  {
    // Only the first call boots the emulator; later calls reuse the running MIDlet.
    if(midlet == null)
    {
      Headless.main(new String[] { "--resizableDevice", "240", "320", "--quiet", "--appclassloader", "system", "unnamed.SmsnetMazeMidlet" });
      midlet = (SmsnetMazeMidlet)MIDletBridge.getCurrentMIDlet();
      display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }
  }

  static Displayable current()
  {
    return Display.getDisplay(midlet).getCurrent();
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
  {
    // Up to 150 tries 100 ms apart, about 15 s, before the assertion.
    for(int i = 0; i < 150 && !condition.getAsBoolean(); i++)
    {
      Thread.sleep(100);
    }
    // Checks once more, so a condition that becomes true during the last sleep still passes.
    assertTrue(what, condition.getAsBoolean());
  }

  /** The items of the List shown, joined by '|'. */
  static String items()
  {
    StringBuilder text = new StringBuilder();
    // Reads current() again on each step, so the loop stops early if the screen stops being a
    // List.
    for(int i = 0; current() instanceof List && i < ((List)current()).size(); i++)
    {
      text.append(i == 0 ? "" : "|").append(((List)current()).getString(i));
    }
    return text.toString();
  }

  static void choose(String item) throws InterruptedException
  {
    // Padding both sides with '|' matches whole items only, so "Main" does not match "Main Menu".
    waitFor("a menu with " + item, () -> ("|" + items() + "|").contains("|" + item + "|"));
    List list = (List)current();
    for(int i = 0; i < list.size(); i++)
    {
      if(list.getString(i).equals(item))
      {
        // If several items have the same text, the last match stays selected.
        list.setSelectedIndex(i, true);
      }
    }
    display.commandAction(List.SELECT_COMMAND, list);
  }

  static void press(int key)
  {
    display.keyPressed(key);
    display.keyReleased(key);
  }

  static void hold(int key, int millis) throws InterruptedException
  {
    display.keyPressed(key);
    Thread.sleep(millis);
    display.keyReleased(key);
  }

  /** Chooses from the menus, then hits a key on the level screen: the game in play. */
  static MazeGameCanvas play(String... choices) throws InterruptedException
  {
    for(String choice : choices)
    {
      choose(choice);
    }
    waitFor("the level screen", () -> current() instanceof InfoScreen);
    MazeGameCanvas canvas = midlet.canvas;
    // Presses '0' on each poll until the canvas is shown and loaded, since an early press may land
    // before the info screen takes keys.
    waitFor("the game in play", () -> { press('0'); return current() == canvas && canvas.loaded; });
    return canvas;
  }

  /** The lines of the info screen shown, joined by '|'. */
  static String lines()
  {
    StringBuilder text = new StringBuilder();
    for(int i = 0; current() instanceof InfoScreen && i < ((InfoScreen)current()).lines.size(); i++)
    {
      // Each line is an Object[] with its text first; each line gets a leading '|', unlike
      // items().
      text.append('|').append(((Object[])((InfoScreen)current()).lines.elementAt(i))[0]);
    }
    return text.toString();
  }

  /** Puts the player at x, y and lets two frames pass. */
  static void moveTo(MazeGameCanvas canvas, int x, int y) throws InterruptedException
  {
    // Sets the position directly, so collision checks are skipped for the jump itself.
    canvas.player.x = x;
    canvas.player.y = y;
    Thread.sleep(250);
  }

  static boolean inLayers(LayerManager layers, Layer layer)
  {
    for(int i = 0; i < layers.getSize(); i++)
    {
      if(layers.getLayerAt(i) == layer)
      {
        return true;
      }
    }
    return false;
  }

  /** Takes the level's items, opens its gates and steps onto the grass. */
  static void finishLevel(MazeGameCanvas canvas) throws InterruptedException
  {
    SpriteStore store = SpriteStore.getInstance();
    // One index covers items then rooms: an index below the item count is an item, and the rest
    // map to room i minus that count; with 3 items and 2 rooms, i = 4 is room 1.
    for(int i = 0; i < store.collectibles.size() + store.roomSprites.size(); i++)
    {
      Sprite thing = i < store.collectibles.size() ? store.getCollectible(i) : store.getRoomSprite(i - store.collectibles.size());
      moveTo(canvas, thing.getX(), thing.getY());
      // Items come before rooms, so the key is already taken when the gates are reached.
      waitFor("taken or opened", () -> !thing.isVisible());
    }
    // The first 'G' cell in the map, as { x, y }.
    int[] grass = (int[])LevelMap.getInstance().findCells('G').elementAt(0);
    moveTo(canvas, grass[0], grass[1]);
  }

  /** Back to the main menu through the pause menu. */
  static void quit() throws InterruptedException
  {
    // '#' opens the pause menu.
    press(POUND);
    choose("Main Menu");
    waitFor("the main menu", () -> items().startsWith("New Game"));
  }
}
