/*
 * Declares the persistence operations for interventions: store, fetch by id, delete, and list all,
 * by status, or by status and user. Each operation may throw DatabaseException, and each list
 * comes back as an Array.
 */
package org.beldanor.application.demo.manager;

import org.beldanor.application.demo.common.data.Intervention;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;

/**
 * Persistence factory for interventions
 */

public interface InterventionFactory {
	
	public abstract void store(Intervention inter)
			throws DatabaseException;

	public abstract Intervention getIntervention(String id)
			throws DatabaseException;

	public abstract Array getAllInterventions()
			throws DatabaseException;

	public abstract void delete(String id) 
			throws DatabaseException;

	public abstract Array getInterventionsForStatut(int statut)
			throws DatabaseException;

	public abstract Array getInterventionsForStatutAndUser(int statut,
			String userID) throws DatabaseException;

}
