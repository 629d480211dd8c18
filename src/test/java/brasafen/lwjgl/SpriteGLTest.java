/*
 * Tests SpriteGL on the shared display with flat green images. It checks that two sprites collide
 * by visibility, position and scale, and that after a 90-degree turn and a draw the collision
 * bounds match the quad seen on screen. It also checks that MatrixUtils.rotateVerts turns a vector
 * clockwise on the y-down screen.
 */
package brasafen.lwjgl;

import static brasafen.lwjgl.GLDisplay.image;
import static brasafen.lwjgl.GLDisplay.rgb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Shape;

import org.junit.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class SpriteGLTest {

    private static SpriteGL sprite(int width, int height, float x, float y) {
        GLDisplay.painter();
        // Nearest filtering for both minifying and magnifying keeps sampled texels pure green,
        // with no blending at the edges.
        SpriteGL sprite = new SpriteGL(image(width, height, 0x00ff00), GL11.GL_NEAREST, GL11.GL_NEAREST);
        sprite.setLocation(x, y);
        return sprite;
    }

    @Test
    public void visibleSpritesCollideWhereTheirBoundsMeet() {
        SpriteGL a = sprite(32, 32, 100, 100);
        SpriteGL b = sprite(32, 32, 125, 100);
        // 25 apart is less than the 32 width, so the bounds overlap.
        assertTrue(a.collidesWith(b));

        b.setVisible(false);
        assertFalse(a.collidesWith(b));

        b.setVisible(true);
        b.setLocation(140, 100);
        // 40 apart is more than 32, so they no longer meet.
        assertFalse(a.collidesWith(b));
        // grown to twice its size, a reaches b
        a.scale(2, 2);
        assertTrue(a.collidesWith(b));
    }

    @Test
    public void theBoundsTurnWithTheDrawnQuad() {
        GLDisplay.clear();
        SpriteGL bar = sprite(80, 16, 400, 300);
        bar.setRotation(90);
        // The bounds are read after a draw, which applies the rotation on screen.
        bar.draw(0);
        Shape bounds = bar.getCollisionBounds();

        // turned upright: 16 wide and 80 high
        assertEquals(16, bounds.getBounds2D().getWidth(), 0.01);
        assertEquals(80, bounds.getBounds2D().getHeight(), 0.01);
        // 35 below the 300 centre line lies within the 80-high upright bar, and the pixel there is
        // green.
        assertTrue(bounds.contains(400, 335));
        assertEquals(0x00ff00, rgb(400, 335));
        // 35 across lies outside the 16-wide upright bar, and the pixel there is black.
        assertFalse(bounds.contains(435, 300));
        assertEquals(0, rgb(435, 300));
    }

    @Test
    public void rotatingVertsTurnsClockwiseOnTheScreenAsGLDoes() {
        Vector2f[] verts = { new Vector2f(10, 0) };
        MatrixUtils.rotateVerts(90, verts);
        assertEquals(0, verts[0].x, 0.001);
        // (10,0) turned 90 degrees becomes (0,10), downward on a y-down screen, which is
        // clockwise.
        assertEquals(10, verts[0].y, 0.001);
    }
}
