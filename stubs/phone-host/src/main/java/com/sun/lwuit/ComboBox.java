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

    boolean handlesKey(int game) {
        return game == Display.LEFT || game == Display.RIGHT;
    }

    public void keyPressed(int keyCode) {
        int game = Display.getInstance().getGameAction(keyCode), sel = getSelectedIndex(), size = getSize();
        if (size == 0) {
            return;
        }
        if (game == Display.LEFT) {
            setSelectedIndex((sel + size - 1) % size);
        } else if (game == Display.RIGHT) {
            setSelectedIndex((sel + 1) % size);
        } else if (game == Display.FIRE) {
            final Dialog popup = new Dialog();
            List items = new List(model);
            items.setListCellRenderer(getRenderer());
            items.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    popup.dispose();
                }
            });
            popup.setLayout(new BorderLayout());
            popup.addComponent("Center", items);
            popup.showPacked();
            repaint();
        }
    }

    public Dimension calcPreferredSize() {
        Dimension all = super.calcPreferredSize();
        int rows = Math.max(1, getSize());
        int cell = (all.height - style.getPadding(TOP) - style.getPadding(BOTTOM)) / rows;
        return new Dimension(all.width, cell + style.getPadding(TOP) + style.getPadding(BOTTOM));
    }
}
