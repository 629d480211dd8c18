/*
 * Tests the Java2D BackgroundLayer using shared helpers: an 800x300 painter, the colour at an
 * image's top-left pixel, and a Paintable painted into a fresh 800x300 image. A 400x120 trees
 * layer must appear at minus its scroll, and with x wrapping it must repeat across the whole width
 * but not down.
 */
package brasafen.scroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.Test;

import brasafen.core.GamePainter;

public class BackgroundLayerTest {

    static GamePainter painter() {
        JPanel panel = new JPanel();
        panel.setSize(800, 300);
        return new GamePainter(panel);
    }

    static int colourOf(String image) throws Exception {
        // The top-left pixel gives the colour the checks compare against.
        return ImageIO.read(BackgroundLayerTest.class.getResource(image)).getRGB(0, 0);
    }

    static BufferedImage paint(brasafen.core.Paintable paintable) {
        BufferedImage image = new BufferedImage(800, 300, BufferedImage.TYPE_INT_RGB);
        paintable.paintObject(image.getGraphics());
        return image;
    }

    @Test
    public void aLayerIsDrawnAtMinusItsScrollAndRepeatsWhereItWraps() throws Exception {
        int trees = colourOf("/images/trees.gif"); // 400x120
        BackgroundLayer layer = new BackgroundLayer("images/trees.gif", painter());
        layer.setXScroll(100);
        layer.setYScroll(-20);
        // update runs before painting, as the painter's loop does.
        layer.update(0f);

        BufferedImage once = paint(layer);
        // Scroll 100,-20 puts the image at -100,20, covering x 0..299 and y 20..139.
        assertEquals(trees, once.getRGB(0, 20));
        assertEquals(trees, once.getRGB(299, 139));
        // x 300 lies just past the image's right edge.
        assertNotEquals(trees, once.getRGB(300, 20));
        assertNotEquals(trees, once.getRGB(0, 19));

        layer.setWrap(true, false);
        layer.scrollX(-250); // a scroll of -150 wraps to an offset of -250
        layer.update(0f);
        BufferedImage wrapped = paint(layer);
        assertEquals(trees, wrapped.getRGB(0, 20));
        assertEquals(trees, wrapped.getRGB(799, 139));
        // Wrapping is on for x only, so y 140, below 20 + 120, stays empty.
        assertNotEquals(trees, wrapped.getRGB(799, 140));
    }
}
