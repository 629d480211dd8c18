/*
 * Tests GamePainter on a Swing panel. The first test checks that its animation thread calls update
 * on each added Paintable at the requested frame rate, passing the seconds since the last frame,
 * so the sum tracks wall time. The second test makes the panel's getGraphics draw into an
 * offscreen image. It then checks that a custom renderer is painted, and that the background
 * covers the area added when the frame grows. Each test shows the panel in a frame, sleeps while
 * the painter's thread runs, then disposes the frame.
 */
package brasafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class GamePainterTest {

    /** Counts the updates and adds up the seconds the painter hands on. */
    static class Counter implements Paintable {
        /**
         * Volatile because the painter's thread writes these and the test thread reads them after
         * its sleep.
         */
        volatile int updates = 0;
        volatile float seconds = 0;

        public void paintObject(Graphics g) {
        }

        public void update(float interpolation) {
            updates++;
            // The sum is compared with measured wall time, so each interpolation must be the
            // seconds elapsed since the previous update.
            seconds += interpolation;
        }
    }

    private static JFrame show(JPanel panel) {
        JFrame frame = new JFrame();
        frame.setSize(200, 200);
        frame.getContentPane().add(panel);
        frame.setVisible(true);
        return frame;
    }

    @Test
    public void theThreadUpdatesEachFrameWithTheSecondsSinceTheLast() throws Exception {
        JPanel panel = new JPanel();
        // 50 is the frame rate, so one second of sleep should give about 50 updates.
        GamePainter painter = new GamePainter(panel, 50);
        Counter counter = new Counter();
        painter.addToPaintList(counter);
        JFrame frame = show(panel);

        long start = System.nanoTime();
        Thread.sleep(1000);
        // Nanoseconds to seconds, e.g. 1,003,000,000 ns becomes 1.003f.
        float elapsed = (System.nanoTime() - start) / 1e9f;
        frame.dispose();

        assertTrue(painter.getAnimationThread().isRunning());
        // 50 frames a second, less what startup takes
        assertTrue("updates: " + counter.updates, counter.updates >= 25 && counter.updates <= 55);
        // Summed frame times must match the measured second to within 0.2 s.
        assertEquals(elapsed, counter.seconds, 0.2f);
    }

    @Test
    public void customRenderersPaintOverTheBackBufferWhichFollowsTheComponentSize() throws Exception {
        // 400x400 so the image still covers the frame after it grows to 400x400.
        final BufferedImage screen = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        JPanel panel = new JPanel() {
            // Everything the painter draws on the panel lands in screen, where the test can read
            // pixels back.
            public Graphics getGraphics() {
                return screen.getGraphics();
            }
        };
        GamePainter painter = new GamePainter(panel);
        painter.addCustomRenderer(new Paintable() {
            public void paintObject(Graphics g) {
                g.setColor(Color.RED);
                g.fillRect(10, 10, 20, 20);
            }

            public void update(float interpolation) {
            }
        });
        JFrame frame = show(panel);
        Thread.sleep(500);

        // 20,20 lies inside the red 10..30 square.
        assertEquals(Color.RED.getRGB(), screen.getRGB(20, 20));
        // 50,50 is outside the square but inside the first 200x200 frame, so it shows the
        // background.
        assertEquals(painter.getBackground().getRGB(), screen.getRGB(50, 50));

        frame.setSize(400, 400);
        Thread.sleep(500);
        frame.dispose();
        // 300,300 lies outside the old 200x200 size, so background there shows the back buffer
        // grew with the component.
        assertEquals(painter.getBackground().getRGB(), screen.getRGB(300, 300));
    }
}
