// Stand-in for the phone UI toolkit's label: text, icon and a scrolling ticker.
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;

public class Label extends Component {
    public String text;
    public boolean tickerEnabled;
    public boolean tickerRunning;
    private Image icon;
    private int textPosition = RIGHT, shift;
    private long tickerDelay, lastTick;

    public Label() {
        this("");
    }

    public Label(String text) {
        this.text = text == null ? "" : text;
        style.setPadding(2);
        setFocusable(false);
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    public String getText() {
        return text;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        repaint();
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * paint only checks for CENTER, which centres the icon; any other value leaves the text right
     * of the icon, whereas LWUIT puts the text on the named side of the icon.
     */
    public void setTextPosition(int position) {
        textPosition = position;
    }

    public void setTickerEnabled(boolean enabled) {
        tickerEnabled = enabled;
    }

    /**
     * rightToLeft is ignored here, and the text always scrolls one way because shift only grows,
     * whereas LWUIT uses it to pick the ticker's direction.
     */
    public void startTicker(long delay, boolean rightToLeft) {
        tickerDelay = delay;
        tickerRunning = true;
        shift = 0;
        Form f = getComponentForm();
        if (f != null) {
            f.registerAnimated(this);
        }
    }

    public void stopTicker() {
        tickerRunning = false;
        shift = 0;
        repaint();
    }

    public boolean animate() {
        long now = System.currentTimeMillis();
        if (!tickerRunning || now - lastTick < tickerDelay) {
            return false;
        }
        lastTick = now;
        shift += 2;
        return true;
    }

    public Dimension calcPreferredSize() {
        Font f = style.getFont();
        int w = text.length() > 0 ? f.stringWidth(text) : 0, h = text.length() > 0 ? f.getHeight() : 0;
        if (icon != null) {
            w += icon.getWidth() + (w > 0 ? 2 : 0);
            h = Math.max(h, icon.getHeight());
        }
        return new Dimension(w + style.getPadding(LEFT) + style.getPadding(RIGHT), h + style.getPadding(TOP) + style.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        int x = getX() + style.getPadding(LEFT), y = getY() + style.getPadding(TOP);
        if (icon != null) {
            if (text.length() == 0 || textPosition == CENTER) {
                x = getX() + Math.max(0, (getWidth() - icon.getWidth()) / 2);
            }
            g.drawImage(icon, x, y);
            x += icon.getWidth() + 2;
        }
        if (text.length() > 0) {
            Font f = style.getFont();
            g.setColor(style.getFgColor());
            int tw = f.stringWidth(text);
            if (tickerRunning && tw > 0) {
                int off = shift % (tw + 20);
                g.drawString(text, x - off, y);
                g.drawString(text, x - off + tw + 20, y);
            } else {
                g.drawString(text, x, y);
            }
        }
    }
}
