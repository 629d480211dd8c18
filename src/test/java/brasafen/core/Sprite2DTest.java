/*
 * Checks that Sprite2D draws a 40x20 rectangle's 4-pixel red stroke moved 4 pixels in, so its left
 * and right edges straddle x 4 and x 44.
 */
package brasafen.core;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class Sprite2DTest {

    @Test
    public void aShapesStrokeIsDrawnInsideItsPaddedImage() {
        Sprite2D sprite = new Sprite2D(new Rectangle(0, 0, 40, 20), Color.RED, 4);
        sprite.update(0f);
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        sprite.paintObject(image.getGraphics());

        // moved 4 in, the edges at x 4 and 44 are stroked 2 either side
        assertEquals(Color.RED.getRGB(), image.getRGB(3, 14));
        // x 43 falls within the 42..46 band stroked around the right edge.
        assertEquals(Color.RED.getRGB(), image.getRGB(43, 14));
    }
}
