// Stand-in for the framework's sync protocol message: the containers one listener sends to its server target in a round, or the target's answer.
package org.openmobileis.synchro.openmsp.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Base64;

public class Message implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String target;
    private final ArrayList<ContainerMessage> containers = new ArrayList<ContainerMessage>();

    public Message(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public void add(ContainerMessage container) {
        containers.add(container);
    }

    public ArrayList<ContainerMessage> getContainers() {
        return containers;
    }

    /** Reads one sync exchange (Java serialization, the wire format): only the framework's, the web app's and the JDK's data classes. */
    public static Object readExchange(InputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream o = new ObjectInputStream(in);
        o.setObjectInputFilter(ObjectInputFilter.Config.createFilter("org.openmobileis.**;org.beldanor.**;java.lang.*;java.util.*;!*"));
        return o.readObject();
    }

    /** An object as data item text: Base64 of its Java serialization. */
    public static String encode(Object o) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(o);
        }
        return Base64.getEncoder().encodeToString(b.toByteArray());
    }

    public static Object decode(String data) throws IOException, ClassNotFoundException {
        return readExchange(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
    }
}
