// Stand-in for the device location API (JSR-179): provider selection criteria.
package javax.microedition.location;

public class Criteria {
    public static final int NO_REQUIREMENT = 0;

    private int horizontalAccuracy = NO_REQUIREMENT;

    public void setHorizontalAccuracy(int accuracy) {
        horizontalAccuracy = accuracy;
    }
}
