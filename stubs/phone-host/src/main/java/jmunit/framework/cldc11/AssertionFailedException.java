// Stand-in for the device unit-test library's assertion failure.
package jmunit.framework.cldc11;

public class AssertionFailedException extends Exception {
    public AssertionFailedException(String message) {
        super(message);
    }
}
