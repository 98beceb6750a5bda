package org.beldanor.application.demo.terminal.services;

import org.openmobileis.services.navigation.NavigationBarDescription;

/**
 * Navigation bar description implementation for the demo.
 */
public class DemoNavigationBarDescription implements NavigationBarDescription {

    /**
     * Returns a green coloured font definition.
     * @return a green coloured font definition.
     */
    public String getPastLinkFontTag() {
        // The past and current link tags differ only in CSS class, so the stylesheet decides the
        // colours.
        return ("<font class=\"texte_vert\">");
    }

    /**
     * Returns an orange coloured font definition.
     * @return an orange coloured font definition.
     */
    public String getCurrentLinkFontTag() {
        return ("<font class=\"texte_orange\">");
    }

    /**
     * Returns a '&nbsp;&gt; ' string.
     * @return '&nbsp;&gt; '
     */
    public String getLinkSeparator() {
        // This is HTML, a non-breaking space then an escaped '>', so it must go into the page as
        // markup, not as text.
        return "&nbsp;&gt; ";
    }

}
