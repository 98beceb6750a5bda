// Stand-in for the phone UI toolkit's component. Plain and obfuscated names reach the same state: a_5/getStyle,
// getX/c_3/a_, getY/d/b_, getWidth/g, getHeight/h_2, getPreferredSize/a_4, a(Graphics)/paint, animate/c_2.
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

    /** Style. */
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

    /** getX */
    public int c_3() {
        return x;
    }

    /** getY */
    public int d() {
        return y;
    }

    /** getX */
    public int a_() {
        return getX();
    }

    /** getY */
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

    /** getWidth */
    public int g() {
        return getWidth();
    }

    /** getHeight */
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

    /** calcPreferredSize */
    public Dimension a_4() {
        return new Dimension(a_5.getPadding(LEFT) + a_5.getPadding(RIGHT), a_5.getPadding(TOP) + a_5.getPadding(BOTTOM));
    }

    /** setPreferredSize */
    public void a(Dimension d) {
        preferred = d;
    }

    public boolean isVisible() {
        return visible;
    }

    /** setVisible */
    public void b(boolean visible) {
        this.visible = visible;
        g_2();
    }

    /** setFocusable */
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

    /** addFocusListener */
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

    /** requestFocus */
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

    /** repaint (components outside a form, such as cell renderers, do not repaint) */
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

    /** paint */
    public void a(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
    }

    public boolean animate() {
        return c_2();
    }

    /** animate */
    public boolean c_2() {
        return false;
    }

    /** Whether a direction key (game action) is used here rather than moving the focus. */
    boolean handlesKey(int gameAction) {
        return false;
    }

    /** keyPressed */
    public void c(int keyCode) {
    }

    /** pointerPressed */
    public void d(int x, int y) {
    }

    /** pointerDragged */
    public void c(int x, int y) {
    }

    /** pointerReleased */
    public void a_6(int x, int y) {
    }
}
