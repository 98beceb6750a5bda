// Stand-in for the phone UI toolkit's form: a full-screen container with a title, the soft-key bar and its
// command menu, a glass pane, registered animations, and the focus that keys and pointer events go to.
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Rectangle;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;

public class Form extends Container {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public ActionListener commandListener;
    public Command menuBackCommand;
    /** Forms are switched without animating. */
    public Transition transitionIn, transitionOut;
    public int scrollPosition;
    private final Label title;
    private final MenuBar menuBar = new MenuBar(this);
    final Vector commands = new Vector();
    private final Vector animations = new Vector();
    private Painter glassPane;
    private ListCellRenderer menuRenderer;
    Component focused;
    private Component pressed;

    public Form() {
        this("");
    }

    public Form(String title) {
        super(new BoxLayout(BoxLayout.Y_AXIS));
        this.title = new Label(title);
        this.title.style.setBgColor(0xdde4ea);
        this.title.style.setBgTransparency(255);
        style.setBgTransparency(255);
        Display d = Display.getInstance();
        setBounds(0, 0, d.getDisplayWidth(), d.getDisplayHeight());
    }

    public Style getTitleStyle() {
        return title.style;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The soft-key bar. */
    public MenuBar getMenuBar() {
        return menuBar;
    }

    public void setTransitions(Transition in, Transition out) {
        transitionIn = in;
        transitionOut = out;
    }

    public void setGlassPane(Painter p) {
        glassPane = p;
    }

    public void setMenuCellRenderer(ListCellRenderer r) {
        menuRenderer = r;
    }

    public void registerAnimated(Animation a) {
        if (!animations.contains(a)) {
            animations.addElement(a);
        }
    }

    public void addCommand(Command c) {
        commands.addElement(c);
        repaint();
    }

    public void removeAllCommands() {
        commands.removeAllElements();
        repaint();
    }

    public void setCommandListener(ActionListener l) {
        commandListener = l;
    }

    /**
     * The body is empty in this stub, so the flag has no effect, whereas LWUIT's Form uses it to
     * turn smooth scrolling on or off.
     */
    public void setSmoothScrolling(boolean s) {
    }

    public void show() {
        Display.getInstance().setCurrent(this);
    }

    /** Releases what the form holds while shown (its registered animations). */
    public void deinitialize() {
        animations.removeAllElements();
    }

    /** Lays out and repaints. */
    public void relayout() {
        layoutNow();
        repaint();
    }

    /** Creates the list the command menu shows. */
    public List createCommandList(Vector commands) {
        List l = new List(new DefaultListModel(commands));
        if (menuRenderer != null) {
            l.setListCellRenderer(menuRenderer);
        }
        return l;
    }

    /** Shows the command menu dialog and returns the chosen command. */
    public Command showMenuDialog(Dialog menu) {
        return menu.showPacked();
    }

    void showMenu() {
        final Vector items = new Vector();
        for (int n = 0; n < commands.size(); n++) {
            items.addElement(commands.elementAt(n));
        }
        final List list = createCommandList(items);
        final Dialog menu = new Dialog();
        final Command select = new Command("Select"), cancel = new Command("Cancel");
        menu.setLayout(new BorderLayout());
        menu.addComponent("Center", list);
        menu.addCommand(select);
        menu.addCommand(cancel);
        list.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menu.dispose(select);
            }
        });
        Command c = showMenuDialog(menu);
        if (c == select) {
            actionCommand((Command) list.getSelectedItem());
        }
    }

    void actionCommand(Command c) {
        if (c != null && commandListener != null) {
            commandListener.actionPerformed(new ActionEvent(c));
        }
    }

    int titleHeight() {
        return title.text.length() > 0 ? title.getPreferredSize().height : 0;
    }

    int barHeight() {
        return commands.isEmpty() ? 0 : menuBar.getBarHeight();
    }

    int contentY() {
        return titleHeight() - scrollY;
    }

    public int getLayoutHeight() {
        return getHeight() - titleHeight() - barHeight() - getStyle().getPadding(TOP) - getStyle().getPadding(BOTTOM);
    }

    void layoutNow() {
        if (!(this instanceof Dialog)) {
            Display d = Display.getInstance();
            setBounds(0, 0, d.getDisplayWidth(), d.getDisplayHeight());
        }
        doLayout();
    }

    void setFocused(Component c) {
        if (c == focused) {
            return;
        }
        Component old = focused;
        focused = c;
        if (old != null) {
            old.focusChanged(false);
        }
        if (c != null) {
            c.focusChanged(true);
        }
        repaint();
    }

    /** Called when shown: lays out, runs the components' hooks and gives the focus to a component. */
    void showing() {
        layoutNow();
        Vector f = new Vector();
        collectFocusables(f);
        if (focused == null || !f.contains(focused)) {
            focused = null;
            setFocused(f.isEmpty() ? null : (Component) f.elementAt(0));
        }
    }

    boolean animateAll() {
        boolean changed = false;
        for (int n = 0; n < animations.size(); n++) {
            changed |= ((Animation) animations.elementAt(n)).animate();
        }
        return changed;
    }

    /** Soft keys run commands, up/down move the focus unless the focused component uses them. */
    public void keyPressed(int keyCode) {
        if (keyCode == SOFT_LEFT || keyCode == -21) {
            menuBar.press(0);
            return;
        }
        if (keyCode == SOFT_RIGHT || keyCode == -22) {
            menuBar.press(1);
            return;
        }
        Vector f = new Vector();
        collectFocusables(f);
        if (focused != null && !f.contains(focused)) {
            focused = null;
        }
        if (focused == null) {
            setFocused(f.isEmpty() ? null : (Component) f.elementAt(0));
            if (focused == null) {
                return;
            }
        }
        int game = Display.getInstance().getGameAction(keyCode);
        boolean typing = keyCode > 0 && focused instanceof TextArea && ((TextArea) focused).editable;
        if (!typing && (game == Display.UP || game == Display.DOWN) && !focused.handlesKey(game)) {
            int n = f.indexOf(focused) + (game == Display.DOWN ? 1 : -1);
            if (n >= 0 && n < f.size()) {
                setFocused((Component) f.elementAt(n));
                scrollToFocused();
                return;
            }
        }
        focused.keyPressed(keyCode);
    }

    private void scrollToFocused() {
        if (!scrollable || focused == null) {
            return;
        }
        int top = getY() + titleHeight(), h = getLayoutHeight();
        int y = focused.getAbsoluteY(), bottom = y + focused.getHeight();
        if (bottom > top + h) {
            scrollY += bottom - (top + h);
        } else if (y < top) {
            scrollY = Math.max(0, scrollY - (top - y));
        }
        scrollPosition = scrollY;
    }

    public void pointerPressed(int x, int y) {
        pressed = null;
        if (!commands.isEmpty() && y >= getY() + getHeight() - barHeight()) {
            menuBar.press(x < getX() + getWidth() / 2 ? 0 : 1);
            return;
        }
        pressed = componentAt(x, y);
        if (pressed != null) {
            Component target = pressed;
            while (target != null && !target.isFocusable()) {
                target = target.parent;
            }
            if (target != null && target != this) {
                setFocused(target);
            }
            pressed.pointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        if (pressed != null) {
            pressed.pointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (pressed != null) {
            pressed.pointerReleased(x, y);
            pressed = null;
        }
    }

    public void paint(Graphics g) {
        int th = titleHeight(), bh = barHeight();
        if (th > 0) {
            title.setBounds(getX(), getY(), getWidth(), th);
            title.paintComponent(g);
        }
        scrollPosition = scrollY;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(getX(), getY() + th, getWidth(), getHeight() - th - bh);
        super.paint(g);
        g.setClip(cx, cy, cw, ch);
        if (bh > 0) {
            menuBar.paintBar(g, getX(), getY() + getHeight() - bh, getWidth());
        }
        if (glassPane != null) {
            g.translate(getX(), getY() + th);
            glassPane.paint(g, new Rectangle(0, 0, getWidth(), getHeight() - th - bh));
            g.translate(-getX(), -getY() - th);
        }
    }
}
