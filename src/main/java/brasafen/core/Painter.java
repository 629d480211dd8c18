/*
 * Declares a drawing surface: a layered list of Paintable objects, the Swing component that
 * receives input, and a display scale and size that mouse handling uses to map and bound-check
 * cursor points.
 */
package brasafen.core;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;

public interface Painter {
	public int getPositionInLayer(Paintable paintable);
	
	public void bringToFront(Paintable paintable);
	
	public void addToPaintList(Paintable paintable);
	public void addToPaintList(Paintable paintable, int layer);
	
	public void removeFromPaintList(Paintable paintable);
	
	public void setBackground(Color color);
	public Color getBackground();
	
	/**
	 * MouseControls registers its mouse and motion listeners on this component.
	 */
	public JComponent getComponent();
	
	public void removeAll();
	
	public void saveScreenshot(String dir, String filename);
	
	/**
	 * Mouse handling divides raw component coordinates by these factors, so with scaleX 2.0 a
	 * click at x=400 is reported at x=200.
	 */
	public void setDisplayScale(double scaleX, double scaleY);
	public double getDisplayScaleX();
	public double getDisplayScaleY();
	public Dimension getSize();
}
