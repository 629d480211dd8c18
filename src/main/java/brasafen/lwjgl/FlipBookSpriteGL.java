package brasafen.lwjgl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.lwjgl.opengl.GL11;

/**
 * A SpriteGL whose frames are the frames of an animated GIF. As it is drawn it adds up the
 * elapsed seconds and shows the next frame each time the frame duration has passed, looping.
 */
public class FlipBookSpriteGL extends SpriteGL {

    private Texture[] frames;
    private int frameIndex = 0;
    private float frameDuration = 0.1f; // seconds
    private float frameTimer = 0.0f;

    /**
     * @param gifFile animated GIF on the classpath, e.g. "/images/fireball.gif"
     */
    public FlipBookSpriteGL(String gifFile) {
        this(readFrames(gifFile));
    }

    private FlipBookSpriteGL(BufferedImage[] images) {
        // The super constructor uploads the first frame, and that texture is reused as frames[0].
        // A GIF with no frames fails here on images[0].
        super(images[0], GL11.GL_LINEAR, GL11.GL_LINEAR);
        frames = new Texture[images.length];
        frames[0] = texture;
        for (int i = 1; i < images.length; i++)
            frames[i] = createTexture(images[i], GL11.GL_LINEAR, GL11.GL_LINEAR);
    }

    /**
     * Reads every frame of the GIF, as FlipBookSprite does.
     */
    private static BufferedImage[] readFrames(String gifFile) {
        try {
            ImageInputStream stream = ImageIO.createImageInputStream(FlipBookSpriteGL.class.getResourceAsStream(gifFile));
            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            // With no reader for the stream the program exits instead of returning.
            if (!readers.hasNext()) {
                System.out.println("Couldn't get image reader for FlipBookSpriteGL. Exiting!");
                System.exit(1);
            }
            ImageReader reader = readers.next();
            reader.setInput(stream);
            // Passing true makes the reader scan the whole stream to count the frames.
            BufferedImage[] images = new BufferedImage[reader.getNumImages(true)];
            for (int i = 0; i < images.length; i++)
                images[i] = reader.read(i);
            stream.close();
            return images;
        } catch (IOException ex) {
            System.err.println("Cannot load image file " + gifFile + " for FlipBookSpriteGL. Exiting!");
            System.exit(1);
            return null;
        }
    }

    /**
     * @param seconds how long each frame is shown
     */
    public void setFrameDuration(float seconds) {
        frameDuration = seconds;
    }

    @Override
    public void draw(float interpolation) {
        frameTimer += interpolation;
        // The duration is subtracted, not zeroed, so leftover time carries over. At most one frame
        // advances per draw: a 0.1 s duration with 0.25 s pending advances once, leaving 0.15.
        if (frameTimer >= frameDuration) {
            frameTimer -= frameDuration;
            // Loops back to frame 0 after the last frame.
            frameIndex = (frameIndex + 1) % frames.length;
            texture = frames[frameIndex];
        }
        // The super draw also runs the update hook and draws the new texture.
        super.draw(interpolation);
    }
}
