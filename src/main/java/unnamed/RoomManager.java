package unnamed;

import java.util.Vector;

/**
 * The level's gates ('D'), closed until the level's key is taken.
 */
final class RoomManager
{
  private static final RoomManager instance = new RoomManager();

  /** In play: { x, y } for each gate. */
  Vector rooms = new Vector();

  private Vector loadedRooms = new Vector();

  static RoomManager getInstance()
  {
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
