/*
 * Draws a four-frame flip book eight times, an eighth of a second each, with a quarter-second
 * frame duration, and samples one pixel after each draw. Frames then change every second draw, and
 * the eighth draw wraps back to the first frame.
 */
package brasafen.lwjgl;

import static brasafen.lwjgl.GLDisplay.rgb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FlipBookSpriteGLTest {

    @Test
    public void eachFrameShowsForItsDurationAndTheFramesLoop() {
        GLDisplay.painter();
        FlipBookSpriteGL blast = new FlipBookSpriteGL("/images/fireball.gif"); // 4 frames
        blast.setLocation(100, 100);
        blast.setFrameDuration(0.25f);

        int[] shown = new int[8];
        for (int i = 0; i < shown.length; i++) {
            GLDisplay.clear();
            blast.draw(0.125f);
            shown[i] = rgb(100, 100);
        }

        // Accumulated times 0.125, 0.25 ... 1.0 give frames 0,1,1,2,2,3,3,0, so each pair 1-2,
        // 3-4, 5-6 matches and differs from the sample before it.
        for (int frame = 0; frame < 3; frame++) {
            assertEquals(shown[2 * frame + 1], shown[2 * frame + 2]);
            assertNotEquals(shown[2 * frame], shown[2 * frame + 1]);
        }
        assertNotEquals(shown[6], shown[7]);
        assertEquals(shown[0], shown[7]);
    }
}
