package unnamed;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps a layer manager's view window on a target sprite, inside the world.
 */
final class Camera
{
  private LayerManager layers;
  private int worldWidth;
  private int worldHeight;
  private int viewWidth;
  private int viewHeight;
  int viewX = 0;
  int viewY = 0;
  private int slack;
  private Sprite target;

  Camera(LayerManager layers, int worldWidth, int worldHeight)
  {
    reset(layers, worldWidth, worldHeight);
  }

  void reset(LayerManager layers, int worldWidth, int worldHeight)
  {
    this.layers = layers;
    this.worldWidth = worldWidth;
    this.worldHeight = worldHeight;
  }

  void setViewSize(int width, int height)
  {
    viewWidth = width;
    viewHeight = height;
  }

  /** slack: how far in px the target may drift from the view's centre before the view follows. */
  void setTarget(int slack, Sprite target)
  {
    this.slack = slack;
    this.target = target;
  }

  void update()
  {
    viewX = follow(viewX, target.getX() + target.getWidth() / 2, viewWidth, worldWidth);
    viewY = follow(viewY, target.getY() + target.getHeight() / 2, viewHeight, worldHeight);
    layers.setViewWindow(viewX, viewY, viewWidth, viewHeight);
  }

  private int follow(int view, int centre, int size, int world)
  {
    if(centre - (view + size / 2) > slack)
    {
      view = centre - slack - size / 2;
    }
    else if((view + size / 2) - centre > slack)
    {
      view = centre + slack - size / 2;
    }
    return Math.max(0, Math.min(view, world - size));
  }
}
