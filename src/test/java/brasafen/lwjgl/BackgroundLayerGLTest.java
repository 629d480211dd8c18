/*
 * Draws a 256x256 star layer on the shared GL display and samples pixels, checking that the layer
 * is placed at minus its scroll and fills the whole display once wrapping is on.
 */
package brasafen.lwjgl;

import static brasafen.lwjgl.GLDisplay.rgb;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackgroundLayerGLTest {

    @Test
    public void aLayerIsDrawnAtMinusItsScrollAndRepeatsWhereItWraps() {
        BackgroundLayerGL layer = new BackgroundLayerGL("/images/stars/stars2b.gif", GLDisplay.painter()); // 256x256
        GLDisplay.clear();
        layer.draw(0);
        int stars = rgb(10, 10);

        layer.setXScroll(100);
        layer.scrollY(-50);
        GLDisplay.clear();
        layer.draw(0);
        assertEquals(stars, rgb(150, 60));
        // With the layer drawn from x -100, screen x 162 maps to image x 262, past the 256 width,
        // so it is black.
        assertEquals(0, rgb(162, 60));
        assertEquals(0, rgb(150, 40));

        layer.setWrap(true, true);
        GLDisplay.clear();
        layer.draw(0);
        assertEquals(stars, rgb(790, 590));
        assertEquals(stars, rgb(5, 5));
    }
}
