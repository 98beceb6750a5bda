/*
 * Feeds layer replication on the terminal side by parsing the terminal's and the server's XML
 * project files into atomic objects, supplying a server-wins conflict resolver, and merging server
 * objects with server events into one layer array. After replication, processReplicationReturnData
 * sends client-side events to removal or retrieval, and server-side events to deletion or upload,
 * using the abstract removeLayer and getBytesFromLayer that subclasses provide. Each method logs a
 * failure and rethrows a new exception with a fixed message, so the original exception and its
 * cause appear only in the log.
 */
package org.beldanor.tellus.synchro.terminal.listeners;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.data.SynchroProject;
import org.beldanor.tellus.synchro.common.xml.ParseXMLProject;
import org.beldanor.tellus.synchro.terminal.conflict.resolver.SynchroLayerConflicResolverServerWin;
import org.beldanor.tellus.synchro.terminal.project.ProjectProfilManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.algo.replication.ReplicationReturnData;
import org.openmobileis.synchro.algo.replication.ReplicationSAOEvent;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.openmobileis.synchro.algo.replication.SynchroConflicResolver;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Classe permettant d'être à l'écoute de la tache de synchronisation des Layers
 * Grace aux méthodes incluses dans cette Classe, vous pouvez accéder à la liste des objects SynchroLayer du terminal
 * ainsi que la liste du serveur, la réplication de ces données et le traitement d'un conflit de réplication par la méthode
 * serveur win par exemple.
 */
public abstract class SynchroLayerAnalyserListener extends SynchroLayerBaseAnalyserListener {

    public SynchroLayerAnalyserListener(SynchroProject project) {
        super(project);
    }

    /**
     * Parses the terminal's XML project file for the current project and returns its layers as
     * atomic objects.
     */
    public SynchroAtomicObject[] getListAOTerminalForReplication() throws Exception {
        File terminalXML = null;
        try {
            terminalXML = ProjectProfilManager.getManager().getTerminalXMLProjectFile(getSynchroProject());
            // Creating the missing file keeps FileReader from throwing FileNotFoundException on a
            // first synchronization.
            if (!terminalXML.exists()) {
                terminalXML.createNewFile();
            }
            ParseXMLProject parser = new ParseXMLProject(new FileReader(terminalXML));
            return parser.parse();
        } catch (IOException ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser,"
                    + " getListAOTerminalForReplication() IOException, Directory XML file project Terminal NOT FOUND !! : " + terminalXML.getAbsolutePath() + " : " + ex);
            throw new IOException("Directory XML file project Terminal NOT FOUND");

        } catch (XmlPullParserException ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser,"
                    + " getListAOTerminalForReplication() XmlPullParserException ERROR IN PARSING XML PROJECT FILE TERMINAL : " + terminalXML.getAbsolutePath() + " : " + ex);
            throw new XmlPullParserException("ERROR IN PARSING XML PROJECT FILE TERMINAL");
        } catch (Exception ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser,"
                    + " getListAOTerminalForReplication() Exception ERROR !! : " + ex);
            throw new Exception("Exception ERROR");
        }
    }

    /**
     * Parses the server's XML project file, located from the given file name, into atomic objects.
     */
    public SynchroAtomicObject[] getListAOServerForReplication(String xmlFilename) throws Exception {
        File file = null;
        try {
            file = ProjectProfilManager.getManager().getServerXMLProjectFile(xmlFilename, getSynchroProject());
            ParseXMLProject parser = new ParseXMLProject(new FileReader(file));
            SynchroAtomicObject[] ret = parser.parse();
            // The file is deleted only after a successful parse; if parsing fails, the exception
            // skips this line and the file stays on disk.
            file.delete();
            return ret;
        } catch (IOException ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser,"
                    + " getListAOServerForReplication() IOException, Tempory Directory XML file project Server NOT FOUND !! : " + file.getAbsolutePath() + " : " + ex);
            throw new IOException("Tempory Directory XML file project Server NOT FOUND");
        } catch (XmlPullParserException ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser,"
                    + " getListAOServerForReplication() ERROR IN PARSING XML PROJECT FILE SERVER : " + file.getAbsolutePath() + " : " + ex);
            throw new XmlPullParserException("ERROR IN PARSING XML PROJECT FILE SERVER");
        } catch (Exception ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser,"
                    + " getListAOServerForReplication() Exception ERROR !! : " + ex);
            throw new Exception("Exception ERROR");
        }
    }

    /**
     * A new resolver is returned on each call; it marks conflicts for update on side 1, with
     * modification types 1 for create, 2 for update and 3 for delete.
     */
    public SynchroConflicResolver getConflictResolver() throws Exception {
        return new SynchroLayerConflicResolverServerWin();
    }

    /**
     * Merges the two inputs by UID. Example: server objects a, c and events for b and c, where c's
     * event has modification type 2, give a, b and c, taking c from the event. If c's event had
     * any other type, c would be left out.
     */
    public Array generateNewArrayLayersForXML(SynchroAtomicObject[] ListAOServer, ReplicationSAOEvent[] ServerEvents) throws Exception {
        try {
            LayersGeneratorForXML generator = new LayersGeneratorForXML();
            return generator.generateNewXMLProjectFile(ListAOServer, ServerEvents);
        } catch (Exception ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser,"
                    + " generateNewXMLFile() ERROR DURING GENERATION OF NEW XML PROJECT FILE: " + ex);
            throw new Exception("ERROR DURING GENERATION OF NEW XML PROJECT FILE");
        }
    }

    /**
     * Called for client-side events of modification type 3.
     */
    public abstract void removeLayer(DefaultSynchroLayer layer) throws IOException;

    /**
     * Supplies the content sent with each server-side event that is not a deletion.
     */
    public abstract byte[] getBytesFromLayer(DefaultSynchroLayer layer) throws IOException;

    public void processReplicationReturnData(ReplicationReturnData returnData) throws IOException {
        try {
            ReplicationSAOEvent[] eventsClient = returnData.getClientSideModificationList();
            for (int i = 0; i < eventsClient.length; i++) {
                ReplicationSAOEvent event = eventsClient[i];
                DefaultSynchroLayer layer = (DefaultSynchroLayer) event.getAtomicObject();
                // Type 3 is the delete code set by the resolver; every other type, such as 1 for
                // create or 2 for update, is fetched through addGETLayer.
                if (event.getTypeModif() == 3) {
                    removeLayer(layer);

                } else {
                    addGETLayer(layer);
                }
            }

            // Server-side events are handled only after every client-side event has been
            // processed.
            ReplicationSAOEvent[] eventsServer = returnData.getServerSideModificationList();
            for (int i = 0; i < eventsServer.length; i++) {
                ReplicationSAOEvent event = eventsServer[i];
                DefaultSynchroLayer layer = (DefaultSynchroLayer) event.getAtomicObject();
                if (event.getTypeModif() == 3) {
                    addDELETELayer(layer);

                } else {
                    // getBytesFromLayer runs before addADDLayer, so an IOException from it stops
                    // the loop before that layer is added.
                    addADDLayer(layer, getBytesFromLayer(layer));
                }
            }
        } catch (IOException ex) {
            LogManager.traceError(0, "Error during execution of service SynchroLayerAnalyser, processReplicationReturnData() : " + ex);
            // Only IOException is logged and rethrown as it is; a ClassCastException from a
            // non-layer atomic object passes through without being logged.
            throw ex;
        }
    }
}
