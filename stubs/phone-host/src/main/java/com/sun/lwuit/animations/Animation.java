// Stand-in for the phone UI toolkit's animation; components step through animate().
package com.sun.lwuit.animations;

public interface Animation {
    boolean animate();
}
