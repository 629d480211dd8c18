package brasafen.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MouseSprite extends Sprite2D {

	/** Capability that allows this MouseSprite to be dragged by cursor */
	public static final int DRAGGABLE = 1;
	/** Capability that allows this MouseSprite to detect when mouse is hovering
	 * over */
	public static final int MOUSE_OVERABLE = 2;

	// CAPABILITIES
	/* If this sprite can be dragged with mouse */
	protected boolean draggable = false;
	/* If this object is being dragged */
	private boolean readyToDrag = false;
	/* If this object can be hovered over using cursor */
	protected boolean mouseOverable = false;

	/* MOUSE POSITIONS */
	protected boolean mousePressed = false;
	protected boolean mouseInSprite = false;

	/* MISC */
	private Point anchorPoint = new Point();
	private Point mousePoint = new Point();
	private boolean checkMouseEntered = false;

	public MouseSprite(BufferedImage image, MouseControls mouseControls) {
		super(image);

		mouseControls.addMouseable(new MouseSpriteListener(this));
	}

	public MouseSprite(String filename, MouseControls mouseControls) {
		super(filename);

		mouseControls.addMouseable(new MouseSpriteListener(this));
	}

	public MouseSprite(Shape shape, Color color, int thickness, MouseControls mouseControls) {
		super(shape, color, thickness);

		mouseControls.addMouseable(new MouseSpriteListener(this));
	}

	/**
	 * Capabilities only turn flags on; use the setters to turn them off.
	 */
	public void addCapability(int capability) {
		switch (capability) {
		case DRAGGABLE:
			draggable = true;
			break;

		case MOUSE_OVERABLE:
			mouseOverable = true;
			break;

		default:
			System.err.println("Capability " + capability + " not a capbility of "
					+ "class MouseSprite. Capability not added. Please use MouseSprite capability" + "constants");
			break;
		}
	}

	// SIMPLE GETTERS AND SETTERS

	/**
	 * @return True only if mouse pressed.
	 */
	public boolean isMousePressed() {
		return mousePressed;
	}

	/**
	 * @return True only if mouse in sprite.
	 */
	public boolean isMouseInSprite() {
		if (mouseOverable)
			// IF SPECIFIED MOUSE OVERABLE, FINE, HERE'S YOUR TRUTH
			return mouseInSprite;

		// OTHERWISE CHECK THE LAST MOUSE POSITION AGAINST THE COLLISION BOUNDS
		return getCollisionBounds() != null && getCollisionBounds().contains(mousePoint.getX(), mousePoint.getY());
	}

	public boolean isMouseOverable() {
		return mouseOverable;
	}

	public void setMouseOverable(boolean overable) {
		mouseOverable = overable;
	}

	/**
	 * @return True if this MouseSprite can be dragged. Must have DRAGGABLE
	 *         capability or call setDraggable(true)
	 */
	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isDragging() {
		return readyToDrag;
	}

	public void mousePressed(int mouseX, int mouseY, int button) {
	}

	public void mouseReleased(int mouseX, int mouseY, int button) {
	}

	/**
	 * Called when the mouse enters the bounds of this MouseSprite. Must have
	 * MOUSE_OVERABLE capability.
	 */
	public void mouseEntered(int mouseX, int mouseY) {
	}

	/**
	 * Called when the mouse exits the bounds of this MouseSprite. Must have
	 * MOUSE_OVERABLE capability.
	 */
	public void mouseExited(int mouseX, int mouseY) {
	}

	public void mouseMoved(int mouseX, int mouseY, boolean buttonDown) {
	}

	@Override
	public void updateState(float interpolation) {
	}

	class MouseSpriteListener implements Mouseable {
		private MouseSprite mouseSprite;

		public MouseSpriteListener(MouseSprite mouseSprite) {
			this.mouseSprite = mouseSprite;
		}

		public Point getLocation() {
			return mouseSprite.getLocation();
		}

		/**
		 * Reports the sprite's size, which isOnscreen and the border checks treat as centered on
		 * getLocation().
		 */
		public Dimension getSize() {
			return size;
		}

		public void mouseButtonUpdate(Point mousePoint, int button, boolean pressed) {
			// Set on every button event, including presses outside the sprite.
			mousePressed = pressed;

			// If the mouse is inside a draggable sprite, remember where it was grabbed
			if (mouseSprite.isDraggable())
				if (mouseSprite.getCollisionBounds().contains(mousePoint.getX(), mousePoint.getY())) {
					readyToDrag = true;
					// Keeps the offset between cursor and sprite location so the sprite does not
					// jump to the cursor while dragged.
					anchorPoint.setLocation(mousePoint.getX() - mouseSprite.getLocation().x,
							mousePoint.getY() - mouseSprite.getLocation().y);
				}

			if (pressed)
				mouseSprite.mousePressed(mousePoint.x, mousePoint.y, button);
			else {
				if (mouseSprite.isDraggable())
					readyToDrag = false;

				mouseSprite.mouseReleased(mousePoint.x, mousePoint.y, button);
			}
		}

		public void mouseMoveUpdate(Point mousePoint, int button, boolean pressed) {
			// Stores the shared scaled Point, so later calls may see it already updated.
			mouseSprite.mousePoint = mousePoint;
			mouseSprite.mouseMoved(mousePoint.x, mousePoint.y, pressed);

			// If dragging, move the sprite along with the mouse
			if (pressed && mouseSprite.isDraggable() && mouseSprite.readyToDrag)
				mouseSprite.setLocation(mousePoint.x - anchorPoint.x, mousePoint.y - anchorPoint.y);
		}

		public void mouseBorderUpdate(Point mousePoint, boolean entered) {
			// Without MOUSE_OVERABLE, entered and exited callbacks are not forwarded and
			// mouseInSprite stays unchanged.
			if (!mouseOverable)
				return;

			if (entered) {
				mouseInSprite = true;
				mouseSprite.mouseEntered(mousePoint.x, mousePoint.y);
			} else {
				mouseInSprite = false;
				mouseSprite.mouseExited(mousePoint.x, mousePoint.y);
			}
		}
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel();
		GamePainter painter = new GamePainter(panel);
		MouseControls mControls = new MouseControls(painter);

		MouseSprite mouseSprite = new MouseSprite("/images/ship.gif", mControls) {
			public void mouseEntered(int x, int y) {
				System.out.println("Mouse entered");
			}

			public void mouseExited(int x, int y) {
				System.out.println("Mouse exited");
			}

			public void mousePressed(int x, int y, int butt) {
				System.out.println("Pressed");
			}

			public void mouseReleased(int x, int y, int butt) {
				System.out.println("Released");
			}
		};
		mouseSprite.setDraggable(true);
		mouseSprite.setMouseOverable(true);
		mouseSprite.setBoundsVisible(true);

		painter.addToPaintList(mouseSprite);

		frame.add(panel);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
}
