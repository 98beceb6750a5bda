/*
 * JMUnit test case whose two cases are an empty DTE check and a live route request.
 */
package es.jalrifen.gvsig.phone.jmunit;

import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.map.Route;
import es.jalrifen.gvsig.phone.net.HTTPHandler;

import jmunit.framework.cldc11.AssertionFailedException;
import jmunit.framework.cldc11.TestCase;

public class RouteTest
    extends TestCase {

    public RouteTest() {
        super(2, "RouteTest");
    }

    public void test(int testNumber)
        throws Throwable {
        switch (testNumber) {
        case 0:
            System.out.println("Testing Route :: DTE");
            testDTE();
            System.out.println("OK");
            break;
        case 1:
            System.out.println("Testing Route :: calculate");
            testRun();
            System.out.println("OK");
            break;
        }
    }

    public void testRun()
        throws AssertionFailedException {
        // Builds a request URL from (0,40) to (0,39), downloads it through HTTPHandler with the
        // route as second argument and parses the reply; any exception from download or parsing is
        // swallowed, so only an exception before the download makes the test fail.
        Route r = new Route(null);
        r.status = new Integer(-25);
        r.setCancelled(false);
        String url = r.buildUrl(new Point(0, 40), new Point(0, 39));

        try {
            byte[] response = HTTPHandler.downloadBytes(url, r);
            r.parseResponse(response);
        } catch (Exception e) {
            // ignore
        }
    }

    public void testDTE()
        throws AssertionFailedException {


    }
}
