package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.Layout;

/**
 * Centres each child horizontally and stacks the children vertically.
 */
public class CenterLayout extends Layout {

    /**
     * Each child gets its preferred size and is centred on x. Children are stacked top to bottom,
     * each inside its own top and bottom margins.
     */
    public void layoutContainer(Container parent) {
        int nonLeaf = parent.getComponentCount();

        int y = 0;
        // With getLayoutWidth() of 240 and no left margin, x is 120. A 100-wide child then gets X 70. A child
        // wider than twice x gets a negative X.
        int x = (parent.getLayoutWidth() / 2) +
                parent.getStyle().getMargin(Component.LEFT);

        for (int i = 0; i < nonLeaf; i++) {
            Component leafAt = parent.getComponentAt(i);
            Dimension ps = leafAt.getPreferredSize();
            leafAt.setSize(ps);

            leafAt.setX(x - (ps.getWidth() / 2));

            leafAt.setY(y + leafAt.getStyle().getMargin(Component.TOP));
            // y advances past the child's whole margin box, so the next child starts below this
            // one's bottom margin.
            y += leafAt.getStyle().getMargin(Component.TOP) + ps.getHeight() +
                    leafAt.getStyle().getMargin(Component.BOTTOM);
        }

    }

    /**
     * Width is the widest child plus its side margins plus the parent's side margins. Height is
     * the sum of child heights and vertical margins plus the parent's.
     */
    public Dimension getPreferredSize(Container parent) {
        int children = parent.getComponentCount();

        // with no children the preferred size is just the container margins
        int computedH = parent.getStyle().getMargin(Component.TOP) +
                parent.getStyle().getMargin(Component.BOTTOM);

        int computedW = parent.getStyle().getMargin(Component.LEFT) +
                parent.getStyle().getMargin(Component.RIGHT);
        // parentW keeps the parent margins alone. Each child is then measured from them, not from
        // the running maximum.
        int parentW = computedW;

        for (int i = 0; i < children; i++) {
            Component cmp = parent.getComponentAt(i);
            Dimension componentSize = cmp.getPreferredSize();
            int aW = parentW +
                    cmp.getStyle().getMargin(Component.RIGHT) +
                    cmp.getStyle().getMargin(Component.LEFT);
            computedW = Math.max(componentSize.getWidth() + aW, computedW);
            computedH += componentSize.getHeight() +
                    cmp.getStyle().getMargin(Component.TOP) +
                    cmp.getStyle().getMargin(Component.BOTTOM);
        }

        return new Dimension(computedW, computedH);
    }
}
