/*
 * Lets an object report its location and size for mouse handling, with constants naming mouse
 * button indexes.
 */
package brasafen.lwjgl;

import java.awt.Dimension;

import org.lwjgl.util.vector.Vector2f;

public interface MouseableGL {
    
    public static final int LEFT_BUTTON = 0;
    public static final int CENTER_BUTTON = 2;
    public static final int RIGHT_BUTTON = 1;
    
    public Vector2f getLocation();
    
    public Dimension getSize();

}
