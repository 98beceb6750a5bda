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
    public ListModel model;
    public int orientation = VERTICAL;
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
        this.model = model;
        style.setPadding(1);
    }

    public void setModel(ListModel model) {
        this.model = model;
        first = 0;
        repaint();
    }

    public void setListCellRenderer(ListCellRenderer r) {
        renderer = r;
    }

    public ListCellRenderer getRenderer() {
        return renderer;
    }

    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public int getSize() {
        return model.getSize();
    }

    public int getSelectedIndex() {
        return model.getSelectedIndex();
    }

    public Object getSelectedItem() {
        return model.getItemAt(getSelectedIndex());
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes, negative ones included, are silently ignored here, whereas the
        // toolkit's list throws IllegalArgumentException for a negative index.
        if (index >= 0 && index < getSize()) {
            model.setSelectedIndex(index);
            repaint();
        }
    }

    void fireAction() {
        for (int n = 0; n < listeners.size(); n++) {
            ((ActionListener) listeners.elementAt(n)).actionPerformed(new ActionEvent(this));
        }
    }

    boolean handlesKey(int game) {
        int sel = getSelectedIndex();
        int back = orientation == HORIZONTAL ? Display.LEFT : Display.UP, next = orientation == HORIZONTAL ? Display.RIGHT : Display.DOWN;
        return game == back && sel > 0 || game == next && sel < getSize() - 1;
    }

    public void keyPressed(int keyCode) {
        int game = Display.getInstance().getGameAction(keyCode), sel = getSelectedIndex();
        if (game == (orientation == HORIZONTAL ? Display.LEFT : Display.UP)) {
            setSelectedIndex(sel - 1);
        } else if (game == (orientation == HORIZONTAL ? Display.RIGHT : Display.DOWN)) {
            setSelectedIndex(sel + 1);
        } else if (game == Display.FIRE) {
            fireAction();
        }
    }

    private Dimension cellSize(int index) {
        Object v = model.getItemAt(index);
        Component c = renderer.getListCellRendererComponent(this, v, index, index == getSelectedIndex());
        return c == null ? new Dimension(0, 0) : c.getPreferredSize();
    }

    private int indexAt(int ax, int ay) {
        int pos = orientation == HORIZONTAL ? ax - getAbsoluteX() : ay - getAbsoluteY();
        int start = orientation == HORIZONTAL ? style.getPadding(LEFT) : style.getPadding(TOP);
        for (int n = first; n < getSize(); n++) {
            Dimension d = cellSize(n);
            start += orientation == HORIZONTAL ? d.width : d.height;
            if (pos < start) {
                return n;
            }
        }
        return -1;
    }

    public void pointerPressed(int x, int y) {
        int n = indexAt(x, y);
        if (n >= 0) {
            setSelectedIndex(n);
        }
    }

    public void pointerReleased(int x, int y) {
        if (indexAt(x, y) == getSelectedIndex()) {
            fireAction();
        }
    }

    public Dimension calcPreferredSize() {
        int w = 0, h = 0;
        for (int n = 0; n < getSize(); n++) {
            Dimension d = cellSize(n);
            w = orientation == HORIZONTAL ? w + d.width : Math.max(w, d.width);
            h = orientation == HORIZONTAL ? Math.max(h, d.height) : h + d.height;
        }
        return new Dimension(Math.min(w, Display.getInstance().getDisplayWidth()) + style.getPadding(LEFT) + style.getPadding(RIGHT),
                Math.min(h, Display.getInstance().getDisplayHeight() / 2) + style.getPadding(TOP) + style.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        int size = getSize(), sel = getSelectedIndex();
        if (size == 0) {
            return;
        }
        boolean horizontal = orientation == HORIZONTAL;
        int room = horizontal ? getWidth() - style.getPadding(LEFT) - style.getPadding(RIGHT)
                : getHeight() - style.getPadding(TOP) - style.getPadding(BOTTOM);
        if (sel < first) {
            first = Math.max(0, sel);
        }
        while (first < sel) {
            int used = 0;
            for (int n = first; n <= sel; n++) {
                used += horizontal ? cellSize(n).width : cellSize(n).height;
            }
            if (used <= room) {
                break;
            }
            first++;
        }
        int x = getX() + style.getPadding(LEFT), y = getY() + style.getPadding(TOP);
        for (int n = first; n < size; n++) {
            Dimension d = cellSize(n);
            int w = horizontal ? d.width : getWidth() - style.getPadding(LEFT) - style.getPadding(RIGHT);
            int h = horizontal ? getHeight() - style.getPadding(TOP) - style.getPadding(BOTTOM) : d.height;
            if (n == sel && focus) {
                Component fc = renderer.getListFocusComponent(this);
                if (fc != null) {
                    fc.setBounds(x, y, w, h);
                    fc.paintComponent(g);
                }
            }
            Component c = renderer.getListCellRendererComponent(this, model.getItemAt(n), n, n == sel);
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
            label.setText(String.valueOf(value));
            label.style.setBgColor(0xabbb66);
            label.style.setBgTransparency(isSelected ? 255 : 0);
            return label;
        }

        public Component getListFocusComponent(List list) {
            return null;
        }
    }
}
