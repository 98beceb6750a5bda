// Stand-in for the phone UI toolkit's UI manager: holds the look and feel.
package com.sun.lwuit.plaf;

public class UIManager {
    private static final UIManager INSTANCE = new UIManager();
    public LookAndFeel lookAndFeel = new LookAndFeel();

    public static UIManager getInstance() {
        return INSTANCE;
    }

    public LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }
}
