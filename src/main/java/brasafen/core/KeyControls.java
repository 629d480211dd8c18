package brasafen.core;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Keyboard state for the window that holds a component. Only keys passed to set() are
 * tracked. Key events are taken from the keyboard focus manager, so they arrive whenever
 * that window has focus, whether or not the component itself owns the focus. The state
 * may be polled from any thread, e.g. the animation thread.
 */
public class KeyControls implements KeyEventDispatcher {
    private JComponent comp;
    private HashMap<Integer, Boolean> pressed = new HashMap<Integer, Boolean>();
    // keys pressed since isTapped last answered for them
    private HashSet<Integer> tapped = new HashSet<Integer>();

    public KeyControls(JComponent comp) {
        this.comp = comp;
        // Registers with the global focus manager, so events for every window pass through
        // dispatchKeyEvent.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    /**
     * Track this key.
     *
     * @param   keyCode A KeyEvent.VK_* code.
     */
    public synchronized void set(int keyCode) {
        // Starts the key as up. Setting it again while it is held marks it up, so its next press
        // event counts as a tap.
        pressed.put(keyCode, false);
    }

    /**
     * @return True while the key is held.
     */
    public synchronized boolean isPressed(int keyCode) {
        return Boolean.TRUE.equals(pressed.get(keyCode));
    }

    /**
     * @return True on the first call after the key went down, false after that until it is
     *         released and pressed again.
     */
    public synchronized boolean isTapped(int keyCode) {
        // remove answers true once, then false until the next fresh press adds the key again.
        return tapped.remove(keyCode);
    }

    public synchronized boolean dispatchKeyEvent(KeyEvent e) {
        // Events of other windows and keys that are not tracked are left alone.
        if (SwingUtilities.getRoot(e.getComponent()) != SwingUtilities.getRoot(comp)
                || !pressed.containsKey(e.getKeyCode())) {
            // Returning false lets the event go on to normal dispatch, so components still receive
            // it.
            return false;
        }

        // Any event other than a press, such as a release, leaves the key up.
        boolean down = e.getID() == KeyEvent.KEY_PRESSED;
        // A held key repeats its press; only the first one counts as a tap.
        if (down && !pressed.get(e.getKeyCode())) {
            tapped.add(e.getKeyCode());
        }
        pressed.put(e.getKeyCode(), down);
        return false;
    }
}
