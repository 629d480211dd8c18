package brasafen.lwjgl;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * An image drawn as a textured quad centred on its location, rotated, scaled and with its
 * transparency. The image is uploaded as a power-of-two RGBA texture, so a GL context must
 * exist when a sprite is made.
 */
public class SpriteGL implements PaintableGL {

    /**
     * Protected so FlipBookSpriteGL can swap in the texture of its current frame.
     */
    protected Texture texture;
    private Dimension size;
    private Vector2f location = new Vector2f();
    private float rotation = 0.0f; // degrees
    private float scaleX = 1.0f, scaleY = 1.0f;
    private float alpha = 1.0f;
    private boolean visible = true;
    private boolean drawBounds = false;
    private boolean screenWrap = false;
    /**
     * Set only by setScreenWrap, and used only while wrapping is on.
     */
    private GLPainter painter;

    // Bounds
    private Vector2f[] boundsVerts = { new Vector2f(), new Vector2f(), new Vector2f(), new Vector2f() };
    private Path2D.Float bounds = new Path2D.Float();

    /**
     * @param classpathImage image file on the classpath, e.g. "/images/ship.gif"
     */
    public SpriteGL(String classpathImage) {
        this(loadImage(classpathImage), GL11.GL_LINEAR, GL11.GL_LINEAR);
    }

    public SpriteGL(BufferedImage image, int minFilter, int magFilter) {
        size = new Dimension(image.getWidth(), image.getHeight());
        texture = createTexture(image, minFilter, magFilter);
    }

    private static BufferedImage loadImage(String file) {
        try {
            return ImageIO.read(SpriteGL.class.getResource(file));
        } catch (IOException e) {
            System.err.println("Cannot load image file " + file + " for SpriteGL. Exiting!");
            System.exit(1);
            return null;
        }
    }

    /**
     * Uploads the image into a new power-of-two RGBA texture; the padding stays transparent.
     */
    protected static Texture createTexture(BufferedImage image, int minFilter, int magFilter) {
        // Starts at 2, so the texture is at least 2x2. A 300x100 image gets 512x128.
        int width = 2, height = 2;
        while (width < image.getWidth())
            width *= 2;
        while (height < image.getHeight())
            height *= 2;

        // Four bytes per texel, R, G, B, A.
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Texels outside the image are 0, which is transparent black.
                int argb = (x < image.getWidth() && y < image.getHeight()) ? image.getRGB(x, y) : 0;
                // Reorders the ARGB int into RGBA bytes. Each cast keeps the low 8 bits of its
                // shifted value.
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
            }
        }
        // Resets the position to 0 and the limit to the bytes written, so the upload reads from
        // the start.
        pixels.flip();

        Texture texture = new Texture(GL11.GL_TEXTURE_2D, GL11.glGenTextures());
        texture.setWidth(image.getWidth());
        texture.setHeight(image.getHeight());
        texture.setTextureWidth(width);
        texture.setTextureHeight(height);
        // glTexParameteri and glTexImage2D act on the bound texture, so the bind must come first.
        texture.bind();
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, pixels);
        return texture;
    }

    /**
     * Calls the update hook, then draws the sprite if it is visible.
     */
    public void draw(float interpolation) {
        // Runs before the wrap and the visibility check, so a hidden sprite still updates.
        update(interpolation);

        if (screenWrap)
            screenWrap();

        if (!visible)
            return;

        float halfWidth = size.width / 2.0f;
        float halfHeight = size.height / 2.0f;

        // The push and pop keep this sprite's transform from reaching later drawing.
        GL11.glPushMatrix();
        // GL applies these in reverse to the vertices: scale, then rotate, then move.
        // getCollisionBounds builds the same transform.
        GL11.glTranslatef(location.x, location.y, 0);
        GL11.glRotatef(rotation, 0, 0, 1);
        GL11.glScalef(scaleX, scaleY, 1);

        texture.bind();
        // White with the sprite's alpha. Under GL's default modulate mode it keeps the texture
        // colours and scales their opacity.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, alpha);

        GL11.glBegin(GL11.GL_QUADS);
        // The far texture coordinates are the image's fraction of the texture, so the padding is
        // never shown.
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(-halfWidth, -halfHeight);
        GL11.glTexCoord2f(0, texture.getHeight());
        GL11.glVertex2f(-halfWidth, halfHeight);
        GL11.glTexCoord2f(texture.getWidth(), texture.getHeight());
        GL11.glVertex2f(halfWidth, halfHeight);
        GL11.glTexCoord2f(texture.getWidth(), 0);
        GL11.glVertex2f(halfWidth, -halfHeight);
        GL11.glEnd();

        GL11.glPopMatrix();

        if (drawBounds) {
            // Refreshes boundsVerts to the current location, rotation and scale. They are drawn
            // after the pop, in world coordinates.
            getCollisionBounds();

            // Texturing is off so the outline is plain white, and it is turned back on afterwards.
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            GL11.glBegin(GL11.GL_LINE_LOOP);
            for (int i = 0; i < boundsVerts.length; i++)
                GL11.glVertex2f(boundsVerts[i].x, boundsVerts[i].y);
            GL11.glEnd();
            GL11.glEnable(GL11.GL_TEXTURE_2D);
        }
    }

    /**
     * Hook for subclasses, called with the seconds since the last frame each time the sprite is
     * drawn, before anything is drawn.
     */
    public void update(float interpolation) {
    }

    /**
     * Once the sprite has wholly left the painter it comes back in at the opposite edge.
     */
    private void screenWrap() {
        Dimension pSize = painter.getSize();
        // Uses the scaled half size but not the rotation.
        float halfWidth = size.width * scaleX / 2.0f;
        float halfHeight = size.height * scaleY / 2.0f;

        // Each jump places the sprite just outside the opposite edge. With a width of 640 and a
        // half width of 16, x below -16 becomes 656 and x above 656 becomes -16. Neither value
        // triggers the other test.
        if (location.x < -halfWidth)
            location.x = pSize.width + halfWidth;
        else if (location.x - halfWidth > pSize.width)
            location.x = -halfWidth;

        if (location.y < -halfHeight)
            location.y = pSize.height + halfHeight;
        else if (location.y - halfHeight > pSize.height)
            location.y = -halfHeight;
    }

    public void setScreenWrap(boolean wrap, GLPainter painter) {
        this.screenWrap = wrap;
        this.painter = painter;
    }

    /**
     * The drawn quad, rotated and scaled about the location, as it stands now.
     */
    public Shape getCollisionBounds() {
        float halfWidth = size.width * scaleX / 2.0f;
        float halfHeight = size.height * scaleY / 2.0f;
        // Corners in order around the quad, as the path and the line loop need.
        boundsVerts[0].set(-halfWidth, -halfHeight);
        boundsVerts[1].set(halfWidth, -halfHeight);
        boundsVerts[2].set(halfWidth, halfHeight);
        boundsVerts[3].set(-halfWidth, halfHeight);
        // Rotates about the centre before moving to the location, matching draw.
        MatrixUtils.rotateVerts(rotation, boundsVerts);
        MatrixUtils.translateVerts(location.x, location.y, boundsVerts);

        bounds.reset();
        bounds.moveTo(boundsVerts[0].x, boundsVerts[0].y);
        for (int i = 1; i < boundsVerts.length; i++)
            bounds.lineTo(boundsVerts[i].x, boundsVerts[i].y);
        bounds.closePath();
        return bounds;
    }

    /**
     * Both sprites must be visible, and this sprite's bounds must meet the bounding box of the
     * other's, as in Sprite2D.
     */
    public boolean collidesWith(SpriteGL other) {
        // The other sprite is taken as its axis-aligned bounding box, so the test is not
        // symmetric. a.collidesWith(b) can differ from b.collidesWith(a) once either sprite is
        // rotated.
        return visible && other.isVisible()
                && getCollisionBounds().intersects(other.getCollisionBounds().getBounds2D());
    }

    /**
     * The centre of the sprite.
     */
    public Vector2f getLocation() {
        // Returns the sprite's own vector, so changing it moves the sprite.
        return location;
    }

    public void setLocation(float x, float y) {
        location.set(x, y);
    }

    /**
     * Copies the given point, so the caller's vector is not kept.
     */
    public void setLocation(Vector2f location) {
        this.location.set(location);
    }

    /**
     * Moves the given distance at the given angle: 0 degrees is +x and 90 is down the screen.
     */
    public void moveRadial(float degrees, float distance) {
        double radians = Math.toRadians(degrees);
        // Moving 10 at 90 degrees gives about (0, 10), down the screen.
        location.translate((float) (Math.cos(radians) * distance), (float) (Math.sin(radians) * distance));
    }

    public void rotate(float degrees) {
        // Accumulates without being wrapped to 0..360.
        rotation += degrees;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Multiplies the current scale.
     */
    public void scale(float x, float y) {
        scaleX *= x;
        scaleY *= y;
    }

    /**
     * The size of the image, unscaled.
     */
    public Dimension getSize() {
        // Returns the sprite's own Dimension, which draw and the bounds read.
        return size;
    }

    public void setTransparency(float alpha) {
        this.alpha = alpha;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDrawBounds(boolean drawBounds) {
        this.drawBounds = drawBounds;
    }
}
