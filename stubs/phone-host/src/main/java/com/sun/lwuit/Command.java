// Stand-in for the phone UI toolkit's command.
package com.sun.lwuit;

public class Command {
    public String a_2;

    public Command(String label) {
        a_2 = label;
    }

    public String toString() {
        return a_2;
    }
}
