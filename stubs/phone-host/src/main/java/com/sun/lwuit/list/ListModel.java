// Stand-in for the phone UI toolkit's list model.
package com.sun.lwuit.list;

public interface ListModel {
    int getSize();

    Object getItemAt(int index);

    int getSelectedIndex();

    void removeItem(int index);

    void setSelectedIndex(int index);

    void addItem(Object item);
}
