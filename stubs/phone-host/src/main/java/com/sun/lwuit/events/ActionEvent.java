// Stand-in for the phone UI toolkit's action event.
package com.sun.lwuit.events;

public class ActionEvent {
    public Object a_2;

    public ActionEvent(Object source) {
        a_2 = source;
    }

    public Object a() {
        return a_2;
    }

    public Object getSource() {
        return a_2;
    }
}
