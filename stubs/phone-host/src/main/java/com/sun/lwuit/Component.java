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

    public Style style = new Style(0, 0);
    /** Whether the component has the focus. */
    public boolean focus;
    private int x, y, width, height;
    Container parent;
    private boolean visible = true, focusable = true;
    private Dimension preferred;
    private final Vector focusListeners = new Vector();

    public Style getStyle() {
        return style;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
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

    public void setSize(Dimension d) {
        width = d.width;
        height = d.height;
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
    }

    public Dimension getPreferredSize() {
        return preferred != null ? preferred : calcPreferredSize();
    }

    public Dimension calcPreferredSize() {
        return new Dimension(style.getPadding(LEFT) + style.getPadding(RIGHT), style.getPadding(TOP) + style.getPadding(BOTTOM));
    }

    public void setPreferredSize(Dimension d) {
        preferred = d;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean hasFocus() {
        return focus;
    }

    public void addFocusListener(FocusListener l) {
        focusListeners.addElement(l);
    }

    void focusChanged(boolean gained) {
        setFocus(gained);
        for (int n = 0; n < focusListeners.size(); n++) {
            FocusListener l = (FocusListener) focusListeners.elementAt(n);
            if (gained) {
                l.focusGained(this);
            } else {
                l.focusLost(this);
            }
        }
    }

    public void requestFocus() {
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
    public void repaint() {
        if (getComponentForm() != null) {
            Display.getInstance().repaint();
        }
    }

    /** Hook run when the component's form is shown. */
    public void initComponent() {
    }

    /** Paints background, border and content, clipped to the bounds. */
    public void paintComponent(Graphics g) {
        if (!visible) {
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        UIManager.getInstance().getLookAndFeel().paintBackgroundAndBorder(g, this);
        paint(g);
        g.setClip(cx, cy, cw, ch);
    }

    public void paint(Graphics g) {
    }

    public boolean animate() {
        return false;
    }

    /** Whether a direction key (game action) is used here rather than moving the focus. */
    boolean handlesKey(int gameAction) {
        return false;
    }

    public void keyPressed(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}
