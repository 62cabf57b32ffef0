package unnamed;

import java.util.Vector;

/**
 * The level's gates ('D'), closed until the level's key is taken.
 */
final class RoomManager
{
  private static RoomManager instance;

  /** In play: { x, y } for each gate. */
  Vector rooms = new Vector();

  private Vector loadedRooms = new Vector();

  static RoomManager getInstance()
  {
    if(instance == null)
    {
      instance = new RoomManager();
    }
    return instance;
  }

  void loadLevel(int level)
  {
    loadedRooms = LevelMap.getInstance().findCells('D');
  }

  void start()
  {
    rooms = loadedRooms;
  }
}
