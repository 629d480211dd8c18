package brasafen.scroller;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import brasafen.core.Paintable;
import brasafen.core.Painter;

/**
 * An image layer that scrolls behind a foreground, for parallax backgrounds. A scroll is an
 * amount, not a screen position: the image is drawn at minus its scroll. A layer that wraps
 * in a direction repeats its image along that direction to cover the painter, so it never
 * runs out; one that does not is drawn once.
 */
public class BackgroundLayer implements Paintable {
    private BufferedImage image;
    private Painter painter;
    private float xScroll = 0;
    private float yScroll = 0;
    private boolean wrapX = false;
    private boolean wrapY = false;
    // Where the first copy of the image is drawn, worked out by update()
    private int xPos = 0;
    private int yPos = 0;

    /**
     * @param file The classpath image for this layer
     * @param painter The painter this layer is drawing to
     */
    public BackgroundLayer(String file, Painter painter) {
        this.painter = painter;
        // A leading slash makes getResource resolve from the classpath root rather than this
        // class's package.
        if (!file.startsWith("/"))
            file = "/" + file;
        try {
            image = ImageIO.read(getClass().getResource(file));
        } catch (IOException ex) {
            System.err.println("BackgroundLayer: Could not load image " + file + "!");
        }
    }

    public void setXScroll(float xScroll) {
        this.xScroll = xScroll;
    }

    public void setYScroll(float yScroll) {
        this.yScroll = yScroll;
    }

    /**
     * Adds to the x scroll.
     */
    public void scrollX(float amount) {
        xScroll += amount;
    }

    public void setWrap(boolean wrapX, boolean wrapY) {
        this.wrapX = wrapX;
        this.wrapY = wrapY;
    }

    /**
     * Recomputes where the layer is drawn from its current scroll. A wrapping direction takes
     * the offset modulo the image size, so the first copy starts at or left of (above) 0.
     */
    public void update(float interpolation) {
        // Rounds, then takes floorMod, which is never negative. With a width of 200, a scroll of
        // -30.4 rounds to -30 and gives an xPos of -170. Without wrap the rounded scroll is just
        // negated.
        xPos = wrapX ? -Math.floorMod(Math.round(xScroll), image.getWidth()) : Math.round(-xScroll);
        yPos = wrapY ? -Math.floorMod(Math.round(yScroll), image.getHeight()) : Math.round(-yScroll);
    }

    public void paintObject(Graphics g) {
        // Without wrap, the end is one past the start, so one copy is drawn.
        int xEnd = wrapX ? painter.getSize().width : xPos + 1;
        int yEnd = wrapY ? painter.getSize().height : yPos + 1;
        // Painting uses the positions from the last update. A scroll change shows only after
        // update runs again.
        for (int y = yPos; y < yEnd; y += image.getHeight()) {
            for (int x = xPos; x < xEnd; x += image.getWidth()) {
                // ImageIO returns a fully loaded image, so no observer is needed.
                g.drawImage(image, x, y, null);
            }
        }
    }
}
