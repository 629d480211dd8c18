package brasafen.core;

import java.util.ArrayList;

/**
 * The frame loop behind GamePainter. Once started, each frame it calls every listener's
 * updateState with the seconds since the previous frame, then its render, and waits out the
 * rest of the frame period.
 */
public class AnimationThread extends Thread {
    private static final int DEFAULT_FPS = 60;
    private ArrayList<Animatable> listeners = new ArrayList<Animatable>();
    private volatile long framePeriod; // nanoseconds
    private volatile boolean running = false;

    /**
     * Constructor. Uses the default frame rate of 60 frames per second.
     */
    public AnimationThread() {
        this(DEFAULT_FPS);
    }

    public AnimationThread(int fps) {
        setFrameRate(fps);
    }

    public void addListener(Animatable listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        // Set before the thread starts, so run() sees true on its first check and isRunning() is
        // already true.
        running = true;
        super.start();
    }

    /**
     * True once the thread has been started.
     */
    public boolean isRunning() {
        return running;
    }

    public void setFrameRate(int fps) {
        // Whole nanoseconds per frame, e.g. 60 fps gives 16,666,666. An fps of 0 throws
        // ArithmeticException here.
        framePeriod = 1000000000L / fps;
    }

    public void run() {
        long prevTime = System.nanoTime();

        while (running) {
            long frameStart = System.nanoTime();
            // Seconds since the previous frame; about zero on the first one.
            float interpolation = (frameStart - prevTime) / 1000000000.f;
            prevTime = frameStart;

            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).updateState(interpolation);
                listeners.get(i).render();
            }

            // A frame that overran gets no sleep and no catch-up. The next frame starts at once
            // and receives the longer interval.
            long wait = framePeriod - (System.nanoTime() - frameStart);
            if (wait > 0) {
                try {
                    // Splits the nanoseconds into millis and leftover nanos, e.g. 5,500,000 gives
                    // 5 ms and 500,000 ns. Since wait is positive, the nanos stay within
                    // 0..999,999 as sleep requires.
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
