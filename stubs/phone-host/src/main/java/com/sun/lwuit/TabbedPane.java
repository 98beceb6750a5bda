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
        super.addComponent("Center", content);
        super.addComponent("North", titles);
        titles.orientation = List.HORIZONTAL;
        titles.setFocusable(false);
        setFocusable(true);
    }

    public void addTab(String title, Component c) {
        titles.model.addItem(title);
        tabs.addElement(c);
        if (tabs.size() == 1) {
            setSelectedIndex(0);
        }
        repaint();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedIndex() {
        return titles.getSelectedIndex();
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        titles.setSelectedIndex(index);
        content.removeAll();
        content.addComponent("Center", (Component) tabs.elementAt(index));
        revalidate();
    }

    public Object getTabComponentAt(int index) {
        return tabs.elementAt(index);
    }

    public void removeTabAt(int index) {
        titles.model.removeItem(index);
        tabs.removeElementAt(index);
        if (tabs.isEmpty()) {
            content.removeAll();
        } else {
            setSelectedIndex(Math.min(index, tabs.size() - 1));
        }
        repaint();
    }

    boolean handlesKey(int game) {
        return game == Display.LEFT || game == Display.RIGHT;
    }

    public void keyPressed(int keyCode) {
        int game = Display.getInstance().getGameAction(keyCode), n = tabs.size();
        if (n > 0 && game == Display.LEFT) {
            setSelectedIndex((getSelectedIndex() + n - 1) % n);
        } else if (n > 0 && game == Display.RIGHT) {
            setSelectedIndex((getSelectedIndex() + 1) % n);
        }
    }

    public void paint(Graphics g) {
        titles.style.setBgColor(focus ? 0xc8d8f0 : 0xffffff);
        titles.style.setBgTransparency(255);
        super.paint(g);
    }
}
