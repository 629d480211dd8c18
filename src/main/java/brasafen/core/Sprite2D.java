package brasafen.core;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A two-dimensional image sprite.
 */
public class Sprite2D implements Paintable
  {
  /**
   * optional, should a sprite be represented only by an image or only by a collision bounding only but not both.
   */

  private Shape shape = null;
  
  // Sprite type is either simple BufferedImage or VolatileImage
  private static final int IMAGE = 1;
  private static final int VOLATILE_IMAGE = 2;
  private int spriteType = IMAGE;

  private BufferedImage image = null;
  private VolatileImage vImage = null;

  // A java2d transformation matrix
  protected AffineTransform transform = new AffineTransform();

  protected Point location = new Point(0, 0);

  protected Dimension size = null;

  // data for storing current location coords for center of sprite (not upper
  // left corner)
  private Point spriteCenter = new Point(); // use setLocation method below to
  // set this for the sprite
  private double theta = 0.0; // for storing current rotation for sprite
  private double scale = 1.0; // for storing current scale for sprite
  // storage area for copy of returned location data
  private Point returnLocation = new Point();

  // used for updating object location
  // (not displaying it)
  protected Rectangle boundsRect = new Rectangle();
  // This will be used for collision detection
  private Shape transformedRect; // for collision and displaying

  // Flag for whether to paint sprite bounds or not (used for testing
  // collisions)
  protected boolean drawBounds = false;
  protected boolean isVisible = true;
  // component on which this sprite is drawn
  protected Painter painter = null;
  protected boolean screenWrap = false;
  private boolean toScale = false; // false == no scaling is necessary
  private Dimension originalSize = null;

  private boolean antiAlias = false; // use high-quality bilinear interpolation
                                     // for image (otherwise nearest_neighbor)
                                     // //caution, this causes large slowdown

  /**
   * Create a sprite from a BufferedImage. The original size of the image is
   * kept so that later calls to setScale() scale relative to it.
   * 
   * @param image
   *          The BufferedImage of the sprite.
   */
  public Sprite2D(BufferedImage image)
    {
      this.image = image;
      size = new Dimension(image.getWidth(), image.getHeight());
      // originalSize is kept as a separate copy, so scaling changes size while the unscaled base
      // stays intact.
      originalSize = new Dimension(size);

      boundsRect.setRect(0, 0, size.width, size.height);

      // The rotation pivot and the center offset used by setLocation()/getLocation() are half the
      // image size, using integer division. A 33-pixel width gives 16.
      spriteCenter = new Point(size.width / 2, size.height / 2);
    }

  /**
   * Create from file.
   * 
   * @param fileName
   */
  public Sprite2D(String fileName)
    {
      try
        {
          // The path is looked up on the classpath relative to this class, so a leading slash
          // means the root of the classpath. A read failure or a missing file ends the program.
          this.image = ImageIO.read(getClass().getResource(fileName));

          size = new Dimension(image.getWidth(), image.getHeight());
          originalSize = new Dimension(size);

          boundsRect.setRect(0, 0, size.width, size.height);

          spriteCenter = new Point(size.width / 2, size.height / 2);

        }
      catch (IOException | IllegalArgumentException e)
        {
          System.err.println("Cannot load image file " + fileName + " for Sprite2D. Exiting!");
          System.exit(1);

        }

    }

  /**
   * Simple code to take a Shape and color and draw it. A queer and useful
   * feature of Shape objects vs. an Image object is that they may contain
   * negative values in their coordinates, whereas a Image cannot.
   * 
   * Used for demonstration, other forms of Sprite2D to take a Shape object.
   * 
   * @param shape
   * @param color
   * @param thickness
   */
  public Sprite2D(Shape shape, Color color, int thickness)
    {
      // The image is padded by the full stroke thickness on each side so the stroke has room to be
      // drawn, and the shape is moved inside that padding. The size, however, adds only half the
      // thickness: a 40x20 shape with thickness 4 gives a 48x28 image and a 42x22 size.
      this.image = new BufferedImage(shape.getBounds().width + thickness * 2,
          shape.getBounds().height + thickness * 2, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = this.image.createGraphics();
      g2.setColor(color);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setStroke(new BasicStroke(thickness));
      g2.translate(thickness - shape.getBounds().x, thickness - shape.getBounds().y);
      g2.draw(shape);
      g2.dispose();
      size = new Dimension(shape.getBounds().width + thickness / 2, shape.getBounds().height + thickness / 2);
      originalSize = new Dimension(size);
      boundsRect.setRect(0, 0, size.width, size.height);
      spriteCenter = new Point(size.width / 2, size.height / 2);
    }

  public void createVolatileImage()
    {
      // Needs a Painter with a displayable component. If creation fails and the result is null,
      // the program exits.
      JComponent comp = painter.getComponent();
      vImage = comp.createVolatileImage(size.width, size.height);
      if (vImage == null)
        {
          System.err.println("Volatile image null in " + this.getClass().toString()
              + ". Make sure component is displayable.");
          System.err.println("Exiting!");
          System.exit(1);
        }

      Graphics2D g2 = null;
      try
        {
          g2 = vImage.createGraphics();
          // Clear the volatile image so our Sprite's image can be
          // drawn directly upon it later
          g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
          g2.setColor(new Color(0, 0, 0, 0));
          g2.fillRect(0, 0, this.size.width, this.size.height);
          g2.setComposite(AlphaComposite.SrcOver);

          g2.drawImage(this.image, null, 0, 0);
          System.out.println("Created volatile image for " + this.getClass().toString());
        }
      finally
        {
          g2.dispose();
        }
    }

  public void setImage(BufferedImage image)
    {
      this.image = image;
      // A volatile copy of the old image is dropped, to be made anew at the new size.
      this.vImage = null;
      // Replaces originalSize too, so later scaling is measured against the new image. The scale
      // field itself is left as it was.
      this.size.setSize(image.getWidth(), image.getHeight());
      this.originalSize.setSize(size);
      // calculate rectangular bounds defining size of sprite (relative to the
      // sprite, the transform adds the location)
      this.boundsRect.setRect(0, 0, size.width, size.height);
      this.spriteCenter = new Point(size.width / 2, size.height / 2);
    }

  /**
   * This call must be made to enable usage of volatile images in this sprite's
   * drawing. Only use if the image content will be changing each pass,
   * especially if it is colors or transparency or clipping. If the contents
   * are static, then better off having a static BufferedImage.
   * 
   * @param painter
   *          The Painter containing this sprite, used to create the
   *          VolatileImage from its component.
   */
  public void setUseVolatileImage(Painter painter)
    {
      this.painter = painter;
      // The VolatileImage itself is created lazily on the first paintObject(), once the component
      // can provide it.
      this.spriteType = VOLATILE_IMAGE;
    }

  public void setPainter(Painter painter)
    {
      this.painter = painter;
    }

  /**
   * Set current center location of sprite.
   * 
   * @param x
   * @param y
   */
  public void setLocation(int x, int y)
    {
      // stored as left upper corner of sprite for purposes of easier display on
      // screen
      location.setLocation(x - spriteCenter.x, y - spriteCenter.y);
    }

  public void setLocation(Point point)
    {
      // stored as left upper corner of sprite for purposes of easier display on
      // screen
      location.setLocation(point.x - spriteCenter.x, point.y - spriteCenter.y);
    }

  /**
   * Move sprite a relative distance.
   * 
   * @param x
   * @param y
   */
  public void move(int x, int y)
    {
      // adjusted x,y coords are stored as upper left hand corner
      // but in-class coordinates are stored as center of sprite
      // (this is because the rotation uses x,y coords as the center)
      this.location.x += x;
      // Adds directly to the stored corner, so moving by an offset is the same whether you think
      // in corner or center terms.
      this.location.y += y;
    }

  /**
   * Move sprite a given angle and raw distance in pixels (used for calculating
   * position relative to the sprite's angle.)
   * 
   * @param theta
   *          in radians of sprite's angle
   * @param distance
   */
  public void move(double theta, int distance)
    {
      // Subtracting PI/2 makes an angle of 0 point up the screen, since screen y grows downward:
      // theta 0 and distance 10 give cos(-PI/2)=0 and sin(-PI/2)=-1, so x is unchanged and y drops
      // by 10.
      this.location.x += (int) Math.round(Math.cos(theta - Math.PI / 2) * distance);
      this.location.y += (int) Math.round(Math.sin(theta - Math.PI / 2) * distance);
    }

  /**
   * Set absolute rotation in 2*pi cycle.
   * 
   * @param theta
   *          Angle in radians.
   */
  public void setRotation(double theta)
    {
      this.theta = theta;
    }

  public double getRotation()
    {
      return this.theta;
    }

  /**
   * Rotate relative to the current angle, kept in a 2*pi cycle.
   * 
   * @param theta
   *          Angle in radians.
   */
  public void rotate(double theta)
    {
      this.theta += theta;
      // Brings theta back by only one full turn, so the result stays within 0 to 2*pi only when
      // each step is smaller than 2*pi.
      if (this.theta > Math.PI * 2) // adjust so theta between 0 and 2*pi
        this.theta -= Math.PI * 2;
      else if (this.theta < 0) // adjust so theta between 0 and 2*pi
      this.theta = Math.PI * 2 + this.theta;
    }

  /**
   * Returns center location of sprite.
   * 
   * @return returnLocation
   */
  public Point getLocation()
    {
      // Hands out the same Point object on every call, and later calls overwrite it. A caller that
      // needs to keep the value must copy it.
      returnLocation.setLocation(location.x + spriteCenter.x, location.y + spriteCenter.y);
      return returnLocation;
    }

  /**
   * Set the scale of the sprite relative to its original size. The scaling
   * itself is applied through the transform in update().
   * 
   * @param scale
   *          - 1.0 is normal, less than 1.0 is smaller and more than 1.0 is
   *          larger
   */
  public void setScale(double scale)
    {
      // Requires a Painter, because update() reads the component size whenever scale is not 1.0.
      // Without one the call only logs a message and leaves the scale unchanged.
      if (painter == null)
        {
          System.err
            .println(getClass().getName()
                + ": Cannot scale because container Painter has not been specified (setPainter())");
          return;
        }
      this.scale = scale;

      double oldWidth = size.getWidth();
      double oldHeight = size.getHeight();
      // Scaling is always relative to originalSize, so repeated calls do not compound. For
      // example, a 100x50 original at scale 2 becomes 200x100.
      size.setSize(originalSize.getWidth() * scale, originalSize.getHeight() * scale);
      double widthDiff = (size.getWidth() - oldWidth) / 2.0;
      double heightDiff = (size.getHeight() - oldHeight) / 2.0;
      // Moves the upper-left corner by half the growth so the center stays put. In the 100x50 to
      // 200x100 example, widthDiff is 50 and heightDiff is 25, so the corner moves 50 left and 25
      // up.
      location.setLocation(location.getX() - widthDiff, location.getY() - heightDiff); // retain
      // center
      // position
      // of
      // sprite
      // after
      // scaling
      toScale = true;

    }

  /**
   * Set the scale so that the width is that of the given size. This is used for
   * normalizing objects of different resolutions.
   * 
   * @param width
   *          desired horizontal size of object
   */
  public void setSize(int width)
    {
      // The ratio of the wanted width to the original width: asking for 50 on a 100-pixel original
      // gives scale 0.5. The height follows the same ratio.
      float scale = (float) width / originalSize.width;
      this.setScale(scale);
    }

  public double getScale()
    {
      return this.scale;
    }

  /**
   * same as scale, adjusts scale by a percentage
   */
  public void scale(double ratio)
    {
      if (this.painter == null)
        {
          System.err
            .println(getClass().getName()
                + ": Cannot scale because container Painter has not been specified (setPainter())");
          return;
        }

      // Unlike setScale(), this multiplies the current scale, so two calls with 1.1 give about
      // 1.21. The size is still derived from originalSize.
      this.scale *= ratio;

      double oldWidth = size.getWidth();
      double oldHeight = size.getHeight();

      size.setSize(originalSize.getWidth() * scale, originalSize.getHeight() * scale);
      double widthDiff = (size.getWidth() - oldWidth) / 2.0;
      double heightDiff = (size.getHeight() - oldHeight) / 2.0;
      location.setLocation(location.getX() - widthDiff, location.getY() - heightDiff); // retain
      // center
      // position
      // of
      // sprite
      // after
      // scaling

      toScale = true;
    }

  /**
   * If this method is used, the "high quality" interpolation method is used for
   * an image being scaled. Otherwise, a simpler, nearest-neighbor is used and
   * the image may look blocky after a rescaling.
   *
   * @param bool
   */
  public void setBilinearInterpolation(boolean bool)
    {
      this.antiAlias = bool;
    }

  public boolean isBilinearInterpolation()
    {
      return this.antiAlias;
    }

  /**
   * Return the size of the bounds of this sprite.
   * 
   * @return Total dimension of bounds of sprite.
   */
  public Dimension getSize()
    {
      return size;
    }

  /**
   * Returns the bounding shape for collision detection. The shape is
   * calculated during the update() method so use it accordingly.
   * 
   * @return transformedRect
   * 
   */
  public Shape getCollisionBounds()
    {
      return transformedRect;
    }

  /**
   * Determines if sprite collides with other sprite. Uses getCollisionBounds()
   * of the other sprite for collision detection.
   * 
   * @param otherSprite
   * @return true if collides, false if not
   * 
   */
  public boolean collidesWith(Sprite2D otherSprite)
    {
      if (transformedRect != null)
        {
          if (otherSprite.isVisible())
            {
              if (otherSprite.getCollisionBounds() != null)
                {
                  // Tests against the other sprite's rectangular bounding box, not its exact
                  // rotated shape, so a rotated sprite can register a hit at its corners. Both
                  // sprites must be visible.
                  return (isVisible && transformedRect.intersects(otherSprite.getCollisionBounds().getBounds()));
                }
              else
                {
                  return false;
                }

            }
          else
            {
              return false;
            }
        }
      else
        {
          return false;
        }
    }

  /**
   * Determines if sprite collides with other sprite. Uses getCollisionBounds()
   * of the other sprite for collision detection.
   * 
   * @param otherSprite
   * @return true if collides, false if not
   * 
   */
  public boolean collidesWith(FlipBookSprite otherSprite)
    {
      if (transformedRect != null)
        {
          if (otherSprite.isVisible())
            {
              if (otherSprite.getCollisionBounds() != null)
                {
                  // Same rule as the Sprite2D overload: visible on both sides, bounds non-null,
                  // and the other side reduced to its bounding box.
                  return (isVisible && transformedRect.intersects(otherSprite.getCollisionBounds().getBounds()));
                }
              else
                {
                  return false;
                }
            }
          else
            {
              return false;
            }
        }
      else
        {
          return false;
        }

    }

  /**
   * Turn on and off debugging rectangles showing paint location and full
   * object's bounds.
   * 
   * @param draw
   * 
   */
  public void setBoundsVisible(boolean draw)
    {
      drawBounds = draw;
    }

  /**
   * Is bounds visible.
   * 
   * @return true if visible false if not
   * 
   */
  public boolean boundsVisible()
    {
      return drawBounds;
    }

  /**
   * Flag object as not visible/visible. Used for "hiding" object.
   * 
   * @param visible
   */
  public void setVisible(boolean visible)
    {
      isVisible = visible;
    }

  public boolean isVisible()
    {
      return isVisible;
    }

  /**
   * Enable screen wrap mode for this sprite where the sprite will jump from one
   * edge of a port/window to the other at the center of it.
   * 
   * @param wrap
   *          true will enable screen wrap
   */
  public void setScreenWrap(boolean wrap, Painter painter)
    {
      this.screenWrap = wrap;
      this.painter = painter;
    }

  /**
   * Keeps sprite within the port/window, warping from one side to the other
   * once it has moved past an edge by half its size.
   * 
   */
  private void screenWrap()
    {
      Dimension pSize = painter.getSize();

      // Works on the center location. The sprite jumps to the far side once its center is more
      // than half its size past an edge, so it reappears just outside the opposite edge.
      if (this.getLocation().x < -this.getSize().width / 2)
        {
          this.setLocation(pSize.width + this.getSize().width / 2, this.getLocation().y);
        }
      else if (this.getLocation().x - this.getSize().width / 2 > pSize.width)
        {
          this.setLocation(-this.getSize().width / 2, this.getLocation().y);
        }

      if (this.getLocation().y < -this.getSize().height / 2)
        {
          this.setLocation(this.getLocation().x, pSize.height + this.getSize().height / 2);
        }
      else if (this.getLocation().y - this.getSize().height / 2 > pSize.height)
        {
          this.setLocation(this.getLocation().x, -this.getSize().height / 2);
        }

    }

  /**
   * return boolean that object's current location is now way off the screen
   * 
   * @param painter
   *          the painter that the sprite appears on
   * 
   */
  public boolean isOffscreen(Painter painter)
    {
      boolean returnBool = false;

      Dimension compSize = painter.getSize();

      // Tests only the upper-left corner against the component, so a sprite partly past the left
      // or top edge already counts as offscreen.
      if (location.x < 0 || location.x > compSize.width || location.y < 0
          || location.y > compSize.height)
        {
          returnBool = true;
        }
      return returnBool;
    }

  /**
   * Sprite returns true if it is now totally off the screen. This is calculated
   * by comparing the sprite's location and size with the width and height of
   * the Painter. Will return false if the Painter has not been set with the
   * setPainter() call.
   * 
   * @return true if the sprite is completely off the screen
   */
  public boolean isOffscreen()
    {
      // Returns false rather than failing when no Painter is set.
      if (painter == null)
        {
          System.err
            .println(getClass().getName()
                + ": Cannot return accurate isOffscreen() because container Painter has not been specified (setPainter())");
          return false;
        }

      boolean returnBool = false;

      Dimension compSize = painter.getSize();

      // Counts as offscreen only when the whole extent of the sprite lies outside the component.
      if (location.x + size.width < 0 || location.x > compSize.width || location.y + size.height < 0
          || location.y > compSize.height)
        {
          returnBool = true;
        }
      return returnBool;
    }

  /**
   * Paints the object. This method converts the given Graphics object to a
   * Graphics2D because it is needed for applying transformations for scaling
   * and rotating. Note: The given Graphics object must be a Graphics2D or
   * anything that extends it.
   * 
   * @param g
   *          java.awt.Graphics
   * 
   */
  public void paintObject(Graphics g) // accept old Graphics
  // parameter
  {
    if (isVisible)
      {
        Graphics2D g2 = (Graphics2D) g;
        Graphics2D vg2;

        // The VolatileImage is created on the first paint, because the component must be
        // displayable by then.
        if (this.spriteType == VOLATILE_IMAGE && this.vImage == null)
          createVolatileImage();

        // Draw the image to the VolatileImage using a separately instantiate
        // graphics context
        if (this.spriteType == VOLATILE_IMAGE)
          {
            // The volatile copy is cleared and redrawn on every paint, so changes to the image
            // contents show up each frame.
            vg2 = (Graphics2D) this.vImage.getGraphics();

            // Clear the volatile image so our Sprite's image can be drawn
            // directly upon it later
            vg2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            vg2.setColor(new Color(0, 0, 0, 0));
            vg2.fillRect(0, 0, this.size.width, this.size.height);
            vg2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

            vg2.drawImage(this.image, null, 0, 0);
            vg2.dispose();

            // Draw the transformed volatile image onto the target graphics
            g2.drawImage(this.vImage, transform, null);
          }

        // Draw the BufferedImage directly, using a nearest-neighbor
        // interpolation
        // if no antiAlias method was chosen
        // for bilinear interpolation for a prettier look
        else if (this.spriteType == IMAGE)
          {
            if (antiAlias)
              g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                  RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            g2.drawImage(this.image, transform, null);

            // Resets the hint to nearest-neighbor, so the shared Graphics2D does not keep bilinear
            // interpolation for the next things drawn with it.
            if (antiAlias)
              g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                  RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
          }

        // display the bounds of this sprite
        if (drawBounds)
          {
            g2.setColor(Color.ORANGE);
            // Needs update() to have run at least once, since transformedRect is null before that.
            g2.draw(transformedRect);
          }

      }
  } // end of paintObject()

  /**
   * Calculates sprite location/object bounds. Does not actually draw object.
   * This method is used to make object appear in new location.
   * 
   * @param gt
   *          the interpolation between gamestate updates and the current gamestate
   * 
   */
  public void update(float gt)
    {
      updateState(gt);

      // adjust location, if necessary
      if (screenWrap)
        screenWrap();

      // Reset transform for reconstruction of this sprite's method
      transform.setToTranslation(location.getX(), location.getY());

      // Rotation performed about center of sprite's rect
      // which in effect is the point-of-origin
      // by which the object translates (does
      // not matter for non-transformed object)
      transform.rotate(theta, spriteCenter.x, spriteCenter.y);

      // Scale everything rel to center of the painter's component, not left
      // top corner at 0,0
      if (scale != 1.0)
        {
          Dimension compSize = painter.getSize();

          // Scaling is applied about the center of the painter's component rather than the origin.
          // The sprite is first shifted so its center sits at the component center, then scaled,
          // then shifted back. The return shift is divided by scale because it is applied in the
          // already scaled coordinate space.
          transform.translate(compSize.width / 2 - spriteCenter.getX() - location.getX(),
              compSize.height / 2 - spriteCenter.getY() - location.getY());

          transform.scale(scale, scale);

          transform.translate((-compSize.width / 2 + spriteCenter.getX() + location.getX()) / scale,
              (-compSize.height / 2 + spriteCenter.getY() + location.getY()) / scale);

          // record the new point of origin, which is now in the center of
          // the transformed sprite
          spriteCenter.setLocation(size.getWidth() / 2.0, size.getHeight() / 2.0);

          toScale = false;
        }

      // This is the only place the collision shape is refreshed. Until the first update() it stays
      // null, and collidesWith() returns false.
      transformedRect = transform.createTransformedShape(boundsRect);
    } // end of update()

  /**
   * Hook for subclasses to update their state before the transform is
   * rebuilt in update().
   * 
   * @param gt
   *          the interpolation between gamestate updates and the current gamestate
   */
  public void updateState(float gt)
    {

    }

  /**
   * This method is meant as a utility that allows the testing of a Sprite2D.
   * 
   * @param args
   *          Command line arguments.
   */
  public static void main(String args[])
    {
      // Create a frame
      JFrame frame = new JFrame();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setSize(800, 600);

      final Sprite2D sprite = new Sprite2D("/images/explo0.gif");

      sprite.setBoundsVisible(true);

      // Panel, and the Painter that scaling needs
      final EventDrivenPainter panel = new EventDrivenPainter() {

        public void paintComponent(Graphics g)
          {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, this.getSize().width, this.getSize().height);
            // The sprite is scaled and updated on another thread, so it is held while drawn
            synchronized (sprite)
              {
                sprite.paintObject(g);
              }
          }
      };
      sprite.setPainter(panel);

      frame.add(panel);
      frame.setVisible(true);

      System.out.println("Panel size=" + panel.getSize().toString());
      // A location is set and update() called before the first frame, because the transform and
      // bounds are built only in update().
      sprite.setLocation(panel.getSize().width / 2, panel.getSize().height / 2);
      sprite.update(0.0f);

      Thread thread = new Thread() {
        public void run()
          {
            while (true)
              {
                Dimension oldSize = new Dimension(sprite.getSize());
                // Grows the sprite by 10 percent every 100 ms. The rebuild in update() applies the
                // change on the next repaint.
                synchronized (sprite)
                  {
                    sprite.scale(1.1);

                    System.out.println("Location:" + sprite.getLocation().toString());
                    System.out.println("Size:" + sprite.getSize().toString());

                    sprite.update(0.0f);
                  }
                panel.repaint();

                try
                  {

                    Thread.sleep(100);
                  }
                catch (Exception ex)
                  {
                  }
              }
          }
      };

      thread.start();
    }
  } // end of Sprite2D class
