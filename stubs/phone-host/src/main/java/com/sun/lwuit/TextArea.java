// Stand-in for the phone UI toolkit's text area: wrapped text; when editable, typed keys add text,
// backspace/clear deletes and fire opens the device's text box.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.geom.Dimension;

public class TextArea extends Component {
    public String c = "";
    /** Show every line rather than the set rows. */
    public boolean d_4 = true;
    boolean editable = true;
    private int rows, columns, scroll;
    private boolean singleLine;

    public TextArea(String text) {
        this(text, 1, 20);
    }

    public TextArea(int rows, int columns) {
        this("", rows, columns);
    }

    public TextArea(String text, int rows, int columns) {
        c = text == null ? "" : text;
        this.rows = rows;
        this.columns = columns;
        a_5.setPadding(2);
        a_5.e(255);
    }

    public void b(String text) {
        c = text == null ? "" : text;
        g_2();
    }

    public void a(boolean editable) {
        this.editable = editable;
    }

    public void setEditable(boolean editable) {
        a(editable);
    }

    public void h(boolean single) {
        singleLine = single;
    }

    public void k(int rows) {
        this.rows = rows;
    }

    /** Scrolls the text up by the given pixels. */
    public void i(int pixels) {
        scroll = pixels;
        g_2();
    }

    private Vector lines(int width) {
        Vector out = new Vector();
        Font f = a_5.getFont();
        int start = 0;
        while (start <= c.length()) {
            int nl = c.indexOf('\n', start);
            String para = c.substring(start, nl < 0 ? c.length() : nl);
            while (!singleLine && para.length() > 1 && f.stringWidth(para) > width) {
                int cut = para.length() - 1;
                while (cut > 1 && f.stringWidth(para.substring(0, cut)) > width) {
                    cut--;
                }
                int space = para.lastIndexOf(' ', cut);
                cut = space > 0 ? space + 1 : cut;
                out.addElement(para.substring(0, cut));
                para = para.substring(cut);
            }
            out.addElement(para);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        return out;
    }

    private int innerWidth() {
        int w = getWidth() > 0 ? getWidth() : Display.getInstance().c_3() - 16;
        return Math.max(10, w - a_5.getPadding(LEFT) - a_5.getPadding(RIGHT));
    }

    public Dimension a_4() {
        Font f = a_5.getFont();
        int shown = d_4 ? Math.max(rows, lines(innerWidth()).size()) : rows;
        int w = Math.min(Display.getInstance().c_3() - 16, Math.max(columns * f.stringWidth("W"), f.stringWidth(c)));
        return new Dimension(w + a_5.getPadding(LEFT) + a_5.getPadding(RIGHT),
                Math.max(1, shown) * f.getHeight() + a_5.getPadding(TOP) + a_5.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        Font f = a_5.getFont();
        if (editable) {
            g.setColor(i ? 0x3060c0 : 0x909090);
            g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
        }
        g.setColor(a_5.getFgColor());
        Vector lines = lines(innerWidth());
        int y = getY() + a_5.getPadding(TOP) - scroll;
        for (int n = 0; n < lines.size(); n++, y += f.getHeight()) {
            g.a((String) lines.elementAt(n), getX() + a_5.getPadding(LEFT), y);
        }
    }

    public void c(int keyCode) {
        if (!editable) {
            return;
        }
        if (keyCode == 8 || keyCode == -8) {
            if (c.length() > 0) {
                b(c.substring(0, c.length() - 1));
            }
        } else if (keyCode >= 32) {
            b(c + (char) keyCode);
        } else if (Display.getInstance().a_7(keyCode) == Display.FIRE) {
            Display.getInstance().editString(this);
        }
    }
}
