/*
 * Renders a string as an OpenGL textured quad. init draws the text with AWT into an RGBA byte
 * image padded to power-of-two sides, uploads it as a new texture, and records the text's pixel
 * size and corner points. Setters for text, font and color run init again. draw positions, rotates
 * and optionally centers the quad, fades it by the alpha value, and recomputes the transformed
 * corners that it can outline. Location, angle, alpha and the flags are only state that draw
 * reads.
 */
package brasafen.lwjgl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class TextGL implements PaintableGL, MouseableGL
{
    private String text = ""; // Text of text
	
    // AWT objects
    private Font font; // Font of text
    private Color color; // Color of text
    /**
     * Metrics for the current font, refreshed by each init and used to size the texture.
     */
    private FontMetrics fm;
	
	 // OpenGL Objects
	private Texture texture;
	/**
	 * A one-pixel image that only supplies a Graphics for reading font metrics; each init replaces
	 * it.
	 */
	private static BufferedImage tempImage;
	private static ColorModel glAlphaColorModel;
	/**
	 * Pixel width and height of the rendered string, not of the padded texture; getSize hands out
	 * this same object, so callers see later changes.
	 */
	private Dimension size = new Dimension();
	private float angle = 0.0f; // Rotation
	private boolean visible = true; // Visible
	private Vector2f location = new Vector2f();
	private ByteBuffer imageBuffer;
	private float alpha = 1.0f; // Transparency of text
	
	// Debugging objects
	private boolean drawBounds = false;
	
	// Bounds
	private Vector2f[] boundsVerts = new Vector2f[4];
	/**
	 * Corners after the center offset, rotation and location of the last draw; boundsVerts keeps
	 * the untransformed corners they are rebuilt from.
	 */
	private Vector2f[] boundsTransVerts = new Vector2f[4];
	
	// Functionality
	private boolean centerText = false;
	
	public TextGL(String text, Font font, Color color)
	{
		this.text = text;
		this.font = font;
		this.color = color;
		
		// Four 8-bit components with alpha, not premultiplied, over bytes: this matches the
		// four-band byte raster built in init, so its buffer holds RGBA bytes in the layout
		// glTexImage2D reads as GL_RGBA with GL_UNSIGNED_BYTE.
		glAlphaColorModel = new ComponentColorModel(
		    ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[]{8, 8, 8, 8},
		    true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		
		init();
	}
	
	/**
	 * Must run with a current GL context, because it generates and binds a new texture id each
	 * time. Every setter that changes the pixels calls this, and the texture from the previous
	 * call is deleted here.
	 */
	private void init()
	{
		// Define target
		int target = GL11.GL_TEXTURE_2D;
		int dstPixelFormat = GL11.GL_RGBA;
		int minFilter = GL11.GL_LINEAR;
		int magFilter = GL11.GL_LINEAR;
		int srcPixelFormat = 0;
		
		if (texture != null)
			texture.delete();

		// Create texture ID
		ByteBuffer temp = ByteBuffer.allocateDirect(4);
      	temp.order(ByteOrder.nativeOrder());
      	IntBuffer tmp = temp.asIntBuffer();
      	// One int of space is enough because a single texture name is requested.
      	GL11.glGenTextures(tmp);
      	int textureID = tmp.get(0);
      	
      	// Create texture
      	texture = new Texture(target, textureID);
      	
      	// Bind textures
      	GL11.glBindTexture(target, textureID);
      	
      	// Create temp AWT graphics to get font size
      	tempImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);
      	Graphics g = tempImage.getGraphics();
      	g.setFont(font);
      	fm = g.getFontMetrics();
      	
      	int texWidth = SwingUtilities.computeStringWidth(fm, text);
      	int texHeight = fm.getHeight();
      	int texAsc = fm.getAscent();
      	
      	getSize().setSize(texWidth, texHeight);
      	
      	initBounds(texWidth, texHeight);
        
        texture.setWidth(texWidth);
        texture.setHeight(texHeight);
        
      	// Getting texture source format
      	srcPixelFormat = GL11.GL_RGBA;
      	
      	// Textures have to be 2^n height and width, so round up to the next power of two
      	int width = get2Fold(texWidth);
      	// For example, a 37-pixel-high font rounds to 64 and a 300-pixel-wide string rounds to
      	// 512; the extra area stays transparent.
      	int height = get2Fold(texHeight);
      	
      	texture.setTextureHeight(height);
      	texture.setTextureWidth(width);
      	
      	WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 
      		width, height, 4, null);
      	BufferedImage texImage = new BufferedImage(glAlphaColorModel, raster, false, 
      													new Hashtable());
      
      	// Get graphics
      	g = texImage.getGraphics();
      	
      	// Transparent background
      	g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
      	g.fillRect(0, 0, width, height);
      	
      	// Draw the string
      	g.setColor(color);
      	g.setFont(font);
      	// The baseline sits at the ascent, so the tallest glyphs start at row 0 of the image.
      	g.drawString(text, 0, texAsc);
      	
      	// Get the raster data of the image and put into byte buffer
      	byte[] data = ((DataBufferByte) texImage.getRaster().getDataBuffer()).getData();
      	
      	imageBuffer = ByteBuffer.allocateDirect(data.length);
      	imageBuffer.order(ByteOrder.nativeOrder());
      	imageBuffer.put(data, 0, data.length);
      	// Resets the position to 0 so GL reads from the first byte; the length is width*height*4,
      	// e.g. 512*64*4 = 131072.
      	imageBuffer.flip();
      	
      	// Check if target is texture target
      	if (target == GL11.GL_TEXTURE_2D)
      	{
      		GL11.glTexParameteri(target, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
      		GL11.glTexParameteri(target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
      	}
      		
      	// Upload the image data to image
      	GL11.glTexImage2D(target, 0, dstPixelFormat, get2Fold(texImage.getWidth()), 
      		get2Fold(texImage.getHeight()), 0, srcPixelFormat, GL11.GL_UNSIGNED_BYTE, 
      		imageBuffer);
	}
	
	/**
	 * Corners run in order (0,0), (w,0), (w,h), (0,h); the transformed copy starts equal to them
	 * and is overwritten on each draw.
	 */
	private void initBounds(int width, int height)
	{
		boundsVerts[0] = new Vector2f(0, 0);
		boundsVerts[1] = new Vector2f(width, 0);
		boundsVerts[2] = new Vector2f(width, height);
		boundsVerts[3] = new Vector2f(0, height);
		
		boundsTransVerts[0] = new Vector2f(0, 0);
		boundsTransVerts[1] = new Vector2f(width, 0);
		boundsTransVerts[2] = new Vector2f(width, height);
		boundsTransVerts[3] = new Vector2f(0, height);
	}

	/**
	 * Returns the smallest power of two at least fold, never below 2: 1 gives 2, 64 gives 64, 65
	 * gives 128.
	 */
	private int get2Fold(int fold) 
	{
		int ret = 2;
		while (ret < fold)
		{
			ret *= 2;
		}

		return ret;
	}
	
	public void draw(float interpolation) 
	{
		// Hidden text skips both drawing and the bounds update, so boundsTransVerts keep their
		// last computed position.
		if (!this.isVisible())
		{
			return;
		}

		// Push then matrix
		GL11.glPushMatrix();

		// Translate to location
		GL11.glTranslatef(location.x, location.y, 0);

		// Rotate
		GL11.glRotatef(angle, 0, 0, 1);
		
		// Check if centering text
		if (centerText)
		{
			// Translate to center
			GL11.glTranslatef(-size.width/2, -size.height/2, 0);
		}

		// Bind texture
		texture.bind();

		// Set transparency
		GL11.glColor4f(1.0f, 1.0f, 1.0f, alpha);

		// Draw quad
		GL11.glBegin(GL11.GL_QUADS);
		// The quad spans the text's pixel size from the local origin. With centering on, the
		// earlier offset of half the size (integer halves, so a width of 101 gives 50) comes after
		// the rotation, so the text turns about its middle.
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(0, 0);
		GL11.glTexCoord2f(0, texture.getHeight());
		GL11.glVertex2f(0, getSize().height);
		GL11.glTexCoord2f(texture.getWidth(), texture.getHeight());
		GL11.glVertex2f(getSize().width, getSize().height);
		GL11.glTexCoord2f(texture.getWidth(), 0);
		GL11.glVertex2f(getSize().width, 0);
		GL11.glEnd();
		
		// Applies the same center offset, rotation and location as the GL calls above to the
		// corners through MatrixUtils, in the order a point passes through that matrix.
		MatrixUtils.setVerts(boundsVerts, boundsTransVerts);
		
		// Check if centering text
		if (centerText)
		{
			// Move verts
			MatrixUtils.translateVerts(-size.width/2, -size.height/2, boundsTransVerts);
		}
		
		MatrixUtils.rotateVerts(angle, boundsTransVerts);
		MatrixUtils.translateVerts(location.x, location.y, boundsTransVerts);
		
		// Restores the matrix pushed above, so later drawing starts from the caller's transform.
		GL11.glPopMatrix();
		
		// Check if drawing bounds
		if (drawBounds())
		{
			// Texturing is turned off so the white line loop is not sampled from the bound
			// texture, and it is turned back on afterwards.
			GL11.glDisable(GL11.GL_TEXTURE_2D);

			// Draw collision bounds
			GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			// The corners are already in screen space, so they are drawn after the matrix is
			// popped.
			GL11.glBegin(GL11.GL_LINE_LOOP);
			GL11.glVertex2f(boundsTransVerts[0].x, boundsTransVerts[0].y);
			GL11.glVertex2f(boundsTransVerts[1].x, boundsTransVerts[1].y);
			GL11.glVertex2f(boundsTransVerts[2].x, boundsTransVerts[2].y);
			GL11.glVertex2f(boundsTransVerts[3].x, boundsTransVerts[3].y);
			GL11.glEnd();

			GL11.glEnable(GL11.GL_TEXTURE_2D);
		}
	}
	
	/**
	 * Each change rebuilds and re-uploads the texture, so repeating the same text every frame is
	 * costly.
	 */
	public void setText(String text) 
	{
		// Set text
		this.text = text;

		// Init objects
		init();
	}
	
	public String getText() 
	{
		return text;
	}
	
	public void setFont(Font font)
	{
		this.font = font;
		// Init objects
		init();
	}
	
	public void setFont(String name, int style, int size) 
	{
		font = new Font(name, style, size);
		
		// Init text
		init();
	}

	public Font getFont() 
	{
		return font;
	}
	
	public void setColor(Color color) 
	{
		this.color = color;

		// Init objects
		init();
	}
	
	/**
	 * Components must lie in 0.0 to 1.0, or Color throws IllegalArgumentException.
	 */
	public void setColor(float red, float green, float blue)
	{
		color = new Color(red, green, blue);
		
		// Init objects
		init();
	}
	
	/**
	 * Only the alpha passed to glColor4f changes, so no texture rebuild is needed.
	 */
	public void setTransparency(float alpha) 
	{
		this.alpha = alpha;
	}
	
	public float getTransparency() 
	{
		return alpha;
	}

	public Vector2f getLocation() 
	{
		return location;
	}
	
	/**
	 * The given vector is kept, not copied, so later setLocation(x, y) calls also change the
	 * caller's vector.
	 */
	public void setLocation(Vector2f location)
	{
		this.location = location;
	}
	
	public void setLocation(float x, float y)
	{
		location.set(x, y);
	}
	
	/**
	 * Adds degrees to the current angle, which glRotatef applies about the z axis.
	 */
	public void rotate(float r) 
	{
		angle += r;
	}
	
	public void setRotation(float angle) 
	{
		this.angle = angle;
	}

	public float getRotation() 
	{
		return angle;
	}
	
	public static void main(String[] args) 
	{
		new GLPainter(1024, 768) {
			TextGL text;

			public void gameInit() 
			{
				setBackground("/images/purple-galaxy-stars.jpg");
				
				text = new TextGL("Some text and stupf", new Font("serif", Font.PLAIN, 50),
							Color.RED);
				text.setCenterText(true);
				text.setLocation(100, 100);
				text.setTransparency(0.8f);
				
				addToPaintList(text);
				
				System.out.println("Size=" + text.getSize());
			}

			public void gameUpdate(float interpolation) 
			{
				// Moves one unit diagonally and turns 2 degrees per update.
				text.setLocation(text.getLocation().x + 1, text.getLocation().y + 1);
				
				text.rotate(2);
				
				// The equality check keeps a held space bar from rebuilding the texture on every
				// update.
				if (Keyboard.isKeyDown(Keyboard.KEY_SPACE) && 
					!text.getText().equals("More text"))
				{
					text.setText("More text");
				}
			}
		}.start();
	}
	
	/**
	 * draw reads this flag to decide whether to outline boundsTransVerts.
	 */
	public boolean drawBounds() 
	{
		return drawBounds;
	}

	public void setDrawBounds(boolean drawBounds) 
	{
		this.drawBounds = drawBounds;
	}
	
	public boolean isCenteringText() 
	{
		return centerText;
	}

	/**
	 * When on, draw offsets by half the size after rotating, so the location marks the text's
	 * center.
	 */
	public void setCenterText(boolean centerText) 
	{
		this.centerText = centerText;
	}
	
	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible) 
	{
		this.visible = visible;
	}
	
	/**
	 * Returns the live size object that init updates in place.
	 */
	public Dimension getSize()
	{
		return size;
	}
}
