/*
 * Runs queries against the place-search server through the search form. It checks that an empty
 * query gives an empty results array. For an address it checks the first result, its details
 * screen, and that the map centre converts back to the address's longitude and latitude. For
 * points of interest near the centre it checks that every result is a museum and that scores never
 * decrease.
 */
package es.jalrifen.gvsig.phone.app;

import static es.jalrifen.gvsig.phone.app.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Finding places on the place-search server: an empty query finds nothing; an address gives the results
 * list, a result's details and the map centred on it; points of interest near the centre come nearest first.
 */
public class SearchTest {

    private static Object[] results() throws Exception {
        return (Object[]) get(ui("nameFinder"), "results");
    }

    private static void search() throws Exception {
        menu("buscar");
        // The form must be showing and the results array must be non-null, so an empty search
        // still ends the wait.
        waitFor("the results", () -> current() == ui("nameFinderResultForm") && results() != null);
    }

    @Test
    public void findsAnAddressAndCentresOnIt() throws Exception {
        start();
        menu("nameDir");
        search();
        assertEquals(0, results().length);
        keys(SOFT_LEFT);
        type("Colon");
        // Focus moves two fields down from the query before the city is typed.
        keys(DOWN, DOWN);
        type("Valencia");
        search();
        assertEquals("Calle de Colon", get(results()[0], "displayName"));
        keys(FIRE);
        waitFor("the details", () -> current() == ui("nameFinderDetailsForm"));
        assertTrue(screen(), screen().contains("Valencia, Spain"));
        keys(SOFT_RIGHT);
        waitFor("the map", () -> current() == ui("tileForm"));
        Object c = call(map(), "getCenter");
        // The conversion class is loaded through the map's class loader, because the phone's
        // classes live in the MIDlet's loader. The centre is converted back to longitude and
        // latitude with the viewport's CRS.
        double[] lonLat = (double[]) call(Class.forName("es.jalrifen.geodetic.utils.conversion.ConversionCoords", true, cls("map.Map").getClassLoader()),
                "toGeographic", get(c, "xCoord"), get(c, "yCoord"), get(map(), "viewPort.crs"));
        assertEquals(-0.3783, lonLat[0], 0.001);
        assertEquals(39.4746, lonLat[1], 0.001);
    }

    @Test
    public void findsPointsOfInterestNearTheCentre() throws Exception {
        start();
        menu("namePOI");
        keys(UP, UP);
        // The box is toggled only when it is unticked, because the MIDlet runs once per JVM and an
        // earlier test may have left it ticked.
        if (!(Boolean) get(ui("nameFinderForm"), "nearCenterBox.selected")) {
            keys(FIRE);
        }
        keys(DOWN, DOWN);
        type("museum");
        search();
        Object[] r = results();
        assertTrue(r.length > 1);
        for (int i = 0; i < r.length; i++) {
            assertEquals("museum", get(r[i], "category"));
            // A result's score must be at least the one before it, so results come nearest first.
            assertTrue(i == 0 || (Double) get(r[i - 1], "score") <= (Double) get(r[i], "score"));
        }
    }
}
