package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * The player: its thread moves it 4 px every 100 ms for each held direction, inside the map. While
 * a level loads it is held at its start.
 */
final class Player implements Runnable
{
  MazeGameCanvas canvas;
  Sprite sprite;
  int x;
  int y;
  int startX;
  int startY;
  boolean dead = false;
  boolean levelLoading = false;

  Player(MazeGameCanvas canvas, int x, int y)
  {
    this.canvas = canvas;
    this.x = x;
    this.y = y;
    startX = x;
    startY = y;
    // playerImage holds its 12 x 12 frames (0 standing, 1 walking) in a 2 x 2 grid: MicroEmulator's
    // pixel-level collidesWith finds a frame's pixels only in a grid of as many rows as columns.
    sprite = new Sprite(GameImages.getInstance().playerImage, 12, 12);
    sprite.setPosition(x, y);
  }

  void start()
  {
    new Thread(this).start();
  }

  public void run()
  {
    while(canvas.a_2)
    {
      if(levelLoading)
      {
        x = startX;
        y = startY;
      }
      else if(!canvas.b && !dead)
      {
        LevelMap map = LevelMap.getInstance();
        if(canvas.upHeld && y >= 4)
        {
          y -= 4;
        }
        if(canvas.downHeld && y + 4 + sprite.getHeight() <= map.height)
        {
          y += 4;
        }
        if(canvas.leftHeld && x >= 4)
        {
          x -= 4;
        }
        if(canvas.rightHeld && x + 4 + sprite.getWidth() <= map.width)
        {
          x += 4;
        }
      }
      try
      {
        Thread.sleep(100);
      } catch(InterruptedException ex)
      {
      }
    }
  }
}
