// Stand-in for the phone UI toolkit's command.
package com.sun.lwuit;

public class Command {
    public String commandName;

    public Command(String label) {
        commandName = label;
    }

    public String toString() {
        return commandName;
    }
}
