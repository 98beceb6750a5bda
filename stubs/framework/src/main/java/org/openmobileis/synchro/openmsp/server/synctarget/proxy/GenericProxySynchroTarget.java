// Stand-in for the framework's proxy sync target: authenticates the terminal's credential with the user factory of its
// group, makes it the session's user and hands each message to the target listener it names.
package org.openmobileis.synchro.openmsp.server.synctarget.proxy;

import java.util.ArrayList;

import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.openmsp.server.synctarget.DefaultOpenMSPSynchroTargetListener;
import org.openmobileis.synchro.openmsp.server.synctarget.SynchroTargerManager;
import org.openmobileis.synchro.openmsp.server.util.MemoryFile;
import org.openmobileis.synchro.security.auth.Credential;

public class GenericProxySynchroTarget {
    /** The exchange's answer: status (200, or 1003 when the credential is refused), the answer to each message, the files. */
    public Object[] synchronize(Credential cred, String group, Message[] messages) {
        String userId;
        try {
            userId = UserManager.getManager().authenticateUser(group == null ? "default" : group, cred.getPrincipal(), cred.getPassword());
        } catch (Exception e) {
            LogManager.traceInfo(0, "Sync refused for " + (cred == null ? null : cred.getPrincipal()) + ": " + e);
            return new Object[] {1003, null, null};
        }
        SessionContext context = SessionContextManager.getManager().getSessionContext();
        if (context == null) {
            context = new SessionContext();
            SessionContextManager.getManager().setSessionContext(context);
        }
        context.setUserId(userId);
        Message[] replies = new Message[messages.length];
        ArrayList<MemoryFile> files = new ArrayList<MemoryFile>();
        for (int i = 0; i < messages.length; i++) {
            replies[i] = new Message(messages[i].getTarget());
            DefaultOpenMSPSynchroTargetListener target = SynchroTargerManager.getManager().getSynchroTargetListener(messages[i].getTarget());
            try {
                if (target == null) throw new Exception("no sync target " + messages[i].getTarget());
                target.processMessage(cred, messages[i], replies[i], files);
            } catch (Exception e) {
                LogManager.traceError(0, "Sync target " + messages[i].getTarget() + " failed: " + e);
                replies[i] = new Message(messages[i].getTarget());
                for (ContainerMessage c : messages[i].getContainers()) {
                    if (c.getElement() instanceof RequestCommand) replies[i].add(new ContainerMessage(new Status(((RequestCommand) c.getElement()).getCmdId(), 500)));
                }
            }
        }
        return new Object[] {200, replies, files.toArray(new MemoryFile[0])};
    }
}
