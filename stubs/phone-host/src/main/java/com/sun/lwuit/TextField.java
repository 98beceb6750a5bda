// Stand-in for the phone UI toolkit's single-line text field.
package com.sun.lwuit;

public class TextField extends TextArea {
    private boolean inputMode;

    public TextField() {
        super("", 1, 20);
        growByContent = false;
        setSingleLineTextArea(true);
    }

    /** Turns the field's input mode on or off. */
    public void setInputMode(boolean on) {
        inputMode = on;
    }
}
