// Stand-in for the S.O.D.A. constraint on a query node.
package org.odbms;

public interface Constraint {
    Constraint equal();
}
