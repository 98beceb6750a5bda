// Stand-in for the phone UI toolkit's form transition.
package com.sun.lwuit.animations;

public abstract class Transition {
}
