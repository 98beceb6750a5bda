// Stand-in for the phone UI toolkit's component.
// Positions are relative to the parent container; a component paints at getX(), getY().
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

public class Component implements Animation {
    public static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3, CENTER = 4;

    public Style a_5 = new Style(0, 0);
    /** Whether the component has the focus. */
    public boolean i;
    private int x, y, width, height;
    Container parent;
    private boolean visible = true, focusable = true;
    private Dimension preferred;
    private final Vector focusListeners = new Vector();

    public Style getStyle() {
        return a_5;
    }

    public int getX() {
        return c_3();
    }

    public int getY() {
        return d();
    }

    public int c_3() {
        return x;
    }

    public int d() {
        return y;
    }

    public int a_() {
        return getX();
    }

    public int b_() {
        return getY();
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int g() {
        return getWidth();
    }

    public int h_2() {
        return getHeight();
    }

    public void setSize(Dimension d) {
        width = d.a;
        height = d.b;
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
    }

    public Dimension getPreferredSize() {
        return preferred != null ? preferred : a_4();
    }

    public Dimension a_4() {
        return new Dimension(a_5.getPadding(LEFT) + a_5.getPadding(RIGHT), a_5.getPadding(TOP) + a_5.getPadding(BOTTOM));
    }

    public void a(Dimension d) {
        preferred = d;
    }

    public boolean isVisible() {
        return visible;
    }

    public void b(boolean visible) {
        this.visible = visible;
        g_2();
    }

    public void c(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocus(boolean focus) {
        i = focus;
    }

    public boolean hasFocus() {
        return i;
    }

    public void a(FocusListener l) {
        focusListeners.addElement(l);
    }

    void focusChanged(boolean gained) {
        setFocus(gained);
        for (int n = 0; n < focusListeners.size(); n++) {
            FocusListener l = (FocusListener) focusListeners.elementAt(n);
            if (gained) {
                l.b(this);
            } else {
                l.c(this);
            }
        }
    }

    public void l_2() {
        Form f = getComponentForm();
        if (f != null) {
            f.setFocused(this);
        }
    }

    public Form getComponentForm() {
        Component c = this;
        while (c != null && !(c instanceof Form)) {
            c = c.parent;
        }
        return (Form) c;
    }

    int getAbsoluteX() {
        return getX() + (parent == null ? 0 : parent.getAbsoluteX());
    }

    int getAbsoluteY() {
        return getY() + (parent == null ? 0 : parent.getAbsoluteY() + parent.contentY());
    }

    /** Does nothing for components outside a form, such as cell renderers. */
    public void g_2() {
        if (getComponentForm() != null) {
            Display.getInstance().repaint();
        }
    }

    /** Hook run when the component's form is shown. */
    public void f_2() {
    }

    /** Paints background, border and content, clipped to the bounds. */
    public void paintComponent(Graphics g) {
        if (!visible) {
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        UIManager.getInstance().getLookAndFeel().a(g, this);
        a(g);
        g.setClip(cx, cy, cw, ch);
    }

    public void a(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
    }

    public boolean animate() {
        return c_2();
    }

    public boolean c_2() {
        return false;
    }

    /** Whether a direction key (game action) is used here rather than moving the focus. */
    boolean handlesKey(int gameAction) {
        return false;
    }

    public void c(int keyCode) {
    }

    public void d(int x, int y) {
    }

    public void c(int x, int y) {
    }

    public void a_6(int x, int y) {
    }
}
