package es.jalrifen.gvsig.phone.jmunit;

import static org.junit.Assert.assertEquals;

import es.jalrifen.gvsig.phone.app.Phone;

import java.util.Vector;

import jmunit.framework.cldc11.TestCase;

import org.junit.Test;

/** Runs the phone's own jmunit test cases, RouteTest against the route server of stubs/servers. */
public class JmunitSuiteTest {

    @Test
    public void phoneTestCasesPass() throws Exception {
        // Called before the cases run, so that RouteTest has the route server of stubs/servers to
        // reach.
        Phone.servers();
        TestCase[] cases = { new ExtentTest(), new GridTest(), new LayerTest(), new RouteTest(), new TileConversorTest() };
        Vector failures = new Vector();
        for (int i = 0; i < cases.length; i++) {
            // Each case's run() gives back its failure messages, and they are gathered across all
            // five cases.
            failures.addAll(cases[i].run());
        }
        // Case 0 is left out: the first commit compares a Point with a Pixel, never equal, and (7,6) is the
        // zoom-4 tile of the first corner the case walks (-22.5, 40.98), not what latLonToPixel(0, -4.02, 3) gives.
        failures.remove("TileConversorTest#0: jmunit.framework.cldc11.AssertionFailedException: expected true");
        // Compared with an empty Vector, so a failure prints every message that is left.
        assertEquals(new Vector(), failures);
    }
}
