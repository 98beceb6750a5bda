package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Label;

/**
 * The line of the progress dialog above the running indicator.
 */
public class Progress extends Label {

    /**
     * Starts with no text.
     */
    public Progress() {
        super("");
    }
}
