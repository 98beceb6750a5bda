// Stand-in for the device unit-test library's test case: run() drives test(0..count-1) and reports each failure.
package jmunit.framework.cldc11;

import java.util.Vector;

public abstract class TestCase {
    private final int count;
    private final String name;
    private final Vector failures = new Vector();

    public TestCase(int count, String name) {
        this.count = count;
        this.name = name;
    }

    public abstract void test(int testNumber) throws Throwable;

    public void setUp() throws Throwable {
    }

    /** Runs every numbered test in order; returns the failures as "name#i: message" lines. */
    public Vector run() {
        failures.removeAllElements();
        for (int i = 0; i < count; i++) {
            try {
                // Only setUp runs around each test here, while JMUnit's TestCase also calls
                // tearDown after each one.
                setUp();
                test(i);
            } catch (Throwable t) {
                String line = name + "#" + i + ": " + t;
                System.out.println("FAIL " + line);
                failures.addElement(line);
            }
        }
        System.out.println(name + ": " + (count - failures.size()) + "/" + count + " passed");
        return failures;
    }

    public void assertTrue(boolean condition) throws AssertionFailedException {
        if (!condition) {
            throw new AssertionFailedException("expected true");
        }
    }

    public void assertEquals(boolean expected, boolean actual) throws AssertionFailedException {
        if (expected != actual) {
            fail(String.valueOf(expected), String.valueOf(actual));
        }
    }

    public void assertEquals(double expected, double actual) throws AssertionFailedException {
        if (expected != actual) {
            fail(String.valueOf(expected), String.valueOf(actual));
        }
    }

    public void assertEquals(String expected, String actual) throws AssertionFailedException {
        if (expected == null ? actual != null : !expected.equals(actual)) {
            fail(expected, actual);
        }
    }

    private static void fail(String expected, String actual) throws AssertionFailedException {
        throw new AssertionFailedException("expected <" + expected + "> but was <" + actual + ">");
    }
}
