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
 * A class to build and display a scrolling layer in a desktop 2D game based 
 * on a text file and images of tiles.
 * 
 */
public class ScrollerForeground implements Paintable
{
	/**
	 * Set from the first image in initialize(). It stays null if no images were given or loading
	 * failed, and most methods then throw.
	 */
	private Dimension tileSize = null;
	private char[][] indices; // Array of indices for map
	private HashMap<Character, BufferedImage> tiles = new HashMap<Character, BufferedImage>(); // Images of tiles
	/**
	 * Pending scroll for the next update(). Only the last value passed to scroll() before an
	 * update is applied.
	 */
	private float toScroll = 0; // Number of pixels to scroll
	protected float scroll = 0; // Number of pixels scrolled
/**
 * Draw location of layer on the y axis measured from the origin of the 
 * screen.
 */    
	private int yLoc = 0; // On-screen location
	private Painter painter;
  
	private int numLines = 0; // Number of lines in the map
	private int lineWidth = 0; // Number of tiles wide the map is
  
  // Start and end lines  
	protected int xStart = 0;
	protected int xEnd = 0;
  
 /**
  * Whether or not to wrap the images around the screen.
  */
	private boolean wrap = false;
 /**
  * Whether or not this layer is scrolling.
  */
	public boolean scrolling = true;
 /**
  * A temporary list of indexes to return.
  */
	private ArrayList<Integer> yReturn = new ArrayList<Integer>();
	
 /**
  * A Rectangle for getting temporary tile bounds
  */
	private Rectangle tileBound = new Rectangle();
	
	public ScrollerForeground(String inputFile, String[] imagePaths, Painter painter)
	{
		this.painter = painter;
		
		try 
		{
			// Read and parse the input file
			initialize(inputFile, imagePaths);
                } 
                catch (IOException ex) 
                {
			System.err.println("ScrollLayer: Could not load or read layer image!");
			throw new UncheckedIOException(ex);
		}
	}
	
	/**
	 * Each map line is one row of tiles. Shorter lines are padded with spaces, which mean empty
	 * tiles. The tile character for each image is the character right after the first '_' in its
	 * path, so "images/tile_1.gif" maps to '1'. All tiles are assumed to share the first image's
	 * size.
	 */
	protected void initialize(String file, String[] imagePaths) throws IOException
	{
		// A leading slash is added when missing, so the file argument is resolved from the
		// classpath root.
		if (!file.startsWith("/"))
		{
			file = "/" + file;
		}
		InputStream input = getClass().getResourceAsStream(file);
		BufferedReader bufRead = new BufferedReader(new InputStreamReader(input));
      
  		numLines = 0;
		lineWidth = 0;
  
		// Loop through lines and find widest line
		ArrayList<String> lineList = new ArrayList<String>();
		String line = bufRead.readLine();
		while (line != null) 
		{
			if (line.length() > lineWidth)
			{
				lineWidth = line.length();
			}
				 
			lineList.add(line);
			line = bufRead.readLine();
			numLines++;
		}
		
		// Close buffered reader
		bufRead.close();
      
		System.out.println("Lines=" + numLines + " Width=" + lineWidth);
      
		// Initialize the indices array
		indices = new char[numLines][lineWidth];
	
		// Put each line in array
		for (int i = 0; i < lineList.size(); i++)
		{
			line = lineList.get(i);
			for (int j = 0; j < lineWidth; j++)
			{
				if (j < line.length())
				{
					indices[i][j] = line.charAt(j);
				}
				else
				{
					indices[i][j] = ' ';
				}

				System.out.print(indices[i][j]);
			}
			System.out.print("|");
			System.out.println("");
		}
		
		// Initialize map to store tile images
		tiles = new HashMap<Character, BufferedImage>();
		
		// Get images passed in
		for (int i = 0; i < imagePaths.length; i++)
		{
			String path = imagePaths[i];
			if (!path.startsWith("/"))
			{
				path = "/" + path;
			}
			
			// Load image
			BufferedImage tile = ImageIO.read(getClass().getResource(path));
			
			// Pull index from path
			int indexPos = path.indexOf("_") + 1;
			char index = path.charAt(indexPos);
			
			// Add to images
			tiles.put(index, tile);
			
			// Set tile size to first image size
			if (i == 0)
			{
				tileSize = new Dimension(tile.getWidth(), tile.getHeight());
				tileBound.setSize(tileSize);
			}

			System.err.println("Loaded image=" + path);
			System.err.println("Image height=" + tile.getHeight());
		}
	}

	private boolean lineEmpty(String line)
	{
		if (line.isEmpty())
		{
			return true;
		}

		// Loop through rest
		char[] lineArray = line.toCharArray();
		for (int i = 0; i < lineArray.length; i++)
		{
			if (lineArray[i] != ' ')
			{
				return false;
			}
		}

		// If reached here string is full of ' '
		return true;
	}

	/**
	 * Applies a pending scroll only when the result stays between 0 and the map width minus the
	 * painter width. For example, 100 tiles of 32 px on an 800 px painter allow 0 to 2400. A
	 * rejected step leaves the scroll unchanged and clears scrolling.
	 */
	public void update(float interpolation) 
	{
		// Only bother if needed to scroll different amount
		if (toScroll != 0)
		{
			// Only scroll if scrolling doesn't place it out of bounds
			if (scroll + toScroll >= 0 && (scroll + toScroll) <= 
					((lineWidth * tileSize.width) - painter.getSize().width))
			{
				scrolling = true;
				scroll += toScroll;
			}
			else
			{
				scrolling = false;
			}

			// Reset scroll
			toScroll = 0;
		}
	}

	/**
	 * Returns the screen y of each non-empty tile in the column under screen x. The same list
	 * instance is reused and cleared on every call.
	 */
	public ArrayList getTileYPos(int xPos)
	{
		yReturn.clear();
		int x = xPosToIndex(xPos);
		
		// A position left of the layer or past its last column has no tiles
		for (int y = 0; x >= 0 && x < lineWidth && y < numLines; y++)
		{
			// If not empty tile add it
			if (indices[y][x] != ' ')
			{
				yReturn.add(y * tileSize.height + yLoc);
			}
		}
		
		return yReturn;
	}
	
	/**
	 * Tests the shape's bounding box against the non-empty tiles it overlaps. Clamping trims spans
	 * that run past the last row or column. Any index still out of range, such as a negative
	 * x-origin that was reset to 0, is caught and reported as no collision.
	 */
	public boolean collidesWith(Shape shape)
	{
		// Pull bound origin
		int boundXOrigin = xPosToIndex(shape.getBounds().x);
		int boundYOrigin = (int) Math.floor((shape.getBounds().getY()-yLoc) / 
			tileSize.getHeight());
		
		// Pull height and width and convert to tiles
		double boundWidth = shape.getBounds().getWidth();
		double boundHeight = shape.getBounds().getHeight();

		int numTilesX = (int) Math.ceil(boundWidth / tileSize.getWidth());
		int numTilesY = (int) Math.ceil(boundHeight / tileSize.getHeight());
		
		// Make sure doesn't go off indices
		if (boundXOrigin < 0)
		{
			boundXOrigin = 0;
		}
		else if (boundXOrigin+numTilesX >= lineWidth)
		{
			numTilesX = lineWidth - boundXOrigin - 1;
		}
		
		if (boundYOrigin < 0)
		{
			boundYOrigin = 0;
		}
		else if (boundYOrigin+numTilesY >= numLines)
		{
			numTilesY = numLines - boundYOrigin - 1;
		}

		// Now loop through all tiles and check for collision
		try 
		{
			for (int x = boundXOrigin; x <= (boundXOrigin+numTilesX); x++)
			{
				for (int y = boundYOrigin; y <= (boundYOrigin+numTilesY); y++)
				{
					// If location empty continue
					if (indices[y][x] == ' ')
					{
						continue;
					}

					if (shape.getBounds().intersects(getTileBound(x, y)))
					{
						// Intersection
						return true;
					}
				}
			}
		} 
		catch (ArrayIndexOutOfBoundsException e) 
		{
			return false;
		}
		
		return false;
	}
	
 /**
  * Collision tile is info on the first tile that collided if there is one
	*/
	public boolean collidesWith(Shape shape, Rectangle collideTile)
	{
		// Pull bound origin
		int boundXOrigin = xPosToIndex(shape.getBounds().x);
		int boundYOrigin = (int) Math.floor((shape.getBounds().getY()-yLoc) / 
			tileSize.getHeight());
		
		// Pull height and width and convert to tiles
		double boundWidth = shape.getBounds().getWidth();
		double boundHeight = shape.getBounds().getHeight();

		int numTilesX = (int) Math.ceil(boundWidth / tileSize.getWidth());
		int numTilesY = (int) Math.ceil(boundHeight / tileSize.getHeight());
		
		// Make sure doesn't go off indices
		if (boundXOrigin < 0)
		{
			boundXOrigin = 0;
		}
		else if (boundXOrigin+numTilesX >= lineWidth)
		{
			numTilesX = lineWidth - boundXOrigin - 1;
		}
		
		if (boundYOrigin < 0)
		{
			boundYOrigin = 0;
		}
		else if (boundYOrigin+numTilesY >= numLines)
		{
			numTilesY = numLines - boundYOrigin - 1;
		}

		// Now loop through all tiles and check for collision
		try 
		{
			for (int x = boundXOrigin; x <= (boundXOrigin+numTilesX); x++)
			{
				for (int y = boundYOrigin; y <= (boundYOrigin+numTilesY); y++)
				{
					// If location empty continue
					if (indices[y][x] == ' ')
					{
						continue;
					}

					if (shape.getBounds().intersects(getTileBound(x, y)))
					{
						// Intersection
						
						// Get bounds of collided tile
						if (collideTile == null)
						{
							collideTile = new Rectangle();
						}
						collideTile.setRect(tileBound);
						
						return true;
					}
				}
			}
		} 
		catch (ArrayIndexOutOfBoundsException e) 
		{
			return false;
		}
		
		return false;
	}

	/**
	 * Draws only the columns visible in the painter width, from every row. Space characters have
	 * no image unless one is mapped to ' ', and drawImage skips a null image.
	 */
	public void paintObject(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		
		// Get start and end indices
		xStart = (int) Math.floor(scroll / tileSize.width);
		// For example, a scroll of 70 with 32 px tiles on 800 px gives columns 2 through 27. The
		// end is exclusive and clamped to lineWidth.
		xEnd = (int) Math.ceil((scroll + painter.getSize().width) / tileSize.width);

		if (xStart < 0)
		{
			xStart = 0;
		}
		if (xEnd > lineWidth)
		{
			xEnd = lineWidth;
		}
		
		for (int x = xStart; x < xEnd; x++)
		{
			for (int y = 0; y < numLines; y++)
			{
				int xPos = xIndexToPos(x);
				int yPos = yLoc + (y * tileSize.height);
				BufferedImage tile = tiles.get(indices[y][x]);

				g2.drawImage(tile, xPos, yPos, null);
			}
		}
	}
	
	public int xIndexToPos(int index)
	{
		return Math.round(index * tileSize.width - scroll);
	}
	
	public int xPosToIndex(int xPos)
	{
		return (int) Math.floor((xPos + scroll) / tileSize.getWidth());
	}
	
	/**
	 * Returns the one shared Rectangle, moved to this tile. Callers must copy it before calling
	 * again.
	 */
	public Rectangle getTileBound(int xIndex, int yIndex)
	{
		// Only use 1 rectangle for bounds
		int x = xIndexToPos(xIndex);
		int y = yIndex * tileSize.height + yLoc;
		tileBound.setLocation(x, y);
		
		return tileBound;
	}
	
	public Dimension getTileSize()
	{
		return tileSize;
	}
	
	public char[][] getTileIndices()
	{
		return indices;
	}
	
	/**
	 * @return the world width in tiles
	 */
	public int getWorldWidthInTiles() 
	{
		return lineWidth;
	}

	/**
	 * @return the world height in tiles
	 */
	public int getWorldHeightInTiles() 
	{
		return numLines;
	}

	/**
	 * @param yLoc the yLoc to set
	 */
	public void setYLocation(int yLoc) 
	{
		this.yLoc = yLoc;
	}

	public int getYLocation() 
	{
		return this.yLoc;
	}
	
	/**
	 * Only records the amount. It takes effect in the next update().
	 */
	public void scroll(float amount) 
	{
		toScroll = amount;
	}
	
	public float getScroll() 
	{
		return scroll;
	}
	
	public void setScroll(float scroll)
	{
		this.scroll = scroll;
	}
	
	public void stopScroll() 
	{
		toScroll = 0;
	}
	
	public Dimension getSize()
	{
		return new Dimension(lineWidth * tileSize.width, numLines * tileSize.height);
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
		// Create frame to test
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 600);
		
		// Create panel
		final JPanel panel = new JPanel();
		
		final KeyControls control = new KeyControls(panel);
		control.set(KeyEvent.VK_RIGHT);
		control.set(KeyEvent.VK_LEFT);
		
		// Create painter
		GamePainter painter = new GamePainter(panel);
		
		// Create scroller
		String[] paths = { "images/tile_0.gif", "images/tile_1.gif", "images/tile_2.gif" };
		ScrollerForeground scroller = new ScrollerForeground("/files/testFile.txt", paths, painter)
		{
			public void update(float interpolation)
			{
				if (control.isPressed(KeyEvent.VK_RIGHT))
				{
					scroll(10);
				}
				else if (control.isPressed(KeyEvent.VK_LEFT))
				{
					scroll(-10);
				}
				
				// Update
				super.update(0);
			}
			
			public void paintObject(Graphics g)
			{
				super.paintObject(g);
				g.setColor(Color.WHITE);
			}
		};
		
		painter.addToPaintList(scroller);
		// Add to frame
		frame.getContentPane().add(panel);
		frame.setVisible(true);
		
		// Set level y 
		scroller.setYLocation(panel.getSize().height - scroller.getSize().height);
	}
}
