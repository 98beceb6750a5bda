package org.beldanor.tellus.synchro.terminal.listeners;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.collection.Orderable;
import org.openmobileis.common.util.collection.Sort;
import org.openmobileis.synchro.algo.replication.ReplicationSAOEvent;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;

/**
 * Merges server objects with server events by UID; it is its own Orderable, comparing elements by
 * UID string.
 */
public final class LayersGeneratorForXML implements Orderable {

    /**
     * Methode permettant de rétablir la synchronisation des données entre les listes d'objets Atomique
     * du serveur (listAOServ) et les événements serveurs (listEventsServ) lorsque celle-ci n'est pas de mise.
     *
     * @param listAOServ     Objet contenant la liste de SynchroAtomicObject Serveur.
     * @param listEventsServ Objet contenant la liste d'événements Serveurs.
     */
    public Array generateNewXMLProjectFile(SynchroAtomicObject[] listAOServ, ReplicationSAOEvent[] listEventsServ) throws Exception {
        // Throws if an event's atomic object is not a DefaultSynchroLayer.
        DefaultSynchroLayer[] listAOEventsServ = new DefaultSynchroLayer[listEventsServ.length];
        for (int i = 0; i < listEventsServ.length; i++) {
            listAOEventsServ[i] = (DefaultSynchroLayer) listEventsServ[i].getAtomicObject();
        }
        // rangement croissant sur les UID
        if (listAOServ.length > 1)
            Sort.shellsort(listAOServ, this);
        // Both lists must be sorted by the same UID order for the merge below to be correct;
        // single-element or empty arrays are left as they are.
        if (listAOEventsServ.length > 1)
            Sort.shellsort(listAOEventsServ, this);

        int comptServ = 0;
        int comptServEvents = 0;
        Array layers = new Array();
        // Sorted merge: each step advances the side with the smaller UID, or both sides on equal
        // UIDs. For server UIDs a,c and event UIDs b,c, the output is a, b, then c only if its
        // event type is 2.
        while ((comptServ < listAOServ.length) && (comptServEvents < listAOEventsServ.length)) {
            DefaultSynchroLayer layerAO = (DefaultSynchroLayer) listAOServ[comptServ];
            DefaultSynchroLayer layerEvent = listAOEventsServ[comptServEvents];
            String serverUID = layerAO.getUID();
            String eventUID = layerEvent.getUID();
            // ID layerAO == ID layerEvent
            if (serverUID.equals(eventUID)) {
                //add only if modificate
                if (layerEvent.getModificationType() == 2) {
                    layers.add(layerEvent);
                }
                comptServ++;
                comptServEvents++;
            }
            // ID layerAO > ID layerEvent
            else if (serverUID.compareTo(eventUID) > 0) {
                // An event UID absent from the server list is kept as is, whatever its
                // modification type.
                layers.add(layerEvent);
                comptServEvents++;
            }
            // ID layerAO < ID layerEvent
            else {
                layers.add(layerAO);
                comptServ++;
            }
        }
        // S'il reste des objets dans l'une des deux listes, on les ajoute à la liste des layers
        if (comptServ < listAOServ.length) {
            while (comptServ < listAOServ.length) {
                DefaultSynchroLayer layerAO = (DefaultSynchroLayer) listAOServ[comptServ];
                layers.add(layerAO);
                comptServ++;
            }
        } else if (comptServEvents < listAOEventsServ.length) {
            while (comptServEvents < listAOEventsServ.length) {
                layers.add(listAOEventsServ[comptServEvents]);
                comptServEvents++;
            }
        }else{
            return layers;
        }
        return layers;
    }

    /**
     * Compare deux identifiants d'Objets Atomiques et renvoie une valeur positive ou négative selon
     * que l'ID de l'Objet AO1 est plus grand ou plus petit que celui de l'Objet AO2
     *
     * @param AO1 l'objet Atomic AO1 identifié par un UID
     * @param AO2 l'objet Atomic AO2 identifié par un UID
     * @return Une valeur positive si AO1 > A02, une valeur negative si AO1 < AO2, zéro s'ils sont égaux
     */
    public int compareTo(Object AO1, Object AO2) {
        // Both arguments must be SynchroAtomicObject with non-null UIDs, otherwise a
        // ClassCastException or NullPointerException is thrown; ordering is lexicographic, so "10"
        // sorts before "9".
        String AoID1 = ((SynchroAtomicObject) AO1).getUID();
        String AoID2 = ((SynchroAtomicObject) AO2).getUID();
        return AoID1.compareTo(AoID2);

    }


}
