// Stand-in for the framework's HTTP sync conduit: posts the round (credential, user group, messages) Java-serialized to the
// server's sync service and reads back the status, the answers and the files.
package org.openmobileis.synchro.openmsp.client.conduit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.server.util.MemoryFile;
import org.openmobileis.synchro.security.auth.Credential;

public class ApacheHTTPClientSynchroConduit implements SynchroConduit {
    private String synchroPath;
    private String userAgent;

    public void setSynchroPath(String path) {
        synchroPath = path;
    }

    public void setSynchroUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getIntallPath() {
        return synchroPath;
    }

    public Message[] synchronize(String serverURL, String group, Credential cred, Message[] messages) throws OpenMSPException {
        Object[] reply;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(serverURL).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
            try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream())) {
                out.writeObject(new Object[] {cred, group, messages});
            }
            if (c.getResponseCode() != 200) throw new OpenMSPException(1002, "Sync server answered HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                reply = (Object[]) Message.readExchange(in);
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            throw new OpenMSPException(1002, "Sync server unreachable: " + e);
        }
        int status = (Integer) reply[0];
        if (status != 200) throw new OpenMSPException(status, "Sync refused by the server: " + status);
        for (MemoryFile f : (MemoryFile[]) reply[2]) save(f);
        return (Message[]) reply[1];
    }

    private void save(MemoryFile f) throws OpenMSPException {
        try {
            File root = new File(String.valueOf(synchroPath)).getCanonicalFile();
            File dest = new File(root, f.getPath()).getCanonicalFile();
            if (!dest.toPath().startsWith(root.toPath())) throw new IOException("file outside the install path: " + f.getPath());
            dest.getParentFile().mkdirs();
            Files.write(dest.toPath(), f.getData());
        } catch (IOException e) {
            throw new OpenMSPException(420, "Cannot write " + f.getPath() + ": " + e);
        }
    }
}
