/*
 * Loads an image from the classpath and walks it in square tiles of grainSize pixels, grabbing
 * each tile's pixels. The constructor passes null to ScrollerGL and then calls initialize itself
 * once grainSize is set. initialize fills the inherited tileSize, lineWidth and numLines from the
 * image size and grain.
 */
package brasafen.lwjgl;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageMapScrollerGL extends ScrollerGL {
    
    private int grainSize;
    private Dimension imageSize;
    
    /**
     * grainSize must be set before initialize, which divides by it; a grain of 0 throws
     * ArithmeticException.
     */
    public ImageMapScrollerGL(String inputFile, GLPainter painter, int grainSize) {
        super(inputFile, null, painter);
        this.grainSize = grainSize;
        initialize(inputFile, null);
    }
    
    @Override
    protected void initialize(String file, String[] imagePaths) {
        // With a leading slash, getResource resolves the path from the classpath root instead of
        // this class's package.
        if (!file.startsWith("/"))
            file = "/"+file;
        URL url = getClass().getResource(file);
        BufferedImage image = null;
        try {
            image = ImageIO.read(url);
        } catch (IOException ex) {
            System.err.println("ImageMapScroller: Could not load image!");
            ex.printStackTrace();
            // Rethrowing stops construction instead of continuing with a null image.
            throw new UncheckedIOException(ex);
        }
        imageSize = new Dimension(image.getWidth(), image.getHeight());
        if ( (imageSize.width%grainSize!=0) ||
                (imageSize.height%grainSize !=0)) 
            System.err.println("ImageMapScrollerGL: Grain size does not "
                    + "evenly go into image size!! Collision data may be lost!");
        tileSize = new Dimension(grainSize,grainSize);
        // Integer division drops partial tiles: a 105x50 image with grain 10 gives 10 tiles per
        // line and 5 lines, so the last 5 pixel columns are skipped.
        lineWidth = imageSize.width/grainSize;
        numLines = imageSize.height/grainSize;
        PixelGrabber pGrabber = null;
        for (int i = 0; i < numLines; i++) {
            for (int j = 0; j < lineWidth; j++) {
                System.out.println("x="+j+" y="+i+"________");
                // With forceRGB true, PixelGrabber delivers the tile in the default ARGB colour
                // model.
                pGrabber = new PixelGrabber(image, 
                        j*grainSize, i*grainSize, grainSize, grainSize, true);
                try {
                    pGrabber.grabPixels();
                } catch (InterruptedException ex) {}
                
                System.out.println("Instance of "+pGrabber.getPixels().getClass()
                        .toString());
                if(pGrabber.getPixels() instanceof byte[]) {
                    byte[] pix = (byte[])pGrabber.getPixels();
                    for (int p = 0; p < pix.length; p++) {
                        System.out.println("Byte #"+p+"="+pix[p]);
                    }
                } else {
                    int[] pix = (int[])pGrabber.getPixels();
                    for (int p = 0; p < pix.length; p++) {
                        int pixel = pix[p];
                        // In the default ARGB layout the top 8 bits hold alpha, from 0 for
                        // transparent to 255 for opaque.
                        int alpha = (pixel >> 24) & 0xff;
                    }
                }
            }
            
        }
    }
    
    /**
     * Scans a test image with a grain of 10; no painter is given.
     */
    public static void main(String[] args) {
        ImageMapScrollerGL scroller = new ImageMapScrollerGL(
               "/images/MapScrollerTestImage.png", null, 10);

    }
    
}
