// Stand-in for the framework's memory file: a file a server target sends to the terminal, by its path under the terminal's install path.
package org.openmobileis.synchro.openmsp.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class MemoryFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String path;
    private final byte[] data;

    public MemoryFile(String path, InputStream in) throws IOException {
        this.path = path;
        try {
            data = in.readAllBytes();
        } finally {
            in.close();
        }
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
