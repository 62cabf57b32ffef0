/*
 * Loads the game's images from the JAR into fields that other classes read directly, such as
 * tilesImage for LevelMap's layers and soldierImage for EnemyManager. load() does nothing once
 * playerImage is set. Because playerImage is read last, an IOException on any earlier file leaves
 * it null, so a later load() retries every file. The first failure stops the sequence, is printed,
 * and is not passed to the caller. Fields read before the failure keep their images.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Every image of the game, loaded once from /gameImages/&lt;name&gt;.png.
 */
final class GameImages
{
  private static final GameImages instance = new GameImages();

  Image cursorImage, borderTile, hudImage, dialogBoxImage, allCollectedImage, exitHintImage;
  Image bowSlotImage, goldSlotImage, moneySlotImage, keySlotImage, lifeIcon;
  Image arrowsImage, bowImage, goldImage, moneyImage, keyImage;
  Image digit0Image, digit1Image, digit2Image, digit3Image, digit4Image;
  Image digit5Image, digit6Image, digit7Image, digit8Image, digit9Image;
  Image hudCornerImage, levelLabelImage, timeLabelImage, gameOverLine1Image, gameOverLine2Image;
  Image upKeyImage, downKeyImage, leftKeyImage, rightKeyImage, fireKeyImage;
  Image playerImage, tilesImage, arrowImage, shotImage, soldierImage, animalImage;
  Image roomImage, platformImage, stopImage, bonusImage;

  Vector levelImages = new Vector();
  Vector levelSprites = new Vector();
  Vector levelLayers = new Vector();
  Vector levelObjects = new Vector();

  private MazeGameCanvas canvas;

  static GameImages getInstance()
  {
    return instance;
  }

  void setCanvas(MazeGameCanvas canvas)
  {
    this.canvas = canvas;
  }

  void load()
  {
    // Returning early keeps the same Image instances for the whole run. This matters where code
    // compares images by identity, as CollisionHandler.checkRooms() does with keyImage.
    if(playerImage != null)
    {
      return;
    }
    try
    {
      cursorImage = image("cursorImage");
      borderTile = image("borderTile");
      hudImage = image("hudImage");
      dialogBoxImage = image("dialogBoxImage");
      allCollectedImage = image("allCollectedImage");
      exitHintImage = image("exitHintImage");
      bowSlotImage = image("bowSlotImage");
      goldSlotImage = image("goldSlotImage");
      moneySlotImage = image("moneySlotImage");
      keySlotImage = image("keySlotImage");
      lifeIcon = image("lifeIcon");
      arrowsImage = image("arrowsImage");
      bowImage = image("bowImage");
      goldImage = image("goldImage");
      moneyImage = image("moneyImage");
      keyImage = image("keyImage");
      digit0Image = image("digit0Image");
      digit1Image = image("digit1Image");
      digit2Image = image("digit2Image");
      digit3Image = image("digit3Image");
      digit4Image = image("digit4Image");
      digit5Image = image("digit5Image");
      digit6Image = image("digit6Image");
      digit7Image = image("digit7Image");
      digit8Image = image("digit8Image");
      digit9Image = image("digit9Image");
      hudCornerImage = image("hudCornerImage");
      levelLabelImage = image("levelLabelImage");
      timeLabelImage = image("timeLabelImage");
      gameOverLine1Image = image("gameOverLine1Image");
      gameOverLine2Image = image("gameOverLine2Image");
      upKeyImage = image("upKeyImage");
      downKeyImage = image("downKeyImage");
      leftKeyImage = image("leftKeyImage");
      rightKeyImage = image("rightKeyImage");
      fireKeyImage = image("fireKeyImage");
      tilesImage = image("tilesImage");
      arrowImage = image("arrowImage");
      shotImage = image("shotImage");
      soldierImage = image("soldierImage");
      animalImage = image("animalImage");
      roomImage = image("roomImage");
      platformImage = image("platformImage");
      stopImage = image("stopImage");
      bonusImage = image("bonusImage");
      // Kept last so that a non-null playerImage means every image above loaded.
      playerImage = image("playerImage");
    } catch(IOException ex)
    {
      ex.printStackTrace();
    }
  }

  private Image image(String name) throws IOException
  {
    // The name "keyImage" gives the resource path "/gameImages/keyImage.png". Image.createImage
    // throws IOException when no such resource exists.
    return Image.createImage("/gameImages/" + name + ".png");
  }
}
