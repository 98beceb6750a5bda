// Stand-in for the phone UI toolkit's check box; fire toggles it and notifies listeners.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;

public class CheckBox extends Label {
    private static final int BOX = 10;
    public boolean d;
    private final Vector listeners = new Vector();

    public CheckBox(String text) {
        super(text);
        c(true);
    }

    public void a(boolean selected) {
        d = selected;
        g_2();
    }

    public void a(ActionListener l) {
        listeners.addElement(l);
    }

    public void c(int keyCode) {
        if (Display.getInstance().a_7(keyCode) == Display.FIRE) {
            toggle();
        }
    }

    public void a_6(int x, int y) {
        toggle();
    }

    private void toggle() {
        a(!d);
        for (int n = 0; n < listeners.size(); n++) {
            ((ActionListener) listeners.elementAt(n)).actionPerformed(new ActionEvent(this));
        }
    }

    public Dimension a_4() {
        Dimension d = super.a_4();
        return new Dimension(d.a + BOX + 4, Math.max(d.b, BOX + 4));
    }

    public void paint(Graphics g) {
        int y = getY() + (getHeight() - BOX) / 2;
        g.setColor(i ? 0x3060c0 : 0x000000);
        g.drawRect(getX() + 2, y, BOX, BOX);
        if (d) {
            g.b(getX() + 4, y + 2, BOX - 3, BOX - 3);
        }
        g.translate(BOX + 4, 0);
        super.paint(g);
        g.translate(-BOX - 4, 0);
    }
}
