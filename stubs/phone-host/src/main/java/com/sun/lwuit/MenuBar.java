// Stand-in for the phone UI toolkit's soft-key bar at the bottom of a form: left and right soft buttons, or a
// "Menu" button listing the commands when there are more than two.
package com.sun.lwuit;

public class MenuBar extends Component {
    private final Button left = new Button(this), right = new Button(this);
    private final Form form;

    MenuBar(Form form) {
        this.form = form;
    }

    /** 0 is the left button, 1 the right. */
    public Button a(int index) {
        return index == 0 ? left : right;
    }

    /** Height of the bar. */
    public int j() {
        return a_5.getFont().getHeight() + 4;
    }

    void update() {
        java.util.Vector cmds = form.commands;
        left.command = right.command = null;
        if (cmds.size() > 2) {
            left.command = new Command("Menu");
            right.command = form.a_18;
        } else {
            left.command = cmds.size() > 0 ? (Command) cmds.elementAt(0) : null;
            right.command = cmds.size() > 1 ? (Command) cmds.elementAt(1) : null;
        }
    }

    /** Presses soft button 0 or 1. */
    void press(int index) {
        update();
        Command c = a(index).command;
        if (c == null) {
            return;
        }
        if (index == 0 && form.commands.size() > 2) {
            form.showMenu();
        } else {
            form.actionCommand(c);
        }
    }

    void paintBar(Graphics g, int x, int y, int w) {
        update();
        int h = j();
        g.setColor(0x303030);
        g.b(x, y, w, h);
        g.setColor(0xffffff);
        Font f = a_5.getFont();
        if (left.command != null) {
            g.a(left.command.a_2, x + 3, y + 2);
        }
        if (right.command != null) {
            g.a(right.command.a_2, x + w - 3 - f.stringWidth(right.command.a_2), y + 2);
        }
    }
}
