// Stand-in for the framework's Sort: shell sort by an Orderable, ascending.
package org.openmobileis.common.util.collection;

public class Sort {
    public static void shellsort(Object[] a, Orderable order) {
        shellsort(a, a.length, order);
    }

    public static void shellsort(Array a, Orderable order) {
        shellsort(a.elements(), a.size(), order);
    }

    private static void shellsort(Object[] a, int n, Orderable order) {
        for (int gap = n / 2; gap > 0; gap /= 2) {
            for (int i = gap; i < n; i++) {
                Object t = a[i];
                int j = i;
                for (; j >= gap && order.compareTo(a[j - gap], t) > 0; j -= gap) a[j] = a[j - gap];
                a[j] = t;
            }
        }
    }
}
