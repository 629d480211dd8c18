/*
 * Tests ScrollerManager layering background layers behind a tile foreground, with 0.3 as the
 * parallax factor. After a scroll of 10, the trees layer should shift 3 pixels and the houses
 * layer 0.9. Pixels at the right edge of a 796-wide component show where each layer's last repeat
 * ends.
 */
package brasafen.scroller;

import static brasafen.scroller.BackgroundLayerTest.colourOf;
import static brasafen.scroller.BackgroundLayerTest.paint;
import static brasafen.scroller.BackgroundLayerTest.painter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

import brasafen.core.GamePainter;

public class ScrollerManagerTest {

    @Test
    public void eachLayerScrollsAtTheParallaxOfTheOneInFront() throws Exception {
        GamePainter painter = painter();
        // 796 rather than 800 puts the trees' second copy, at 397..796, exactly on the edge.
        painter.getComponent().setSize(796, 300);
        String[] paths = { "images/tile_0.gif", "images/tile_1.gif", "images/tile_2.gif" };
        ScrollerForeground fore = new ScrollerForeground("/files/testFile.txt", paths, painter);
        fore.setYLocation(300); // out of the picture
        ScrollerManager manager = new ScrollerManager(fore, 0.3f, painter);
        // Layer 0 sits at y 20 and moves at 0.3 of the foreground: 10 * 0.3 = 3 pixels.
        manager.addLayer("images/trees.gif", 0, 20);
        // Layer 1 moves at 0.3 of layer 0: 3 * 0.3 = 0.9 pixels.
        manager.addLayer("images/houses.gif", 1, 150);
        int trees = colourOf("/images/trees.gif"); // 400x120
        int houses = colourOf("/images/houses.gif"); // 400x120

        manager.scroll(10);
        manager.update(0f);

        assertEquals(10f, manager.getScroll(), 0f);
        BufferedImage image = paint(manager);
        // trees move 3 pixels, houses 0.9, each repeating along x while it starts inside the 796
        assertEquals(trees, image.getRGB(796, 20));
        assertNotEquals(trees, image.getRGB(797, 20));
        // y 19 is just above the trees layer, placed at y 20.
        assertNotEquals(trees, image.getRGB(0, 19));
        assertEquals(houses, image.getRGB(798, 150));
        assertNotEquals(houses, image.getRGB(799, 150));
    }
}
