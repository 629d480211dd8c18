package brasafen.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A class that handles mouse events for a painter (2d graphics window). This
 * does not
 * implement MouseListener and MouseMotionListener -- instead it broadcasts
 * mouseButtonUpdate, mouseMoveUpdate and mouseBorderUpdate to Mouseable objects
 * added with addMouseable().
 * <p>
 * mouseBorderUpdate() is automatically broadcasted when the mouse enters- or
 * exits- the bounds of a Mouseable object, so you don't have to write your own
 * Mouse- and MouseMotionListener to do bounds-checking. You can also check
 * whether the mouse is over a Mouseable by calling isMouseOver().
 * <p>
 * By default updates are broadcasted from a separate thread. You can use
 * {@linkplain #setUseAWTThread(boolean)} to make sure mouse event
 * updates are handled in the AWT thread instead. However- this class is not
 * guaranteed thread-safe.
 * <p>
 * setDrawTrace() records a trace of the mouse which is painted in blue.
 */
public class MouseControls implements Runnable, Paintable {
	/* PAINTER TO BE ADDED TO */
	private Painter painter;
	
	/* MOUSABLES WHOSE MOUSE EVENTS ARE BROADCASTED */
	private ArrayList<Mouseable> mouseables = new ArrayList<Mouseable>();
	/**
	 * Parallel to mouseables: entry i is whether the mouse was last inside mouseable i, so every
	 * add, remove and clear must touch both lists together.
	 */
	private ArrayList<Boolean> mouseablesEntered = new ArrayList<Boolean>();
	
	/* THREAD CONTROLS */
	private Thread thread;
	/**
	 * While false, run() keeps looping; setting it true ends the internal thread after its current
	 * sleep.
	 */
	private volatile boolean awtThread = false; // Use AWT thread; don't spawn own
	
	/**
	 * Zero marks a MouseUpdate slot as free; any value above it is pending and is broadcast by
	 * updateMouseEvents().
	 */
	private final int UNUSED = 0;
	private final int MOUSE_BUTTON = 1;
	private final int MOUSE_MOVE = 2;
	private final int MOUSE_BORDER = 3;

	/* QUEUE FOR UPDATING MOUSE CONTROLS */
	private ArrayList<MouseUpdate> updateQueue;
	
	/**
	 * Reused for every bounds test in the move handlers to avoid allocating a Rectangle per event.
	 */
	private Rectangle boundsChecker = new Rectangle();
	
	/* QUEUE FOR DRAWING MOUSE TRACE */
	private ArrayList<Point> traceQueue = null;
	/**
	 * Index of the most recently written trace point; the trace list is a ring buffer.
	 */
	private int traceIndex = 0;
	
	/* SCALED POSITION */
	private Point scaledPos = new Point();
	
	/* KEY STATES */
	private boolean controlPressed = false;
	private boolean altPressed = false;
	
	/**
	 * Create MouseControls object to handle mouse events from a
	 * Painter. MouseListener and MouseMotionListener are associated
	 * with the painter's component -- we don't have to implement it.
	 * 
	 * @param painter
	 */
	public MouseControls(Painter painter) {
		this.painter = painter;
		JComponent comp = painter.getComponent();
		new MyMouseListener(comp);
		
		initUpdateQueue();
		
		// Using a separate Thread from the AWT requires some racing for inputs...
		thread = new Thread( this );
		thread.start();
	}
	
	/* BUILD THE UPDATE QUEUE */
	private void initUpdateQueue() {
		// Ten slots are preallocated; the queue only grows, never shrinks, when all slots are
		// pending at once.
		updateQueue = new ArrayList<MouseUpdate>();
		for(int i=0; i < 10; i++)
			updateQueue.add( new MouseUpdate() );
	}
	
	/* ADD UPDATE TO QUEUE -- REUSE OLD UNUSED OBJECT IF EXISTS */
	private void addToQueue(int updateType, Point mouseLocation, int button, boolean pressed, boolean entered, int index) {
		// Finds the first free slot; pending slots are left untouched so no queued event is
		// overwritten.
		MouseUpdate toAdd = null;
		
		for(int i=0; i < updateQueue.size(); i++) {
			MouseUpdate update = updateQueue.get(i);

			if(update.getUpdateType() == UNUSED) {
				toAdd = update;
				break;
			}
		}

		// Every slot is pending, so one more is appended and kept for later reuse.
		if(toAdd == null) {
			toAdd = new MouseUpdate();
			updateQueue.add( toAdd ); 	// Increase size of queue
			System.out.println("Increased size of MouseUpdate queue to "+updateQueue.size());
		}

		toAdd.setButton(button);
		// getScaledPosition returns one shared Point, so each update keeps a copy of the scaled
		// position at queue time.
		toAdd.setMouseLocation(new Point(getScaledPosition(mouseLocation)));
		toAdd.setPressed(pressed);
		toAdd.setIndex(index);
		toAdd.setEntered(entered);
		// The type is set after the payload fields, since a non-UNUSED type is what makes the
		// other thread pick the slot up.
		toAdd.setUpdateType(updateType);
	}
	
	/* ADD POINT TO TRACE QUEUE */
	private void addToTraceQueue(Point point) {
		// Advances before writing and wraps at the end, e.g. with 50 points index 49 goes to 0,
		// overwriting the oldest point.
		if(++traceIndex >= traceQueue.size())
			traceIndex = 0;
		// Copies the coordinates into the existing Point, so the shared scaled Point is not kept
		// in the trace.
		traceQueue.get(traceIndex).setLocation(getScaledPosition(point));
	}
	
	/**
	 * Mouse events will be broadcasted to this Mouseable
	 */
	public void addMouseable(Mouseable mouseable) {
		if(mouseable != null) {
			mouseables.add( mouseable );
			// A new mouseable starts as not entered, so the first move into it produces an entered
			// border update.
			mouseablesEntered.add( false );
		}
	}
	
	/**
	 * Returns true if the Mouseable was removed.
	 * @param mouseable
	 */
	public boolean removeMouseable(Mouseable mouseable) {
		int index = mouseables.indexOf(mouseable);
		if(index == -1)
			return false;
		// Removes by index first so the entered flag stays aligned with its mouseable.
		mouseablesEntered.remove( index );
		return mouseables.remove( mouseable );
	}
	
	/**
	 * Removes all mouse udpate listeners
	 */
	public void removeAllMouseables() {
		mouseables.clear();
		mouseablesEntered.clear();
	}
	
	/**
	 * Only works if this mouseable was added by this MouseControls
	 * @param mouseable
	 * @return True if mouse is over mouseable
	 */
	public boolean isMouseOver(Mouseable mouseable) {
		int index = mouseables.indexOf(mouseable); 
		if(index == -1) {
			System.err.println(getClass().getName()+": isMouseOver() called on Mouseable that has not been added with addMouseable()");
			return false;
		}
		// Reflects only the last move or drag handled; with no motion since adding, this is false.
		return mouseablesEntered.get( index );
	}
	
	/**
	 * Set to true if you wish a trail of the mouse to be recorded. Blue.
	 */
	public void setDrawTrace(boolean draw) {
		if(draw) {
			// Resets the trace to ten points at the origin; the painter is not registered here, so
			// nothing is drawn unless the other overload was called.
			traceQueue = new ArrayList<Point>();
			for(int i=0; i < 10; i++)
				traceQueue.add( new Point() );
		}
		else
			traceQueue = null;
	}
	
	/**
	 * @param traceLength How many points to show for the trace
	 */
	public void setDrawTrace(GamePainter painter, int traceLength) {
		// Puts the trace on the top layer so it is drawn over other paintables.
		painter.addToPaintList(this,painter.getNumLayers()-1);
		traceQueue = new ArrayList<Point>();
		for(int i=0; i < traceLength; i++)
			traceQueue.add( new Point() );
	}
	
	/* RUN THREAD; CONSTANTLY BROADCAST UPDATES UNLESS USING AWT THREAD */
	public void run() {
		while( !awtThread ) {
			updateMouseEvents();
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {}
		}
	}
	
	/* GO THROUGH UPDATE QUEUE & BROADCAST TO MOUSEABLES */
	private void updateMouseEvents() {
		for(int i=0; i < updateQueue.size(); i++) {
			MouseUpdate update = updateQueue.get(i);

			// Broadcasts in queue order, then frees the slot for reuse.
			if(update.getUpdateType() > UNUSED) {
				broadcastUpdate(update);
				update.setUpdateType(UNUSED);
			}

		}
	}
	
	/* BROADCAST TO ALL MOUSEABLES */
	private void broadcastUpdate(MouseUpdate update) {
		
		if(update.getUpdateType() == MOUSE_BORDER) {

			for(int i=0; i < mouseables.size(); i++) {
				Mouseable mouseable = mouseables.get(i);
				
				// A border update goes only to the mouseable whose list index was recorded when it
				// was queued; an index of -1 matches none.
				if(isOnscreen(mouseable))
					if(update.getIndex() == i) {
						mouseable.mouseBorderUpdate(update.getMouseLocation(), update.isEntered());
						// At most one mouseable receives a given border update.
						return;
					}
			}
		}
		else if(update.getUpdateType() == MOUSE_MOVE) {

			for(int i=0; i < mouseables.size(); i++) {
				Mouseable mouseable = mouseables.get(i);
				
				if(isOnscreen(mouseable))
					mouseable.mouseMoveUpdate(update.getMouseLocation(), update.getButton(), update.isPressed());
			}
		}
		else if(update.getUpdateType() == MOUSE_BUTTON) {

			for(int i=0; i < mouseables.size(); i++) {
				Mouseable mouseable = mouseables.get(i);
				
				if(isOnscreen(mouseable))
					mouseable.mouseButtonUpdate(update.getMouseLocation(), update.getButton(), update.isPressed());
			}
		}
	}
	
	/**
	 * Treats the mouseable's location as its center; it counts as onscreen if any part of its box
	 * overlaps the painter's area, edges included.
	 */
	private boolean isOnscreen(Mouseable mouseable) {
		Point location = mouseable.getLocation();
		Dimension size = mouseable.getSize();
		
		if(location.x - size.width/2 + size.width >= 0 && location.x - size.width/2 <= painter.getSize().width
				&& location.y - size.height/2 + size.height >= 0 && location.y - size.height/2 <= painter.getSize().height)
			return true;
		return false;
	}
	
	/* * * * * * * * EXTENDED MOUSE CONTROLS CODE * * * * * * * */
	
	/**
	 * @return True if using AWT thread for updates
	 * @see #setUseAWTThread(boolean)
	 */
	public boolean usingAwtThread() {
		return awtThread;
	}
	
	/**
	 * Set to true if updates should use AWT thread rather than
	 * internal MouseControls thread. Wary of thread safety.
	 * 
	 * @param awtThread
	 */
	public void setUseAWTThread(boolean awtThread) {
		// Switching back from the AWT thread starts a fresh internal thread, since the old loop
		// has ended.
		if(this.awtThread && !awtThread) {
			thread = new Thread( this );
			thread.start();
		}
		else if(!this.awtThread && awtThread) {
			System.out.println(getClass().toString()+": Nullifying internal thread");
			// Only drops the reference; the running loop ends itself once awtThread is true.
			thread = null;
		}

		this.awtThread = awtThread;
	}
	
	/**
	 * Divides by the display scale to map component pixels to painter coordinates, e.g. x 400 at
	 * scale 2.0 gives 200. Always returns the same Point instance, which the next call overwrites.
	 */
	public Point getScaledPosition(Point pointIn) {
		double xScaled = pointIn.getX() / painter.getDisplayScaleX();
        double yScaled = pointIn.getY() / painter.getDisplayScaleY();
        scaledPos.setLocation(xScaled, yScaled);
        return scaledPos;
	}
	
	public void paintObject(Graphics g) {
		Color prevColor = g.getColor();
		g.setColor(Color.BLUE);
		if(traceQueue != null) {
			for(int i=0; i < traceQueue.size(); i++) {
				Point point = traceQueue.get(i);
				// A zero-length line draws a single pixel per trace point.
				g.drawLine(point.x, point.y, point.x, point.y);
			}
		}
		g.setColor( prevColor );
	}
	
	public void update(float interpolation) {}
	
	/**
	 * @return True if ctrl-key is pressed currently
	 */
	public boolean isControlPressed() {
		return controlPressed;
	}
	
	/**
	 * @return True if alt-key is pressed currently
	 */
	public boolean isAltPressed() {
		return altPressed;
	}
	
	/**
	 * <i>All</i> mouse-related listener events are attached to the JComponent
	 * of the painter and relayed to the Mouseable objects.
	 */
	class MyMouseListener implements MouseListener, MouseMotionListener {
		public MyMouseListener(JComponent comp) {
			comp.addMouseListener( this );
			comp.addMouseMotionListener( this );
		}
		
		public void mouseClicked(MouseEvent e) {}
		
		public void mousePressed(MouseEvent e) {
			controlPressed = e.isControlDown();
			altPressed = e.isAltDown();
			// Modifier flags are read only on press and release, so they go stale during motion.
			addToQueue(MOUSE_BUTTON, e.getPoint(), mouseEventButtonToButton(e.getButton()), true, false, -1);
				
			// In AWT mode the queue is drained at once on the event thread instead of by the
			// polling loop.
			if( usingAwtThread() )
				updateMouseEvents();
		}
		
		public void mouseReleased(MouseEvent e) {
			controlPressed = e.isControlDown();
			altPressed = e.isAltDown();
			addToQueue(MOUSE_BUTTON, e.getPoint(), mouseEventButtonToButton(e.getButton()), false, false, -1);
			
			if( usingAwtThread() )
				updateMouseEvents();
		}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		
		public void mouseDragged(MouseEvent e) {
			// getButton() on motion events usually reports no button, so NO_BUTTON is likely here
			// even while dragging.
			addToQueue(MOUSE_MOVE, e.getPoint(), mouseEventButtonToButton(e.getButton()), true, false, -1);
			
			// Make cool mouse border updates =D
			for(int i=0; i < mouseables.size(); i++) {
				Mouseable mouseable = mouseables.get(i);
				
				if(isOnscreen(mouseable)) {
					// Builds the box with the location as its center, matching isOnscreen().
					boundsChecker.setBounds(mouseable.getLocation().x - mouseable.getSize().width/2,
										mouseable.getLocation().y - mouseable.getSize().height/2,
										mouseable.getSize().width, mouseable.getSize().height);
					
					Point scaledPosition = getScaledPosition(e.getPoint());
					boolean entered = boundsChecker.contains( scaledPosition );
					
					Boolean currentlyEntered = mouseablesEntered.get( i );
					
					// Only a change of state queues a border update, so staying inside or outside
					// sends nothing.
					if(entered && !currentlyEntered) {
						mouseablesEntered.set(i, entered);
						addToQueue(MOUSE_BORDER, e.getPoint(), mouseEventButtonToButton(e.getButton()), true, true, i);
					}
					else if(!entered && currentlyEntered) {
						mouseablesEntered.set(i, entered);
						addToQueue(MOUSE_BORDER, e.getPoint(), mouseEventButtonToButton(e.getButton()), true, false, i);
					}
				}
			}
			
			if( usingAwtThread() )
				updateMouseEvents();
			
			// The trace is recorded only from motion, not from presses.
			if(traceQueue != null)
				addToTraceQueue( e.getPoint() );
		}
		
		public void mouseMoved(MouseEvent e) {
			addToQueue(MOUSE_MOVE, e.getPoint(), mouseEventButtonToButton(e.getButton()), false, false, -1);
			
			// Make cool mouse border updates =D
			for(int i=0; i < mouseables.size(); i++) {
				Mouseable mouseable = mouseables.get(i);
				
				if(isOnscreen(mouseable)) {
					boundsChecker.setBounds(mouseable.getLocation().x - mouseable.getSize().width/2,
										mouseable.getLocation().y - mouseable.getSize().height/2,
										mouseable.getSize().width, mouseable.getSize().height);
					
					Point scaledPosition = getScaledPosition(e.getPoint());
					boolean entered = boundsChecker.contains( scaledPosition );
					
					Boolean currentlyEntered = mouseablesEntered.get( i );
					
					if(entered && !currentlyEntered) {
						mouseablesEntered.set(i, entered);
						addToQueue(MOUSE_BORDER, e.getPoint(), mouseEventButtonToButton(e.getButton()), false, true, i);
					}
					else if(!entered && currentlyEntered) {
						mouseablesEntered.set(i, entered);
						addToQueue(MOUSE_BORDER, e.getPoint(), mouseEventButtonToButton(e.getButton()), false, false, i);
					}
				}
			}
			
			if( usingAwtThread() )
				updateMouseEvents();
			
			if(traceQueue != null)
				addToTraceQueue( e.getPoint() );
		}
		
		/**
		 * Buttons other than the first three map to NO_BUTTON.
		 */
		public int mouseEventButtonToButton(int mouseEventButton) {
			if(mouseEventButton == MouseEvent.BUTTON1)
				return Mouseable.LEFT_BUTTON;
			else if(mouseEventButton == MouseEvent.BUTTON2)
				return Mouseable.CENTER_BUTTON;
			else if(mouseEventButton == MouseEvent.BUTTON3)
				return Mouseable.RIGHT_BUTTON;
			return Mouseable.NO_BUTTON;
		}
	}
	
	class MouseUpdate {
		/**
		 * Starts UNUSED so a new slot is free until addToQueue fills it.
		 */
		private volatile int updateType = UNUSED;
		private Point mouseLocation = null;
		private int button = Mouseable.NO_BUTTON;
		private boolean pressed = false;
		private boolean entered = false;
		/**
		 * -1 means the update is not addressed to a single mouseable.
		 */
		private int index = -1;
		
		public MouseUpdate() {}
		
		public int getUpdateType() {
			return updateType;
		}
		public void setUpdateType(int updateType) {
			this.updateType = updateType;
		}
		public Point getMouseLocation() {
			return mouseLocation;
		}
		public void setMouseLocation(Point mouseLocation) {
			this.mouseLocation = mouseLocation;
		}
		public int getButton() {
			return button;
		}
		public void setButton(int button) {
			this.button = button;
		}
		public boolean isPressed() {
			return pressed;
		}
		public void setPressed(boolean pressed) {
			this.pressed = pressed;
		}
		public boolean isEntered() {
			return entered;
		}
		public void setEntered(boolean entered) {
			this.entered = entered;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
	}
	
	public static void main(String[] args) {
		Frame2D frame = new Frame2D(Frame2D.REG_PAINTER, 800, 600, true);
		
		GamePainter painter = (GamePainter) frame.getPainter();
		
		final MouseControls controls = new MouseControls(painter);
		
		// BOXES FOR HOVERING OVER
		final Mouseable mouseable = new Mouseable() {
			public Point getLocation() {
				return new Point(200,200);
			}
			public Dimension getSize() {
				return new Dimension(200,200);
			}
			public void mouseButtonUpdate(Point mousePoint, int button, boolean pressed) {}
			public void mouseMoveUpdate(Point mousePoint, int button, boolean pressed) {}
			public void mouseBorderUpdate(Point mousePoint, boolean entered) {
				if(entered)
					System.out.println("Entered Box 1!");
				else
					System.out.println("Exited Box 1!");
			}
		};
		
		Mouseable mouseable2 = new Mouseable() {
			public Point getLocation() {
				return new Point(600,200);
			}
			public Dimension getSize() {
				return new Dimension(100,100);
			}
			public void mouseButtonUpdate(Point mousePoint, int button, boolean pressed) {}
			public void mouseMoveUpdate(Point mousePoint, int button, boolean pressed) {}
			public void mouseBorderUpdate(Point mousePoint, boolean entered) {
				if(entered)
					System.out.println("Entered Box 2!");
				else
					System.out.println("Exited Box 2!");
			}
		};
		
		Paintable box = new Paintable() {

			public void paintObject(Graphics g) {
				g.setColor(Color.BLACK);
				g.drawRect(100, 100, 200, 200);
			}

			public void update(float interpolation) {
				if(controls.isMouseOver(mouseable))
					System.out.println("Over box 1!");
			}
			
		};
		
		Paintable box2 = new Paintable() {

			public void paintObject(Graphics g) {
				g.setColor(Color.BLACK);
				g.drawRect(550, 150, 100, 100);
			}

			public void update(float interpolation) {}
			
		};

		painter.addToPaintList(box);
		painter.addToPaintList(box2);
		controls.addMouseable(mouseable);
		controls.addMouseable(mouseable2);
		controls.setDrawTrace(painter, 50);
	}
}
