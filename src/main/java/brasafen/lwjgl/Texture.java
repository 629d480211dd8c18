package brasafen.lwjgl;

import org.lwjgl.opengl.GL11;

/**
 * A GL texture, with the size of the image drawn into it and the size of the power-of-two
 * texture that holds the image.
 */
public class Texture {

    private int target;
    private int textureID;
    /**
     * Pixels of the image. getWidth and getHeight return fractions of the texture, not these
     * values.
     */
    private int width, height; // image
    private int texWidth, texHeight; // power-of-two texture

    public Texture(int target, int textureID) {
        this.target = target;
        this.textureID = textureID;
    }

    /**
     * Binds this texture to its target for the drawing that follows.
     */
    public void bind() {
        GL11.glBindTexture(target, textureID);
    }

    /**
     * Frees the GL texture; it can't be bound after this.
     */
    public void delete() {
        GL11.glDeleteTextures(textureID);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextureWidth(int texWidth) {
        this.texWidth = texWidth;
    }

    public void setTextureHeight(int texHeight) {
        this.texHeight = texHeight;
    }

    /**
     * The fraction of the texture's width that the image fills, the far texture coordinate of a
     * quad showing the image, e.g. 300 of 512 gives about 0.586.
     */
    public float getWidth() {
        // Until setTextureWidth is called texWidth is 0, and the float result is NaN or infinity.
        return (float) width / texWidth;
    }

    /**
     * The fraction of the texture's height that the image fills.
     */
    public float getHeight() {
        // For example, 100 of 128 gives 0.78125.
        return (float) height / texHeight;
    }
}
