/*
 * Runs the GLTest game with a Robot that presses space and right on the first update, holds them
 * about 0.4 s, then releases them. A Stop exception thrown from the update breaks out of the
 * game's loop. Afterwards the ship must have turned past 45 degrees, and a single blast must be
 * visible and over 100 away from it.
 */
package brasafen.lwjgl;

import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.junit.Test;
import org.lwjgl.opengl.Display;

public class GLTestGameTest {

    /** Ends the game's loop from inside it. */
    static class Stop extends RuntimeException {
    }

    @Test
    public void rightTurnsTheShipAndHoldingSpaceFiresOneBlast() throws Exception {
        final Robot robot = new Robot();
        // the game makes its own display
        if (Display.isCreated())
            Display.destroy();
        GLTest game = new GLTest() {
            // Zero means the keys have not been pressed yet; afterwards it holds the nanoTime of
            // the press.
            long pressedAt = 0;

            @Override
            public void gameUpdate(float interpolation) {
                super.gameUpdate(interpolation);
                if (pressedAt == 0) {
                    robot.mouseMove(300, 300);
                    robot.keyPress(KeyEvent.VK_SPACE);
                    robot.keyPress(KeyEvent.VK_RIGHT);
                    pressedAt = System.nanoTime();
                } else if (System.nanoTime() - pressedAt > 400000000L) {
                    robot.keyRelease(KeyEvent.VK_SPACE);
                    robot.keyRelease(KeyEvent.VK_RIGHT);
                    // Thrown inside the game's loop so start returns through the catch below.
                    throw new Stop();
                }
            }
        };
        try {
            game.start();
        } catch (Stop expected) {
        } finally {
            // Destroyed in every case, so the next GL test's GLDisplay.painter finds no display
            // and creates its own.
            Display.destroy();
        }

        // Right held for about 0.4 s should have turned the ship more than 45 degrees.
        assertTrue(game.ship.getRotation() > 45);
        assertTrue(game.blast.isVisible());
        // fired once, the blast has flown on from the ship; fired every frame it would stay 30 away
        float dx = game.blast.getLocation().x - game.ship.getLocation().x;
        float dy = game.blast.getLocation().y - game.ship.getLocation().y;
        assertTrue(Math.sqrt(dx * dx + dy * dy) > 100);
    }
}
