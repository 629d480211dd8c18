/*
 * Demo game on GLPainter: a ship steered with the arrow keys, an asteroid drifting and spinning
 * across the screen with wrap-around, and a fireball fired with the space bar. gameInit registers
 * the keys and builds the sprites once; gameUpdate then runs every frame, moving each sprite by
 * elapsed seconds times a speed.
 */
package brasafen.lwjgl;

import org.lwjgl.input.Keyboard;

public class GLTest extends GLPainter {
    
    GLPainter painter;
    SpriteGL asteroid, ship;
    FlipBookSpriteGL blast;
    private int laserBlast, music;
    /**
     * Refers to the same object as the painter's own controls, because createKeyControls stores
     * and returns one instance.
     */
    private KeyControlsGL keyControls;
    
    public GLTest() {
        super(800,600);

    }

    @Override
    protected void gameInit() {
        keyControls = createKeyControls();
        keyControls.set(Keyboard.KEY_LEFT);
        keyControls.set(Keyboard.KEY_RIGHT);
        keyControls.set(Keyboard.KEY_UP);
        keyControls.set(Keyboard.KEY_DOWN);
        keyControls.set(Keyboard.KEY_SPACE);
        setBackground("/images/purple-galaxy-stars.jpg");
        asteroid = new SpriteGL("/images/Asteroid.gif");
        asteroid.setScreenWrap(true, this);
        addToPaintList(asteroid, 1);
        ship = new SpriteGL("/images/ship.gif");
        ship.setLocation(400, 300);
        ship.setScale(0.7f, 0.7f);
        ship.setScreenWrap(true, this);
        addToPaintList(ship);
        blast = new FlipBookSpriteGL("/images/fireball.gif");
        blast.setLocation(100, 100);
        blast.setFrameDuration(0.05f);
        blast.setVisible(false);
        addToPaintList(blast);
    }

    
    @Override
    public void gameUpdate(float interpolation) {
        // The asteroid moves at a fixed 45 degrees and 100 units per second and spins 180 degrees
        // per second.
        asteroid.moveRadial(45, interpolation*100.f);
        asteroid.rotate(interpolation*180.f);
        if (blast.isVisible())
            blast.moveRadial(blast.getRotation(), interpolation*500.f);
        // Right takes priority over left when both are held; turning runs at 450 degrees per
        // second.
        if( keyControls.isPressed(Keyboard.KEY_RIGHT) )
            ship.rotate(interpolation*450.f);
        else if( keyControls.isPressed(Keyboard.KEY_LEFT) )
            ship.rotate(-interpolation*450.f);
        if( keyControls.isPressed(Keyboard.KEY_UP) )
            ship.moveRadial(ship.getRotation()-90, interpolation*200.f);
        if (keyControls.isTapped(Keyboard.KEY_SPACE) )
            fireBlast();
        if( ship.collidesWith(asteroid) )
            ship.setDrawBounds(true);
        else
            ship.setDrawBounds(false);
    }
    
    /**
     * Only one blast sprite exists, so firing again moves it back to the ship; it starts at the
     * ship's heading and 30 units ahead.
     */
    private void fireBlast() {
        blast.setLocation(ship.getLocation());
        blast.setRotation(ship.getRotation()-90);
        blast.moveRadial(blast.getRotation(), 30.f);
        blast.setVisible(true);
    }
    
    public static void main(String[] args) {
        new GLTest().start();
    }

}
