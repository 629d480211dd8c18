package brasafen.core;

import java.awt.Dimension;
import java.awt.Point;

public interface Mouseable {
	/**
	 * Button codes passed to the update callbacks; they are independent of the MouseEvent
	 * constants.
	 */
	public static final int NO_BUTTON = 0;
	public static final int LEFT_BUTTON = 1;
	public static final int CENTER_BUTTON = 2;
	public static final int RIGHT_BUTTON = 3;
	
	/**
	 * @return Location that Mouseable will be drawn
	 */
	public Point getLocation();
	
	/**
	 * Size of the box around getLocation(), which MouseControls treats as the box's center.
	 */
	public Dimension getSize();
	
	/**
	 * @param point The location of the mouse at invocation
	 * @param button One of NO_BUTTON, LEFT_BUTTON, CENTER_BUTTON or RIGHT_BUTTON
	 * @param pressed True if this was invoked after button pressing, false if button release
	 */
	public void mouseButtonUpdate(Point point, int button, boolean pressed);
	
	/**
	 * @param point The location of the mouse at invocation
	 * @param button One of NO_BUTTON, LEFT_BUTTON, CENTER_BUTTON or RIGHT_BUTTON
	 * @param pressed True if mouse is sliding while button pressed; false if mouse
	 * 				  moving while button released
	 */
	public void mouseMoveUpdate(Point point, int button, boolean pressed);
	
	/**
	 * This invocation is broadcasted in the event that the mouse has entered or exited
	 * this Mouseable object's bounds.
	 * 
	 * @param entered True if this Mouseable object's bounds has been entered
	 */
	public void mouseBorderUpdate(Point point, boolean entered);
}
