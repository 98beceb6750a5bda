package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.list.ListCellRenderer;

import es.jalrifen.gvsig.phone.wms.RMSLayer;

/**
 * Draws each RMSLayer row as a check box ticked when the layer is enabled; an action on the list
 * turns the selected layer on or off.
 */
public class RMSLayerRenderer extends CheckBox implements ListCellRenderer, ActionListener {

    public RMSLayerRenderer() {
        super("");
    }

    /**
     * One check box is reused for every row, so each call sets its text, tick, focus and
     * background again. An empty or missing title falls back to the layer name.
     */
    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        RMSLayer l = (RMSLayer) value;
        setText(l.title == null || l.title.length() == 0 ? l.name : l.title);
        setSelected(l.enabled);
        focus = isSelected;
        style.setBgTransparency(isSelected ? 100 : 0);
        return this;
    }

    public Component getListFocusComponent(List list) {
        // No separate focus component; the selected row is marked by its background.
        return null;
    }

    public void actionPerformed(ActionEvent evt) {
        List list = (List) evt.source;
        RMSLayer l = (RMSLayer) list.getSelectedItem();
        // An action with nothing selected changes nothing.
        if (l != null) {
            l.setEnabled(!l.enabled);
            list.repaint();
        }
    }
}
