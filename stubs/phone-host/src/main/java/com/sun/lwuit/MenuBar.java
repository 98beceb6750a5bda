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
    public Button getSoftButton(int index) {
        return index == 0 ? left : right;
    }

    /** Height of the bar. */
    public int getBarHeight() {
        return style.getFont().getHeight() + 4;
    }

    void update() {
        java.util.Vector cmds = form.commands;
        left.command = right.command = null;
        if (cmds.size() > 2) {
            left.command = new Command("Menu");
            right.command = form.menuBackCommand;
        } else {
            left.command = cmds.size() > 0 ? (Command) cmds.elementAt(0) : null;
            right.command = cmds.size() > 1 ? (Command) cmds.elementAt(1) : null;
        }
    }

    /** Presses soft button 0 or 1. */
    void press(int index) {
        update();
        Command c = getSoftButton(index).command;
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
        int h = getBarHeight();
        g.setColor(0x303030);
        g.fillRect(x, y, w, h);
        g.setColor(0xffffff);
        Font f = style.getFont();
        if (left.command != null) {
            g.drawString(left.command.commandName, x + 3, y + 2);
        }
        if (right.command != null) {
            g.drawString(right.command.commandName, x + w - 3 - f.stringWidth(right.command.commandName), y + 2);
        }
    }
}
