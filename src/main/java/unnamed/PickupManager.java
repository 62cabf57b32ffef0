package unnamed;

import java.util.Vector;

/**
 * The level's items ('a' arrows, 'b' bow, 'g' gold, 'm' money, 'k' key) and bonuses ('$').
 */
final class PickupManager
{
  static final String KINDS = "abgmk";

  private static final PickupManager instance = new PickupManager();

  /** In play: { x, y, kind } for each item. */
  Vector items = new Vector();
  /** In play: { x, y } for each bonus. */
  Vector bonuses = new Vector();

  private Vector loadedItems = new Vector();
  private Vector loadedBonuses = new Vector();

  static PickupManager getInstance()
  {
    return instance;
  }

  void loadLevel(int level)
  {
    loadedItems = new Vector();
    for(int k = 0; k < KINDS.length(); k++)
    {
      Vector cells = LevelMap.getInstance().findCells(KINDS.charAt(k));
      for(int i = 0; i < cells.size(); i++)
      {
        int[] cell = (int[])cells.elementAt(i);
        loadedItems.addElement(new int[] { cell[0], cell[1], KINDS.charAt(k) });
      }
    }
    loadedBonuses = LevelMap.getInstance().findCells('$');
  }

  void start()
  {
    items = loadedItems;
    bonuses = loadedBonuses;
  }
}
