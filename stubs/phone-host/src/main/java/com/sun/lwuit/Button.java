// Stand-in for the phone UI toolkit's soft button of a form's menu bar.
package com.sun.lwuit;

/**
 * Only this package can create one here; LWUIT's own Button has public constructors.
 */
public class Button extends Label {
    /** The bar holding this button. */
    public MenuBar menuBar;
    Command command;

    Button(MenuBar bar) {
        menuBar = bar;
    }
}
