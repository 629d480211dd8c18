/*
 * Builds an ImageMapScrollerGL from a 400x120 image with 10-pixel grains and no painter. It
 * captures System.out to check that the grain grabbing reached the last grain of the 40x12 grid.
 */
package brasafen.lwjgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ImageMapScrollerGLTest {

    @Test
    public void theImageIsCutIntoGrainsWithNoPainter() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        ImageMapScrollerGL scroller;
        try {
            scroller = new ImageMapScrollerGL("/images/houses.gif", null, 10);
        } finally {
            // Restored in finally so a throwing constructor cannot leave the output redirected for
            // later tests.
            System.setOut(out);
        }
        // every grain is grabbed, up to the last of the 40 x 12
        assertTrue(printed.toString().contains("x=39 y=11_"));
        // 400 / 10 = 40 grains per line and 120 / 10 = 12 lines.
        assertEquals(40, scroller.lineWidth);
        assertEquals(12, scroller.numLines);
        assertEquals(10, scroller.tileSize.width);
    }
}
