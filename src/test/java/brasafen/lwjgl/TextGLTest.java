/*
 * Tests TextGL on the shared display. A bold red "MMM" must show red up to the right edge of its
 * quad and none just past it. Setting new text must delete the texture the old text used.
 */
package brasafen.lwjgl;

import static brasafen.lwjgl.GLDisplay.rgb;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class TextGLTest {

    /**
     * Scans the box for any pixel whose red channel is above 0x80; rgb returns 0xRRGGBB, so
     * shifting by 16 leaves red. It stops at the first hit.
     */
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
        // Starting 2 pixels past the quad's edge, a texture width of padding must show no red.
        assertTrue(!redBetween(100 + width + 2, 100 + 2 * width, 100, 100 + height));
    }

    @Test
    public void aChangeFreesTheTextureItReplaces() {
        GLDisplay.painter();
        TextGL text = new TextGL("a", new Font("sansserif", Font.PLAIN, 20), Color.RED);
        // Relies on the constructor leaving its new texture bound.
        int first = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        assertTrue(GL11.glIsTexture(first));

        text.setText("b");
        // glIsTexture turns false once the old texture is deleted.
        assertFalse(GL11.glIsTexture(first));
    }
}
