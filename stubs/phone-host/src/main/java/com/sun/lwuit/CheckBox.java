// Stand-in for the phone UI toolkit's check box; fire toggles it and notifies listeners.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;

/**
 * In this stub the check box derives from Label and keeps its state in the public field selected,
 * whereas LWUIT's CheckBox extends Button and reports its state through isSelected.
 */
public class CheckBox extends Label {
    private static final int BOX = 10;
    public boolean selected;
    private final Vector listeners = new Vector();

    public CheckBox(String text) {
        super(text);
        setFocusable(true);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public void keyPressed(int keyCode) {
        if (Display.getInstance().getGameAction(keyCode) == Display.FIRE) {
            toggle();
        }
    }

    public void pointerReleased(int x, int y) {
        toggle();
    }

    private void toggle() {
        setSelected(!selected);
        for (int n = 0; n < listeners.size(); n++) {
            ((ActionListener) listeners.elementAt(n)).actionPerformed(new ActionEvent(this));
        }
    }

    public Dimension calcPreferredSize() {
        Dimension d = super.calcPreferredSize();
        return new Dimension(d.width + BOX + 4, Math.max(d.height, BOX + 4));
    }

    public void paint(Graphics g) {
        int y = getY() + (getHeight() - BOX) / 2;
        g.setColor(focus ? 0x3060c0 : 0x000000);
        g.drawRect(getX() + 2, y, BOX, BOX);
        if (selected) {
            g.fillRect(getX() + 4, y + 2, BOX - 3, BOX - 3);
        }
        g.translate(BOX + 4, 0);
        super.paint(g);
        g.translate(-BOX - 4, 0);
    }
}
