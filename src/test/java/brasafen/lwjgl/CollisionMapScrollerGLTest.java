/*
 * Tests CollisionMapScrollerGL over a map file of 40x14 grains, 50 pixels each, on a 2000x700
 * image. One test checks that a rectangle collides only with occupied grains once the current
 * scroll is added to its position. The other checks that, with scroll stops on, scrolls beyond the
 * map's edge are refused so the 800x600 window stays on the map.
 */
package brasafen.lwjgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import org.junit.Test;

public class CollisionMapScrollerGLTest {

    // 40 x 14 grains of 50 pixels, a 2000x700 image; grains (14..16, 5..7) are occupied
    private static CollisionMapScrollerGL scroller() {
        CollisionMapScrollerGL scroller = new CollisionMapScrollerGL("/files/MapFactoryOut.txt",
                "/images/MapScrollerTestImage.png", GLDisplay.painter());
        scroller.setSubImageSize(500, 700);
        return scroller;
    }

    @Test
    public void aShapeCollidesOnlyWithOccupiedGrainsUnderTheScroll() {
        CollisionMapScrollerGL scroller = scroller();
        // x 690..710 spans grain columns 13 and 14 and y 290..310 spans rows 5 and 6, so it
        // touches occupied grain 14,5.
        assertTrue(scroller.collidesWith(new Rectangle(690, 290, 20, 20)));
        // x 660..680 stays in column 13, left of the occupied grains.
        assertFalse(scroller.collidesWith(new Rectangle(660, 290, 20, 20)));
        // x 500..520 is column 10, far from the occupied block.
        assertFalse(scroller.collidesWith(new Rectangle(500, 300, 20, 20)));

        scroller.scroll(200, 0);
        GLDisplay.clear();
        scroller.draw(0);
        // Scrolled 200, screen x 500..520 becomes map x 700..720, column 14, rows 6 and 7, which
        // are occupied.
        assertTrue(scroller.collidesWith(new Rectangle(500, 300, 20, 20)));
    }

    @Test
    public void scrollStopsKeepTheWindowOnTheMap() {
        CollisionMapScrollerGL scroller = scroller();
        scroller.setScrollStops(true, true);

        // 1300 is past the 1200 limit (2000 - 800), and 200 is past the 100 limit (700 - 600).
        scroller.scroll(1300, 0); // past 2000 - 800
        scroller.scroll(0, 200); // past 700 - 600
        GLDisplay.clear();
        scroller.draw(0);
        // Grain 0,0 still at the origin shows that both over-long scrolls were refused, not
        // clamped.
        assertEquals(new java.awt.Point(0, 0), scroller.indexToPos(0, 0));

        scroller.scroll(1200, 100);
        scroller.draw(0);
        // Scrolls exactly to the limits are allowed, and grain 0,0 is drawn at minus the scroll.
        assertEquals(new java.awt.Point(-1200, -100), scroller.indexToPos(0, 0));
    }
}
