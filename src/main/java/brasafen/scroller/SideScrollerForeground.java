package brasafen.scroller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import brasafen.core.GamePainter;
import brasafen.core.KeyControls;
import brasafen.core.Paintable;
import brasafen.core.Painter;

/**
 * This class is a foreground scroller which scrolls horizontally.
 * 
 */
public class SideScrollerForeground implements Paintable {
    
    // The size of each tile
    private Dimension tileSize = null;
    // The indices of each tile for the layer
    private char[][] indices;
    // A map of character indices to tiles
    private HashMap<Character, BufferedImage> tiles = new HashMap<>();
    private float toScroll = 0;
    protected float scroll = 0;
    // The vertical position of the layer
    private int yLoc = 0;
    // The painter this layer is painting to
    private Painter painter;
    // Numerical width and height of the map (in tiles)
    private int numLines = 0;
    private int lineWidth = 0;
    // x start and end indices used for displaying the layer
    protected int xStart = 0; 
    protected int xEnd = 0;
    // True if the layer continuously wraps
    private boolean wrap = false;
    // True if scrolling is taking place
    public boolean scrolling = true;
    // A list to hold y position values of tiles
    private ArrayList<Integer> yReturn = new ArrayList<>();
    // Boundary for the default tile size
    private Rectangle tileBound = new Rectangle();
    
    /**
     * Constructs a new SideScrollerForeground
     * @param inputFile The file with the background layer indices to read
     * @param imagePaths array of string paths for each tile
     * @param painter The painter this layer is painting to
     */
    public SideScrollerForeground(String inputFile, String[] imagePaths, 
            Painter painter) {
        this.painter = painter;
        try {
            initialize(inputFile, imagePaths);
        } catch (IOException ex) {
            System.err.println(
                    "ScrollLayer: Could not load or read layer image!");
            throw new UncheckedIOException(ex);
        }
    }
    
    /**
     * This method initializes the layer by loading the images and reading the 
     * layer's tile indices
     * @param file The input file to read
     * @param imagePaths array of string paths for each tile
     * @throws IOException if the input file cannot be read
     */
    protected void initialize(String file, String[] imagePaths) 
            throws IOException {
        // Class.getResourceAsStream treats a path without a leading slash as relative to this
        // class's package, so the slash makes it resolve from the classpath root.
        if(!file.startsWith("/"))
            file = "/" + file;
        InputStream input = getClass().getResourceAsStream(file);
        BufferedReader bufRead = 
                new BufferedReader(
                        new InputStreamReader(input));
        numLines = 0;
        lineWidth = 0;
        // Read the input file. Each character is one tile index
        ArrayList<String> lineList = new ArrayList<>();
        String line = bufRead.readLine();
        while(line != null) {
            if(line.length() > lineWidth)
               lineWidth = line.length();
            lineList.add(line);
            line = bufRead.readLine();
            numLines++;
        }
        bufRead.close();
        System.out.println("Lines=" + numLines + " Width=" + lineWidth);
        // Short lines are padded with spaces to the widest line, so every row has lineWidth
        // columns and a space means no tile.
        indices = new char[numLines][lineWidth];
        for(int i=0;i<lineList.size();++i) {
            line = lineList.get(i);
            for(int j=0;j<lineWidth;++j) {
                if(j<line.length()) {
                    indices[i][j] = line.charAt(j);
                } else {
                    indices[i][j] = ' ';
                }
                System.out.print(indices[i][j]);
            }
            System.out.print("|");
            System.out.println("");
        }

        tiles = new HashMap<>();
        for (int i=0;i<imagePaths.length;++i) {
            String path = imagePaths[i];
            if(!path.startsWith("/"))
                path = "/" + path;
            // The path must name a resource on the classpath; a missing one fails inside
            // ImageIO.read rather than in this loop.
            BufferedImage tile = ImageIO.read(getClass().getResource(path));
            // The map character for a tile is the single character right after the first
            // underscore in its path, so "tile_1.gif" is drawn wherever the map holds '1'. Paths
            // without an underscore take their first character after the leading slash.
            int indexPos = path.indexOf("_") + 1;
            char index = path.charAt(indexPos);
            tiles.put(index, tile);
            // The first image fixes the tile size for the whole layer, so every tile is expected
            // to be that size.
            if(i == 0) {
                tileSize = new Dimension(tile.getWidth(), tile.getHeight());
                tileBound.setSize(tileSize);
            }
            System.err.println("Loaded image=" + path);
            System.err.println("Image height=" + tile.getHeight());
        }
    }
    
    /**
     * Checks if a map line is empty
     * @param line The line to check
     * @return True if the line contains nary but spaces or empty lines
     */
    private boolean lineEmpty(String line) {
        if(line.isEmpty())
            return true;
        char[] lineArray = line.toCharArray();
        for(int i=0;i<lineArray.length;++i) {
            if(lineArray[i] != ' ')
                return false;
        }
        return true;
    }
    
    /**
     * Updates this layer
     * @param interpolation The interpolation factor
     */
    public void update(float interpolation) {
        if(toScroll != 0) {
            // Make sure this scroll is "legal", i.e. doesn't scroll past its 
            // bounds
            if((scroll + toScroll) >= 0 
                    && (scroll + toScroll) <= (lineWidth * 
                    tileSize.width - painter.getSize().width)) {
                scrolling = true;
                scroll += toScroll;
            } else {
                // A refused step is dropped whole, not clamped, so the layer can stop up to one
                // step short of its edge.
                scrolling = false;
            }
            // The pending step is cleared whether or not it was taken.
            toScroll = 0;
        }
    }
    
    /**
     * Gets the y coordinate of all tiles at the specifid x coordinate
     * @param xPos the x value to check
     * @return A list of all tiles at the specified x position
     */
    public ArrayList getTileYPos(int xPos) {
        // The same list is reused and returned, so a later call changes a list a caller still
        // holds.
        yReturn.clear();
        int x = xPosToIndex(xPos);
        // A position left of the layer or past its last column has no tiles.
        for(int y=0;x>=0 && x<lineWidth && y<numLines;++y) {
            if(indices[y][x] == ' ')
                continue;
            yReturn.add((y * tileSize.height) + yLoc);
        }
        return yReturn;
    }
    
    /**
     * Checks if the specified shape collides with this object's paint image
     * @param shape The shape to check
     * @return True if the shape collides with this objects paint image
     */
    public boolean collidesWith(Shape shape) {
        int boundXOrigin = xPosToIndex(shape.getBounds().x);
        // The shape's top is taken relative to the layer's top before it is divided into rows.
        int boundYOrigin = 
                (int)Math.floor(
                        (shape.getBounds().getY() - 
                        yLoc) / tileSize.getHeight());
        double boundWidth = shape.getBounds().getWidth();
        double boundHeight = shape.getBounds().getHeight();
        int numTilesX = (int)Math.ceil(boundWidth / tileSize.getWidth());
        int numTilesY = (int)Math.ceil(boundHeight / tileSize.getHeight());
        
        // Only one edge is clamped per axis, and numTilesX can go negative near the right edge;
        // the catch below turns any index still out of range into no collision.
        if(boundXOrigin < 0)
            boundXOrigin = 0;
        else if(boundXOrigin + numTilesX >= lineWidth)
            numTilesX = lineWidth - boundXOrigin - 1;
        if(boundYOrigin < 0) 
            boundYOrigin = 0;
        else if(boundYOrigin + numTilesY >= numLines)
           numTilesY = numLines - boundYOrigin - 1;
        try {
            // The bounds are inclusive, so one tile more than numTilesX is checked; with 32-pixel
            // tiles, a shape at screen x 40 with scroll 0 and width 32 tests columns 1 and 2.
            for(int x = boundXOrigin; x <= boundXOrigin + numTilesX; ++x) {
                for(int y = boundYOrigin; y <= boundYOrigin + numTilesY; ++y) {
                    if(indices[y][x] == ' ')
                        continue;
                    // getTileBound reuses one Rectangle, so it is only valid until the next call.
                    if(shape.getBounds().intersects(getTileBound(x, y)))
                        return true;
                }
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return false;
    }
    
    /**
     * Checks if the specified shape collides with this object's paint image and 
     * returns the tile the shape collides with
     * @param shape The shape to check
     * @param collideTile The Rectangle that should be populated with the tile 
     * that this shape has collided with
     * @return True if the shape collides with this objects paint image
     */
    public boolean collidesWith(Shape shape, Rectangle collideTile) {
        int boundXOrigin = xPosToIndex(shape.getBounds().x);
        int boundYOrigin = 
                (int)Math.floor(
                        (shape.getBounds().getY() - 
                        yLoc) / tileSize.getHeight());
        double boundWidth = shape.getBounds().getWidth();
        double boundHeight = shape.getBounds().getHeight();
        int numTilesX = (int)Math.ceil(boundWidth / tileSize.getWidth());
        int numTilesY = (int)Math.ceil(boundHeight / tileSize.getHeight());
        
        if(boundXOrigin < 0)
            boundXOrigin = 0;
        else if(boundXOrigin + numTilesX >= lineWidth)
            numTilesX = lineWidth - boundXOrigin - 1;
        if(boundYOrigin < 0) 
            boundYOrigin = 0;
        else if(boundYOrigin + numTilesY >= numLines)
           numTilesY = numLines - boundYOrigin - 1;
        try {
            for(int x = boundXOrigin; x <= boundXOrigin + numTilesX; ++x) {
                for(int y = boundYOrigin; y <= boundYOrigin + numTilesY; ++y) {
                    if(indices[y][x] == ' ')
                        continue;
                    if(shape.getBounds().intersects(getTileBound(x, y))) {
                        // Creating a Rectangle here reaches only this local variable; the caller
                        // must pass a non-null one to receive the tile.
                        if(collideTile == null) {
                            collideTile = new Rectangle();
                        }
                        // tileBound still holds the bounds set by getTileBound just above.
                        collideTile.setRect(tileBound);
                        return true;
                    }
                }
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return false;
    }
    
    @Override
    public void paintObject(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // Only the visible columns are drawn; with 32-pixel tiles, scroll 50 and an 800-pixel
        // view, columns 1 to 26 are drawn.
        xStart = (int)Math.floor(scroll / tileSize.width);
        xEnd = (int)Math.ceil((scroll + painter.getSize().width) 
                            / tileSize.width);
        if(xStart < 0)
            xStart = 0;
        if(xEnd > lineWidth)
            xEnd = lineWidth;
        for(int x=xStart;x<xEnd;++x) {
            for(int y=0;y<numLines;++y) {
                int xPos = xIndexToPos(x);
                int yPos = (yLoc + 
                        (y * tileSize.height));
                // A map character with no loaded image gives null here, and that cell is left
                // empty.
                BufferedImage tile = tiles.get(indices[y][x]);
                g2.drawImage(tile, xPos, yPos, null);
            }
        }
    } 
    
    public int xIndexToPos(int index) {
        // The negative scroll value makes it scroll backwards :)
        return Math.round((index * tileSize.width) - (scroll));
    }
    
    public int xPosToIndex(int xPos) {
        // Inverse of xIndexToPos: screen x 46 with scroll 50 gives floor(96 / 32) = 3.
        return (int)Math.floor(
                (xPos + scroll) / tileSize.getWidth());
    }
    
    /**
     * Gets a Rectangle that is the bounds for a given tile
     * @param xIndex The x index for the tile
     * @param yIndex The y index for the tile
     * @return A Rectangle that is the bounds for a given tile
     */
    public Rectangle getTileBound(int xIndex, int yIndex) {
        int x = xIndexToPos(xIndex);
        int y = (yIndex * tileSize.height) + yLoc;
        tileBound.setLocation(x, y);
        return tileBound;
    }
    
    /**
     * @return the tileSize
     */
    public Dimension getTileSize() {
        return tileSize;
    }

    /**
     * @return the tileIndices
     */
    public char[][] getTileIndices() {
        return indices;
    }
    
    /**
     * @return the worldWidthInTiles
     */
    public int getWorldWidthInTiles() {
        return lineWidth;
    }

    /**
     * @return the worldHeightInTiles
     */
    public int getWorldHeightInTiles() {
        return numLines;
    }

    /**
     * @param yLoc the yLoc to set
     */
    public void setYLocation(int yLoc) {
        this.yLoc = yLoc;
    }
    
    public int getYLocation() {
        return yLoc;
    }

    public void scroll(float amount) {
        toScroll = amount;
    }
    
    public float getScroll() {
        return scroll;
    }
    
    public void setScroll(float scroll) {
        this.scroll = scroll;
    }
    
    public void stopScroll() {
        toScroll = 0;
    }
    
    /**
     * @return The size of the whole layer in pixels
     */
    public Dimension getSize() {
        // Uses the first tile's size; throws if no image loaded.
        return new Dimension(lineWidth * tileSize.width, 
                numLines * tileSize.height);
    }
    
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        JPanel panel = new JPanel();
        KeyControls control = new KeyControls(panel);
        control.set(KeyEvent.VK_RIGHT);
        control.set(KeyEvent.VK_LEFT);
        GamePainter painter = new GamePainter(panel);
        String[] paths = {"images/tile_0.gif", "images/tile_1.gif", 
            "images/tile_2.gif"};
        SideScrollerForeground scroller 
                = new SideScrollerForeground("files/testFile.txt", paths, 
                        painter) {
            @Override
            public void update(float interpolation) {
                if(control.isPressed(KeyEvent.VK_RIGHT)) {
                    scroll(10f);
                } else if(control.isPressed(KeyEvent.VK_LEFT)) {
                    scroll(-10f);
                }
                 super.update(0f);
              }

            @Override
            public void paintObject(Graphics g) {
              super.paintObject(g);
              g.setColor(Color.WHITE);
            }
        };
        painter.addToPaintList(scroller);
        frame.getContentPane().add(panel);
        frame.setVisible(true);
        // Places the layer on the bottom of the panel.
        scroller.setYLocation(panel.getSize().height - scroller.getSize().height);
    }
}
