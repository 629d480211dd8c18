/*
 * Checks that a FlipBookSprite playing a range once comes to rest on the range's last frame and
 * stops animating.
 */
package brasafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class FlipBookSpriteTest {

    @Test
    public void aOneShotRangeStopsOnItsEndingFrame() {
        BufferedImage[] images = new BufferedImage[16];
        for (int i = 0; i < images.length; i++)
            images[i] = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        FlipBookSprite sprite = new FlipBookSprite(images);
        sprite.setAnimationFrameIndices(2, 5);
        sprite.animateOnce();

        // Twenty updates of 0.02 seconds make 0.4 seconds, which the test expects to carry the
        // animation through frames 2 to 5; a one-shot range must then hold frame 5 rather than
        // loop back to 2.
        for (int i = 0; i < 20; i++)
            sprite.update(0.02f);

        assertEquals(5, sprite.getFrameIndex());
        assertFalse(sprite.isAnimated());
    }
}
