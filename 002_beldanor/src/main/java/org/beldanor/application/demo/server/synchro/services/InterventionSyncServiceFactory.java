/*
 * Exposes the server Interventions table to mobile clients as the sync collection demoInter.
 * getAllCollectionObject sends the session user's interventions that have status
 * STATUT_INTERVENTION. updateCollectionObject writes each object a client sends by updating its
 * existing row or inserting a new one, then mirrors the change on the web map through
 * GoogleMapInterventionManager. All database access goes through a single
 * InterventionSyncServiceQuery, and each method that reads or writes releases the opened
 * connection in a finally block. Deletion, lookup by id and the connect, disconnect and metadata
 * hooks do nothing.
 */
package org.beldanor.application.demo.server.synchro.services;

import java.sql.ResultSet;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.server.db.googleMap.GoogleMapInterventionManager;
import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.user.UserNotFoundException;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.database.JdbcPoolManagerDB;
import org.openmobileis.common.util.database.ManagerDB;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.database.fastobjectdb.FastObjectDB;
import org.openmobileis.database.fastobjectdb.synchro.server.FODBSyncTarget;
import org.openmobileis.synchro.algo.replication.AlwaysUpdateServerSynchroConflicResolver;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.openmobileis.synchro.algo.replication.SynchroConflicResolver;
import org.openmobileis.synchro.algo.replication.utils.DefaultSynchroAtomicObject;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.client.db.DBImportFileCoder;
import org.openmobileis.synchro.security.auth.Credential;

/**
 * Classe de synchronisation des intervention
 * Implémente l'écoute des méthode dédié à la synchronisation 
 */
public class InterventionSyncServiceFactory implements FODBSyncTarget {
	private InterventionSyncServiceQuery query;
	
	public InterventionSyncServiceFactory()	{
		// Building the query object drops and recreates the Interventions table, so each new
		// factory starts from an empty table.
		query = new InterventionSyncServiceQuery((JdbcPoolManagerDB) ManagerDB.getManager() );
	}
	
	public void connect(Credential cred) throws UserNotFoundException, ServiceException {
	}
	
	public void deleteCollectionObject(String id, long currentSynchroNumber) throws OpenMSPException {
		// La suppression n'est pas gérée.
	}
	
	public void disconnect() {
	}
	
	public Array getAllCollectionObject() throws OpenMSPException {

      SessionContext context = SessionContextManager.getManager().getSessionContext();
      // The user id of the session being synchronised selects which technician's interventions are
      // sent.
      String repId = context.getUserId();

      
      String params[] = new String[2];
      params[0] = repId;
      params[1] = Integer.toString(Intervention.STATUT_INTERVENTION);
      
      Array listInter = new Array();
      try {
      ResultSet result = query.getInterventionsForIDTechAndStatut(params);
        while(result.next()) {
        	// A row whose conversion fails, such as one with a NULL coordinate, aborts the whole
        	// listing with an OpenMSPException.
        	DefaultIntervention inter = query.convertResultSetToIntervention(result);
        	if ( inter != null)
        		listInter.add( inter );
        }
        return listInter;
      }
      catch (Throwable ex) {
        throw new OpenMSPException(ex);
      }
      finally{		
        query.getDbManager().garbageOpenedConnection();
      }
	}
	
	public SynchroAtomicObject[] getAllModifiedAtomicObjectSince(long syncnumber) throws OpenMSPException {
		// Returns the same one-element array whatever syncnumber is.
		SynchroAtomicObject sync[] = new SynchroAtomicObject[1];
		sync[0] = new DefaultSynchroAtomicObject("","");
		return sync;
	}

	
	public String getCollectionName() {
		return "demoInter";
	}
	
	public Object getCollectionObjectWithId(String id) throws OpenMSPException {
		return null;
	}

	/**
	 * Conflicts go to AlwaysUpdateServerSynchroConflicResolver; each call returns a new instance.
	 */
	public SynchroConflicResolver getConflicResolver() {
		return new AlwaysUpdateServerSynchroConflicResolver();
	}
	
	public int getUpdateMaxNbRow() {
		return 0;
	}
	
	public void setSendSynchroMetaData(Object metadata) throws OpenMSPException {
	}
	
	public void updateCollectionObject(Object obj, long currentSynchroNumber) throws OpenMSPException
	{

		DefaultIntervention inter = (DefaultIntervention) obj;
		String []params = new String[1];
		params[0] = inter.getIDInter();
		
		boolean insert = false;
		try {   	
			// The id is cleaned with the same coder that convertInterForInsert uses when it stores
			// the id, so the existence check compares like with like.
			params[0] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(params[0]);
			ResultSet result = query.SelectInter(params);		
			// An existing row leads to an update and a missing one to an insert. The insert flag
			// records which path was taken for the map step below.
			if ( result.next() ){
				params =  query.convertInterForUpdate(inter);
				query.UpdateInter(params);
				insert = false;
			}
			else{
				params =  query.convertInterForInsert(inter);
				query.InsertInter(params);
				insert = true;
			}
		}
		catch (Throwable ex) {
			throw new OpenMSPException(ex);
		}
	    finally{
	     // Runs whether or not the write succeeded and releases the connection before the map
	     // update starts.
	     query.getDbManager().garbageOpenedConnection();
	    }
	    
	    // Mise à jour de la GoogleMap de l'application WEB
	    try {
	    	// Récupération du login de l'utilisateur.
	    	User user1 = UserManager.getManager().getUser("default", "1");
	    	User user2 = UserManager.getManager().getUser("default", "2");
	    	// name becomes the login of the user fetched with "default" and "1" when the
	    	// technician code equals that user's id, and otherwise the login of user "2". With no
	    	// technician code it stays empty, so the label is the client name followed by " - ".
	    	String name = "";
	    	if (inter.getCodeTech() != null){
		    	if ( inter.getCodeTech().equals(user1.getId())){
		    		name = user1.getLogin();
		    	}else{
		    		name = user2.getLogin();
		    	}
	    	}
	    	// For an existing row, a finished status deletes the map marker and any other status
	    	// updates its status and label. A new row gets a marker at its coordinates. A failure
	    	// here is rethrown even though the database write is already done.
	    	if (!insert)
	    	{
	    		if(inter.getStatut() == Intervention.STATUT_INTERVENTION_FAITE)
	    		{
	    			GoogleMapInterventionManager.getManager().delete(inter.getIDInter());
	    		}
	    		else
	    		{
		        	GoogleMapInterventionManager.getManager().update( inter.getIDInter(),
		        													  inter.getStatut(),
		        													  inter.getNomClient()+" - "+name);
	    		}
	    	}
	    	else{
	        	GoogleMapInterventionManager.getManager().store( inter.getIDInter(),
	        			inter.getCoordx(),
	        			inter.getCoordy(),
	        			inter.getStatut(),
	        			inter.getNomClient()+" - "+name);
	    	}
	    }
	    catch (Throwable ex) {
	      throw new OpenMSPException(ex);
	    }	
	}

	public void updateSynchroDB(FastObjectDB db) throws OpenMSPException {
	}


}
