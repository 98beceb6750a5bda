// Stand-in for the phone UI toolkit's dialog: a form shown over the current one; a modal show waits (running the
// event loop when on the event thread) until a command is chosen or the dialog is disposed.
package com.sun.lwuit;

import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;

public class Dialog extends Form {
    /** Dispose when the pointer is pressed outside the dialog. */
    public boolean disposeWhenPointerOutOfBounds;
    Form previous;
    volatile boolean disposed = true;
    private Command result;

    public Dialog() {
        style.setBgColor(0xf0f0f0);
        style.setPadding(2);
    }

    /** Returns the chosen command when modal. */
    public Command show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        Display d = Display.getInstance();
        setBounds(left, top, d.getDisplayWidth() - left - right, d.getDisplayHeight() - top - bottom);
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
    public Command showPacked() {
        Display d = Display.getInstance();
        setBounds(0, 0, d.getDisplayWidth() - 16, d.getDisplayHeight() - 16);
        Dimension p = getPreferredSize();
        int w = Math.min(d.getDisplayWidth() - 16, Math.max(p.width, d.getDisplayWidth() * 2 / 3));
        setBounds(0, 0, w, d.getDisplayHeight() - 16);
        doLayout();
        p = getPreferredSize();
        int h = Math.min(d.getDisplayHeight() - 16, p.height + titleHeight() + barHeight());
        int top = (d.getDisplayHeight() - h) / 2, left = (d.getDisplayWidth() - w) / 2;
        return show(top, d.getDisplayHeight() - top - h, left, d.getDisplayWidth() - left - w, true, true);
    }

    public void dispose() {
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
        if (c != null && commandListener != null) {
            commandListener.actionPerformed(new ActionEvent(c));
        }
        dispose(c);
    }

    void layoutNow() {
        doLayout();
    }

    public void pointerPressed(int x, int y) {
        if (disposeWhenPointerOutOfBounds && (x < getX() || y < getY() || x >= getX() + getWidth() || y >= getY() + getHeight())) {
            dispose();
            return;
        }
        super.pointerPressed(x, y);
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(0x404040);
        g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
    }

    private static Command showModal(String title, Component body, Command[] cmds) {
        Dialog d = new Dialog();
        d.setTitle(title);
        d.setLayout(new BorderLayout());
        d.addComponent("Center", body);
        for (int n = 0; cmds != null && n < cmds.length; n++) {
            d.addCommand(cmds[n]);
        }
        return d.showPacked();
    }

    /**
     * Type, icon, timeout and transition are ignored in this stub, so no icon is drawn and the
     * dialog stays up until a command or a dispose closes it. In LWUIT, a non-zero timeout
     * disposes the dialog after that many milliseconds.
     */
    public static Command show(String title, Component body, Command[] cmds, int type, Image icon, long timeout, Transition t) {
        return showModal(title, body, cmds);
    }

    /**
     * Here too type, icon, timeout and transition are ignored. defaultCommand is returned whenever
     * the dialog closes without a command, for example on a press outside it.
     */
    public static Command show(String title, String text, Command defaultCommand, Command[] cmds, int type, Image icon,
            long timeout, Transition t) {
        TextArea body = new TextArea(text);
        body.setEditable(false);
        body.setFocusable(false);
        Command c = showModal(title, body, cmds);
        return c != null ? c : defaultCommand;
    }

    public static Command show(String title, Container body, Command[] cmds) {
        return showModal(title, body, cmds);
    }
}
