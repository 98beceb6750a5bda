// Stand-in for the phone UI toolkit's text area: wrapped text; when editable, typed keys add text,
// backspace/clear deletes and fire opens the device's text box.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.geom.Dimension;

public class TextArea extends Component {
    public String text = "";
    /** Show every line rather than the set rows. */
    public boolean growByContent = true;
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
        this.text = text == null ? "" : text;
        this.rows = rows;
        this.columns = columns;
        style.setPadding(2);
        style.setBgTransparency(255);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSingleLineTextArea(boolean single) {
        singleLine = single;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /** Scrolls the text up by the given pixels. */
    public void setScrollY(int pixels) {
        scroll = pixels;
        repaint();
    }

    private Vector lines(int width) {
        Vector out = new Vector();
        Font f = style.getFont();
        int start = 0;
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = text.substring(start, nl < 0 ? text.length() : nl);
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
        int w = getWidth() > 0 ? getWidth() : Display.getInstance().getDisplayWidth() - 16;
        return Math.max(10, w - style.getPadding(LEFT) - style.getPadding(RIGHT));
    }

    public Dimension calcPreferredSize() {
        Font f = style.getFont();
        int shown = growByContent ? Math.max(rows, lines(innerWidth()).size()) : rows;
        int w = Math.min(Display.getInstance().getDisplayWidth() - 16, Math.max(columns * f.stringWidth("W"), f.stringWidth(text)));
        return new Dimension(w + style.getPadding(LEFT) + style.getPadding(RIGHT),
                Math.max(1, shown) * f.getHeight() + style.getPadding(TOP) + style.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        Font f = style.getFont();
        if (editable) {
            g.setColor(focus ? 0x3060c0 : 0x909090);
            g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
        }
        g.setColor(style.getFgColor());
        Vector lines = lines(innerWidth());
        int y = getY() + style.getPadding(TOP) - scroll;
        for (int n = 0; n < lines.size(); n++, y += f.getHeight()) {
            g.drawString((String) lines.elementAt(n), getX() + style.getPadding(LEFT), y);
        }
    }

    public void keyPressed(int keyCode) {
        if (!editable) {
            return;
        }
        if (keyCode == 8 || keyCode == -8) {
            if (text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
            }
        } else if (keyCode >= 32) {
            setText(text + (char) keyCode);
        } else if (Display.getInstance().getGameAction(keyCode) == Display.FIRE) {
            Display.getInstance().editString(this);
        }
    }
}
