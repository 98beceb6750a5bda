// Stand-in for the phone UI toolkit's dialog: a form shown over the current one; a modal show waits (running the
// event loop when on the event thread) until a command is chosen or the dialog is disposed.
package com.sun.lwuit;

import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;

public class Dialog extends Form {
    /** Dispose when the pointer is pressed outside the dialog. */
    public boolean c_6;
    Form previous;
    volatile boolean disposed = true;
    private Command result;

    public Dialog() {
        a_5.setBgColor(0xf0f0f0);
        a_5.setPadding(2);
    }

    /** Returns the chosen command when modal. */
    public Command a_7(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        Display d = Display.getInstance();
        setBounds(left, top, d.c_3() - left - right, d.d_3() - top - bottom);
        Form current = d.getCurrent();
        if (current != this) {
            previous = current;
        }
        result = null;
        disposed = false;
        d.setCurrent(this);
        if (modal) {
            d.waitFor(this);
        }
        return result;
    }

    /** A modal show sized to the content and centred. */
    public Command b_5() {
        Display d = Display.getInstance();
        setBounds(0, 0, d.c_3() - 16, d.d_3() - 16);
        Dimension p = getPreferredSize();
        int w = Math.min(d.c_3() - 16, Math.max(p.a, d.c_3() * 2 / 3));
        setBounds(0, 0, w, d.d_3() - 16);
        doLayout();
        p = getPreferredSize();
        int h = Math.min(d.d_3() - 16, p.b + titleHeight() + barHeight());
        int top = (d.d_3() - h) / 2, left = (d.c_3() - w) / 2;
        return a_7(top, d.d_3() - top - h, left, d.c_3() - left - w, true, true);
    }

    public void v() {
        dispose(null);
    }

    synchronized void dispose(Command chosen) {
        if (chosen != null) {
            result = chosen;
        }
        disposed = true;
        Display d = Display.getInstance();
        if (d.getCurrent() == this) {
            d.setCurrent(previous);
        }
        notifyAll();
    }

    void actionCommand(Command c) {
        if (c != null && a_22 != null) {
            a_22.actionPerformed(new ActionEvent(c));
        }
        dispose(c);
    }

    void layoutNow() {
        doLayout();
    }

    public void d(int x, int y) {
        if (c_6 && (x < getX() || y < getY() || x >= getX() + getWidth() || y >= getY() + getHeight())) {
            v();
            return;
        }
        super.d(x, y);
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(0x404040);
        g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
    }

    private static Command show(String title, Component body, Command[] cmds) {
        Dialog d = new Dialog();
        d.a(title);
        d.a(new BorderLayout());
        d.a("Center", body);
        for (int n = 0; cmds != null && n < cmds.length; n++) {
            d.b(cmds[n]);
        }
        return d.b_5();
    }

    public static Command b(String title, Component body, Command[] cmds, int type, Image icon, long timeout, Transition t) {
        return show(title, body, cmds);
    }

    public static Command a(String title, String text, Command defaultCommand, Command[] cmds, int type, Image icon,
            long timeout, Transition t) {
        TextArea body = new TextArea(text);
        body.a(false);
        body.c(false);
        Command c = show(title, body, cmds);
        return c != null ? c : defaultCommand;
    }

    public static Command a(String title, Container body, Command[] cmds) {
        return show(title, body, cmds);
    }
}
