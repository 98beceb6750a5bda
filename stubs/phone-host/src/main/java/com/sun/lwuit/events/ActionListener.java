// Stand-in for the phone UI toolkit's action listener; implementors use either name, each reaches the other.
package com.sun.lwuit.events;

public interface ActionListener {
    default void actionPerformed(ActionEvent evt) {
        a(evt);
    }

    default void a(ActionEvent evt) {
        actionPerformed(evt);
    }
}
