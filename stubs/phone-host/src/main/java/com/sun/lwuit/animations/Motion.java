// Stand-in for the phone UI toolkit's motion: a linear move from a source to a destination value over a duration.
package com.sun.lwuit.animations;

public class Motion {
    private final int source, destination, duration;
    private long start;

    public Motion(int source, int destination, int duration) {
        this.source = source;
        this.destination = destination;
        this.duration = duration;
    }

    /** Starts the motion. */
    public void start() {
        // A second call keeps the first start time. The toolkit's Motion restarts its clock on
        // every start().
        if (start == 0) {
            start = System.currentTimeMillis();
        }
    }

    /** Whether the motion has finished. */
    public boolean isFinished() {
        return start != 0 && System.currentTimeMillis() - start >= duration;
    }
}
