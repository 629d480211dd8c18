/*
 * Checks that MouseControls, built on a GamePainter over the panel, hands on each queued mouse
 * press to a registered Mouseable with its own point, in arrival order. Two presses are dispatched
 * back to back, before the controls' thread polls. The Mouseable reports a 400x300 size matching
 * the panel and records each point under a lock, since callbacks come from the controls' thread.
 */
package brasafen.core;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

public class MouseControlsTest {

    @Test
    public void pressesQueuedTogetherEachReportTheirOwnPoint() throws Exception {
        JPanel panel = new JPanel();
        panel.setSize(400, 300);
        MouseControls controls = new MouseControls(new GamePainter(panel));
        final List<Point> pressedAt = new ArrayList<Point>();
        controls.addMouseable(new Mouseable() {
            public Point getLocation() {
                return new Point(200, 150);
            }

            public Dimension getSize() {
                return new Dimension(400, 300);
            }

            public void mouseButtonUpdate(Point mousePoint, int button, boolean pressed) {
                synchronized (pressedAt) {
                    // A copy keeps the recorded value fixed whatever later happens to the Point
                    // passed in.
                    pressedAt.add(new Point(mousePoint));
                }
            }

            public void mouseMoveUpdate(Point mousePoint, int button, boolean pressed) {
            }

            public void mouseBorderUpdate(Point mousePoint, boolean entered) {
            }
        });

        // both are queued before the controls' thread, polling every 20 ms, hands them on
        for (int x = 10; x <= 50; x += 40)
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, x, 1, false, MouseEvent.BUTTON1));
        // 200 ms covers about ten of the 20 ms polls, enough for both presses to be delivered.
        Thread.sleep(200);

        synchronized (pressedAt) {
            // Order matters: the x=10 press was dispatched first and must be reported first.
            assertEquals(Arrays.asList(new Point(10, 10), new Point(50, 50)), pressedAt);
        }
    }
}
