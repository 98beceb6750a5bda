// Stand-in for the phone UI toolkit's container: children laid out by a Layout.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.Layout;

public class Container extends Component {
    private final Vector children = new Vector();
    private Layout layout;
    boolean scrollable = true;
    int scrollY;

    public Container() {
        this(new BoxLayout(BoxLayout.Y_AXIS));
    }

    public Container(Layout layout) {
        this.layout = layout;
        setFocusable(false);
    }

    public void addComponent(Component c) {
        insert(null, c);
    }

    public void addComponent(String constraint, Component c) {
        insert(constraint, c);
    }

    private void insert(Object constraint, Component c) {
        if (c.parent != null) {
            c.parent.removeComponent(c);
        }
        children.addElement(c);
        c.parent = this;
        layout.addLayoutComponent(constraint, c, this);
        Form f = getComponentForm();
        if (f != null) {
            f.layoutNow();
        }
    }

    public void removeComponent(Component c) {
        if (children.removeElement(c)) {
            layout.removeLayoutComponent(c);
            c.parent = null;
        }
    }

    public void removeAll() {
        while (!children.isEmpty()) {
            removeComponent((Component) children.elementAt(0));
        }
    }

    /** Whether c is inside this container, at any depth. */
    public boolean contains(Component c) {
        for (Component p = c; p != null; p = p.parent) {
            if (p.parent == this) {
                return true;
            }
        }
        return false;
    }

    public Component getComponentAt(int index) {
        return (Component) children.elementAt(index);
    }

    public int getComponentCount() {
        return children.size();
    }

    public void setLayout(Layout l) {
        layout = l;
        for (int n = 0; n < children.size(); n++) {
            l.addLayoutComponent(null, (Component) children.elementAt(n), this);
        }
    }

    public void setScrollable(boolean s) {
        scrollable = s;
    }

    public void setScrollableY(boolean s) {
        scrollable = s;
    }

    /**
     * The body is empty here, so horizontal scrolling is never turned on, whereas in LWUIT this
     * call makes the container scroll sideways.
     */
    public void setScrollableX(boolean s) {
    }

    public void revalidate() {
        doLayout();
        repaint();
    }

    void doLayout() {
        layout.layoutContainer(this);
        for (int n = 0; n < children.size(); n++) {
            Object c = children.elementAt(n);
            if (c instanceof Container) {
                ((Container) c).doLayout();
            }
        }
    }

    /** Width of the area children are laid out in. */
    public int getLayoutWidth() {
        return getWidth() - getStyle().getPadding(LEFT) - getStyle().getPadding(RIGHT);
    }

    public int getLayoutHeight() {
        return getHeight() - getStyle().getPadding(TOP) - getStyle().getPadding(BOTTOM);
    }

    /** Vertical offset of the children's origin from the container's top. */
    int contentY() {
        return -scrollY;
    }

    public Dimension calcPreferredSize() {
        return layout.getPreferredSize(this);
    }

    public void paint(Graphics g) {
        int dx = getX(), dy = getY() + contentY();
        g.translate(dx, dy);
        for (int n = 0; n < children.size(); n++) {
            ((Component) children.elementAt(n)).paintComponent(g);
        }
        g.translate(-dx, -dy);
    }

    /** The deepest visible component under the absolute point, or null. */
    Component componentAt(int ax, int ay) {
        for (int n = children.size() - 1; n >= 0; n--) {
            Component c = (Component) children.elementAt(n);
            int cx = c.getAbsoluteX(), cy = c.getAbsoluteY();
            if (c.isVisible() && ax >= cx && ay >= cy && ax < cx + c.getWidth() && ay < cy + c.getHeight()) {
                Component inner = c instanceof Container ? ((Container) c).componentAt(ax, ay) : null;
                return inner != null ? inner : c;
            }
        }
        return null;
    }

    /** Visible focusable components in tree order. */
    void collectFocusables(Vector out) {
        for (int n = 0; n < children.size(); n++) {
            Component c = (Component) children.elementAt(n);
            if (!c.isVisible()) {
                continue;
            }
            if (c.isFocusable()) {
                out.addElement(c);
            }
            if (c instanceof Container) {
                ((Container) c).collectFocusables(out);
            }
        }
    }
}
