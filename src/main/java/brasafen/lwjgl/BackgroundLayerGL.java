package brasafen.lwjgl;

import java.awt.Dimension;

/**
 * An image layer that scrolls behind a map, for parallax backgrounds; the GL twin of the
 * Java2D BackgroundLayer. A scroll is an amount, not a screen position: the image is drawn at
 * minus its scroll. A layer that wraps in a direction repeats its image along that direction
 * to cover the painter, showing the matching fractions of the image on each side; one that
 * does not is drawn once.
 */
public class BackgroundLayerGL implements PaintableGL {

    private SpriteGL sprite;
    private GLPainter painter;
    private float xScroll = 0, yScroll = 0;
    private boolean wrapX = false, wrapY = false;

    public BackgroundLayerGL(String file, GLPainter painter) {
        this.painter = painter;
        sprite = new SpriteGL(file);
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

    /**
     * Adds to the y scroll.
     */
    public void scrollY(float amount) {
        yScroll += amount;
    }

    public void setWrap(boolean wrapX, boolean wrapY) {
        this.wrapX = wrapX;
        this.wrapY = wrapY;
    }

    public void draw(float interpolation) {
        Dimension imageSize = sprite.getSize();
        // A wrapping direction takes the offset modulo the image size, so the first copy starts
        // at or left of (above) 0.
        float xStart = wrapX ? -(((xScroll % imageSize.width) + imageSize.width) % imageSize.width) : -xScroll;
        float yStart = wrapY ? -(((yScroll % imageSize.height) + imageSize.height) % imageSize.height) : -yScroll;
        // Without wrap, the end is one past the start, so the loop draws exactly one copy.
        float xEnd = wrapX ? painter.getSize().width : xStart + 1;
        float yEnd = wrapY ? painter.getSize().height : yStart + 1;

        for (float y = yStart; y < yEnd; y += imageSize.height) {
            for (float x = xStart; x < xEnd; x += imageSize.width) {
                // setLocation places the centre, so half the image size is added to put the
                // top-left at x, y.
                sprite.setLocation(x + imageSize.width / 2.0f, y + imageSize.height / 2.0f);
                sprite.draw(interpolation);
            }
        }
    }
}
