package brasafen.core;

import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 *
 * This is where objects are painted. GamePainter lets the user
 * organize their Paintable objects into 1 or more layers. One use of layers
 * would be to append every g2d.drawImage() call to a separate layer (such as
 * a "background" layer) and append all other drawing that requires constant
 * updating to some other layer. Objects organized into layers will appear
 * in the order that they are appended.
 *
 *
 */
public class GamePainter implements Painter, Animatable {
    private AnimationThread thread;
    private ArrayList<ArrayList<Paintable>> layerList = new ArrayList<ArrayList<Paintable>>();
    private int numLayers;
    private Graphics2D g2;
    private Image dbImage = null;
    private JComponent comp;
    private Color background = Color.LIGHT_GRAY;
    private boolean useVolatile = false; // volatile image backbuffer
    private boolean graphicsUpdate = false;
    private ArrayList<Paintable> customRenderers = new ArrayList<Paintable>();
    private Paintable lockedPaintable = null;
    private double displayScaleX = 1.0;
    private double displayScaleY = 1.0;
    private Dimension returnSize = null;

    /**
     * Constructor.
     * Uses the animation thread's default frame rate. Paintable objects
     * must be appended to a GamePainter instance via this
     * class's addToPaintList function.
     *
     * Animation starts automatically once the component is added
     * to a visible hierarchy, or explicitly with painterRef.start().
     *
     *
     * @param   comp Swing component for drawing. JPanel is fine for most use cases.
     *
     *
     *
     */
    public GamePainter(JComponent comp) {
        this.reportCapabilities();

        // Construction order here matters: the layers exist before the thread can call back, and
        // the listener is added last, so that adding the component to a visible hierarchy starts
        // the animation.
        thread = new AnimationThread();
        this.initLayers(5);
        this.comp = comp;
        thread.addListener(this); // Animatable interface. Notifies Painter when to update.
        // This listener starts the animation whenever the component gains an ancestor, which can
        // happen more than once; the guard in start handles that.
        comp.addAncestorListener(new AddComponentListener());
    }

    /**
     * Constructor.
     *
     * @see GamePainter()
     *
     *
     */
    public GamePainter(JComponent comp, int fps) {
        this.reportCapabilities();

        thread = new AnimationThread(fps);

        this.initLayers(5);
        this.comp = comp;
        thread.addListener(this); // Animatable interface. Notifies Painter when to update.
        comp.addAncestorListener(new AddComponentListener());
    }

    /**
     * Constructor.
     *
     * @see GamePainter()
     *
     */
    public GamePainter(JComponent comp, int fps, int numLayers) {
        this.reportCapabilities();

        thread = new AnimationThread(fps);
        this.initLayers(numLayers);
        this.comp = comp;
        thread.addListener(this); // Animatable interface. Notifies Painter when to update.
        comp.addAncestorListener(new AddComponentListener());
    }

    /**
     * Prints a report on the capabilities of this computer's graphics device
     * to standard out.
     *
     */
    private void reportCapabilities() {

        // the default screen device, *not* the device of
        // this instance's Component
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();

        GraphicsConfiguration gc = gd.getDefaultConfiguration();
        ImageCapabilities imageCaps = gc.getImageCapabilities();

        System.out.println("**************Graphics Device Capabilities************");

        // whether images can be hardware accelerated
        System.out.println("Image Caps. isAccelerated: " + imageCaps.isAccelerated());

        System.out.println("Image Caps. isTrueVolatile: " + imageCaps.isTrueVolatile());

        BufferCapabilities bufferCaps = gc.getBufferCapabilities();
        System.out.println("Buffer Caps. isPageFlipping: " + bufferCaps.isPageFlipping());
        System.out.println("Buffer Caps. Flip Contents: " + getFlipText(bufferCaps.getFlipContents()));

        // true if page flipping has to be done with full-screen exclusive mode
        System.out.println("Buffer Caps. Full-screen Required: " + bufferCaps.isFullScreenRequired());
        System.out.println("Buffer Caps. MultiBuffers: " + bufferCaps.isMultiBufferAvailable());
        System.out.println("******************************************************");
    }

    /**
     * Describes the flip contents for the capabilities report.
     * A null value means page flipping is not available.
     *
     */
    private String getFlipText(BufferCapabilities.FlipContents flip) {
        // getFlipContents returns null when page flipping is not supported.
        if (flip == null) {
            return "false";
        }
        if (flip == BufferCapabilities.FlipContents.UNDEFINED) {
            return "Undefined";
        }
        if (flip == BufferCapabilities.FlipContents.BACKGROUND) {
            return "Background";
        }
        if (flip == BufferCapabilities.FlipContents.PRIOR) {
            return "Prior";
        }
        // COPIED is the only FlipContents value left at this point.
        return "Copied";
    }

    /**
     * Lower number indicates lower layer. Objects in lower numbered-layers
     * will be painted "below" objects in higher numbered layers.
     *
     * @param   num Number of layers to initialize. Each layer is internally
     *          represented as a separate ArrayList.
     *
     */
    private void initLayers(int num) {
        // Records the count only; calling setNumLayers later does not add or remove layer lists.
        this.setNumLayers(num);

        // Layers are appended after any that already exist; every constructor calls this once, on
        // an empty list.
        for (int i = 0; i < num; i++) {
            layerList.add(new ArrayList<Paintable>());
        }
    }

    /**
     * Get the zero-based index position of target Paintable in the
     * internal GamePainter layer.
     *
     * @return  the position of the object in the list (or -1 if not in list).
     *
     */
    public int getPositionInLayer(Paintable p) {
        // Returns the index within whichever layer holds p first, not a layer number, so equal
        // results can come from different layers.
        for (int i = 0; i < layerList.size(); i++) {
            ArrayList<Paintable> arrayLayer = layerList.get(i);

            for (int j = 0; j < arrayLayer.size(); j++) {
                if (p == arrayLayer.get(j)) {
                    return j;
                }
            }
        }

        return -1;
    }

    /**
     * Bring an existing Paintable object to the "front" of its current layer. If the
     * object is not already in the GamePainter's data structure, do nothing.
     *
     */
    public void bringToFront(Paintable p) {
        // find the location of p in the layerList's ArrayLists
        for (int i = 0; i < layerList.size(); i++) {
            ArrayList<Paintable> arrayLayer = layerList.get(i);

            for (int j = 0; j < arrayLayer.size(); j++) {
                if (p == arrayLayer.get(j)) {
                    // remove and (if found) re-add to the end
                    boolean result = arrayLayer.remove(p);
                    if (result) {
                        arrayLayer.add(p);
                    }
                    // This break leaves only the inner loop; the outer loop goes on, but p is no
                    // longer found in other layers unless it was added to more than one.
                    break;
                }
            }
        }
    }

    /**
     * Add a Paintable instance to an internal ArrayList associated with layer 0. Each of
     * these ArrayLists belong to a single omnibus ArrayList. Paintable then have their
     * methods invoked during rendering.
     *
     * @param   p any Paintable instance.
     *
     */
    public void addToPaintList(Paintable p) {
        if (p != null) {
            layerList.get(0).add(p);
        }
    }

    /**
     * Add an instance to the internal ArrayList defined by TargetLayer. Each of
     * these ArrayLists belong to a single omnibus ArrayList.
     *
     * @param   p      any Paintable instance.
     * @param   TargetLayer Layer index. Zero-based. See class JavaDoc.
     *
     *
     */
    public void addToPaintList(Paintable p, int TargetLayer) {
        if (p != null) {
            // TargetLayer must be between 0 and numLayers - 1, otherwise ArrayList throws
            // IndexOutOfBoundsException. A null p is silently ignored.
            layerList.get(TargetLayer).add(p);
        }
    }

    /**
     * Remove a Paintable instance from the internal ArrayList. Objects will
     * no longer be rendered.
     *
     * @param   p      any Paintable instance.
     *
     */
    public void removeFromPaintList(Paintable p) {
        if (p != null) {
            // Searches every layer, but List.remove takes out only the first copy of p in each
            // layer.
            for (int i = 0; i < layerList.size(); i++) {

                ArrayList paintList = layerList.get(i);

                if (paintList.contains(p)) {
                    paintList.remove(p);
                }

            }
        }
    }

    /**
     * Locks a single Paintable. When an object is locked, only its
     * update method will be called; all other objects in every
     * layer will be frozen. Custom renderers are still updated.
     *
     */
    public void lock(Paintable p) {
        lockedPaintable = p;
    }

    /**
     * Allow all objects to be updated on the next update.
     *
     */
    public void unlock() {
        lockedPaintable = null;
    }

    /**
     * Allow a user to intervene with their own rendering
     * code (e.g. BufferedImage.drawImage). This code will
     * be invoked after all other rendering.
     *
     *
     */
    public void addCustomRenderer(Paintable renderer) {
        // Renderers are kept in insertion order and are called after all layers. Adding the same
        // renderer twice makes it run twice per frame.
        customRenderers.add(renderer);
    }

    /**
     * Remove a user defined renderer added using addCustomRenderer.
     *
     * @see addCustomRenderer function.
     *
     */
    public void removeCustomRenderer(Paintable renderer) {
        customRenderers.remove(renderer);
    }

    /**
     * Remove all objects in all paint lists.
     *
     *
     */
    public void removeAll() {
        for (int i = 0; i < layerList.size(); i++) {
            ArrayList layer = layerList.get(i);
            layer.clear();
        }
    }

    /**
     * Save a new image file from the current contents of the dbImage
     * back buffer.
     *
     */
    public void saveScreenshot(String filename, String imageType) {
        try {
            // The cast holds only for the standard back buffer; a volatile back buffer, or a null
            // one before the first render, makes this throw instead of reaching the IOException
            // handler.
            ImageIO.write((BufferedImage) dbImage, imageType, new File(filename));

        } catch (IOException e) {
            System.err.println("GamePainter: Could not save screenshot to " + filename);
        }
    }

    /**
     * Start the animation loop.
     *
     * @see AnimationThread
     *
     */
    public void start() {
        // start is reached both from the ancestor listener and from direct calls, so this guard
        // stops the thread from being started twice.
        if (!thread.isRunning()) {
            System.out.println("Painter: Starting animation thread.");
            thread.start();
        }
    }

    /**
     * Get a reference to the animation loop thread owned by this class.
     * Use this method sparsely. It is exposed only so that the animation loop
     * reference may be stowed somewhere else outside of the current execution context.
     * 
     * @see AnimationThread
     *
     */
    public AnimationThread getAnimationThread() {
        return thread;
    }

    /**
     * Set the frames per second. Make sure that the new rate
     * makes sense for a smooth framerate.
     *
     */
    public void setFrameRate(int fps) {
        thread.setFrameRate(fps);
    }

    /**
     * Set a new background color. Light gray is the default.
     *
     * @param   background Selects new background color.
     *
     *
     */
    public void setBackground(Color background) {
        this.background = background;
    }

    /**
     * Get the background for this painter's JComponent.
     *
     */
    public Color getBackground() {
        return background;
    }

    /**
     * Return a reference to the painter's JComponent.
     *
     */
    public JComponent getComponent() {
        return comp;
    }
 
    /**
     * Return the size of this painter's JComponent.
     *
     */
    public Dimension getSize() {
        // Until setDisplayScale has been called this returns the live component size; after that
        // it returns the size stored at that call.
        if(returnSize == null) {
            return comp.getSize();
        }
        else {
            return returnSize; // return scaled value
        }
    }

    /**
     * Invoke all Paintables' update methods.
     *
     * @param   interpolation A value between 0 and 1 that indicates
     *          the degree of interpolation between actual game logic ticks.
     *
     *
     * @see Animatable
     *
     */
    public void updateState(float interpolation) {
        // While one object is locked, only it is updated. It is updated even if it was never added
        // to a layer or was removed.
        if (lockedPaintable == null) {
            for (int i = 0; i < layerList.size(); i++) {
                // reference to the current ArrayList in the omnibus list
                ArrayList<Paintable> arrayList = layerList.get(i);

                for (int j = 0; j < arrayList.size(); j++) {
                    (arrayList.get(j)).update(interpolation);
                }
            }
        } // locked
        else {
            lockedPaintable.update(interpolation);
        }

        // update user defined custom renderers...
        for (int i = 0; i < customRenderers.size(); i++) {
            Paintable ref = customRenderers.get(i);
            ref.update(interpolation);
        }
    }

    /**
     * Set a volatile image for back buffering. This can make your game very fast - or
     * effectively slower than standard AWT double buffering! This setting defaults
     * to *false*.
     *
     * @param   b If true, the backbuffer is represented by a volatile Java image. Default
     *          is false (just use standard double buffering with a back buffer created
     *          by the component's createImage).
     *
     *
     *
     */
    public void setUseVolatileBackbuffer(boolean b) {
        useVolatile = b;
        // Forces render to rebuild the back buffer with the new type on its next call.
        graphicsUpdate = true;
    }

    /**
     * Leverage Swing's built in support for image scaling.
     *
     * @param   x Scale factor.
     * @param   y Scale factor.
     *
     */
    public void setDisplayScale(double x, double y) {
        displayScaleX = x;
        displayScaleY = y;

        // The size reported by getSize is the component size divided by the scale. A 400x300 panel
        // at scale 2.0 reports 200x150, the logical drawing area. This value is taken once, here,
        // and is not refreshed when the component is resized later.
        double width = comp.getWidth()/displayScaleX;
        double height = comp.getHeight()/displayScaleY;

        if(returnSize == null) {
            returnSize = new Dimension(); // used only by the getSize method
        }

        returnSize.setSize(width, height);
    }

    /**
     * Returns the current display scale.
     *
     *
     */
    public double getDisplayScaleX() {
        return displayScaleX;
    }

    /**
     * Returns the current display scale.
     *
     *
     */
    public double getDisplayScaleY() {
        return displayScaleY;
    }

    /**
     * Draws all Paintable instances registered with this class's internal
     * ArrayList layers. All custom renderers are also invoked.
     *
     *
     */
    public void render() {
        // A component resized since the back buffer was made needs a new one of its size.
        if (dbImage != null && (dbImage.getWidth(null) != comp.getWidth() || dbImage.getHeight(null) != comp.getHeight()))
            graphicsUpdate = true;

        // When the buffer is missing, a switch of buffer type was requested or the component was
        // resized, this frame only creates the image and returns without drawing, so the first
        // frame after startup, a switch or a resize shows nothing new.
        if (useVolatile && (dbImage == null || graphicsUpdate)) {
            dbImage = comp.createVolatileImage(comp.getSize().width, comp.getSize().height);
            graphicsUpdate = false; // reset
            System.out.println("Painter: Using volatile image for backbuffer");
            return;
        }

        // createImage can return null while the component is not displayable; the next frame then
        // tries again, because dbImage is still null.
        if (!useVolatile && (dbImage == null || graphicsUpdate)) {
            dbImage = comp.createImage(comp.getSize().width, comp.getSize().height);
            graphicsUpdate = false; // reset
            System.out.println("Painter: Using standard AWT image for backbuffer");
            return;
        }

        // Reached only on a frame after the back buffer exists; a fresh Graphics is fetched every
        // frame and disposed once the layers are painted.
        g2 = (Graphics2D) dbImage.getGraphics();

        // use custom background color
        g2.setColor(background);

        // erase the previous image
        g2.fillRect(0, 0, comp.getSize().width, comp.getSize().height);

        // iterate through each layer ...
        for (int i = 0; i < layerList.size(); i++) {
            // reference to the current ArrayList in the omnibus list
            ArrayList<Paintable> arrayList = layerList.get(i);

            // ... renderables in each layer's list will be rendered in
            // the order the user appended them
            for (int j = 0; j < arrayList.size(); j++) {
                (arrayList.get(j)).paintObject(g2);
            }
        }
        g2.dispose();

        try {
            Graphics g = comp.getGraphics(); // get the graphics context for the panel

            if (g != null && dbImage != null) {

                // Scaling applies to the on-screen context only, so the back buffer keeps unscaled
                // coordinates. With scale 2.0, a 200x150 buffer region covers 400x300 on screen.
                if(displayScaleX != 1.0 || displayScaleY != 1.0) {
                    g2 = (Graphics2D)g;
                    g2.scale(displayScaleX, displayScaleY); // global java.awt scaling
                }

                // draw the image on the panel
                g.drawImage(dbImage, 0, 0, null);// dbImage

                // invoke user-defined custom rendering pipeline...
                for (int i = 0; i < customRenderers.size(); i++) {
                    Paintable ref = customRenderers.get(i);
                    ref.paintObject(g);
                }
            }

            // Flushes queued drawing to the display so frames show at once on toolkits that buffer
            // output.
            Toolkit.getDefaultToolkit().sync();

            if (g != null) {
                g.dispose();  // don't leave graphics contexts lying around
            }
        } catch (Exception e) {
            System.out.println("Graphics context error: " + e);
        }
    }

    /**
     * Test driver.
     */
    public static void main(String args[]) {
        // create a JFrame to house the panel called drawingPanel
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(400, 400);

        JPanel panel = new JPanel();
        final GamePainter thePainter = new GamePainter(panel);

        final Sprite2D flame = new Sprite2D("/images/gas.png");
        final KeyControls kControls = new KeyControls(panel);
        kControls.set(KeyEvent.VK_ENTER);

        Sprite2D aster = new Sprite2D("/images/Asteroid.png") {

            float xMove = 0f, yMove = 0f;

            @Override
            public void updateState(float frac) {
                // frac is the interpolation value passed by the painter, so the step size changes
                // with it, up to 50 pixels per axis.
                xMove = 50 * frac;
                yMove = -50 * frac;

                System.out.println("xMove:" + xMove);
                move(Math.round(xMove), Math.round(yMove));
                System.out.println("Location=" + getLocation().toString());
                rotate(Math.PI / 64);

                if (collidesWith(flame)) {
                    System.out.println("Collision!");
                }

                if(kControls.isTapped(KeyEvent.VK_ENTER)) {
                    thePainter.saveScreenshot("screenshot_test.png", "PNG");
                }
            }
        };

        aster.setLocation(50, 280);
        flame.setLocation(200, 100);

        thePainter.addToPaintList(aster);
        thePainter.addToPaintList(flame);

        // add the panel to our JFrame
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(panel);

        // display the frame
        frame.setVisible(true);

        // This runs after the frame is shown, so aster moves behind flame's position in the list
        // only on a later frame.
        thePainter.bringToFront(aster);
    }

    // COMPONENT LISTENERS!

    /**
     * Starts the animation once the component is added to a hierarchy.
     */
    class AddComponentListener implements AncestorListener {

        public void ancestorAdded(AncestorEvent event) {
            // Called each time an ancestor is added. Removing the component does not stop the
            // thread.
            start();
        }

        public void ancestorRemoved(AncestorEvent event) {
        }

        public void ancestorMoved(AncestorEvent event) {
        }
    }

    public int getNumLayers() {
        return numLayers;
    }

    public void setNumLayers(int numLayers) {
        this.numLayers = numLayers;
    }
}
