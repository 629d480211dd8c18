package brasafen.lwjgl;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Test helper: the one GL display the GL tests share, and a look at what was drawn on it.
 */
final class GLDisplay {

    private static GLPainter painter;

    /** An 800x600 painter, its display made when there is none. */
    static GLPainter painter() {
        // The painter is reused only while its display lives. A test that destroys the display
        // gets a fresh painter on its next call.
        if (!Display.isCreated())
            painter = new GLPainter(800, 600);
        return painter;
    }

    /** Clears to black and sets up drawing as GLPainter's loop does. */
    static void clear() {
        painter();
        GL11.glClearColor(0, 0, 0, 0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
    }

    /** The RGB drawn at a point of the painter, whatever size the window took. */
    static int rgb(float x, float y) {
        ByteBuffer pixel = BufferUtils.createByteBuffer(4);
        // Scales from the 800x600 painter to the window's real size. For example, x 400 in a
        // 1600-wide window reads column 800.
        int windowX = (int) (x * Display.getWidth() / 800);
        // GL counts rows from the bottom, so y 0 reads row height - 1.
        int windowY = Display.getHeight() - 1 - (int) (y * Display.getHeight() / 600);
        GL11.glReadPixels(windowX, windowY, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        // Masking undoes the sign of the bytes. Alpha is dropped, giving 0xRRGGBB.
        return (pixel.get(0) & 0xff) << 16 | (pixel.get(1) & 0xff) << 8 | (pixel.get(2) & 0xff);
    }

    /** A flat image of one colour. */
    static BufferedImage image(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, 0xff000000 | rgb);
        return image;
    }
}
