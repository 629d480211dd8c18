/*
 * Builds a Swing window around a painter, either one passed in or one created from a type
 * constant, and hands both back to callers. Both constructors record the size and painter type,
 * then createFrame builds the JFrame on the event dispatch thread, where initPainter creates a
 * painter if none exists and adds its component to the content pane before the frame is shown. In
 * full-screen mode the frame takes the display's size and the painter gets the ratio of display
 * size to its component size. The main method runs the whole path with a sixteen-image sprite
 * added to the painter's paint list.
 */
package brasafen.core;

import java.awt.Dimension;
import java.awt.DisplayMode;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Class Frame2D.
 */
public class Frame2D {

    /** The Constant REG_PAINTER. */
    public static final int REG_PAINTER = 1;
    
    /** The Constant EVENT_DRIVEN_PAINTER. */
    public static final int EVENT_DRIVEN_PAINTER = 2;
    
    /**
     * Stays REG_PAINTER when the second constructor gets a painter of neither known class;
     * initPainter then adds nothing to the frame.
     */
    private int painterType = REG_PAINTER;
    private Painter painter = null;
    private JFrame frame;
    
    private final Dimension size;
    
    /**
     * Instantiates a new Frame2D.
     *
     * @param painterType the painter type
     * @param width the width
     * @param height the height
     * @param fullScreen the full screen
     */
    public Frame2D(int painterType,int width,int height,boolean fullScreen){
        // Any other value ends the process instead of throwing.
        if ((painterType != REG_PAINTER) && (painterType != EVENT_DRIVEN_PAINTER)){
            System.err.println("Must specifiy a valid painter type (REG_PAINTER or EVENT_DRIVEN_PAINTER)!");
            System.err.println("Exiting!");
            System.exit(1);
        }
        
        this.painterType = painterType;
        
        size = new Dimension(width,height);
        createFrame(size,fullScreen);
    }
    
    /**
     * Instantiates a new Frame2D.
     *
     * @param painter the painter
     * @param width the width
     * @param height the height
     * @param fullScreen the full screen
     */
    public Frame2D(Painter painter,int width,int height,boolean fullScreen){
        this.painter = painter;
        size = new Dimension(width,height);
        
        // The type is derived from the painter's class, not passed in.
        if (painter instanceof GamePainter)
            painterType = REG_PAINTER;
        else if (painter instanceof EventDrivenPainter)
            painterType = EVENT_DRIVEN_PAINTER;
        
        createFrame(size,fullScreen);
    }
    
    private void createFrame(final Dimension size, final boolean fullScreen){
        try {
            // invokeAndWait blocks until run completes, so frame and painter are set when the
            // constructor returns; any failure, including one inside run, is rethrown wrapped in a
            // RuntimeException.
            SwingUtilities.invokeAndWait(new Runnable(){
                
                public void run(){
                    frame = new JFrame();
                    frame.setSize(size);
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    // Must follow the JFrame's creation, since initPainter adds to its content
                    // pane.
                    initPainter();
                    
                    if (fullScreen){
                        frame.setUndecorated(true); //Must occur before setVisible(true)
                    }
                    
                    frame.setVisible(true);

                    if (fullScreen){
                        // Reads the component size after setVisible, once the frame has been laid
                        // out.
                        setFullScreen(frame,painter.getComponent().getSize());
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException("Frame2D: Could not create the frame", e);
        }
    }
    
    private void setFullScreen(JFrame frame, Dimension pSize){
        DisplayMode dm = frame.getGraphicsConfiguration().getDevice().getDisplayMode();
        double width = dm.getWidth();
        double height = dm.getHeight();

        // With a 1920x1080 display and an 800x600 component, xScale is 2.4 and yScale 1.8; the
        // ratios match only when the aspect ratios do.
        double xScale = width/pSize.getWidth();
        double yScale = height/pSize.getHeight();

        frame.setSize((int)width,(int)height);
        frame.setVisible(true);
        painter.setDisplayScale(xScale, yScale);
    }
    
    
    private void initPainter(){ 
        JPanel panel = null;
        
        // A painter passed to the second constructor is kept; only the first constructor reaches
        // the creation branch.
        if (painter == null){
            if (painterType == REG_PAINTER){
                panel = new JPanel();
                painter = new GamePainter(panel);
            }
            else if (painterType == EVENT_DRIVEN_PAINTER && painter == null){
                painter = new EventDrivenPainter();
            }
        }
        
        //Adjust frame according to painter type
        if (painter instanceof GamePainter){
            // Created here or supplied, the GamePainter's own component goes in the frame.
            frame.getContentPane().add(painter.getComponent());
        }
        else if (painter instanceof EventDrivenPainter){
            // The painter is itself the component here, unlike GamePainter, whose component is
            // fetched.
            frame.getContentPane().add((EventDrivenPainter)painter);
        }
    }
    
    /**
     * Gets the painter.
     *
     * @return the painter
     */
    public Painter getPainter(){
        return painter;
    }
    
    /**
     * Gets the frame.
     *
     * @return the frame
     */
    public JFrame getFrame(){
        return frame;
    }
    
    /**
     * Gets the painter type.
     *
     * @return the painter type
     */
    public int getPainterType(){
        return painterType;
    }
    
    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        Frame2D main = new Frame2D(Frame2D.REG_PAINTER,200,200,false);
        Painter painter = main.getPainter();

        String[] exploFiles = { 
                "/images/Explosion/Explosion1.gif",
                "/images/Explosion/Explosion2.gif",
                "/images/Explosion/Explosion3.gif",
                "/images/Explosion/Explosion4.gif",
                "/images/Explosion/Explosion5.gif",
                "/images/Explosion/Explosion6.gif",
                "/images/Explosion/Explosion7.gif",
                "/images/Explosion/Explosion8.gif",
                "/images/Explosion/Explosion9.gif",
                "/images/Explosion/Explosion10.gif",
                "/images/Explosion/Explosion11.gif",
                "/images/Explosion/Explosion12.gif",
                "/images/Explosion/Explosion13.gif",
                "/images/Explosion/Explosion14.gif",
                "/images/Explosion/Explosion15.gif",
                "/images/Explosion/Explosion16.gif"};

        FlipBookSprite explo = new FlipBookSprite(exploFiles);
        // Safe to read here because the painter was fully built inside invokeAndWait.
        Dimension compSize = painter.getSize();
        explo.setLocation(compSize.width/2, compSize.height/2);
        explo.setFramesToRenderImage(2);
        explo.animateLoop();
        // The painter must be set before scale, which otherwise prints an error and leaves the
        // size unchanged; scale also shifts the location by half the growth so the centre set
        // above stays put.
        explo.setPainter(painter);
        explo.scale(2);
        painter.addToPaintList(explo);
    }
}
