package es.jalrifen.gvsig.phone.lwuit;

/**
 * A cell renderer that scrolls the text of the selected cell. Its implementors name the two steps
 * resetTick/advanceTick or resetTicker/advanceTicker; each name reaches the other.
 */
public interface TickerRenderer {

    /**
     * An implementor overrides at least one name of each pair. If it overrides neither, the two
     * defaults call each other without end.
     */
    default void resetTick() {
        resetTicker();
    }

    default void advanceTick() {
        advanceTicker();
    }

    default void resetTicker() {
        resetTick();
    }

    default void advanceTicker() {
        advanceTick();
    }
}
