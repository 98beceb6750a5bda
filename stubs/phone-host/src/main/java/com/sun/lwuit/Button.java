// Stand-in for the phone UI toolkit's soft button of a form's menu bar.
package com.sun.lwuit;

public class Button extends Label {
    /** The bar holding this button. */
    public MenuBar a_6;
    Command command;

    Button(MenuBar bar) {
        a_6 = bar;
    }
}
