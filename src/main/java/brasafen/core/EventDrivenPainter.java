package brasafen.core;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A painter with no frame loop of its own. It paints when Swing delivers a paint event: the
 * window shown, resized or exposed, or the game calling repaint(), e.g. from a mouse or key
 * handler. On each paint it first updates every Paintable with the seconds since its previous
 * paint, then paints the layers bottom to top over its background colour, scaled by the
 * display scale. Layers work as in GamePainter.
 */
public class EventDrivenPainter extends JPanel implements Painter {
    private ArrayList<ArrayList<Paintable>> layerList = new ArrayList<ArrayList<Paintable>>();
    private long prevTime = 0;
    private double displayScaleX = 1.0;
    private double displayScaleY = 1.0;

    public EventDrivenPainter() {
        // Five layers, 0 to 4. A layer outside that range makes addToPaintList throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < 5; i++) {
            layerList.add(new ArrayList<Paintable>());
        }
        setBackground(Color.LIGHT_GRAY);
    }

    /**
     * The index within whichever layer first holds p, not the layer number. Returns -1 if no layer
     * holds it.
     */
    public int getPositionInLayer(Paintable p) {
        for (int i = 0; i < layerList.size(); i++) {
            int position = layerList.get(i).indexOf(p);
            if (position != -1) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Moves p to the end of its own layer, so it paints last in that layer but still under every
     * higher layer.
     */
    public void bringToFront(Paintable p) {
        for (int i = 0; i < layerList.size(); i++) {
            if (layerList.get(i).remove(p)) {
                layerList.get(i).add(p);
            }
        }
    }

    public void addToPaintList(Paintable p) {
        addToPaintList(p, 0);
    }

    public void addToPaintList(Paintable p, int layer) {
        // A null object is ignored rather than added.
        if (p != null) {
            layerList.get(layer).add(p);
        }
    }

    public void removeFromPaintList(Paintable p) {
        for (int i = 0; i < layerList.size(); i++) {
            layerList.get(i).remove(p);
        }
    }

    /**
     * Remove all objects in all paint lists.
     */
    public void removeAll() {
        // Also removes any Swing child components of the panel.
        super.removeAll();
        for (int i = 0; i < layerList.size(); i++) {
            layerList.get(i).clear();
        }
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * Save an image file of the layers as they were last updated.
     */
    public void saveScreenshot(String filename, String imageType) {
        // The layers are painted as they stand: no update runs, and the display scale is not
        // applied. A TYPE_INT_RGB image starts black, hence the fill. The size is 0 until the
        // panel is laid out, and BufferedImage rejects a zero size.
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        paintLayers(g2);
        g2.dispose();

        try {
            // A failed write is only logged. The caller is not told.
            ImageIO.write(image, imageType, new File(filename));
        } catch (IOException e) {
            System.err.println("EventDrivenPainter: Could not save screenshot to " + filename);
        }
    }

    public void setDisplayScale(double x, double y) {
        displayScaleX = x;
        displayScaleY = y;
    }

    public double getDisplayScaleX() {
        return displayScaleX;
    }

    public double getDisplayScaleY() {
        return displayScaleY;
    }

    protected void paintComponent(Graphics g) {
        // fills the background colour
        super.paintComponent(g);

        long now = System.nanoTime();
        // A prevTime of 0 means no paint yet, so the first paint passes 0 seconds.
        float interpolation = (prevTime == 0) ? 0 : (now - prevTime) / 1000000000.f;
        prevTime = now;

        // Every object is updated before any is painted, so each paint sees all objects' new
        // state.
        for (int i = 0; i < layerList.size(); i++) {
            ArrayList<Paintable> layer = layerList.get(i);
            for (int j = 0; j < layer.size(); j++) {
                layer.get(j).update(interpolation);
            }
        }

        // Scales a copy, so the scale does not leak into the Graphics Swing goes on to use.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(displayScaleX, displayScaleY);
        paintLayers(g2);
        g2.dispose();
    }

    private void paintLayers(Graphics g) {
        for (int i = 0; i < layerList.size(); i++) {
            ArrayList<Paintable> layer = layerList.get(i);
            for (int j = 0; j < layer.size(); j++) {
                layer.get(j).paintObject(g);
            }
        }
    }
}
