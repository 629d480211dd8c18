package brasafen.lwjgl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageMapScrollerGLTest {

    @Test
    public void theImageIsCutIntoGrainsWithNoPainter() {
        ImageMapScrollerGL scroller = new ImageMapScrollerGL("/images/MapScrollerTestImage.png", null, 10);
        assertEquals(200, scroller.lineWidth);
        assertEquals(70, scroller.numLines);
        assertEquals(10, scroller.tileSize.width);
    }
}
