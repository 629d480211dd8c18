/*
 * Drives KeyControls by dispatching synthetic key events straight to a panel, with no sleep
 * between event and check. A set key reads as pressed while held, and as tapped only on the first
 * query after a fresh press. A repeated press while held does not re-arm the tap, and a release
 * clears both. Keys never set, and events on another window's panel, leave the tracked state
 * alone.
 */
package brasafen.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class KeyControlsTest {

    private static void key(JPanel panel, int id, int keyCode) {
        // No modifiers and an undefined character; only the id and key code matter to the
        // controls.
        panel.dispatchEvent(new KeyEvent(panel, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void aHeldKeyIsPressedAndTappedOncePerPress() throws Exception {
        JFrame frame = new JFrame();
        JPanel panel = new JPanel();
        frame.getContentPane().add(panel);
        KeyControls keys = new KeyControls(panel);
        // Only keys registered here are tracked, as the VK_SPACE check below shows.
        keys.set(KeyEvent.VK_ENTER);

        key(panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
        assertTrue(keys.isPressed(KeyEvent.VK_ENTER));
        assertTrue(keys.isTapped(KeyEvent.VK_ENTER));
        // The first isTapped consumes the tap, so a second query in the same press is false.
        assertFalse(keys.isTapped(KeyEvent.VK_ENTER));
        // a held key repeats its press
        key(panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
        assertFalse(keys.isTapped(KeyEvent.VK_ENTER));

        key(panel, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
        assertFalse(keys.isPressed(KeyEvent.VK_ENTER));
        assertFalse(keys.isTapped(KeyEvent.VK_ENTER));

        key(panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
        // After a release, the next press arms the tap again.
        assertTrue(keys.isTapped(KeyEvent.VK_ENTER));

        // keys that were not set, and other windows' keys, are not tracked
        key(panel, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        assertFalse(keys.isPressed(KeyEvent.VK_SPACE));
        JFrame other = new JFrame();
        JPanel otherPanel = new JPanel();
        other.getContentPane().add(otherPanel);
        key(otherPanel, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
        // The release went to another frame's panel, so ENTER still counts as held here.
        assertTrue(keys.isPressed(KeyEvent.VK_ENTER));
        frame.dispose();
        other.dispose();
    }
}
