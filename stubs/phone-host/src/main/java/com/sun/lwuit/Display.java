// Stand-in for the phone UI toolkit's display: puts one MIDP Canvas up for the MIDlet, runs the event thread that
// feeds keys and pointer events to the current form, steps its animations and paints it (dialogs over the form
// beneath). Without a MIDP device (plain JVM) it keeps a 240x320 size and paints nothing.
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class Display implements Runnable {
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
    private static Display instance;

    private Object midlet;
    private ToolkitCanvas canvas;
    private final Vector queue = new Vector();
    private final Thread edt;
    private volatile Form current;
    private volatile boolean dirty;
    private javax.microedition.lcdui.Image buffer;
    private long lastAnimation;

    private Display(Object midlet) {
        this.midlet = midlet;
        try {
            canvas = new ToolkitCanvas();
            canvas.setFullScreenMode(true);
        } catch (Throwable t) {
            canvas = null;
        }
        edt = new Thread(this, "EDT");
        edt.setDaemon(true);
        edt.start();
    }

    /** Initialises the display for the MIDlet; called by the MIDlet before any form is built. */
    public static synchronized void init(Object midlet) {
        if (instance == null) {
            instance = new Display(midlet);
        } else if (midlet != null) {
            instance.midlet = midlet;
        }
    }

    public static synchronized Display getInstance() {
        if (instance == null) {
            init(null);
        }
        return instance;
    }

    public int getDisplayWidth() {
        return canvas != null ? canvas.getWidth() : 240;
    }

    public int getDisplayHeight() {
        return canvas != null ? canvas.getHeight() : 320;
    }

    /** 1 up, 6 down, 2 left, 5 right, 8 fire, 0 none. */
    public int getGameAction(int keyCode) {
        if (canvas != null) {
            try {
                return canvas.getGameAction(keyCode);
            } catch (Throwable t) {
                return 0;
            }
        }
        switch (keyCode) {
            case -1: case '2': return UP;
            case -2: case '8': return DOWN;
            case -3: case '4': return LEFT;
            case -4: case '6': return RIGHT;
            case -5: case '5': return FIRE;
            default: return 0;
        }
    }

    public Form getCurrent() {
        return current;
    }

    void setCurrent(Form f) {
        current = f;
        if (f != null) {
            f.showing();
            for (int n = 0; n < f.getComponentCount(); n++) {
                f.getComponentAt(n).initComponent();
            }
            javax.microedition.lcdui.Display d = lcdDisplay();
            if (d != null && d.getCurrent() != canvas) {
                d.setCurrent(canvas);
            }
        }
        repaint();
    }

    private javax.microedition.lcdui.Display lcdDisplay() {
        if (canvas == null) {
            return null;
        }
        if (midlet == null) {
            midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        }
        return midlet == null ? null : javax.microedition.lcdui.Display.getDisplay((MIDlet) midlet);
    }

    public Object getMidlet() {
        return midlet;
    }

    void repaint() {
        dirty = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    private void post(Runnable r) {
        synchronized (queue) {
            queue.addElement(r);
            queue.notifyAll();
        }
    }

    public void run() {
        while (true) {
            processEvents();
        }
    }

    /** One round of the event loop: an event (waiting briefly for one), the animations, and a paint if needed. */
    private void processEvents() {
        Runnable r = null;
        synchronized (queue) {
            if (queue.isEmpty() && !dirty) {
                try {
                    queue.wait(40);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (!queue.isEmpty()) {
                r = (Runnable) queue.elementAt(0);
                queue.removeElementAt(0);
            }
        }
        try {
            if (r != null) {
                r.run();
            }
            long now = System.currentTimeMillis();
            Form f = current;
            // Animations step at most once per 50 ms, a fixed rate in this stub; LWUIT's Display
            // lets that rate be set with setFramerate.
            if (f != null && now - lastAnimation >= 50) {
                lastAnimation = now;
                if (f.animateAll()) {
                    dirty = true;
                }
            }
            if (dirty) {
                dirty = false;
                paintNow();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** Waits until the dialog is disposed, running the event loop meanwhile when called on the event thread. */
    void waitFor(Dialog d) {
        if (Thread.currentThread() == edt) {
            while (!d.disposed) {
                processEvents();
            }
            return;
        }
        synchronized (d) {
            while (!d.disposed) {
                try {
                    d.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void paintNow() {
        Form f = current;
        if (canvas == null || f == null) {
            return;
        }
        int w = getDisplayWidth(), h = getDisplayHeight();
        synchronized (this) {
            if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
                buffer = javax.microedition.lcdui.Image.createImage(w, h);
            }
            Graphics g = new Graphics(buffer.getGraphics());
            paintForm(f, g, 0);
        }
        canvas.repaint();
    }

    private void paintForm(Form f, Graphics g, int depth) {
        if (f instanceof Dialog && ((Dialog) f).previous != null && depth < 8) {
            paintForm(((Dialog) f).previous, g, depth + 1);
        }
        f.layoutNow();
        f.paintComponent(g);
    }

    /** Edits the text area's text in a native text box, then returns to the canvas. */
    void editString(final TextArea ta) {
        final javax.microedition.lcdui.Display d = lcdDisplay();
        if (d == null) {
            return;
        }
        final TextBox box = new TextBox("", ta.text, Math.max(1024, ta.text.length()), javax.microedition.lcdui.TextField.ANY);
        final javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new javax.microedition.lcdui.Command("Cancel", javax.microedition.lcdui.Command.CANCEL, 2));
        box.setCommandListener(new CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command c, Displayable s) {
                if (c == ok) {
                    final String text = box.getString();
                    post(new Runnable() {
                        public void run() {
                            ta.setText(text);
                        }
                    });
                }
                d.setCurrent(canvas);
                repaint();
            }
        });
        d.setCurrent(box);
    }

    private class ToolkitCanvas extends Canvas {
        protected void paint(javax.microedition.lcdui.Graphics g) {
            synchronized (Display.this) {
                if (buffer != null) {
                    g.drawImage(buffer, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
                }
            }
        }

        protected void keyPressed(final int keyCode) {
            post(new Runnable() {
                public void run() {
                    Form f = current;
                    if (f != null) {
                        f.keyPressed(keyCode);
                    }
                }
            });
        }

        /**
         * Key repeats arrive at the form as fresh presses in this stub, whereas LWUIT hands them
         * to the form's keyRepeated.
         */
        protected void keyRepeated(int keyCode) {
            keyPressed(keyCode);
        }

        protected void pointerPressed(final int x, final int y) {
            post(new Runnable() {
                public void run() {
                    Form f = current;
                    if (f != null) {
                        f.pointerPressed(x, y);
                    }
                }
            });
        }

        protected void pointerDragged(final int x, final int y) {
            post(new Runnable() {
                public void run() {
                    Form f = current;
                    if (f != null) {
                        f.pointerDragged(x, y);
                    }
                }
            });
        }

        protected void pointerReleased(final int x, final int y) {
            post(new Runnable() {
                public void run() {
                    Form f = current;
                    if (f != null) {
                        f.pointerReleased(x, y);
                    }
                }
            });
        }

        protected void showNotify() {
            Display.this.repaint();
        }

        protected void sizeChanged(int w, int h) {
            Display.this.repaint();
        }
    }
}
