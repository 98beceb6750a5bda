// Stand-in for the phone UI toolkit's list cell renderer; implementors use the plain or the obfuscated names,
// each reaches the other.
package com.sun.lwuit.list;

import com.sun.lwuit.Component;
import com.sun.lwuit.List;

public interface ListCellRenderer {
    default Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        return a(list, value, index, isSelected);
    }

    default Component a(List list, Object value, int index, boolean isSelected) {
        return getListCellRendererComponent(list, value, index, isSelected);
    }

    default Component getListFocusComponent(List list) {
        return a(list);
    }

    default Component a(List list) {
        return getListFocusComponent(list);
    }
}
