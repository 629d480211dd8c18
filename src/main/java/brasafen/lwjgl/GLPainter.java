/*
 * Opens an LWJGL window and runs a loop that clears the screen, advances game logic and draws
 * paintables layer by layer. The sized constructor opens the display and sets a 2D orthographic
 * projection with the origin at the top left. start calls the gameInit hook once, then loops: each
 * pass measures elapsed seconds and passes them to gameUpdate, the frame-rate counter, the
 * background, the key controls and every paintable, in that order. Lower layer indexes draw first,
 * and within a layer later entries draw over earlier ones.
 */
package brasafen.lwjgl;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector3f;

import brasafen.core.AnimationThread;

public class GLPainter {
    
    private AnimationThread thread;
    /**
     * gameRunning keeps the loop alive; readyToUpdate gates each pass, and the loop spins without
     * drawing while it is false.
     */
    private boolean gameRunning = true, readyToUpdate = true;
    /**
     * Holds one list per layer; index 0 is drawn first, so it lies underneath all others.
     */
    private ArrayList<ArrayList<PaintableGL>> layerList;
    /**
     * Holds the nanoTime of the previous frame; 0 means no frame has run yet.
     */
    private long prevTime = 0;
    private SpriteGL background = null;
    private Vector3f backgroundColor = null;
    private Dimension size;
    /**
     * addToPaintList with a layer index at or above this count throws IndexOutOfBoundsException
     * from ArrayList.get.
     */
    private int numLayers = 5;
    /**
     * Accumulates the seconds spent over the frN frames counted since the last fps update.
     */
    private float frTimer = 0.0f;
    private int frN = 0, fps = 0;
    /**
     * Mirrors the last value given to setVideoSyncEnabled; init turns vsync on directly, which
     * matches this default.
     */
    private boolean vsync = true;
    private KeyControlsGL keyControls;
    
    /**
     * Opens the display at once, so this must run on the thread that will later call start.
     */
    public GLPainter(int width, int height) {
        size = new Dimension(width, height);
        layerList = new ArrayList<>();
        initLayers(numLayers);
        init(width, height);
    } 
    
    /**
     * Builds only the layers; no display is opened and size stays null, so setBackground cannot be
     * used.
     */
    public GLPainter() {
        layerList = new ArrayList<>();
        initLayers(numLayers);
    }
    
    private void initLayers(int numLayers) {
        this.numLayers = numLayers;
        for (int i = 0; i < numLayers; i++)
            layerList.add(new ArrayList<PaintableGL>());
    }
    
    /**
     * Returns the index within whichever layer first holds the object, compared by identity, not
     * the layer number; -1 if no layer holds it.
     */
    public int getPositionInLayer(PaintableGL paintable) {
        for(int i = 0; i < layerList.size(); i ++) {
            ArrayList layer = layerList.get(i);
            for (int j = 0; j < layer.size(); j++)
                if ( paintable == layer.get(j) )
                    return j;
        }
        return -1;
    }
    
    /**
     * Moving the object to the end of its own layer makes it draw last there, i.e. on top within
     * that layer only. The break leaves only the inner loop, so later layers are still searched.
     */
    public void bringToFront(PaintableGL paintable) {
        for(int i = 0; i < layerList.size(); i ++) {
            ArrayList<PaintableGL> layer = layerList.get(i);
            for (int j = 0; j < layer.size(); j++)
                if ( paintable == layer.get(j) ) {
                    boolean removed = layer.remove(paintable);
                    if ( removed ) 
                        layer.add(paintable);
                    break;  
                }
        }
    }
    
    /**
     * Goes into layer 0, the bottom layer. Nulls are ignored, but duplicates are not checked, so
     * an object added twice is drawn twice.
     */
    public void addToPaintList(PaintableGL p) {
        if( p != null )
            layerList.get(0).add(p);  
    }
    
    public void addToPaintList(PaintableGL paintable, int layer) {
        if( paintable != null )
            layerList.get(layer).add(paintable);  
    }
    
    /**
     * Removes one occurrence from each layer that holds it.
     */
    public void removeFromPaintList(PaintableGL paintable) {
        if (paintable != null) {
            for (int i = 0; i < layerList.size(); i++) {
                ArrayList paintList = layerList.get(i);
                if (paintList.contains(paintable)) {
                    paintList.remove(paintable);
                }
            }   
        }
    }
    
    public void removeAll() {
        for (int i = 0; i < layerList.size(); i++) {
            ArrayList layer = layerList.get(i);
            layer.clear();
        }
    }
    
    /**
     * A failure is only printed, and the display keeps its current mode.
     */
    public void setFullscreen(boolean fs) {
        try {
            Display.setFullscreen(fs);
        } catch (LWJGLException ex) {
            System.err.println("GLPainter: Cannot set fullscreen mode! " + ex);
        }
    }
    
    public void setKeyControls(KeyControlsGL kc) {
        keyControls = kc;
    }
    
    public KeyControlsGL getKeyControls() {
        return keyControls;
    }
    
    /**
     * Replaces any earlier controls; gameLoop updates them each frame after gameUpdate.
     */
    public KeyControlsGL createKeyControls() {
        keyControls = new KeyControlsGL(this);
        return keyControls;
    }
    
    public Dimension getSize() {
        return size;
    }

    /**
     * The display mode must be set before Display.create. glOrtho with top 0 and bottom height
     * gives one unit per pixel with y growing downwards. With depth testing off, draw order alone
     * decides what covers what.
     */
    private void init(int width,int height) {
        try {
            setDisplayMode(width,height);
            Display.create();
            Display.setVSyncEnabled(true);
            Display.setTitle("JA2DAPI");
            GL11.glEnable(GL11.GL_TEXTURE_2D); //Enable Texture Mapping
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glEnable(GL11.GL_ALPHA_TEST); 
            // Disable Depth Testing
            GL11.glDisable(GL11.GL_DEPTH_TEST); 
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glLoadIdentity();
            GL11.glOrtho(0, width, height, 0, -1, 1);
        } catch (LWJGLException ex) {
            // Errors are only logged, so the constructor still returns.
            Logger.getLogger(GLPainter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Blocks until the process exits; gameInit runs first so the hook can add paintables before
     * the first frame.
     */
    public void start() {
        gameInit();
        gameLoop();
    }

    private void gameLoop() {
        while ( gameRunning ) {
            if ( readyToUpdate ) {
                // The clear colour is set only when a background colour exists; otherwise OpenGL's
                // default is used.
                if ( backgroundColor != null )
                    GL11.glClearColor(backgroundColor.x, backgroundColor.y, backgroundColor.z, 0.0f);
                GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                GL11.glLoadIdentity();
                // Seeding prevTime here makes the first frame's elapsed time 0. Example: frames
                // 16.7 ms apart give 0.0167 seconds.
                if(prevTime==0)
                    prevTime = System.nanoTime();
                float interpolation = (System.nanoTime() - prevTime) / 1000000000.f;
                prevTime = System.nanoTime();
                // Key controls are updated after this call, so gameUpdate sees the key state from
                // the end of the previous frame.
                gameUpdate(interpolation);
                updateFPS(interpolation);
                // The background is drawn before the layers so it lies behind them.
                if( background != null )
                    background.draw(interpolation);
                if( keyControls != null )
                    keyControls.update();
                for(int i=0; i < layerList.size(); i++) {
                    ArrayList<PaintableGL> layer = layerList.get(i);
                    for (int j = 0; j < layer.size(); j++) {
                        layer.get(j).draw(interpolation);
                    }
                }
                
                Display.update();
                // Closing the window or pressing Escape ends the whole JVM, not just the loop.
                if (Display.isCloseRequested() || Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
                    Display.destroy();
                    System.exit(0);
                }
            }
        }
    }
    
    /**
     * Example: ten frames totalling 0.2 s give fps = 10 / 0.2 = 50, and then both counters reset.
     */
    private void updateFPS(float interpolation) {
        frTimer += interpolation;
        frN++;
        if ( frN == 10 ) {
           fps = (int)(frN/frTimer);
           frTimer = 0.0f;
           frN = 0;
        }
    }
    
    public int getFPS() {
        return fps;
    }
    
    public void setVideoSyncEnabled(boolean enabled) {
        Display.setVSyncEnabled(enabled);
        vsync = enabled;
    }
    
    public boolean isVideoSyncEnabled() {
        return vsync;
    }
    
    /**
     * Centres the sprite and stretches it to the window; an 800x600 window and a 400x300 image
     * give scales 2 and 2.
     */
    public void setBackground(String imagePath) {
        SpriteGL sprite = new SpriteGL(imagePath);
        sprite.setLocation(size.width/2, size.height/2);
        float xScale = size.width / (float)sprite.getSize().width;
        float yScale = size.height / (float)sprite.getSize().height;
        sprite.setScale(xScale, yScale);
        background = sprite;
    }
    
    /**
     * Stored in the order red, green, blue; the loop reads x, y and z as red, green and blue.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        backgroundColor = new Vector3f(red, green, blue);
    }
    
    public Vector3f getBackgroundColor() {
        return backgroundColor;
    }
    
    protected void gameInit() { }
    
    protected void gameUpdate(float interpolation) { }
    
    /**
     * First tries a 60 Hz mode of exactly the requested size at the current bit depth; any
     * exception falls back to scanning the available modes.
     */
    private void setDisplayMode(int width,int height) {
        try {
        	DisplayMode[] dm = org.lwjgl.util.Display.getAvailableDisplayModes(width,height, -1, -1, -1, -1, 60, 60);
        	org.lwjgl.util.Display.setDisplayMode(dm, new String[] {
                    "width=" + width,
                    "height=" + height,
                    "freq=" + 60,
                    "bpp=" + Display.getDisplayMode().getBitsPerPixel()
                    });
        } catch (Exception ex) {
            try {
                
                DisplayMode[] dms = Display.getAvailableDisplayModes();
                boolean matchHeight = false, matchWidth = false;
                for (int i = 0; i < dms.length; i++) {
                    int w = dms[i].getWidth(), h = dms[i].getHeight();
                    if ( width == w )
                        matchWidth = true;
                }
                if ( !matchWidth || !matchHeight ) {

                    // Keeps the mode whose width is nearest to, and not above, the requested width;
                    // the first mode is the start point, even if wider.
                    DisplayMode bestDM = dms[0];
                    int diff = Math.abs(bestDM.getWidth() - width);
                    for (int j = 0; j < dms.length; j++) {
                        // Example: for requested width 1000 and modes 1280, 800 and 1024 wide, the
                        // start is 1280 (diff 280); 800 has diff 200 and is not wider, so it wins;
                        // 1024 is wider and skipped.
                        if( Math.abs(dms[j].getWidth() - width) < diff && dms[j].getWidth() - width <= 0) {
                            bestDM = dms[j];
                            diff = Math.abs(dms[j].getWidth() - width);
                        }
                    }
                    Display.setDisplayMode(bestDM);
                    System.out.println("Specified display size doesn't match available"
                            + " sizes. Previous size=" + width+"X"+height+" New size="+
                            bestDM.getWidth() +"X"+bestDM.getHeight());
                    size = new Dimension(width, height);
                }
            } catch (LWJGLException modeEx) {
                System.err.println("GLPainter.setDisplayMode(): "
                        + "Exception while setting display mode!");
                modeEx.printStackTrace();
            }
        }
    }
    
    /**
     * Demo: the asteroid is added to layer 0 before the ship, then bringToFront moves it after the
     * ship, so it draws over it.
     */
    public static void main(String[] args) {
        GLPainter painter  = new GLPainter(800,600) {
            
            @Override
            public void gameInit() {
                setBackground("/images/purple-galaxy-stars.jpg");
                SpriteGL sprite = new SpriteGL("/images/Asteroid.gif") {
                    
                    @Override
                    public void update(float interpolation) {
                        // The factor is 1 + interpolation/6; at 1/60 s it is about 1.0028.
                        float toScale = 1.0f + (interpolation/6.f);
                        scale(toScale, toScale);
                        moveRadial(45, interpolation*100.f);
                        rotate(interpolation*180.f);
                    }
                      
                };
                sprite.setDrawBounds(true);
                sprite.setTransparency(0.9f);
                sprite.setLocation(110, 110);
                addToPaintList(sprite, 0);
                SpriteGL ship = new SpriteGL("/images/ship.gif");
                ship.setLocation(400, 300);
                addToPaintList(ship, 0);
                bringToFront(sprite);
                
            }
            
        };
        painter.start();
        
    }
    
}
