package brasafen.core;

import java.awt.Graphics;

/**
 * The idea of this class is not to render components to a painter, but rather
 * to add a Paintable object that will do <strong>stuff</strong> at each
 * paint-cycle. For example, it's cool to add a starry background as a Paintable
 * object that constantly paints and updates.
 */
public interface Paintable {
	/**
	 * Paints this object.
	 */
	public void paintObject(Graphics g);

	/**
	 * Update this Paintable with interpolation (depending on framerate).
	 */
	public void update(float interpolation);
	
}
