// Stand-in for the phone UI toolkit's action event.
package com.sun.lwuit.events;

public class ActionEvent {
    public Object source;

    public ActionEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
