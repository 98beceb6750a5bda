/*
 * Keeps interventions in a database through InterventionSyncServiceQuery and mirrors each change
 * onto GoogleMapInterventionManager. Each read runs one query, converts every row into a
 * DefaultIntervention, and then calls garbageOpenedConnection in a finally block. store chooses
 * between update and insert by first selecting the id, then adds, updates or removes the map
 * entry. Construction clears the map and seeds three sample interventions through store. The
 * seeding needs both the query object and UserManager to be ready.
 */
package org.beldanor.application.demo.server.db;

import java.sql.ResultSet;
import java.util.Calendar;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionFactory;
import org.beldanor.application.demo.server.db.googleMap.GoogleMapInterventionManager;
import org.beldanor.application.demo.server.synchro.services.InterventionSyncServiceQuery;
import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.database.JdbcPoolManagerDB;
import org.openmobileis.common.util.database.ManagerDB;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;

public class MSSQLInterventionFactoryServer implements InterventionFactory {

	
	private InterventionSyncServiceQuery query;


	
	/**
	 * The query field must be assigned before init, because init calls store, which uses it.
	 */
	public MSSQLInterventionFactoryServer(){
		query= new InterventionSyncServiceQuery((JdbcPoolManagerDB)ManagerDB.getManager());
		init();
	}
	
	
	@Override
	public void delete(String id) throws DatabaseException {
		String params[]={id};
		try {
			// The map entry is deleted only after the database delete succeeds; an exception
			// leaves this method before reaching the map.
			query.DeleteInter(params);

		} catch (Throwable ex) {

			throw new DatabaseException(ex);} finally{

		query.getDbManager().garbageOpenedConnection();
		}
		GoogleMapInterventionManager.getManager().delete(id);

	}

	@Override
	public Array getInterventionsForStatutAndUser(int statut,String userID) throws DatabaseException {
		// The parameters are ordered userID then statut, matching the query's placeholders; for
		// example statut 1 and user "2" give {"2","1"}.
		String params[]={userID,Integer.toString(statut)};
		Array listInter=new Array();
		try {
			ResultSet result = query.getInterventionsForIDTechAndStatut(params);
			while (result.next()) {
				DefaultIntervention inter = query.convertResultSetToIntervention(result);
				// convertResultSetToIntervention throws rather than return null, so every row is
				// added.
				if (inter != null) {
					listInter.add(inter);
				}
			}
			return listInter;

		} catch (Throwable ex) {

			throw new DatabaseException(ex);} finally{

				query.getDbManager().garbageOpenedConnection();
			}

	}
	
	@Override
	public Array getInterventionsForStatut(int statut) throws DatabaseException {
		String params[]={Integer.toString(statut)};
		Array listInter=new Array();
		try {
			ResultSet result = query.getInterventionForStatut(params);
			while (result.next()) {
				DefaultIntervention inter = query.convertResultSetToIntervention(result);
				if (inter != null) {
					listInter.add(inter);
				}
			}
			return listInter;

		} catch (Throwable ex) {

			throw new DatabaseException(ex);} finally{

				query.getDbManager().garbageOpenedConnection();
			}

	}

	@Override
	public Array getAllInterventions() throws DatabaseException {
		Array listInter=new Array();
		try {
			ResultSet result = query.getInterventions();
			while (result.next()) {
				DefaultIntervention inter = query.convertResultSetToIntervention(result);
				if (inter != null) {
					listInter.add(inter);
				}
			}
			return listInter;

		} catch (Throwable ex) {

			throw new DatabaseException(ex);} finally{

				query.getDbManager().garbageOpenedConnection();
			}
	}

	/**
	 * Returns null when no row has this id, and reads only the first row when there is one.
	 */
	@Override
	public Intervention getIntervention(String id) throws DatabaseException {
		String params[]={id};
		DefaultIntervention inter;
		try {
			ResultSet result = query.getInterventionForIDInter(params);
			if (result.next()) {
				inter= query.convertResultSetToIntervention(result);
			}
			else{
				inter=null;
			}
			return inter;
		} catch (Throwable ex) {

			throw new DatabaseException(ex);} finally{

				query.getDbManager().garbageOpenedConnection();
			}

	}

	@Override
	public void store(Intervention i) throws DatabaseException {
		// Only DefaultIntervention is accepted; any other Intervention implementation causes a
		// ClassCastException here.
		DefaultIntervention inter=(DefaultIntervention)i;
		
		String params[]={inter.getIDInter()};
		boolean insert;
		try {
			// An existing row with this id means update; no row means insert. The flag recorded
			// here decides the map action further down.
			ResultSet result = query.SelectInter(params);
			if (result.next()) {
				String[] params2 = query.convertInterForUpdate(inter);
				query.UpdateInter(params2);
				insert=false;

			} else {
				String[] params2 = query.convertInterForInsert(inter);
				query.InsertInter(params2);
				insert=true;
			}

		} catch (Throwable ex) {

			throw new DatabaseException(ex);} finally{

				query.getDbManager().garbageOpenedConnection();
			}
		
		// The map label pairs the client name with a technician login. It takes user1's login when
		// codeTech equals user1's id, user2's login for any other non-null code, and an empty
		// string when codeTech is null.
		try {
			User user1= UserManager.getManager().getUser("default", "1");
			User user2= UserManager.getManager().getUser("default", "2");
			String name="";
			if (inter.getCodeTech()!=null){
				if (inter.getCodeTech().equals(user1.getId())){
					name=user1.getLogin();
				}
				else{
					name=user2.getLogin();
				}

			}

			if (!insert){
				// statut 2 : intervention terminée, retirée de la carte
				if (inter.getStatut()==Intervention.STATUT_INTERVENTION_FAITE){
					GoogleMapInterventionManager.getManager().delete(inter.getIDInter());
				}
				else{
					// The label is "<client> - <login>"; for example client "CLIENT BETA/
					// SONORISATION" with an empty login gives "CLIENT BETA/ SONORISATION - ".
					GoogleMapInterventionManager.getManager().update(inter.getIDInter(), inter.getStatut(),new StringBuffer(String.valueOf(inter.getNomClient())).append(" - ").append(name).toString());					
				}
			}
			else{
				// New interventions are placed on the map with their coordinates; updates send
				// only the status and label, so the stored position is kept.
				GoogleMapInterventionManager.getManager().store(inter.getIDInter(), inter.getCoordx(), inter.getCoordy(), inter.getStatut(), new StringBuffer(String.valueOf(inter.getNomClient())).append(" - ").append(name).toString());					
			}
			// Adds a half-second pause to every successful store, and three stores run during
			// construction.
			Thread.sleep(500);

		} catch (Throwable ex) {

			throw new DatabaseException(ex);
		}
	}

	/**
	 * Clears all map entries first, so the map holds only the three interventions seeded below.
	 */
	private void init(){
		GoogleMapInterventionManager.getManager().deleteAll();
		Calendar cal = Calendar.getInstance();
		// The two numbers are coordx then coordy, the values that store later passes to the map.
		Intervention inter =new DefaultIntervention("1",-0.3518887155548489,39.46699896026074);
		inter.setNomClient("CLIENT ALPHA/ DIVERS DETECTION INCENDIE");
		inter.setDemande("Réparation de la chaufferie");
		inter.setConsigne("Fermer le gaz avant");
		cal.set(Calendar.YEAR, 2009);
		// Calendar months start at zero, so 5 means June. Seconds and milliseconds keep the values
		// taken from the current time.
		cal.set(Calendar.MONTH, 5);
		cal.set(Calendar.DATE, 8);
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		inter.setDateDebut(cal.getTime().getTime());
		cal.set(Calendar.YEAR, 2009);
		cal.set(Calendar.MONTH, 5);
		cal.set(Calendar.DATE, 8);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		cal.set(Calendar.MINUTE, 0);
		inter.setDateFin(cal.getTime().getTime());
		inter.setResume("CHAUFFERIE");
		// The start and end are two hours apart, 8:00 to 10:00, which matches 120 if the unit is
		// minutes.
		inter.setDuree(120);
		inter.setEquipement("Chaudière X5200 VXW");
		inter.setAdress("Calle del Doctor Manuel Candela, 46021, Valence, Espagne");
		inter.setCodeTech("1");
		inter.setStatut(Intervention.STATUT_INTERVENTION);
		inter.setPriorite(Intervention.PRIORITE_NORMAL);
		// Each sample is stored on its own and any failure is only logged, so one bad insert does
		// not stop the other seeds or the constructor.
		try{store(inter);} catch (Throwable ex) {LogManager.traceError(7,ex);}
		inter =new DefaultIntervention("2",-0.34184798953660883,39.463478408559794);
		inter.setNomClient("CLIENT BETA/ SONORISATION");
		inter.setDemande("Voir intervention Mr XXX");
		inter.setConsigne("Consigne ");
		cal.set(Calendar.YEAR, 2009);
		cal.set(Calendar.MONTH, 5);
		cal.set(Calendar.DATE, 8);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		cal.set(Calendar.MINUTE, 0);
		inter.setDateDebut(cal.getTime().getTime());
		cal.set(Calendar.YEAR, 2009);
		cal.set(Calendar.MONTH, 5);
		cal.set(Calendar.DATE, 8);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		inter.setDateFin(cal.getTime().getTime());
		inter.setResume("SONO");
		inter.setDuree(120);
		inter.setEquipement("SONORISATION");
		inter.setAdress("Calle del Maestro Valls, Valence, Espagne");
		// Samples 1 and 2 are given code "1" and sample 3 code "2", which selects the technician
		// login used in each map label.
		inter.setCodeTech("1");
		inter.setStatut(Intervention.STATUT_INTERVENTION);
		inter.setPriorite(Intervention.PRIORITE_NORMAL);
		try{store(inter);} catch (Throwable ex) {LogManager.traceError(7,ex);}
		inter =new DefaultIntervention("3",-0.3344606089026959,39.46486946536976);
		inter.setNomClient("CLIENT GAMMA/ COURANT FAIBLE");
		inter.setDemande("Detection incendie - Visite de maintenance semestrielle désefumage");
		inter.setConsigne("Verification extraxtion et exutoire de fumée");
		cal.set(Calendar.YEAR, 2009);
		cal.set(Calendar.MONTH, 5);
		cal.set(Calendar.DATE, 8);
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		inter.setDateDebut(cal.getTime().getTime());
		cal.set(Calendar.YEAR, 2009);
		cal.set(Calendar.MONTH, 5);
		cal.set(Calendar.DATE, 8);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		cal.set(Calendar.MINUTE, 0);
		inter.setDateFin(cal.getTime().getTime());
		inter.setResume("CLIENT GAMMA/ DESENFUMAGE/ SEMESTRIELLE");
		inter.setDuree(120);
		inter.setEquipement("COURANT FAIBLE");
		inter.setAdress("Calle de Ernesto Anastasio, 46011, Valence, Espagne");
		inter.setCodeTech("2");
		inter.setStatut(Intervention.STATUT_INTERVENTION);
		inter.setPriorite(Intervention.PRIORITE_NORMAL);
		try{store(inter);} catch (Throwable ex) {LogManager.traceError(7,ex);}


	}

}
