package brasafen.scroller;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import brasafen.core.GamePainter;
import brasafen.core.KeyControls;
import brasafen.core.Paintable;
import brasafen.core.Painter;

/**
 * This class manages the background layers of this application. These layers 
 * all scroll along with the foreground, but at a different rate.<br>
 * <br>
 * Usage: Create a foreground layer with a handle to the Painter this class is 
 * drawing to and pass it to the constructor. Then, add background layers using 
 * addLayer. When update is called, scrolling will happen automatically.
 * 
 */
public class ScrollerManager implements Paintable {
    
    private ScrollerForeground foreground;
    private ArrayList<BackgroundLayer> background = new ArrayList<>();
    private float parallax;
    private Painter painter;
    private float toScroll = 0;
    
    /**
     * Constructs a ScrollerManager
     * @param foreground The foreground layer to manage
     * @param parallax The parallax amount as a percentage
     * @param painter The painter this layer is drawing to
     */
    public ScrollerManager(ScrollerForeground foreground, float parallax, Painter painter) {
        this.foreground = foreground;
        this.parallax = parallax;
        this.painter = painter;
    }
    
    /**
     * Adds a layer to this object's list of background layers to scroll along 
     * with the foreground
     * @param file The image file for this layer
     * @param yLoc The y location of the layer
     * @param tile If true, the layer will wrap the image tiles. If false, the 
     * layer will just repeat the image.
     */
    public void addLayer(String file, int yLoc, boolean tile) {
        BackgroundLayer layer = new BackgroundLayer(file, painter);
        // The offset is negated because the layer takes a scroll amount, not a screen position;
        // the other addLayer does the same and repeats its image in x only.
        layer.setYScroll(-yLoc);
        layer.setWrap(true, tile);
        background.add(layer);
    }
    
    /**
     * Adds a background layer at the index specified
     * @param file The image file for this layer
     * @param index The index where this layer will be added
     * @param yLoc The y location for this layer
     */
    public void addLayer(String file, int index, int yLoc) {
        BackgroundLayer layer = new BackgroundLayer(file, painter);
        layer.setYScroll(-yLoc);
        layer.setWrap(true, false);
        background.add(index, layer);
    }
    
    public void scroll(float toScroll) {
        this.toScroll = toScroll;
    }
    
    public float getScroll() {
        return getForeground().getScroll();
    }
    
    public void setScroll(float scroll) {
        getForeground().setScroll(scroll);
        // The foreground's toScroll is usually 0 here, so this only accepts the new scroll; it is
        // not range-checked against the world edges.
        getForeground().update(0f);
        float prevScroll = scroll;
        for(int i=0;i<background.size();++i) {
            BackgroundLayer layer = background.get(i);
            // Each layer's offset is the previous layer's times parallax, so with parallax 0.3 and
            // scroll 100 the layers sit at 30, 9 and 2.7; index 0 moves most and the last index
            // moves least.
            prevScroll *= parallax;
            layer.setXScroll(prevScroll);
            // Called with 0 so the layer recomputes its position from the new scroll at once,
            // without waiting for the next frame.
            layer.update(0f);
        }
    }
    
    /**
     * Updates this layer
     * @param interpolation The interpolation factor
     */
    public void update(float interpolation) {
        // Zero is not passed on, so the foreground keeps whatever step it already holds.
        if(getToScroll() != 0)
            getForeground().scroll(getToScroll());
        // The only time we want to exit this method is if the layers don't 
        // move at all because we need to update each layer's X value
        getForeground().update(interpolation);
        // When the foreground refuses a step that would pass its bounds, the backgrounds stay put
        // too, so the layers never drift apart at the ends of the world.
        if(!foreground.scrolling)
            return;
        // The step shrinks geometrically: a step of 10 with parallax 0.3 moves the layers 3, 0.9
        // and 0.27.
        float prevScroll = getToScroll();
        for(int i=0;i<background.size();++i) {
            BackgroundLayer layer = background.get(i);
            if(getToScroll() != 0) {
                prevScroll *= parallax;
                layer.scrollX(prevScroll);
            }
            layer.update(0f);
        }
        // The request lasts one update only; scroll must be called again each frame to keep
        // moving.
        toScroll = 0f;
    }

    @Override
    public void paintObject(Graphics g) {
        // Paint the farthest layer first so nearer layers are drawn over it
        for(int i=background.size()-1;i>=0;--i) {
            background.get(i).paintObject(g);
        }
        getForeground().paintObject(g);
    }
    
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 380);
        JPanel panel = new JPanel();
        frame.getContentPane().add(panel);
        KeyControls control = new KeyControls(panel);
        control.set(KeyEvent.VK_RIGHT);
        control.set(KeyEvent.VK_LEFT);
        GamePainter painter = new GamePainter(panel);
        String[] paths = {"/images/tile_0.gif", "/images/tile_1.gif", 
            "/images/tile_2.gif"};
        ScrollerForeground fore 
                = new ScrollerForeground("/files/testFile.txt", paths, painter);
        ScrollerManager scroller = new ScrollerManager(fore, 0.3f, painter) {
            @Override
            public void update(float interpolation) {
                if(control.isPressed(KeyEvent.VK_RIGHT)) {
                    scroll(10f);
                } else if(control.isPressed(KeyEvent.VK_LEFT)) {
                    scroll(-10f);
                }
                 super.update(0f);
              }
        };
        painter.addToPaintList(scroller);
        System.out.println("Panel height=" + panel.getSize().height);
        frame.setVisible(true);
        // Runs after setVisible, since the panel has no height before the frame is laid out.
        fore.setYLocation(panel.getSize().height - fore.getSize().height);
        // Layers added later sit further back, so trees go first and mountains last.
        scroller.addLayer("images/trees.gif", 20, false);
        scroller.addLayer("images/houses.gif", 40, false);
        scroller.addLayer("images/mountains.gif", 0, false);
    }

    /**
     * @return the foreground
     */
    public ScrollerForeground getForeground() {
        return foreground;
    }

    /**
     * @return the toScroll
     */
    public float getToScroll() {
        return toScroll;
    }
}
