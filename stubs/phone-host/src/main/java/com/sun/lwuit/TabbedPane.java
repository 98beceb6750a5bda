// Stand-in for the phone UI toolkit's tabbed pane: child 0 holds the selected tab's component, child 1 is the
// list of tab titles; left/right switch tabs.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.layouts.BorderLayout;

public class TabbedPane extends Container {
    private final Container content = new Container(new BorderLayout());
    private final List titles = new List();
    private final Vector tabs = new Vector();

    public TabbedPane() {
        super(new BorderLayout());
        super.a("Center", content);
        super.a("North", titles);
        titles.a_12 = List.HORIZONTAL;
        titles.c(false);
        c(true);
    }

    public void a(String title, Component c) {
        titles.a_13.addItem(title);
        tabs.addElement(c);
        if (tabs.size() == 1) {
            l(0);
        }
        g_2();
    }

    public int a_7() {
        return tabs.size();
    }

    public int b_4() {
        return titles.getSelectedIndex();
    }

    public void l(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        titles.setSelectedIndex(index);
        content.q();
        content.a("Center", (Component) tabs.elementAt(index));
        C();
    }

    public Object a_3(int index) {
        return tabs.elementAt(index);
    }

    public void k(int index) {
        titles.a_13.b(index);
        tabs.removeElementAt(index);
        if (tabs.isEmpty()) {
            content.q();
        } else {
            l(Math.min(index, tabs.size() - 1));
        }
        g_2();
    }

    boolean handlesKey(int game) {
        return game == Display.LEFT || game == Display.RIGHT;
    }

    public void c(int keyCode) {
        int game = Display.getInstance().a_7(keyCode), n = tabs.size();
        if (n > 0 && game == Display.LEFT) {
            l((b_4() + n - 1) % n);
        } else if (n > 0 && game == Display.RIGHT) {
            l((b_4() + 1) % n);
        }
    }

    public void paint(Graphics g) {
        titles.a_5.setBgColor(i ? 0xc8d8f0 : 0xffffff);
        titles.a_5.e(255);
        super.paint(g);
    }
}
