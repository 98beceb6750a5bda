// Stand-in for the phone UI toolkit's action listener.
package com.sun.lwuit.events;

public interface ActionListener {
    void actionPerformed(ActionEvent evt);
}
