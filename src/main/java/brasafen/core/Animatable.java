package brasafen.core;

/**
 * Something an AnimationThread drives: each frame it is first updated, then rendered.
 */
public interface Animatable {
    /**
     * Update the state of the animation.
     *
     * @param   interpolation The seconds since the previous frame.
     */
    public void updateState(float interpolation);

    /**
     * Draw the current state of the animation.
     */
    public void render();
}
