/*
 * Anything the painter draws each frame, given seconds since the last frame.
 */
package brasafen.lwjgl;

public interface PaintableGL {
   
    public void draw(float interpolation);
}
