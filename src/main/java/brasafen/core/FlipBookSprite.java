package brasafen.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The Class FlipBookSprite.
 */
public class FlipBookSprite implements Paintable{

    private Shape shape = null;
    private BufferedImage[] images = null;
    private int imageIndex = 0;
    private int frameDuration = 1;
    private int frameCounter = 0;
    private AffineTransform transform = new AffineTransform();
    private Point location = new Point(0, 0);
    private Dimension size = null;
    private Point spriteCenter = new Point();
    private double theta = 0d;
    private double scale = 1d;
    private Point returnLocation = new Point();
    private Rectangle boundsRect = new Rectangle();
    private Shape transformedRect;
    private boolean drawBounds = false;
    private boolean isVisible = true;
    private Painter painter = null;
    private boolean screenWrap = false;
    private boolean animating = false;
    private boolean looping = false;
    private int startingFrameIndex = 0;
    private int endingFrameIndex;
    private boolean toScale = false;
    private Dimension originalSize = null;
    private boolean antiAlias = false;
    
    /**
     * Instantiates a new flip book sprite.
     *
     * @param images the images
     */
    public FlipBookSprite(BufferedImage[] images){
        this.images = images;
        // All frames are assumed to share the size of the first image; an empty array fails on
        // images[0].
        endingFrameIndex = images.length-1;
        size = new Dimension(images[0].getWidth(),images[0].getHeight());
        originalSize = new Dimension(size);
        boundsRect.setRect(0,0,size.width,size.height);
        spriteCenter = new Point(size.width/2,size.height/2);
    }
    
    /**
     * Instantiates a new flip book sprite.
     *
     * @param fileNames the file names
     */
    public FlipBookSprite(String[] fileNames){
        images = new BufferedImage[fileNames.length];
        for (int i=0;i<images.length;i++){
            try {
                // A resource path that is not found throws an IllegalArgumentException here.
                images[i] = ImageIO.read(this.getClass().getResource(fileNames[i]));
                // Set on every pass, but it always equals length-1 once the loop is done.
                endingFrameIndex = images.length-1;
            } catch (IOException | IllegalArgumentException e) {
                System.err.println("Cannot load image file "+fileNames[i]+" for FlipBookSprite. Exiting!");
                System.exit(1);
            }
        }
        size = new Dimension(images[0].getWidth(),images[0].getHeight());
        originalSize = new Dimension(size);
        boundsRect.setRect(0,0,size.width,size.height);
        spriteCenter = new Point(size.width/2,size.height/2);
    }
    
    /**
     * Instantiates a new flip book sprite.
     *
     * @param gifFile the gif file
     */
    public FlipBookSprite(String gifFile){
        ImageInputStream stream = null;
        
        try {
            // getResourceAsStream is resolved relative to this class, so names beginning with "/"
            // are read from the classpath root.
            InputStream input = this.getClass().getResourceAsStream(gifFile);
            stream = ImageIO.createImageInputStream(input);
            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            if (!readers.hasNext()) {
                System.out.println("Couldn't get image reader for FlipBookSprite. Exiting!");
                System.exit(1);
            }

            ImageReader reader = readers.next();
            reader.setInput(stream);
            
            // Passing true makes the reader scan the whole stream to count frames before any of
            // them is read.
            int n = reader.getNumImages(true);
            images = new BufferedImage[n];
            endingFrameIndex = n-1;

            for (int i = 0; i < n; ++i) {
                images[i] = reader.read(i);
             }
             // The streams are closed only on success; on failure the process exits anyway.
             reader.dispose();
             stream.close();
             input.close();
        }
        catch (IOException | IllegalArgumentException ex) {
            System.err.println("Cannot load image file "+gifFile+" for FlipBookSprite. Exiting!");
            System.exit(1);
        }
        
        size = new Dimension(images[0].getWidth(),images[0].getHeight());
        originalSize = new Dimension(size);
        boundsRect.setRect(0,0,size.width,size.height);
        spriteCenter = new Point(size.width/2,size.height/2);
    }
    
    /**
     * Sets the painter.
     *
     * @param painter the new painter
     */
    public void setPainter(Painter painter){
        this.painter = painter;
    }
    
    /**
     * Sets the frames to render image.
     *
     * @param numFrames the new frames to render image
     */
    public void setFramesToRenderImage(int numFrames){
        frameDuration = numFrames;
    }
    
    /**
     * Sets the location.
     *
     * @param x the x
     * @param y the y
     */
    public void setLocation(int x,int y){
        //Subtracts sprite center so the given point becomes the sprite's center
        location.setLocation(x-spriteCenter.x,y-spriteCenter.y);
    }
    
    /**
     * Sets the location.
     *
     * @param point the new location
     */
    public void setLocation(Point point){
        // Stores the top-left corner; the given point becomes the sprite's centre.
        location.setLocation(point.x-spriteCenter.x,point.y-spriteCenter.y);
    }
    
    /**
     * Move.
     *
     * @param x the x
     * @param y the y
     */
    public void move(int x,int y){
        location.x = location.x + x;
        location.y = location.y + y;
    }
    
    /**
     * Move.
     *
     * @param theta the theta
     * @param distance the distance
     */
    public void move(double theta, int distance){
        
        // Subtracting pi/2 makes a theta of 0 point up the screen, so with y growing downward
        // move(0, 5) shifts the sprite 5 pixels up.
        location.x = location.x + (int)Math.round(Math.cos(theta - Math.PI/2)*distance);
        location.y = location.y + (int)Math.round(Math.sin(theta - Math.PI/2)*distance);
    }
    
    /**
     * Sets the rotation.
     *
     * @param theta the new rotation
     */
    public void setRotation(double theta){
        this.theta = theta;
    }
    
    /**
     * Gets the rotation.
     *
     * @return the rotation
     */
    public double getRotation(){
        return theta;
    }
    
    /**
     * Rotate.
     *
     * @param theta the theta
     */
    public void rotate(double theta){
        this.theta += theta;
        // Keeps theta within 0 to 2pi after one step; a step larger than a full turn can still
        // leave it out of range.
        if (this.theta > 2*Math.PI)
            this.theta -= 2*Math.PI;
        else if (this.theta < 0)
            this.theta = 2*Math.PI + this.theta;
    }
    
    /**
     * Gets the location.
     *
     * @return the location
     */
    public Point getLocation(){
        // Adds spriteCenter back so the result is the centre point given to setLocation. The same
        // Point object is returned on every call and changes with the sprite.
        returnLocation.setLocation(location.x+spriteCenter.x,location.y+spriteCenter.y);
        return returnLocation;
    }
    
    /**
     * Sets the scale.
     *
     * @param scale the new scale
     */
    public void setScale(double scale){
        // Scaling needs the painter because update() anchors the scale on the painter's centre;
        // without one the request is ignored.
        if (painter == null){
            System.err.println(this.getClass().getName()+": Cannot scale because container Painter has not been specified (setPainter())");
            return;
        }
        
        this.scale = scale;
        
        double oldWidth = size.getWidth();
        double oldHeight = size.getHeight();
        // Size is always derived from originalSize, not from the current size, so repeated scaling
        // does not accumulate rounding; Dimension truncates to whole pixels.
        size.setSize(originalSize.getWidth()*scale,originalSize.getHeight()*scale);

        double widthDiff = (size.getWidth()-oldWidth)/2;
        double heightDiff = (size.getHeight()-oldHeight)/2;

        // Shifts the top-left corner by half the size change so the sprite stays centred, e.g. 64
        // growing to 192 moves it 64 pixels up and left.
        location.setLocation(location.getX()-widthDiff,location.getY()-heightDiff);
        
        toScale = true;
    }
    
    /**
     * Gets the scale.
     *
     * @return the scale
     */
    public double getScale(){
        return scale;
    }
    
    /**
     * Scale.
     *
     * @param ratio the ratio
     */
    public void scale(double ratio){
        if (painter == null){
            System.err.println(this.getClass().getName()+": Cannot scale because container Painter has not been specified (setPainter())");
            return;
        }
        
        // Ratios multiply, so scale(3) followed by scale(0.5) leaves a scale of 1.5.
        scale *= ratio;
        
        double oldWidth = size.getWidth();
        double oldHeight = size.getHeight();
        size.setSize(originalSize.getWidth()*scale,originalSize.getHeight()*scale);

        double widthDiff = (size.getWidth()-oldWidth)/2;
        double heightDiff = (size.getHeight()-oldHeight)/2;

        location.setLocation(location.getX()-widthDiff,location.getY()-heightDiff);
        
        toScale = true;
    }
    
    /**
     * Sets the bilinear interpolation.
     *
     * @param b the new bilinear interpolation
     */
    public void setBilinearInterpolation(boolean b){
        antiAlias = b;
    }
    
    /**
     * Checks if is bilinear interpolation.
     *
     * @return true, if is bilinear interpolation
     */
    public boolean isBilinearInterpolation(){
        return antiAlias;
    }
    
    /**
     * Gets the size.
     *
     * @return the size
     */
    public Dimension getSize(){
        return size;
    }
    
    /**
     * Gets the collision bounds.
     *
     * @return the collision bounds
     */
    public Shape getCollisionBounds(){
        return transformedRect;
    }
    
    /**
     * Collides with.
     *
     * @param otherSprite the other sprite
     * @return true, if successful
     */
    public boolean collidesWith(Sprite2D otherSprite){
        if (transformedRect != null && otherSprite.isVisible() && otherSprite.getCollisionBounds() != null){
            return isVisible && transformedRect.intersects(otherSprite.getCollisionBounds().getBounds());
        }
        else
            return false;
    }
    
    /**
     * Collides with.
     *
     * @param otherSprite the other sprite
     * @return true, if successful
     */
    public boolean collidesWith(FlipBookSprite otherSprite){
        if (transformedRect != null && otherSprite.isVisible() && otherSprite.getCollisionBounds() != null){
            return isVisible && transformedRect.intersects(otherSprite.getCollisionBounds().getBounds());
        }
        else
            return false;
    }
    
    /**
     * Sets the bounds visible.
     *
     * @param draw the new bounds visible
     */
    public void setBoundsVisible(boolean draw){
        drawBounds = draw;
    }
    
    /**
     * Bounds visible.
     *
     * @return true, if successful
     */
    public boolean boundsVisible(){
        return drawBounds;
    }
    
    /**
     * Sets the visible.
     *
     * @param visible the new visible
     */
    public void setVisible(boolean visible){
        isVisible = visible;
    }
    
    /**
     * Checks if is visible.
     *
     * @return true, if is visible
     */
    public boolean isVisible(){
        return isVisible;
    }
    
    /**
     * Checks if is offscreen.
     *
     * @param painter the painter
     * @return true, if is offscreen
     */
    public boolean isOffscreen(Painter painter){
        boolean returnBool = false;
        Dimension compSize = painter.getSize();
        
        // The sprite counts as offscreen only when it lies completely outside the painter's area,
        // tested on the unrotated box.
        if ((location.x + size.width < 0) || (location.x > compSize.width) || 
                (location.y + size.height < 0) || (location.y > compSize.height)){
            returnBool = true;
        }
        
        return returnBool;
    }
    
    /**
     * Checks if is offscreen.
     *
     * @return true, if is offscreen
     */
    public boolean isOffscreen(){
        if (painter == null){
            System.err.println(this.getClass().getName()+": Cannot return accurate isOffscreen() because container Painter has not been specified (setPainter())");
            return false;
        }
        
        boolean returnBool = false;
        Dimension compSize = painter.getSize();
        
        if ((location.x + size.width < 0) || (location.x > compSize.width) || 
                (location.y + size.height < 0) || (location.y > compSize.height)){
            returnBool = true;
        }
        
        return returnBool;
    }
    
    /**
     * Sets the screen wrap.
     *
     * @param wrap the wrap
     * @param painter the painter
     */
    public void setScreenWrap(boolean wrap,Painter painter){
        screenWrap = wrap;
        this.painter = painter;
    }
    
    /**
     * Works on centre coordinates from getLocation, so the sprite wraps only once it is fully past
     * an edge, and it reappears just outside the opposite edge.
     */
    private void screenWrap(){
        Dimension pSize = painter.getSize();
        
        //Left side
        if (this.getLocation().x < -this.getSize().width/2){
            this.setLocation(pSize.width+this.getSize().width/2, this.getLocation().y);
        }
        //Right side
        else if (this.getLocation().x-this.getSize().width/2 > pSize.width){
            this.setLocation(-this.getSize().width/2,this.getLocation().y);
        }
        //Top side
        if (this.getLocation().y < -this.getSize().height/2){
            this.setLocation(this.getLocation().x, pSize.height+this.getSize().height/2);
        }
        //Bottom side
        else if (this.getLocation().y-this.getSize().height/2 > pSize.height){
            this.setLocation(this.getLocation().x, -this.getSize().height/2);
        }
    }
    
    /**
     * Animate once.
     */
    public void animateOnce(){
        imageIndex = startingFrameIndex; //Reset image to starting frame when animating
        animating = true;
        looping = false;
    }
    
    /**
     * Animate loop.
     */
    public void animateLoop(){
        imageIndex = startingFrameIndex; //Reset image to starting frame when animating
        animating = true;
        looping = true;
    }
    
    /**
     * Stop animation.
     */
    public void stopAnimation(){
        animating = false;
        looping = false;
    }
    
    /**
     * Sets the frame index.
     *
     * @param frame the new frame index
     */
    public void setFrameIndex(int frame){
        imageIndex = frame;
    }
    
    /**
     * Gets the frame index.
     *
     * @return the frame index
     */
    public int getFrameIndex(){
        return imageIndex;
    }
    
    /**
     * Checks if is animated.
     *
     * @return true, if is animated
     */
    public boolean isAnimated(){
        return animating;
    }
    
    /**
     * Sets the starting frame index.
     *
     * @param startingFrame the new starting frame index
     */
    public void setStartingFrameIndex(int startingFrame){
        startingFrameIndex = startingFrame;
    }
    
    /**
     * Sets the ending frame index.
     *
     * @param endingFrame the new ending frame index
     */
    public void setEndingFrameIndex(int endingFrame){
        // Only a warning; the value is stored even when it is not after the starting frame.
        if (endingFrame <= startingFrameIndex) {
            System.err.println(this.getClass()+": Ending frame index set to greater than starting frame index. Are you on drugs?");
        }
        endingFrameIndex = endingFrame;
    }
    
    /**
     * Sets the animation frame indices.
     *
     * @param startingFrame the starting frame
     * @param endingFrame the ending frame
     */
    public void setAnimationFrameIndices(int startingFrame, int endingFrame){
        startingFrameIndex = startingFrame;
        if (endingFrame <= startingFrameIndex) {
            System.err.println(this.getClass()+": Ending frame index set to greater than starting frame index. Are you on drugs?");
        }
        endingFrameIndex = endingFrame;
    }
    
    /* (non-Javadoc)
     * @see Paintable#paintObject(java.awt.Graphics)
     */
    public void paintObject(Graphics g){
        if (isVisible){
            Graphics2D g2 = (Graphics2D)g;
            if (antiAlias)
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Draws whichever frame is current when painting; the frame index changes only in
            // update().
            g2.drawImage(images[imageIndex],transform,null);
            if (antiAlias)
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            if (drawBounds){
                g2.setColor(Color.ORANGE);
                g2.draw(transformedRect);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see Paintable#update(float)
     */
    public void update(float interpolation){
        // The subclass hook runs before screen wrapping and the transform rebuild, so any movement
        // it makes is drawn in the same update.
        updateState(interpolation);
        
        if(screenWrap)
            screenWrap();

        // The transform is rebuilt from scratch every update, so rotation and scale are never
        // compounded across frames.
        transform.setToTranslation(location.getX(),location.getY());
        
        // Rotation pivots on spriteCenter in the sprite's own coordinates, which only match the
        // image centre while spriteCenter is kept at half the current size.
        transform.rotate(theta,spriteCenter.x,spriteCenter.y);

        //Scale image about the container center
        if (scale != 1d){
            //Get dimensions of container so we can translate to compensate for scaling being anchored
            //in top/left corner of image
            Dimension compSize = painter.getSize(); 
            
            //Anchor scaling to container center
            transform.translate(
                    (compSize.width/2)-spriteCenter.getX()-location.getX(),
                    (compSize.height/2)-spriteCenter.getY()-location.getY());
            
            //Scale relative to anchor point
            transform.scale(scale,scale);
            
            //Now move again taking scaling ratio into account
            transform.translate((-compSize.width/2+spriteCenter.getX()+location.getX())/scale,
                    (-compSize.height/2+spriteCenter.getY()+location.getY())/scale);
            
            // spriteCenter is reset to half the scaled size only when scale is not 1, so later
            // setLocation and getLocation calls centre on the scaled image.
            spriteCenter.setLocation(size.getWidth()/2,size.getHeight()/2);
            
            toScale = false;
        }
        
        // Collision bounds are rebuilt from the unscaled boundsRect through the full transform, so
        // they follow rotation and scale; they stay null until the first update.
        transformedRect = transform.createTransformedShape(boundsRect);
        
        //Do animation stuff
        if (animating)
            updateAnimationState();
    }
    
    //Hook for subclasses to update their state before the transform is rebuilt
    public void updateState(float interpolation){
    }
    
    /**
     * Update animation state.
     */
    private void updateAnimationState(){
        //Only update image animation according to frame duration
        frameCounter++;
        if (frameCounter > frameDuration){
            imageIndex++;
            // Advances only once frameCounter exceeds frameDuration, so each frame shows for
            // frameDuration+1 updates; with a duration of 2 a frame stays up for 3 updates.
            if (imageIndex >= images.length || imageIndex > endingFrameIndex)
                if (looping)
                    imageIndex = startingFrameIndex;
                else{
                    // A one-shot animation parks on its ending frame, or on the last image when
                    // the ending frame lies past the array, and then stops.
                    imageIndex = Math.min(endingFrameIndex, images.length-1);
                    animating = false;
                }
            frameCounter = 0;
        }
    }
    
    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        Frame2D frame = new Frame2D(Frame2D.REG_PAINTER,800,600,false);
        FlipBookSprite exp = new FlipBookSprite("/images/Explosion/Explosion.gif");
        exp.setFramesToRenderImage(2);
        exp.setLocation(200, 200);
        exp.setPainter(frame.getPainter());
        // Scaling here works only because setPainter was called on the line above.
        exp.scale(3);
        frame.getPainter().addToPaintList(exp);
        exp.animateLoop();
    }
}
