/*
 * Runs the game's menus as LCDUI lists and starts, pauses, resumes and ends a MazeGameCanvas.
 * commandAction() serves all three menus by checking which list sent the command. openPauseMenu()
 * builds the pause menu anew each time. Pausing and resuming change the same four things: canvas.b
 * and SpriteStore's creature, platform and timer pauses. Each game runs on its own thread, started
 * by startGame().
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the main menu, level selection, the vibration setting and the pause menu.
 */
public class SmsnetMazeMidlet extends MIDlet implements CommandListener
{
  boolean gameOver = false;
  MazeGameCanvas canvas;

  private List mainMenu;
  private List levelMenu;
  private List pauseMenu;
  private Command backCommand = new Command("Back", Command.BACK, 1);

  protected void startApp()
  {
    // startApp() can run again after a pause, so the menus are built only on the first call.
    if(mainMenu == null)
    {
      com.jarbull.jbf.a.a().a(this);
      mainMenu = new List("Maze", List.IMPLICIT);
      mainMenu.append("New Game", null);
      mainMenu.append("Select Level", null);
      mainMenu.append(vibrationOn() ? "Vibration ON" : "Vibration OFF", null);
      mainMenu.append("Exit", null);
      mainMenu.setCommandListener(this);

      levelMenu = new List("Select Level", List.IMPLICIT);
      for(int i = 1; i <= 5; i++)
      {
        levelMenu.append("Level " + i, null);
      }
      levelMenu.addCommand(backCommand);
      levelMenu.setCommandListener(this);

      Display.getDisplay(this).setCurrent(mainMenu);
    }
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  public void commandAction(Command c, Displayable d)
  {
    if(d == mainMenu)
    {
      int item = mainMenu.getSelectedIndex();
      if(item == 0)
      {
        startGame(new MazeGameCanvas(this));
      }
      else if(item == 1)
      {
        Display.getDisplay(this).setCurrent(levelMenu);
      }
      else if(item == 2)
      {
        // The label takes the opposite of the current setting, the same value passed to a_7.a, so
        // the menu and the stored value agree.
        String vibration = vibrationOn() ? "OFF" : "ON";
        com.jarbull.jbf.a.a().a_7.a("M2-vibration", vibration);
        mainMenu.set(2, "Vibration " + vibration, null);
      }
      else
      {
        notifyDestroyed();
      }
    }
    else if(d == levelMenu)
    {
      if(c == backCommand)
      {
        Display.getDisplay(this).setCurrent(mainMenu);
      }
      else
      {
        int lev = levelMenu.getSelectedIndex() + 1;
        // Level n gets 130 + 20 (n - 1) as the third argument: 130 for level 1, 210 for level 5.
        startGame(new MazeGameCanvas(this, lev, 130 + 20 * (lev - 1)));
      }
    }
    else if(d == pauseMenu)
    {
      // The choice is read by its text, not its index, because after game over the list lacks
      // "Resume" and index 0 is then "Main Menu".
      if(pauseMenu.getString(pauseMenu.getSelectedIndex()).equals("Resume"))
      {
        canvas.b = false;
        SpriteStore.getInstance().resumeCreatures();
        SpriteStore.getInstance().resumePlatforms();
        SpriteStore.getInstance().resumeTimers();
        Display.getDisplay(this).setCurrent(canvas);
      }
      else
      {
        endGame();
        Display.getDisplay(this).setCurrent(mainMenu);
      }
    }
  }

  /** Stops play and shows the pause menu; after game over it offers only "Main Menu". */
  void openPauseMenu()
  {
    canvas.b = true;
    SpriteStore.getInstance().pauseCreatures();
    SpriteStore.getInstance().pausePlatforms();
    SpriteStore.getInstance().pauseTimers();
    pauseMenu = new List("Paused", List.IMPLICIT);
    if(!gameOver)
    {
      pauseMenu.append("Resume", null);
    }
    pauseMenu.append("Main Menu", null);
    pauseMenu.setCommandListener(this);
    Display.getDisplay(this).setCurrent(pauseMenu);
  }

  /** Ends the game loop and the player's thread and cancels the shot timers. */
  void endGame()
  {
    // Only timers still in canvas.timers are cancelled; a ShootTask removes its own timer on the
    // run after it fires.
    canvas.a_2 = false;
    for(int i = 0; i < canvas.timers.size(); i++)
    {
      ((java.util.Timer)canvas.timers.elementAt(i)).cancel();
    }
  }

  private void startGame(MazeGameCanvas game)
  {
    gameOver = false;
    canvas = game;
    // The canvas is shown before its thread starts running it.
    Display.getDisplay(this).setCurrent(canvas);
    new Thread(canvas).start();
  }

  private boolean vibrationOn()
  {
    return com.jarbull.jbf.a.a().a_7.a("M2-vibration").equals("ON");
  }
}
