/*
 * Sets a route origin at the map centre, pans, and sets the destination there after choosing the
 * second route type. It waits for the route to be computed, then checks that its path has at least
 * two points and is drawn in the map's vector layer. It then cancels the route and clears the map.
 */
package es.jalrifen.gvsig.phone.app;

import static es.jalrifen.gvsig.phone.app.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Routes from the route server: origin and destination from the map centre, the route type, calculate and show, cancel and clear. */
public class RoutesTest {

    private static Object route() throws Exception {
        return get(map(), "route");
    }

    @Test
    public void calculatesShowsAndCancelsARoute() throws Exception {
        start();
        menu("puntoOrigen");
        waitFor("the route types", () -> current().getClass().getSimpleName().equals("SelectRouteTypeForm"));
        keys(SOFT_LEFT);
        // The map is panned two steps east and one south so the destination is not the same point
        // as the origin.
        keys(RIGHT, RIGHT, DOWN);
        menu("puntoDestino");
        waitFor("the route types", () -> current().getClass().getSimpleName().equals("SelectRouteTypeForm"));
        keys(DOWN, SOFT_RIGHT);
        // The route is calculated on its own, so the test polls until its state field reaches 2
        // before reading the result.
        waitFor("the route", () -> (Integer) get(route(), "state") == 2);
        assertEquals(1, get(route(), "type"));
        Object[] path = (Object[]) call(get(call(get(route(), "result"), "getFeature", 0), "geometry"), "getPoints");
        assertTrue(path.length >= 2);
        assertTrue(get(map(), "vectorLayer.layers").toString(), ((java.util.Vector<?>) get(map(), "vectorLayer.layers")).contains(get(route(), "result")));

        // Cancelling returns the state to 0 and drops the result.
        menu("anularRuta");
        assertEquals(0, get(route(), "state"));
        assertNull(get(route(), "result"));
        menu("limpiar");
    }
}
