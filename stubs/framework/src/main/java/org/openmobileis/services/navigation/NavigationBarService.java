// Stand-in for the framework's NavigationBarService: a service shown in the navigation bar.
package org.openmobileis.services.navigation;

import javax.servlet.http.HttpServletRequest;

public interface NavigationBarService {
    String getNavigationBarLabel(HttpServletRequest req);

    boolean displayFormExitMessage();

    boolean displayRecursive();
}
