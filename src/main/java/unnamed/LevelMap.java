package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * The level's map, read from /levels/level&lt;n&gt;.txt: one character a 16 x 16 cell. '#' tree,
 * '.' dirt, 'o' rock, 'G' grass; any other character is a thing standing on dirt, or on rock
 * for the platform 'P' and its stops '-'.
 */
final class LevelMap
{
  static final int CELL = 16;

  private static final LevelMap instance = new LevelMap();

  int width;
  int height;

  private Vector rows;
  private TiledLayer grassLayer;
  private TiledLayer dirtLayer;
  private TiledLayer treeLayer;
  private TiledLayer rockLayer;

  static LevelMap getInstance()
  {
    return instance;
  }

  void loadLevel(int level)
  {
    rows = new Vector();
    try
    {
      InputStream in = getClass().getResourceAsStream("/levels/level" + level + ".txt");
      StringBuffer row = new StringBuffer();
      for(int c = in.read(); c != -1; c = in.read())
      {
        if(c == '\n')
        {
          rows.addElement(row.toString());
          row.setLength(0);
        }
        else if(c != '\r')
        {
          row.append((char)c);
        }
      }
      if(row.length() > 0)
      {
        rows.addElement(row.toString());
      }
      in.close();
    } catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /** Makes the four layers of tilesImage: tile 1 grass, 2 dirt, 3 tree, 4 rock. */
  void build()
  {
    int columns = ((String)rows.elementAt(0)).length();
    TiledLayer grass = layer(columns);
    TiledLayer dirt = layer(columns);
    TiledLayer trees = layer(columns);
    TiledLayer rocks = layer(columns);
    for(int row = 0; row < rows.size(); row++)
    {
      String cells = (String)rows.elementAt(row);
      for(int col = 0; col < columns; col++)
      {
        char c = cells.charAt(col);
        if(c == '#')
        {
          trees.setCell(col, row, 3);
        }
        else if(c == 'G')
        {
          grass.setCell(col, row, 1);
        }
        else if(c == 'o' || c == 'P' || c == '-')
        {
          rocks.setCell(col, row, 4);
        }
        else
        {
          dirt.setCell(col, row, 2);
        }
      }
    }
    grassLayer = grass;
    dirtLayer = dirt;
    treeLayer = trees;
    rockLayer = rocks;
    width = columns * CELL;
    height = rows.size() * CELL;
  }

  private TiledLayer layer(int columns)
  {
    return new TiledLayer(columns, rows.size(), GameImages.getInstance().tilesImage, CELL, CELL);
  }

  TiledLayer getGrassLayer()
  {
    return grassLayer;
  }

  TiledLayer getDirtLayer()
  {
    return dirtLayer;
  }

  TiledLayer getTreeLayer()
  {
    return treeLayer;
  }

  TiledLayer getRockLayer()
  {
    return rockLayer;
  }

  void clear()
  {
    rows = null;
    grassLayer = null;
    dirtLayer = null;
    treeLayer = null;
    rockLayer = null;
  }

  /** The pixel positions { x, y } of the cells that hold c, row by row. */
  Vector findCells(char c)
  {
    Vector found = new Vector();
    for(int row = 0; row < rows.size(); row++)
    {
      String cells = (String)rows.elementAt(row);
      for(int col = 0; col < cells.length(); col++)
      {
        if(cells.charAt(col) == c)
        {
          found.addElement(new int[] { col * CELL, row * CELL });
        }
      }
    }
    return found;
  }
}
