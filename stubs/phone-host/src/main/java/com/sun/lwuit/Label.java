// Stand-in for the phone UI toolkit's label: text, icon and a scrolling ticker.
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;

public class Label extends Component {
    public String a;
    public boolean b_7;
    public boolean tickerRunning;
    private Image icon;
    private int textPosition = RIGHT, shift;
    private long tickerDelay, lastTick;

    public Label() {
        this("");
    }

    public Label(String text) {
        a = text == null ? "" : text;
        a_5.setPadding(2);
        c(false);
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    public void a(String text) {
        a = text == null ? "" : text;
        g_2();
    }

    public void setText(String text) {
        a(text);
    }

    public String getText() {
        return a;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        g_2();
    }

    public Image getIcon() {
        return icon;
    }

    public void setTextPosition(int position) {
        textPosition = position;
    }

    public void setTickerEnabled(boolean enabled) {
        b_7 = enabled;
    }

    public void a(long delay, boolean rightToLeft) {
        tickerDelay = delay;
        tickerRunning = true;
        shift = 0;
        Form f = getComponentForm();
        if (f != null) {
            f.a(this);
        }
    }

    public void startTicker(long delay, boolean rightToLeft) {
        a(delay, rightToLeft);
    }

    public void c_4() {
        tickerRunning = false;
        shift = 0;
        g_2();
    }

    public void stopTicker() {
        c_4();
    }

    public boolean c_2() {
        long now = System.currentTimeMillis();
        if (!tickerRunning || now - lastTick < tickerDelay) {
            return false;
        }
        lastTick = now;
        shift += 2;
        return true;
    }

    public Dimension a_4() {
        Font f = a_5.getFont();
        int w = a.length() > 0 ? f.stringWidth(a) : 0, h = a.length() > 0 ? f.getHeight() : 0;
        if (icon != null) {
            w += icon.getWidth() + (w > 0 ? 2 : 0);
            h = Math.max(h, icon.getHeight());
        }
        return new Dimension(w + a_5.getPadding(LEFT) + a_5.getPadding(RIGHT), h + a_5.getPadding(TOP) + a_5.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        int x = getX() + a_5.getPadding(LEFT), y = getY() + a_5.getPadding(TOP);
        if (icon != null) {
            if (a.length() == 0 || textPosition == CENTER) {
                x = getX() + Math.max(0, (getWidth() - icon.getWidth()) / 2);
            }
            g.a(icon, x, y);
            x += icon.getWidth() + 2;
        }
        if (a.length() > 0) {
            Font f = a_5.getFont();
            g.setColor(a_5.getFgColor());
            int tw = f.stringWidth(a);
            if (tickerRunning && tw > 0) {
                int off = shift % (tw + 20);
                g.a(a, x - off, y);
                g.a(a, x - off + tw + 20, y);
            } else {
                g.a(a, x, y);
            }
        }
    }
}
