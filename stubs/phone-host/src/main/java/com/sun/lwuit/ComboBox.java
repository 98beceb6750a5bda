// Stand-in for the phone UI toolkit's combo box: shows the selected item; fire opens the list in a dialog,
// left/right step through the items.
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;

public class ComboBox extends List {
    public ComboBox(String[] items) {
        super(items);
    }

    public Object a_3() {
        return getSelectedItem();
    }

    boolean handlesKey(int game) {
        return game == Display.LEFT || game == Display.RIGHT;
    }

    public void c(int keyCode) {
        int game = Display.getInstance().a_7(keyCode), sel = getSelectedIndex(), size = getSize();
        if (size == 0) {
            return;
        }
        if (game == Display.LEFT) {
            setSelectedIndex((sel + size - 1) % size);
        } else if (game == Display.RIGHT) {
            setSelectedIndex((sel + 1) % size);
        } else if (game == Display.FIRE) {
            final Dialog popup = new Dialog();
            List items = new List(a_13);
            items.a(getRenderer());
            items.a(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    popup.v();
                }
            });
            popup.a(new BorderLayout());
            popup.a("Center", items);
            popup.b_5();
            g_2();
        }
    }

    public Dimension a_4() {
        Dimension all = super.a_4();
        int rows = Math.max(1, getSize());
        int cell = (all.b - a_5.getPadding(TOP) - a_5.getPadding(BOTTOM)) / rows;
        return new Dimension(all.a, cell + a_5.getPadding(TOP) + a_5.getPadding(BOTTOM));
    }
}
