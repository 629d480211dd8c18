/*
 * A Text that appears for a limited span after showAnnounce and then hides itself. update adds
 * each passed factor to a timer and clears this class's own visible flag once the timer exceeds
 * announceTime, which defaults to 2. paintObject draws only while that flag is set. This flag
 * shadows the parent's field, so the inherited isVisible and setVisible do not reflect or control
 * the announcement.
 */
package brasafen.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import brasafen.core.Frame2D;
import brasafen.core.GamePainter;
import brasafen.core.Sprite2D;

/**
 * Clase TextAnnounce: Un objeto Text que se muestra solo un tiempo especificado
 * al elegir el metodo showAnnounce()
 */

public class TextAnnounce extends Text {

    private float announceTime;

    private float timer;

    /**
     * Starts false in every constructor, so nothing is drawn until showAnnounce is called.
     */
    private boolean visible;

    public TextAnnounce() {
        super();
        announceTime = 2;
        visible = false;
    }

    public TextAnnounce(Font f) {
        super(f);
        announceTime = 2;
        visible = false;
    }

    public TextAnnounce(String s, Font f, Color c, Point loc) {
        super(s, f, c, loc);
        announceTime = 2;
        visible = false;
    }

    public void setAnnounceTime(float t) {
        announceTime = t;
    }

    public float getAnnounceTime() {
        return announceTime;
    }

    public void showAnnounce() {
        // Resetting the timer makes a repeated call restart the full duration.
        timer = 0;
        visible = true;
    }

    @Override
    public void update(float interpolationFactor) {
        if (visible) {
            timer += interpolationFactor;
            // The comparison is strict. With announceTime 5 and a factor of 1 per update, the text
            // is still shown after the fifth update and hidden after the sixth.
            if (timer > announceTime) visible = false;
        }
        super.update(interpolationFactor);
    }

    @Override
    public void paintObject(Graphics g) {
        if (visible) super.paintObject(g);
    }

    public static void main(String[] args) {
        // Demo: opens a 1024 by 768 frame, adds a moving sprite so updates keep running, and shows
        // a centered announcement for 5 units.
        Frame2D frame = new Frame2D(Frame2D.REG_PAINTER, 1024, 768, false);
        GamePainter painter = (GamePainter)frame.getPainter();
        Dimension size = painter.getSize();

        // Poner un asteroide revoloteando por la pantalla para ir haciendo update
        Sprite2D asteroid = new Sprite2D("/images/Asteroid.gif") {

            @Override
            public void updateState(float factorInterpolacion) {
                move(3 * Math.PI / 4, 2);
            }
        };
        painter.addToPaintList(asteroid);
        // Poner un text y anunciarlo durante un tiempo de 5
        TextAnnounce announce = new TextAnnounce();
        announce.setText("Announcement!");
        announce.setFont(new Font("sanserif", Font.BOLD, 50));
        announce.setAnnounceTime(5);
        announce.showAnnounce();
        // Because Text centers on x, this places the string's middle at the center of the painter.
        announce.setLocation(size.width / 2, size.height / 2);
        painter.addToPaintList(announce, 1);
    }
}
