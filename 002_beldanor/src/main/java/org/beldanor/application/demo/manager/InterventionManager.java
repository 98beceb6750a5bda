package org.beldanor.application.demo.manager;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.common.data.Report;
import org.openmobileis.common.context.ApplicationContextManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;

/**
 * Intervention manager
 **/

public class InterventionManager {
	
	/**
	 * Single shared instance, set by registerManager; null until then and after removeManager.
	 */
	private static InterventionManager manager;
		
	private InterventionFactory factory;

	public InterventionManager(InterventionFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Return the current intervention manager
	 * 
	 * @return the current intervention manager
	 */
	public static InterventionManager getManager() {
		return manager;
	}

	/**
	 * 
	 * Remove the current intervention manager
	 */
	public static void removeManager() {
		manager = null;
	}
	
	/**
	 * @return the current factory
	 */
	public InterventionFactory getFactory() {
		return factory;
	}
	
	/**
	 * Also registers with the application context, so replacing the manager adds the new one there
	 * as well.
	 */
	public static void registerManager(InterventionManager newManager) {
		manager = newManager;
		ApplicationContextManager.getManager().addManager(manager);
	}
	
	public void store(Intervention inter) throws DatabaseException {
		getFactory().store(inter);
	}

	public Intervention getIntervention(String id) throws DatabaseException{
		return getFactory().getIntervention(id);
	}

	public Array getAllInterventions() throws DatabaseException {
		return getFactory().getAllInterventions();
	}

	public Array getInterventionsForStatut(int statut) throws DatabaseException {
		return getFactory().getInterventionsForStatut(statut);
	}

	public Array getInterventionsForStatutAndUser(int statut, String userID) throws DatabaseException {
		return getFactory().getInterventionsForStatutAndUser(statut, userID);
	}

	public void delete(String idIntervention) throws DatabaseException {
		getFactory().delete(idIntervention);		
	}
	
	/**
	 * Looks up a report by its ID among the reports of the given intervention.
	 * 
	 * @return the matching report, or null if none
	 */
	public Report getReportFromReportIDAndInterID(String reportID,String interID) throws DatabaseException {
		// Throws NullPointerException if no intervention has this id and the factory returns null.
		Intervention inter = getFactory().getIntervention(interID);
		Array reports = inter.getArrayReport();
		for (int i=0;i<reports.size();i++){
			Report report = (Report)reports.get(i);
			// equals is called on the stored ID, so only a null stored ID throws; a null reportID
			// simply matches nothing.
			if (report.getIDReport().equals(reportID)){
				return report;
			}
		}
		return null;
	}
	
	/**
	 * The class of the interventions this manager handles.
	 */
	public Class getClassTypeManaged() {
		return DefaultIntervention.class;
	}
	
}
