// Stand-in for the phone UI toolkit's stock transitions; forms switch without animating.
package com.sun.lwuit.animations;

public class CommonTransitions extends Transition {
    private final int type, speed;
    private final boolean forward;

    private CommonTransitions(int type, boolean forward, int speed) {
        this.type = type;
        this.forward = forward;
        this.speed = speed;
    }

    /** A slide of the given type and direction lasting speed ms. */
    public static CommonTransitions createSlide(int type, boolean forward, int speed) {
        return new CommonTransitions(type, forward, speed);
    }
}
