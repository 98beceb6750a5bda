// Stand-in for the framework's Orderable: the order Sort uses.
package org.openmobileis.common.util.collection;

public interface Orderable {
    int compareTo(Object o1, Object o2);
}
