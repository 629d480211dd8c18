/*
 * Declares paired accessors for a position and a size, letting implementers have both read and
 * replaced through one type.
 */
package brasafen.effects;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Sets up the Fisheyeable functionality
 */
public interface Fisheyeable
{
  
    public abstract void setPositionFisheye(Point position);
    public abstract Point getPositionFisheye();
    public abstract void setSizeFisheye(Dimension size);
    public abstract Dimension getSizeFisheye();
}
