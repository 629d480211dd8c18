package brasafen.lwjgl;

import java.util.HashMap;
import java.util.HashSet;

import org.lwjgl.input.Keyboard;

/**
 * Keyboard state for a GLPainter, read once a frame by the painter's loop. Only keys passed to
 * set() are tracked.
 */
public class KeyControlsGL {

    private GLPainter painter;
    private HashMap<Integer, Boolean> pressed = new HashMap<Integer, Boolean>();
    // keys that went down in the last update
    private HashSet<Integer> tapped = new HashSet<Integer>();

    public KeyControlsGL(GLPainter painter) {
        this.painter = painter;
    }

    /**
     * Track this key.
     *
     * @param key a Keyboard.KEY_* code
     */
    public void set(int key) {
        pressed.put(key, false);
    }

    /**
     * Reads the keyboard; GLPainter's loop calls this once a frame.
     */
    public void update() {
        // Cleared every update, so a tap lasts exactly one frame. Within that frame isTapped may
        // be asked any number of times.
        tapped.clear();
        for (Integer key : pressed.keySet()) {
            boolean down = Keyboard.isKeyDown(key);
            // pressed still holds last frame's state, so only an up-to-down change counts as a
            // tap.
            if (down && !pressed.get(key))
                tapped.add(key);
            // Only changes the value of a key already present, which is not a structural change to
            // the map while keySet is iterated.
            pressed.put(key, down);
        }
    }

    /**
     * @return true while the key is held
     */
    public boolean isPressed(int key) {
        return Boolean.TRUE.equals(pressed.get(key));
    }

    /**
     * @return true for the one frame after the key went down
     */
    public boolean isTapped(int key) {
        return tapped.contains(key);
    }
}
