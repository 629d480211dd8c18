package brasafen.lwjgl;

import org.lwjgl.util.vector.Vector2f;

/**
 * Transforms for the corner points of bounds, in step with the GL matrix calls they mirror.
 */
public class MatrixUtils {

    /**
     * Copies each point of from into the point of to at the same index.
     */
    public static void setVerts(Vector2f[] from, Vector2f[] to) {
        // to needs at least from.length points. Any extra points are left as they were.
        for (int i = 0; i < from.length; i++) {
            to[i].set(from[i]);
        }
    }

    public static void translateVerts(float x, float y, Vector2f[] verts) {
        for (int i = 0; i < verts.length; i++) {
            // Moves the points in place.
            verts[i].translate(x, y);
        }
    }

    /**
     * Rotates about the origin as glRotatef(degrees, 0, 0, 1) does, so under the painter's y-down
     * projection a positive angle turns clockwise on screen: 90 takes (1, 0) to (0, 1).
     */
    public static void rotateVerts(float degrees, Vector2f[] verts) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        for (int i = 0; i < verts.length; i++) {
            // Both new coordinates use the old x and y, so these are read before set overwrites
            // them.
            float x = verts[i].x;
            float y = verts[i].y;
            verts[i].set(x * cos - y * sin, x * sin + y * cos);
        }
    }
}
