// Stand-in for the phone UI toolkit's list model.
package com.sun.lwuit.list;

public interface ListModel {
    int a();

    Object a_2(int index);

    int b();

    void b(int index);

    void setSelectedIndex(int index);

    void addItem(Object item);
}
