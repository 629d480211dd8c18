/*
 * Draws a string in a chosen font and color, horizontally centered on a point. Its measured size
 * is computed during painting from the Graphics font metrics and cached. setFont and setText clear
 * that cache so the next paint measures again, and until the first paint getSize reports 0 by 0.
 */
package brasafen.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.SwingUtilities;

import brasafen.core.Paintable;

/**
 * Clase Text: Una implementación básica de un objeto que sea capaz de imprimir
 * un mensaje en un lugar de la pantalla especificable con una letra de tamaño
 * especificable
 */

public class Text implements Paintable {

    private Point location;

    private Font font;

    private String text;

    private Color color;

    private boolean visible;

    private Dimension size;

    /**
     * Also serves as a stale-size flag: null means size must be recomputed on the next paint.
     */
    private FontMetrics fontMetrics;

    public Text() {
        location = new Point(0, 0);
        font = new Font("sanserif", Font.PLAIN, 12);
        text = "";
        color = Color.BLACK;
        visible = true;
        fontMetrics = null;
        size = new Dimension();
    }

    public Text(Font f) {
        this();
        font = f;
    }

    public Text(String s, Font f, Color c, Point loc) {
        this();
        text = s;
        font = f;
        color = c;
        // The caller's Point is stored as is, so later setLocation calls also change that
        // caller-owned object.
        location = loc;
    }

    public void setFont(Font f) {
        font = f;
        fontMetrics = null;
    }

    public Font getFont() {
        return font;
    }

    public void setColor(Color c) {
        color = c;
    }

    public Color getColor() {
        return color;
    }

    public void setText(String s) {
        text = s;
        fontMetrics = null;
    }

    public String getText() {
        return text;
    }

    public void setLocation(Point loc) {
        // Copies the coordinates into the existing Point instead of replacing it, so a Point
        // obtained from getLocation keeps tracking the text.
        location.setLocation(loc);
    }

    public void setLocation(int x, int y) {
        location.setLocation(x, y);
    }

    public Point getLocation() {
        return location;
    }

    /**
     * Returns the live cached Dimension, which is out of date after setFont or setText until the
     * next paint.
     */
    public Dimension getSize() {
        return size;
    }

    public void update(float interpolationFactor) {
    }

    public void paintObject(Graphics g) {
        if (!visible) return;
        Graphics2D g2 = (Graphics2D)g;
        Color oldColor = g2.getColor();
        g2.setFont(font);
        g2.setColor(color);
        // The measurement runs once per font or text change. For example, a width of 200 with
        // location.x 512 draws from x 412, while y is the baseline.
        if (fontMetrics == null) {
            fontMetrics = g2.getFontMetrics();
            int width = SwingUtilities.computeStringWidth(fontMetrics, text);
            int height = fontMetrics.getHeight();
            size.setSize(width, height);
        }
        // La coordenada x apunta al centro de la cadena
        g2.drawString(text, location.x - size.width / 2, location.y);
        // Restores the caller's color so objects painted later are not tinted.
        g2.setColor(oldColor);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

}
