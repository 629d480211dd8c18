package brasafen.lwjgl;

import java.awt.Dimension;

/**
 * The base of the GL scrollers: a map of tileSize tiles, lineWidth tiles wide and numLines
 * tiles high, built by initialize() from an input file and tile images.
 */
public abstract class ScrollerGL {

    protected GLPainter painter;
    protected Dimension tileSize;
    protected int lineWidth = 0; // tiles in a line
    protected int numLines = 0; // lines in the map

    /**
     * A subclass that passes null image paths calls initialize itself, once its own settings
     * are in place.
     */
    public ScrollerGL(String inputFile, String[] imagePaths, GLPainter painter) {
        this.painter = painter;
        // A subclass's field initialisers run only after this constructor returns. Any fields
        // initialize reads are still defaults then, and any values it writes to them are
        // overwritten.
        if (imagePaths != null)
            initialize(inputFile, imagePaths);
    }

    /**
     * Reads the map and its tiles.
     */
    protected abstract void initialize(String file, String[] imagePaths);
}
