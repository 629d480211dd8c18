/*
 * Checks two ways Frame2D gets a painter. When built from a painter kind, an event-driven painter
 * sits in the frame's content pane and redraws the current state on each paint. When a GamePainter
 * is handed in, it is shown and its animation thread starts. Painting goes straight into an
 * offscreen image, so the checks read pixels without waiting for the screen.
 */
package brasafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

public class Frame2DTest {

    /**
     * Paints the component into a fresh image the size both tests give the frame, so each call is
     * a separate paint.
     */
    private static BufferedImage paint(Painter painter) {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        painter.getComponent().paint(image.getGraphics());
        return image;
    }

    @Test
    public void anEventDrivenPainterUpdatesThenPaintsOnEachPaint() throws Exception {
        Frame2D frame = new Frame2D(Frame2D.EVENT_DRIVEN_PAINTER, 400, 300, false);
        Painter painter = frame.getPainter();
        assertTrue(painter instanceof EventDrivenPainter);
        assertSame(frame.getFrame().getContentPane(), painter.getComponent().getParent());

        BufferedImage square = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        square.getGraphics().fillRect(0, 0, 20, 20);
        Sprite2D sprite = new Sprite2D(square);
        sprite.setLocation(50, 50);
        painter.addToPaintList(sprite);

        BufferedImage first = paint(painter);
        assertEquals(square.getRGB(0, 0), first.getRGB(50, 50));
        // A pixel 100 to the right lies well outside the 20-pixel square, so it shows the
        // painter's light grey background.
        assertEquals(Color.LIGHT_GRAY.getRGB(), first.getRGB(150, 50));

        sprite.move(100, 0);
        BufferedImage second = paint(painter);
        assertEquals(square.getRGB(0, 0), second.getRGB(150, 50));
        // The old spot no longer matches the square, which shows the background is filled again
        // before the layers on every paint.
        assertNotEquals(square.getRGB(0, 0), second.getRGB(50, 50));
        frame.getFrame().dispose();
    }

    @Test
    public void aGamePainterHandedInIsShownAndAnimated() throws Exception {
        GamePainter painter = new GamePainter(new JPanel());
        Frame2D frame = new Frame2D(painter, 400, 300, false);

        assertTrue(painter.getComponent().isShowing());
        // the animation starts once Swing reports the panel shown
        for (int i = 0; i < 100 && !painter.getAnimationThread().isRunning(); i++)
            Thread.sleep(20);
        // isRunning turns true in start(), so this fails only if the thread was not started within
        // the 100 polls of 20 milliseconds, two seconds in all.
        assertTrue(painter.getAnimationThread().isRunning());
        frame.getFrame().dispose();
    }
}
