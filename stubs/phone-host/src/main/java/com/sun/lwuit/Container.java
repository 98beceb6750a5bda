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
        c(false);
    }

    public void f(Component c) {
        insert(null, c);
    }

    public void addComponent(Component c) {
        f(c);
    }

    public void a(String constraint, Component c) {
        insert(constraint, c);
    }

    private void insert(Object constraint, Component c) {
        if (c.parent != null) {
            c.parent.g(c);
        }
        children.addElement(c);
        c.parent = this;
        layout.addLayoutComponent(constraint, c, this);
        Form f = getComponentForm();
        if (f != null) {
            f.layoutNow();
        }
    }

    public void g(Component c) {
        if (children.removeElement(c)) {
            layout.removeLayoutComponent(c);
            c.parent = null;
        }
    }

    public void q() {
        while (!children.isEmpty()) {
            g((Component) children.elementAt(0));
        }
    }

    /** Whether c is inside this container, at any depth. */
    public boolean a_8(Component c) {
        for (Component p = c; p != null; p = p.parent) {
            if (p.parent == this) {
                return true;
            }
        }
        return false;
    }

    public Component b_3(int index) {
        return (Component) children.elementAt(index);
    }

    public Component getComponentAt(int index) {
        return b_3(index);
    }

    public int o() {
        return children.size();
    }

    public int getComponentCount() {
        return o();
    }

    public void a(Layout l) {
        layout = l;
        for (int n = 0; n < children.size(); n++) {
            l.addLayoutComponent(null, (Component) children.elementAt(n), this);
        }
    }

    public void setLayout(Layout l) {
        a(l);
    }

    public void k(boolean s) {
        scrollable = s;
    }

    public void i(boolean s) {
        scrollable = s;
    }

    public void j(boolean s) {
    }

    public void C() {
        doLayout();
        g_2();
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
    public int e_3() {
        return getWidth() - getStyle().getPadding(LEFT) - getStyle().getPadding(RIGHT);
    }

    public int getLayoutHeight() {
        return getHeight() - getStyle().getPadding(TOP) - getStyle().getPadding(BOTTOM);
    }

    /** Vertical offset of the children's origin from the container's top. */
    int contentY() {
        return -scrollY;
    }

    public Dimension a_4() {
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
