// Stand-in for the framework's sync protocol container: an element (command, result, status or data item) and the containers under it, read in order with hasMoreMessage/nextMessage.
package org.openmobileis.synchro.openmsp.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class ContainerMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Object element;
    private final ArrayList<ContainerMessage> children = new ArrayList<ContainerMessage>();
    private transient int next;

    public ContainerMessage(Object element) {
        this.element = element;
    }

    public Object getElement() {
        return element;
    }

    public void add(DataItem item) {
        children.add(new ContainerMessage(item));
    }

    public void add(ContainerMessage container) {
        children.add(container);
    }

    public boolean hasMoreMessage() {
        return next < children.size();
    }

    public ContainerMessage nextMessage() {
        return children.get(next++);
    }

    public java.util.List<ContainerMessage> getChildren() {
        return children;
    }
}
