// Stand-in for the S.O.D.A. query result.
package org.odbms;

public interface ObjectSet {
    int size();

    boolean hasNext();

    Object next();
}
