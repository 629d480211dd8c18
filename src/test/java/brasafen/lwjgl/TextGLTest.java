package brasafen.lwjgl;

import static brasafen.lwjgl.GLDisplay.rgb;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

public class TextGLTest {

    private static boolean redBetween(int x0, int x1, int y0, int y1) {
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((rgb(x, y) >> 16) > 0x80)
                    return true;
        return false;
    }

    @Test
    public void theQuadShowsTheWholeStringAndNoPadding() {
        GLDisplay.clear();
        TextGL text = new TextGL("MMM", new Font("sansserif", Font.BOLD, 50), Color.RED);
        text.setLocation(100, 100);
        text.draw(0);
        int width = text.getSize().width;
        int height = text.getSize().height;

        // the string runs to the right edge of the quad, in a texture twice as wide or more
        assertTrue(redBetween(100 + width * 4 / 5, 100 + width, 100, 100 + height));
        assertTrue(!redBetween(100 + width + 2, 100 + 2 * width, 100, 100 + height));
    }
}
