// Stand-in for the phone UI toolkit's list model over a Vector (the given Vector is used, not copied).
package com.sun.lwuit.list;

import java.util.Vector;

public class DefaultListModel implements ListModel {
    private final Vector items;
    private int selected;

    public DefaultListModel() {
        this(new Vector());
    }

    public DefaultListModel(Vector items) {
        this.items = items == null ? new Vector() : items;
    }

    public DefaultListModel(Object[] items) {
        this();
        for (int i = 0; i < items.length; i++) {
            this.items.addElement(items[i]);
        }
    }

    public int getSize() {
        return items.size();
    }

    public Object getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void removeItem(int index) {
        items.removeElementAt(index);
        if (selected >= items.size()) {
            selected = Math.max(0, items.size() - 1);
        }
    }

    public void setSelectedIndex(int index) {
        // Only stores the index, whereas the toolkit's model also notifies its selection
        // listeners, which this stub does not have.
        selected = index;
    }

    public void addItem(Object item) {
        items.addElement(item);
    }
}
