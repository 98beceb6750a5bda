// Stand-in for the phone UI toolkit's list: items from a model, drawn by a cell renderer, vertical or
// horizontal; keys move the selection, fire notifies the action listeners.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;

public class List extends Component {
    public static final int VERTICAL = 0, HORIZONTAL = 1;
    public ListModel a_13;
    public int a_12 = VERTICAL;
    private ListCellRenderer renderer = new DefaultRenderer();
    private final Vector listeners = new Vector();
    private int first;

    public List() {
        this(new DefaultListModel());
    }

    public List(Vector items) {
        this(new DefaultListModel(items));
    }

    public List(Object[] items) {
        this(new DefaultListModel(items));
    }

    public List(ListModel model) {
        a_13 = model;
        a_5.setPadding(1);
    }

    public void a(ListModel model) {
        a_13 = model;
        first = 0;
        g_2();
    }

    public void a(ListCellRenderer r) {
        renderer = r;
    }

    public ListCellRenderer getRenderer() {
        return renderer;
    }

    public void a(ActionListener l) {
        listeners.addElement(l);
    }

    public int e_3() {
        return a_13.a();
    }

    public int getSize() {
        return e_3();
    }

    public int getSelectedIndex() {
        return a_13.b();
    }

    public Object getSelectedItem() {
        return a_13.a_2(getSelectedIndex());
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < getSize()) {
            a_13.setSelectedIndex(index);
            g_2();
        }
    }

    void fireAction() {
        for (int n = 0; n < listeners.size(); n++) {
            ((ActionListener) listeners.elementAt(n)).actionPerformed(new ActionEvent(this));
        }
    }

    boolean handlesKey(int game) {
        int sel = getSelectedIndex();
        int back = a_12 == HORIZONTAL ? Display.LEFT : Display.UP, next = a_12 == HORIZONTAL ? Display.RIGHT : Display.DOWN;
        return game == back && sel > 0 || game == next && sel < getSize() - 1;
    }

    public void c(int keyCode) {
        int game = Display.getInstance().a_7(keyCode), sel = getSelectedIndex();
        if (game == (a_12 == HORIZONTAL ? Display.LEFT : Display.UP)) {
            setSelectedIndex(sel - 1);
        } else if (game == (a_12 == HORIZONTAL ? Display.RIGHT : Display.DOWN)) {
            setSelectedIndex(sel + 1);
        } else if (game == Display.FIRE) {
            fireAction();
        }
    }

    private Dimension cellSize(int index) {
        Object v = a_13.a_2(index);
        Component c = renderer.getListCellRendererComponent(this, v, index, index == getSelectedIndex());
        return c == null ? new Dimension(0, 0) : c.getPreferredSize();
    }

    private int indexAt(int ax, int ay) {
        int pos = a_12 == HORIZONTAL ? ax - getAbsoluteX() : ay - getAbsoluteY();
        int start = a_12 == HORIZONTAL ? a_5.getPadding(LEFT) : a_5.getPadding(TOP);
        for (int n = first; n < getSize(); n++) {
            Dimension d = cellSize(n);
            start += a_12 == HORIZONTAL ? d.a : d.b;
            if (pos < start) {
                return n;
            }
        }
        return -1;
    }

    public void d(int x, int y) {
        int n = indexAt(x, y);
        if (n >= 0) {
            setSelectedIndex(n);
        }
    }

    public void a_6(int x, int y) {
        if (indexAt(x, y) == getSelectedIndex()) {
            fireAction();
        }
    }

    public Dimension a_4() {
        int w = 0, h = 0;
        for (int n = 0; n < getSize(); n++) {
            Dimension d = cellSize(n);
            w = a_12 == HORIZONTAL ? w + d.a : Math.max(w, d.a);
            h = a_12 == HORIZONTAL ? Math.max(h, d.b) : h + d.b;
        }
        return new Dimension(Math.min(w, Display.getInstance().c_3()) + a_5.getPadding(LEFT) + a_5.getPadding(RIGHT),
                Math.min(h, Display.getInstance().d_3() / 2) + a_5.getPadding(TOP) + a_5.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        int size = getSize(), sel = getSelectedIndex();
        if (size == 0) {
            return;
        }
        boolean horizontal = a_12 == HORIZONTAL;
        int room = horizontal ? getWidth() - a_5.getPadding(LEFT) - a_5.getPadding(RIGHT)
                : getHeight() - a_5.getPadding(TOP) - a_5.getPadding(BOTTOM);
        if (sel < first) {
            first = Math.max(0, sel);
        }
        while (first < sel) {
            int used = 0;
            for (int n = first; n <= sel; n++) {
                used += horizontal ? cellSize(n).a : cellSize(n).b;
            }
            if (used <= room) {
                break;
            }
            first++;
        }
        int x = getX() + a_5.getPadding(LEFT), y = getY() + a_5.getPadding(TOP);
        for (int n = first; n < size; n++) {
            Dimension d = cellSize(n);
            int w = horizontal ? d.a : getWidth() - a_5.getPadding(LEFT) - a_5.getPadding(RIGHT);
            int h = horizontal ? getHeight() - a_5.getPadding(TOP) - a_5.getPadding(BOTTOM) : d.b;
            if (n == sel && i) {
                Component fc = renderer.getListFocusComponent(this);
                if (fc != null) {
                    fc.setBounds(x, y, w, h);
                    fc.paintComponent(g);
                }
            }
            Component c = renderer.getListCellRendererComponent(this, a_13.a_2(n), n, n == sel);
            if (c != null) {
                c.setBounds(x, y, w, h);
                if (c instanceof Container) {
                    ((Container) c).doLayout();
                }
                c.paintComponent(g);
            }
            if (horizontal) {
                x += w;
            } else {
                y += h;
            }
            if (x > getX() + getWidth() || y > getY() + getHeight()) {
                break;
            }
        }
    }

    /** Draws each item's text, the selected one on a highlighted background. */
    static class DefaultRenderer implements ListCellRenderer {
        private final Label label = new Label("");

        public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
            label.a(String.valueOf(value));
            label.a_5.setBgColor(0xabbb66);
            label.a_5.e(isSelected ? 255 : 0);
            return label;
        }

        public Component getListFocusComponent(List list) {
            return null;
        }
    }
}
