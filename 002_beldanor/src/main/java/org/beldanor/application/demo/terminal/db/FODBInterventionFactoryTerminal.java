/*
 * Keeps interventions in the FastObjectDB collection demoInter and reaches them through SODA
 * queries. query() limits a query to that collection and can add one accessor-equals-value
 * constraint, and list() turns the result into an Array. store replaces an entry by deleting any
 * entry with the same id and then adding the new one. The constructor creates the collection when
 * it is missing, so it must run before the other methods on a new database.
 */
package org.beldanor.application.demo.terminal.db;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionFactory;
import org.odbms.ObjectSet;
import org.odbms.Query;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.database.fastobjectdb.FastObjectDB;
import org.openmobileis.database.fastobjectdb.FastObjectDBManager;
import org.openmobileis.database.fastobjectdb.db.query.soda.FODBSodaObjectSet;

/**
 * The terminal's interventions, kept in the object database collection "demoInter" that the sync
 * with the server fills.
 */
public class FODBInterventionFactoryTerminal implements InterventionFactory {

	private static final String NAME = "demoInter";

	public FODBInterventionFactoryTerminal() throws DatabaseException {
		// The database is looked up here only to check the collection; each later method fetches
		// the current one again.
		FastObjectDB fodb = FastObjectDBManager.getManager().getCurrentFODB();
		if (!fodb.isCollectionExist(NAME)) fodb.createCollection(NAME, DefaultIntervention.class);
	}

	public void store(Intervention inter) throws DatabaseException {
		// Deleting first keeps at most one stored entry per id. When the id is unknown, delete
		// finds null and does nothing.
		delete(inter.getIDInter());
		FastObjectDBManager.getManager().getCurrentFODB().add(NAME, inter);
	}

	public Intervention getIntervention(String id) throws DatabaseException {
		ObjectSet set = query("getIDInter()", id).execute();
		// Only the first match is returned, and the result is null when nothing matches.
		return set.hasNext() ? (Intervention) set.next() : null;
	}

	public Array getAllInterventions() throws DatabaseException {
		return list(query(null, null));
	}

	public void delete(String id) throws DatabaseException {
		Intervention inter = getIntervention(id);
		if (inter != null) FastObjectDBManager.getManager().getCurrentFODB().delete(NAME, inter);
	}

	public Array getInterventionsForStatut(int statut) throws DatabaseException {
		return list(query("getStatut()", Integer.valueOf(statut)));
	}

	public Array getInterventionsForStatutAndUser(int statut, String userID) throws DatabaseException {
		Query q = query("getStatut()", Integer.valueOf(statut));
		// The second constraint joins the status constraint, so a result must match both the
		// status and the technician code.
		q.descend("getCodeTech()").constrain(userID).equal();
		return list(q);
	}

	private Query query(String member, Object value) throws DatabaseException {
		Query q = FastObjectDBManager.getManager().getCurrentFODB().query();
		q.constrain(NAME);
		// When member is null, only the collection constraint is kept, so the query returns every
		// stored intervention.
		if (member != null) q.descend(member).constrain(value).equal();
		return q;
	}

	private static Array list(Query q) throws DatabaseException {
		// The cast relies on this database's query returning an FODBSodaObjectSet.
		return ((FODBSodaObjectSet) q.execute()).getArrayFromSet();
	}
}
