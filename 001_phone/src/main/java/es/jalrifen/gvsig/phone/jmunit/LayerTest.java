/*
 * Registers a single JMUnit test named LayerTest whose switch has no cases, so running it checks
 * nothing.
 */
package es.jalrifen.gvsig.phone.jmunit;

import jmunit.framework.cldc11.TestCase;

public class LayerTest
    extends TestCase {

    public LayerTest() {
        super(1, "LayerTest");
    }

    public void test(int testNumber)
        throws Throwable {
        switch (testNumber) {

        }
    }

    public void setUp() {
    }

}
