package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.List;
import com.sun.lwuit.list.ListCellRenderer;

import java.util.Vector;

/**
 * A list whose renderer, when it is a TickerRenderer, scrolls the selected cell: the tick goes
 * back to the start when the selection changes and advances on every animation step.
 */
public class TickerList extends List {

    private int lastSelected = -1;

    private boolean animated = false;

    public TickerList(ListCellRenderer renderer, Vector items) {
        super(items);
        setListCellRenderer(renderer);
    }

    public TickerList(RMSLayerRenderer renderer) {
        super();
        setListCellRenderer(renderer);
    }

    /**
     * Registers for animation on the first paint that has a form, since there may be no form while
     * the list is being built.
     */
    public void paint(Graphics g) {
        if (!animated && getComponentForm() != null) {
            getComponentForm().registerAnimated(this);
            animated = true;
        }
        super.paint(g);
    }

    /**
     * With any other renderer there is nothing to scroll and no repaint is asked for. Otherwise
     * true is returned on every step, so the list repaints continuously.
     */
    public boolean animate() {
        if (!(getRenderer() instanceof TickerRenderer)) {
            return false;
        }
        TickerRenderer t = (TickerRenderer) getRenderer();
        if (getSelectedIndex() != lastSelected) {
            lastSelected = getSelectedIndex();
            t.resetTick();
        } else {
            t.advanceTick();
        }
        return true;
    }
}
