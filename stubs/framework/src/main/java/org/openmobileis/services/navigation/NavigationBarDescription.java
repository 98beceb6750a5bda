// Stand-in for the framework's NavigationBarDescription: how the navigation bar's links look.
package org.openmobileis.services.navigation;

public interface NavigationBarDescription {
    String getPastLinkFontTag();

    String getCurrentLinkFontTag();

    String getLinkSeparator();
}
