// Stand-in for the framework's NavigationBarManager: holds the navigation bar description.
package org.openmobileis.services.navigation;

public class NavigationBarManager {
    private static NavigationBarDescription description;

    public static void initializeNavigationBar(NavigationBarDescription desc) {
        description = desc;
    }
}
