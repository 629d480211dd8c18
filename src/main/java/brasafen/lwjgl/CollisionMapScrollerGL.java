package brasafen.lwjgl;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A class that acts as a background map with scrolling and collision detection. This
 * class reads an exported map from the MapFactory tool. The collision data is taken
 * from the .txt file and the image is taken directly from the .png file that MapFactory
 * imports as the final image. Rendering is done by chunking up the giant MapFactory
 * tiled map into sub images of a configurable size. Multiple layers can be added for a 
 * parallax star background as well, with different rates of scroll between layers.
 **/
public class CollisionMapScrollerGL implements PaintableGL {
  private GLPainter painter;
  private int grainSize;
  private int subImageRows, subImageCols;
  private boolean[][] mapVals;
  private int lineWidth;
  private int numLines;
  private Dimension subImageSize;
  private BufferedImage mainImage;
  private SpriteGL[][] subImages;
  private float xScroll = 0,  yScroll = 0;
  protected Rectangle grainBound = new Rectangle();
  private float toScrollX = 0,  toScrollY = 0;
  private boolean scrollingX = false,  scrollingY = false;
  private boolean scrollStopX = false,  scrollStopY = false;
  private float parallax = 1;
  private ArrayList<BackgroundLayerGL> background = new ArrayList<BackgroundLayerGL>();
  // cache vars
  protected Point start = new Point();
  protected Point end = new Point();
  private final Vector2f convertPoint = new Vector2f();
  private final Point boundOrigin = new Point();
  private final Point tileBoundPoint = new Point();

  /**
   * Constructor for this CollisionMapScrollerGL where both a dat file is used for 
   * collision detection data and an image file is used as the map image. This
   * constructor requires that a valid painter be passed in, which is used to
   * create the background layers and to determine the visible area.
   * @param inputFile file name of the map data file (inc full path)
   * @param imageFile the file of the image that represents the map (inc full path)
   * @param painter the component to paint this onto
   */
  public CollisionMapScrollerGL(String inputFile, String imageFile, GLPainter painter) {
    this.painter = painter;
    try {
      // getResource resolves a name without a leading slash against this class's package, so the
      // slash makes the image path absolute on the classpath.
      if (!imageFile.startsWith("/")) {
        imageFile = "/" + imageFile;
      }
      URL url = getClass().getResource(imageFile);
      mainImage = ImageIO.read(url);
      initialize(inputFile, mainImage);
    } catch (IOException ex) {
      System.err.println("CollisionMapScrollerGL: Could not load image! Failed to initialize!");
      ex.printStackTrace();
      throw new UncheckedIOException(ex);
    }
  }

  /**
   * Initializes this CollisionMapScrollerGL's map collision data by parsing out
   * TXT map data (usually generated from the maFactory tool). The map data
   * should be structured in the following format:
   *
   * Map files should have the following format:<br>
   *<b>grainSize=x</b><br> x being size in pixels of the tiles
   *<b>numLines=y</b><br> y being the number of "0" and "1" lines read in <br>
   *<b>lineWidth=z</b><br> z being the number of "0" and "1" characters in each line <br>
   *Following the prefix lines, are strings of "0" and "1" characters. There will be
   *the same # of lines as read by numLines, and each line will have the same # of
   *characters as lineWidth dictates. Each line represents a row of the
   * map, with each "0" or "1" in the string representing a column. "0"s represents
   * blank space, and "1"s represents occupied space.
   * Each row has a y value starting with 0 at the top, and increments to numLines-1
   * at the bottom. Columns similarly have an x value starting at 0 at the left
   * of the map and increasing to lineWidth-1 at the right of the map.
   * 
   * @param file map file to parse
   * @param image the image that represents the map
   */
  protected void initialize(String file, BufferedImage image) {
    InputStream input = this.getClass().getResourceAsStream(file);
    try (BufferedReader bufRead = new BufferedReader(new InputStreamReader(input))) {
      String line = "";
      // Exactly three header lines are read, in any order; a header whose name matches none of the
      // three is parsed but dropped.
      for (int i = 0; i < 3; i++) {
        line = bufRead.readLine();
        // Takes the text after the first '=' as an int, e.g. "grainSize=16" gives 16; a line
        // without '=' or a non-numeric value throws at runtime, not IOException.
        int lineInt = Integer.parseInt(line.split("=")[1]);
        if (line.startsWith("grainSize")) {
          grainSize = lineInt;
        } else if (line.startsWith("numLines")) {
          numLines = lineInt;
        } else if (line.startsWith("lineWidth")) {
          lineWidth = lineInt;
        }
      }
      // grainBound must be rebuilt here because its width and height are the grain size used by
      // posToIndex and collision tests.
      grainBound = new Rectangle(0, 0, grainSize, grainSize);
      mapVals = new boolean[numLines][lineWidth];
      int i = 0;
      // Each following line fills one row of mapVals; more rows than numLines or more characters
      // than lineWidth overflow the array, and any character other than '1' counts as empty.
      while ((line = bufRead.readLine()) != null) {
        char[] lineArray = line.toCharArray();
        for (int j = 0; j < lineArray.length; j++) {
          mapVals[i][j] = lineArray[j] == '1';
        }
        i++;
      }
    } catch (IOException ex) {
      System.err.println("CollisionMapScrollerGL: Could not read input file: " + file);
      ex.printStackTrace();
    }
    System.out.println("Grain Size=" + grainSize);
    System.out.println("Num lines=" + numLines);
    System.out.println("Line Width=" + lineWidth);
  }

  /**
   * Updates the sub images that will be responsible for drawing the background image
   * in a tile-formatted way.
   */
  private void updateSubimages() {
    // A size that does not divide the image leaves a right or bottom strip that is never cut into
    // a sub image, since the divisions below truncate.
    if (this.mainImage.getWidth() % subImageSize.width != 0 ||
            this.mainImage.getHeight() % subImageSize.height != 0) {
      System.err.println("CollisionMapScrollerGL: Subimage size does not evenly go into " +
              "image size! Image size is " + this.mainImage.getWidth() + "X" +
              this.mainImage.getHeight() + ". Subimage size is " +
              this.subImageSize.width + "X" + this.subImageSize.height +
              ". Foreground rendering will likely be undesirable.");
    }
    // Example: a 2000x1400 image with 500x700 sub images gives 4 columns and 2 rows.
    subImageCols = this.mainImage.getWidth() / subImageSize.width;
    subImageRows = this.mainImage.getHeight() / subImageSize.height;
    subImages = new SpriteGL[subImageRows][subImageCols];
    for (int i = 0; i < subImageRows; i++) {
      for (int j = 0; j < subImageCols; j++) {
        BufferedImage image = mainImage.getSubimage(j * subImageSize.width, i * subImageSize.height, subImageSize.width, subImageSize.height);
        // Nearest filtering keeps tile edges sharp when the sprites are scaled.
        subImages[i][j] = new SpriteGL(image, GL11.GL_NEAREST, GL11.GL_NEAREST);
      }
    }
  }

  /**
   * The parallaxing to use on scrolling of background (not foreground)
   * So that we can kind of control how much each part scrolls compared to the other. Just
   * a scalar on the original scroll vector, meaning that the background will scroll less
   * or more then the foreground. Each further background layer applies the scalar
   * once more.
   * @param parallax scroll scalar for the background layers
   */
  public void setParallax(float parallax) {
    this.parallax = parallax;
  }

  /**
   * Returns the current parallax in use by this scroller
   * @return current parallax
   */
  public float getParallax() {
    return parallax;
  }

  /**
   * Add a layer of background to this scroller. This can be as many as you like in
   * order to do multiple parallax layer scrolling. There is no specific Z-order
   * to these layers, the code adds on the latest one for now.
   * @param file file that has the image in it
   * @param pos initial position of the layer (can change later) (starting is 0,0)
   */
  public void addLayer(String file, Point pos) {
    BackgroundLayerGL layer = new BackgroundLayerGL(file, painter);
    // Layer scroll is the negative of the requested position, so a layer placed at (100, 0) starts
    // scrolled by -100 in X.
    layer.setXScroll(-pos.x);
    layer.setYScroll(-pos.y);
    background.add(layer);
  }

  /**
   * Add a layer of background to this scroller. This can be as many as you like in
   * order to do multiple parallax layer scrolling. There is no specific Z-order
   * to these layers, the code adds on the latest one for now. Any number of layers
   * can be provided, the background layer that was created will be setup to be image
   * wrapped in specified direction(s). This means that as the layer's scroll location
   * changes, it will show corresponding fractions of images on each side of an image
   * and wrap them around. This therefore doesn't make much sense for scrollers with
   * long sizes in the direction that is wrapping (e.g. a x-scrolling level with the image
   * wrapping in X).
   * @param file file that has the image in it
   * @param pos initial position of the layer (can change later) (starting is 0,0)
   * @param wrapX whether to wrap in the x direction
   * @param wrapY whether to wrap in the y direction
   */
  public void addLayer(String file, Point pos, boolean wrapX, boolean wrapY) {
    BackgroundLayerGL layer = new BackgroundLayerGL(file,painter);
    layer.setWrap(wrapX, wrapY);
    layer.setXScroll(-pos.x);
    layer.setYScroll(-pos.y);
    background.add(layer);
  }

  /**
   * Sets the scroll of this CollisionMapScrollerGL to a certain pixel position
   * @param xScroll amount to scroll in X
   * @param yScroll amount to scroll in Y
   */
  public void setScroll(float xScroll, float yScroll) {
    this.xScroll = xScroll;
    this.yScroll = yScroll;
  }

  /**
   * Tells this CollisionMapScrollerGL to scroll a certain amount in x and y pixels.
   * This can't be used to just add on to its scroll, as the way one would
   * think of "adding on" is in pixels from background position. The tile map
   * has a vector for where it should scroll to in its next update and this is
   * the point where you set it.
   * @param xAmt x value to scroll
   * @param yAmt y value to scroll
   */
  public void scroll(float xAmt, float yAmt) {
    // Amounts accumulate until the next draw, where update applies them once and resets them to
    // zero.
    toScrollX += xAmt;
    toScrollY += yAmt;
  }

  /**
   * Sets the tile map to stop going further if it's scrolling too far
   * @param xStop whether the scroller should stop before going off the tile map in X
   * @param yStop whether the scroller should stop before going off the tile map in Y
   */
  public void setScrollStops(boolean xStop, boolean yStop) {
    scrollStopX = xStop;
    scrollStopY = yStop;
  }

  /**
   * Sets up the subimage size for the tile map. This value is used to carve up
   * the source image into tiles and display them in a tiled format.
   * Only the subimages that are visible are drawn. If the size is large enough
   * to always completely cover the game panel area, then it only needs to be
   * a one by one grid.
   * @param width in pixels of the source image tiles
   * @param height in pixels of the source image tiles
   */
  public void setSubImageSize(int width, int height) {
    this.subImageSize = new Dimension(width, height);
    updateSubimages();
  }

  /**
   * Returns the current set sub-image size that this CollisionMapScrollerGL is 
   * using to display tiles
   * @return dimension containing sub-image size
   */
  public Dimension getSubImageSize() {
    return this.subImageSize;
  }

  /**
   * Detects whether a shape is colliding with the grain map portion of this 
   * CollisionMapScrollerGL. Collision grain size and locations are determined by the 
   * loaded map data file.
   * @param shape shape to test for collision
   * @return true if the shape is colliding with the grain map, false if not
   */
  public boolean collidesWith(Shape shape) {

    // compute boundary rectangular tiles containing shape
    posToIndex(shape.getBounds().x, shape.getBounds().y, boundOrigin);
    double boundWidth = shape.getBounds().getWidth();
    double boundHeight = shape.getBounds().getHeight();
    // Example: a 40 pixel wide shape with 16 pixel grains spans ceil(2.5) = 3 grain columns.
    int numTilesX = (int) Math.ceil(boundWidth / grainBound.getWidth());
    int numTilesY = (int) Math.ceil(boundHeight / grainBound.getHeight());

    // find bounds "tile" at top left, checking to make sure it doesn't go too far
    if (boundOrigin.x < 0) {
      boundOrigin.x = 0;  // shape off map in X
    } else if (boundOrigin.x + numTilesX >= lineWidth) {
      numTilesX = lineWidth - boundOrigin.x - 1; // shape off map in X
    }
    if (boundOrigin.y < 0) {
      boundOrigin.y = 0;  // shape off map in Y
    } else if (boundOrigin.y + numTilesY >= numLines) {
      numTilesY = numLines - boundOrigin.y - 1; // shape off map in Y
    }

    // check shaped against every tile in bounding rectangle
    try {
      // Inclusive bounds test numTilesX + 1 columns, covering a shape that straddles one more
      // grain than its width divides into.
      for (int x = boundOrigin.x; x <= boundOrigin.x + numTilesX; x++) {
        for (int y = boundOrigin.y; y <= boundOrigin.y + numTilesY; y++) {
          // getGrainBound moves the shared grainBound rectangle, so its position after this call
          // is the last tile tested.
          if (mapVals[y][x] && shape.getBounds().intersects(getGrainBound(x, y))) {
            return true;
          }
        }
      }

      // no collision with any tiles
      return false;
    } catch (ArrayIndexOutOfBoundsException e) {
      return false;
    }

  }

  /**
   * Detects whether a shape is colliding with the grain map portion of this
   * CollisionMapScrollerGL, returning the tile it collided with.
   * Collision grain size and locations are determined by the
   * loaded map data file.
   * 
   * @param shape shape to test for collision
   * @param collideTile the tile that was collided with
   * @return true if the shape is colliding with the grain map, false if not
   */
  public boolean collidesWith(Shape shape, Rectangle collideTile) {

    // compute boundary rectangular tiles containing shape
    posToIndex(shape.getBounds().x, shape.getBounds().y, boundOrigin);
    double boundWidth = shape.getBounds().getWidth();
    double boundHeight = shape.getBounds().getHeight();
    int numTilesX = (int) Math.ceil(boundWidth / grainBound.getWidth());
    int numTilesY = (int) Math.ceil(boundHeight / grainBound.getHeight());

    // find bounds "tile" at top left, checking to make sure it doesn't go too far
    if (boundOrigin.x < 0) {
      boundOrigin.x = 0;  // shape off map in X
    } else if (boundOrigin.x + numTilesX >= lineWidth) {
      numTilesX = lineWidth - boundOrigin.x - 1; // shape off map in X
    }
    if (boundOrigin.y < 0) {
      boundOrigin.y = 0;  // shape off map in Y
    } else if (boundOrigin.y + numTilesY >= numLines) {
      numTilesY = numLines - boundOrigin.y - 1; // shape off map in Y
    }
    
    // check shaped against every tile in bounding rectangle
    try {
      for (int x = boundOrigin.x; x <= boundOrigin.x + numTilesX; x++) {
        for (int y = boundOrigin.y; y <= boundOrigin.y + numTilesY; y++) {
          if (mapVals[y][x] && shape.getBounds().intersects(getGrainBound(x, y))) {
            // The rectangle is copied into the caller's collideTile; a new one created here for a
            // null argument is local and never reaches the caller.
            if (collideTile == null) {
              collideTile = new Rectangle();
            }
            // grainBound was just placed at the colliding tile by getGrainBound, so this copies
            // that tile's screen rectangle.
            collideTile.setRect(grainBound);
            return true;
          }
        }
      }

      // no collision with any tiles
      return false;
    } catch (ArrayIndexOutOfBoundsException e) {
      return false;
    }

  }

  /**
   * Draw the scroller in GL
   * @param interpolation value for interpolated rendering
   */
  @Override
  public void draw(float interpolation) {
    // if subImage size hasn't been set, default to grid size
    if (subImageSize == null) {
      System.out.println("CollisionMapScrollerGL: Sub image size not set. Defaulting to grain size: " +
              grainSize + "X" + grainSize);
      subImageSize = new Dimension(grainSize, grainSize);
      updateSubimages();
    }
    // Pending scroll is applied before anything is drawn, so background and foreground use the
    // same scroll in a frame.
    update();

    // Layers are drawn from last added to first, so the first added layer ends up on top of the
    // other layers.
    for (int i = background.size() - 1; i >= 0; i--) {
      BackgroundLayerGL layer = background.get(i);
      layer.draw(interpolation);
    }

    // compute size of map portion that we will be drawing
    start.x = (int) Math.floor(xScroll / subImageSize.width);
    end.x = (int) Math.ceil((xScroll + painter.getSize().width) / subImageSize.width);
    start.y = (int) Math.floor(yScroll / subImageSize.height);
    end.y = (int) Math.ceil((yScroll + painter.getSize().height) / subImageSize.height);

    // make sure we stay inside our bounds
    if (start.x < 0) {
      start.x = 0;
    }
    // The end values are exclusive limits, so clamping to the row and column counts keeps indexing
    // inside subImages.
    if (end.x > subImageCols) {
      end.x = subImageCols;
    }
    if (start.y < 0) {
      start.y = 0;
    }
    if (end.y > subImageRows) {
      end.y = subImageRows;
    }

    // run through all sub images and draw them out
    for (int x = start.x; x < end.x; x++) {
      for (int y = start.y; y < end.y; y++) {
        imageIndexToPos(x, y, convertPoint);
        SpriteGL subImage = subImages[y][x];

        // only draw OK sub images
        if (subImage != null) {

          // position the image so we don't have to do transforms
          subImage.setLocation(convertPoint.x + (subImageSize.width / 2), convertPoint.y + (subImageSize.height / 2));
          subImage.draw(interpolation);
        }
      }
    }
  }

  /**
   * Updates the scrolling locations
   */
  private void update() {
    if (toScrollX != 0) {

      // stop at bounds if we need to	
      if (scrollStopX) {
        // lineWidth counts grains, so the map is lineWidth grains wide.
        if (xScroll + toScrollX >= 0 && xScroll + toScrollX <= (lineWidth * grainSize) - painter.getSize().width) {
          scrollingX = true;
          xScroll += toScrollX;
        } else {
          // refused, so the layers stay put too
          toScrollX = 0;
        }
      } else {
        scrollingX = true;
        xScroll += toScrollX;
      }
      float prevScroll = toScrollX;

      // parallax stars
      for (int i = 0; i < background.size(); i++) {
        BackgroundLayerGL layer = background.get(i);
        // The scalar compounds per layer: with parallax 0.2 and a 10 pixel scroll, the first layer
        // moves 2 and the second 0.4.
        prevScroll *= parallax;
        layer.scrollX(prevScroll);
      }
      toScrollX = 0;
    } else {
      scrollingX = false;
    }
    if (toScrollY != 0) {

      // stop at bounds if we need to
      if (scrollStopY) {
        if (yScroll + toScrollY >= 0 && yScroll + toScrollY <= (numLines * grainSize) - painter.getSize().height) {
          scrollingY = true;
          yScroll += toScrollY;
        } else {
          toScrollY = 0;
        }
      } else {
        scrollingY = true;
        yScroll += toScrollY;
      }

      //parallax stars
      float prevScroll = toScrollY;
      for (int i = 0; i < background.size(); i++) {
        BackgroundLayerGL layer = background.get(i);
        prevScroll *= parallax;
        layer.scrollY(prevScroll);
      }
      toScrollY = 0;
    } else {
      scrollingY = false;
    }
  }

  /**
   * Takes an index in the grain map and converts it to a posiion
   * @param xIndex x index of the grain map
   * @param yIndex y index of the grain map
   * @return pixel position (the top left corner of the grain)
   */
  public Point indexToPos(int xIndex, int yIndex) {
    Point point = new Point();
    // Grain index to screen position: with 16 pixel grains and xScroll 40, index 5 maps to 80 - 40
    // = 40.
    point.setLocation(Math.round((xIndex * grainSize) - xScroll), Math.round((yIndex * grainSize) - yScroll));
    return point;
  }

  /**
   * Same as indexToPos(), except places the point in an existing point rather
   * than creating one
   * @param xIndex x index of the grain map
   * @param yIndex y index of the grain map
   * @param returnPoint the point to put the result into
   */
  public void indexToPos(int xIndex, int yIndex, Point returnPoint) {
    returnPoint.setLocation(Math.round((xIndex * grainSize) - xScroll), Math.round((yIndex * grainSize) - yScroll));
  }

  /**
   * Takes a sub-image index from the image map and converts it to a posiion
   * @param xIndex x index of the image map
   * @param yIndex y index of the image map
   * @return pixel position (the top left corner of the sub image)
   */
  public Point imageIndexToPos(int xIndex, int yIndex) {
    Point point = new Point();
    point.setLocation(Math.round((xIndex * subImageSize.width) - xScroll), Math.round((yIndex * subImageSize.height) - yScroll));
    return point;
  }

  /**
   * Same as imageIndexToPos, except places the point into a vector2 rather than
   * creating one
   * @param xIndex x index of the image map
   * @param yIndex y index of the image map
   * @param returnPoint vector to put the point into
   */
  public void imageIndexToPos(int xIndex, int yIndex, Vector2f returnPoint) {
    // Unlike the Point version this keeps the fractional scroll, so sub images move smoothly by
    // sub-pixel amounts.
    returnPoint.set((xIndex * subImageSize.width) - xScroll, (yIndex * subImageSize.height) - yScroll);
  }

  /**
   * Converts a position to an index in the grain map rectangle using
   * a top left coordinate for that rectangle sans scroll.
   * @param xPos x position in pixels that you want to convert
   * @param yPos y position in pixels that you want to convert
   * @return grain map index that corresponds to your pixel position
   */
  public Point posToIndex(int xPos, int yPos) {
    Point point = new Point();
    // floor, not a cast, keeps negative positions on the correct grain, e.g. -1 with 16 pixel
    // grains gives index -1 rather than 0.
    point.x = (int) Math.floor((xPos + xScroll) / grainBound.getWidth());
    point.y = (int) Math.floor((yPos + yScroll) / grainBound.getHeight());
    return point;
  }

  /**
   * Same as posToIndex, except places the data in a point and doesn't
   * create a new point. 
   * @param xPos x position in pixels that you want to convert
   * @param yPos y position in pixels that you want to convert
   * @param put the point to put the grain map index into
   */
  public void posToIndex(int xPos, int yPos, Point put) {
    put.x = (int) Math.floor((xPos + xScroll) / grainBound.getWidth());
    put.y = (int) Math.floor((yPos + yScroll) / grainBound.getHeight());
  }

  /**
   * Returns the rectangular collision area of a certain grain from 
   * the grain map. If a grain is outside the window of drawing,
   * it will still return eligible rectangle data anyway.
   * @param xIndex grain map x index 
   * @param yIndex grain map y index
   * @return rectangle object that represents x and y screen position of
   * the given grain, with width and height equal to grain particle size.
   */
  public Rectangle getGrainBound(int xIndex, int yIndex) {
    indexToPos(xIndex, yIndex, tileBoundPoint);
    // The same rectangle is returned on every call, so callers must copy it before calling again
    // if they need the earlier value.
    grainBound.setLocation(tileBoundPoint);
    return grainBound;
  }

  /**
   * Main method (for testing only)
   * @param args unused
   */
  public static void main(String args[]) {
    GLPainter painter = new GLPainter(1000, 700) {

      CollisionMapScrollerGL scroller;
      SpriteGL ship;

      @Override
      public void gameInit() {
        // create background scroller
        scroller = new CollisionMapScrollerGL("/files/MapFactoryOut.txt",
                "/images/MapScrollerTestImage.png", this);

        // add parallax star background
        scroller.addLayer("/images/stars/stars2b.gif", new Point(0, 0), true, true);
        scroller.setParallax(.2f);

        scroller.setSubImageSize(500, 700);
        scroller.setScrollStops(false, false);
        addToPaintList(scroller);

        // test collision detection against a player ship
        ship = new SpriteGL("/images/ship.gif");
        ship.setLocation(500, 300);
        addToPaintList(ship);
      }

      @Override
      public void gameUpdate(float interpolation) {
        // scroll level on key press
        if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
          scroller.scroll(interpolation * 150, 0);
        } else if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
          scroller.scroll(-interpolation * 150, 0);
        }
        // The up and down keys scroll at twice the horizontal rate.
        if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
          scroller.scroll(0, -interpolation * 300);
        } else if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
          scroller.scroll(0, interpolation * 300);
        }
        // collide the scroller with the real ship collision bounds
        if (scroller.collidesWith(ship.getCollisionBounds())) {
          ship.setDrawBounds(true);
        } else {
          ship.setDrawBounds(false);
        }
      }
    };
    painter.start();
  }
}
