// Stand-in for the framework's Array: a growable, serializable list of objects.
package org.openmobileis.common.util.collection;

import java.io.Serializable;

public class Array implements Serializable {
    private static final long serialVersionUID = 1L;
    private Object[] elements = new Object[10];
    private int size;

    public void add(Object o) {
        add(size, o);
    }

    public void add(int index, Object o) {
        if (index < 0 || index > size) throw new ArrayIndexOutOfBoundsException(index);
        if (size == elements.length) elements = java.util.Arrays.copyOf(elements, size * 2 + 1);
        System.arraycopy(elements, index, elements, index + 1, size - index);
        elements[index] = o;
        size++;
    }

    public Object get(int index) {
        if (index < 0 || index >= size) throw new ArrayIndexOutOfBoundsException(index);
        return elements[index];
    }

    public void replace(int index, Object o) {
        get(index);
        elements[index] = o;
    }

    public Object remove(int index) {
        Object o = get(index);
        System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        elements[--size] = null;
        return o;
    }

    public boolean contains(Object o) {
        for (int i = 0; i < size; i++) {
            if (o == null ? elements[i] == null : o.equals(elements[i])) return true;
        }
        return false;
    }

    public int size() {
        return size;
    }

    public void clear() {
        elements = new Object[10];
        size = 0;
    }

    public Object[] toArray(Object[] a) {
        if (a.length < size) a = java.util.Arrays.copyOf(a, size);
        System.arraycopy(elements, 0, a, 0, size);
        return a;
    }

    // Direct access for Sort.
    Object[] elements() {
        return elements;
    }
}
