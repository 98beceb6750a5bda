// Stand-in for the phone UI toolkit's painter (a form's glass pane).
package com.sun.lwuit;

import com.sun.lwuit.geom.Rectangle;

public interface Painter {
    void paint(Graphics g, Rectangle rect);
}
