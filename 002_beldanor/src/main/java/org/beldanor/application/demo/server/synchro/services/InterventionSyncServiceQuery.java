/*
 * Holds the SQL for one Interventions table and converts between its rows and DefaultIntervention
 * objects for the sync factory. Queries are templates with numbered %n% markers that callers pass
 * to executeQuery or executeUpdate together with a String array. Building an instance drops the
 * table and creates it again. Rows are read by column position in select order; text is passed
 * through removeAntiSlash when read and through cleanAndFormatStringforDB when written. Dates
 * travel in both directions as formatted strings.
 */
package org.beldanor.application.demo.server.synchro.services;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.openmobileis.common.util.database.AbstractQueryManager;
import org.openmobileis.common.util.database.JdbcPoolManagerDB;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.openmsp.client.db.DBImportFileCoder;

/**
 * Acces à la base de donnée.
 * 
 */
public class InterventionSyncServiceQuery extends AbstractQueryManager
{
	
	/**
	 * Column order here matches the select, insert and update templates below. Id_Inter and
	 * Code_Tech are limited to 20 characters.
	 */
	protected static String createTableInter = "CREATE TABLE Interventions " +
												"(Id_Inter [varchar](20)NOT NULL ," +
												"Libelle [ntext]  NULL ," +
												"Objectif [ntext]  NULL ," +
												"Statut [int] NULL ," +
												"Nom_client [ntext] NULL ," +
												"Adresse [ntext] NULL ," +
												"Equipement [ntext] NULL ," +
												"Consigne [ntext] NULL ," +
												"Debut_Prevu [datetime] NULL ," +
												"Fin_Prevu [datetime] NULL ," +
												"Charge [int] NULL ," +
												"Code_Tech [varchar](20)  NULL ," +
												"Priorite [int] NULL ," +
												"Coordx [ntext] NULL ,"+
												"Coordy [ntext] NULL" +
												");";
	
	protected static String droptableinter = "DROP TABLE Interventions" ;
	
	/**
	 * Every select lists the same 15 columns in the same order, which
	 * convertResultSetToIntervention relies on when it reads positions 1 to 15.
	 */
	protected static String queryGetInterventions = "SELECT Id_Inter, Libelle, Objectif, Statut, Nom_client, Adresse," +
														" Equipement, Consigne, Debut_Prevu, Fin_Prevu, Charge, Code_Tech, Priorite,Coordx, Coordy" +
														" FROM Interventions";
	
	protected static String queryGetInterventionsForIDInter = "SELECT Id_Inter, Libelle, Objectif, Statut, Nom_client, Adresse," +
																" Equipement, Consigne, Debut_Prevu, Fin_Prevu, Charge, Code_Tech, Priorite,Coordx, Coordy" +
																" FROM Interventions WHERE Id_Inter='%0%'";
	
	protected static String queryGetInterventionsForIDTech = "SELECT Id_Inter, Libelle, Objectif, Statut, Nom_client, Adresse," +
																" Equipement, Consigne, Debut_Prevu, Fin_Prevu, Charge, Code_Tech, Priorite,Coordx, Coordy" +
																" FROM Interventions WHERE Code_Tech='%0%'";
	
	/**
	 * Expects params[0] to hold the technician code and params[1] the status; the status is
	 * compared as quoted text against an int column.
	 */
	protected static String queryGetInterventionsForIDTechAndStatut = "SELECT Id_Inter, Libelle, Objectif, Statut, Nom_client, Adresse," +
																" Equipement, Consigne, Debut_Prevu, Fin_Prevu, Charge, Code_Tech, Priorite,Coordx, Coordy" +
																" FROM Interventions WHERE Code_Tech='%0%' AND Statut='%1%'";
	
	protected static String queryGetInterventionsForStatut = "SELECT Id_Inter, Libelle, Objectif, Statut, Nom_client, Adresse," +
																" Equipement, Consigne, Debut_Prevu, Fin_Prevu, Charge, Code_Tech, Priorite,Coordx, Coordy" +
																" FROM Interventions WHERE Statut='%0%'";
	
	/**
	 * Markers %0% to %14% follow the column list and match the indexes that convertInterForInsert
	 * fills.
	 */
	protected static String queryCreateInter = "INSERT INTO Interventions (Id_Inter, Libelle, Objectif, Statut, Nom_client, Adresse," +
												" Equipement, Consigne, Debut_Prevu, Fin_Prevu, Charge, Code_Tech, Priorite,Coordx, Coordy) " +
												"VALUES ('%0%', '%1%', '%2%', '%3%', '%4%', '%5%', '%6%', '%7%', '%8%', '%9%', '%10%', '%11%', '%12%', '%13%', '%14%')";
	
	/**
	 * The id comes last as %14% for the WHERE clause, which is why convertInterForUpdate shifts
	 * every other field down one index.
	 */
	protected static String queryUpdateInter = "UPDATE Interventions SET Libelle='%0%', Objectif='%1%', Statut='%2%', Nom_client='%3%'," +
												" Adresse='%4%', Equipement='%5%', Consigne='%6%', Debut_Prevu='%7%', Fin_Prevu='%8%'," +
												" Charge='%9%', Code_Tech='%10%', Priorite='%11%', Coordx='%12%', Coordy='%13%'" +
												" WHERE Id_Inter='%14%'";
	
	/**
	 * Tests whether an id already exists before an update or insert is chosen.
	 */
	protected static String querySelectInter = "SELECT Id_Inter FROM Interventions WHERE Id_Inter='%0%'";
	
	protected static String queryDeleteInter = "DELETE FROM Interventions WHERE Id_Inter='%0%'";
	
	
	

	public  InterventionSyncServiceQuery( JdbcPoolManagerDB pool )
	{
	
		registerManagerDB(pool);
	
		// suppression puis création de la table
		try {
			// Drop and create sit in separate try blocks, so a failed drop, for example when the
			// table does not exist yet, still lets init create it. Both failures are only logged.
			this.remove();
		}
		catch (Throwable ex) {
			LogManager.traceError(0, ex);
		}
		try {
			this.init();
		}
		catch (Throwable ex) {
			LogManager.traceError(0, ex);
		}
     
	}
	
	/**
	 * Supprime les tables de la BDD
	 */
	public void remove() throws ServiceException {
		try {
			// The connection is released in finally whether the drop succeeds or not, and any
			// failure is wrapped in ServiceException.
			try {
				this.executeUpdate(droptableinter, null);
			}	
			finally{
				this.getDbManager().garbageOpenedConnection();
			}
		}
		catch (Throwable ex) {
			throw new ServiceException(ex);
		}
	}
	
	/**
	 * Création des tables si elles n'existe pas.
	 */
	public void init() throws ServiceException	{
    
		try {
                
			try {
                  
				Connection con = this.getDbManager().getConnection();
                  
				DatabaseMetaData dbmd = con.getMetaData();
				String[] tableType = { "TABLE" };              

				// Looks up a table named Interventions of type TABLE in any catalog and schema.
				// The create statement runs only when no row comes back, so an existing table is
				// kept.
				ResultSet result = dbmd.getTables(null, null, "Interventions", tableType);                
				if ( ! result.next() ) this.executeUpdate(createTableInter, null);
			}
			finally{
				this.getDbManager().garbageOpenedConnection();
			}
		}
		catch (Throwable ex) {
			throw new ServiceException(ex);
		}
	}
	
	public ResultSet getInterventionsForIDTechAndStatut( String NumTech[] ) throws DatabaseException	{
		return this.executeQuery(queryGetInterventionsForIDTechAndStatut, NumTech);
	}
	
	public ResultSet getInterventions() throws DatabaseException{
		return this.executeQuery(queryGetInterventions, null);
	}
	
	public ResultSet getInterventionForIDInter(String IDInter[]) throws DatabaseException{
		return this.executeQuery(queryGetInterventionsForIDInter, IDInter);
	}
	
	public ResultSet getInterventionForStatut(String Statut[]) throws DatabaseException{
		return this.executeQuery(queryGetInterventionsForStatut, Statut);
	}
	
	public void InsertInter(String []params) throws DatabaseException{
		// Each parameter is printed to standard output before the insert runs.
		for(int i = 0; i<params.length ; i++){
			System.out.println(params[i]);
		}
		this.executeUpdate(queryCreateInter, params);
	}
	
	public ResultSet SelectInter(String []params) throws DatabaseException{
		return this.executeQuery(querySelectInter, params);
	}
	
	public void UpdateInter(String []params) throws DatabaseException{
		this.executeUpdate(queryUpdateInter, params);
	}
	
	public void DeleteInter(String []params) throws DatabaseException{
		this.executeUpdate(queryDeleteInter, params);
	}
	
	public DefaultIntervention convertResultSetToIntervention(ResultSet result) throws ServiceException	{
	   try {
		   // Column 1 is the id. Text columns 2, 3, 5, 6, 7 and 8 become an empty string when NULL
		   // and otherwise pass through removeAntiSlash.
		   DefaultIntervention intervention = new DefaultIntervention ( result.getString(1) );
	   
		   // valeur NULL en base : getString retourne null.
		   String temp = result.getString(2);
		   if ( temp == null) {
			   intervention.setResume("");
		   }
		   else
			   intervention.setResume( DBImportFileCoder.getCoder().removeAntiSlash(  temp ));
		   
		   temp = result.getString(3);
		   if ( temp == null) {
			   intervention.setDemande("");
		   }
		   else
			   intervention.setDemande( DBImportFileCoder.getCoder().removeAntiSlash( temp ));
		   
		   // getInt returns 0 for SQL NULL, so a missing status, charge or priority reads as 0.
		   intervention.setStatut(result.getInt(4));
      
		   temp = result.getString(5);
		   if ( temp == null) {
			   intervention.setNomClient ("");
		   }
		   else
			   intervention.setNomClient(DBImportFileCoder.getCoder().removeAntiSlash(temp));
      
		   temp = result.getString(6);
		   if ( temp == null) {
			   intervention.setAdress(""); 
		   }
		   else
			   intervention.setAdress( DBImportFileCoder.getCoder().removeAntiSlash( temp )); 

		   temp = result.getString(7);
		   if ( temp == null) {
			   intervention.setEquipement("");
		   }
		   else
			   intervention.setEquipement( DBImportFileCoder.getCoder().removeAntiSlash(   temp )); 

		   temp = result.getString(8);
		   if ( temp == null) {
			   intervention.setConsigne("");
		   }
		   else
			   intervention.setConsigne( DBImportFileCoder.getCoder().removeAntiSlash(   temp )); 

		   String DateStart = result.getString(9);
		   String DateEnd   =result.getString(10); 

      
		   // A date that is NULL or does not follow the year-first pattern becomes 0 through
		   // convertStringDateToLong.
		   intervention.setDateDebut(  convertStringDateToLong(DateStart) );
		   intervention.setDateFin(  convertStringDateToLong(DateEnd) );
      
		   intervention.setDuree( result.getInt(11) );
		   // Code_Tech is copied as is and may be null.
		   intervention.setCodeTech(result.getString(12));
		   intervention.setPriorite( result.getInt(13) );
      
		   // A NULL or non-numeric coordinate makes Double.parseDouble throw, and the whole
		   // conversion fails with a ServiceException.
		   intervention.setCoordx(Double.parseDouble(result.getString(14)));
		   intervention.setCoordy(Double.parseDouble(result.getString(15)));
      
		   return intervention;
	}
    catch (Throwable ex) {
       throw new ServiceException(ex);
    }
   }
	
	
	/**
	 * Converti une date au format string en date (Long) sur le serveur
	 * @param dateString date au format String
	 * @return date en format long
	 */
	public static long convertStringDateToLong(String dateString) {
		// Starts at 0 and keeps that value when parsing fails, so null or malformed input yields 0
		// rather than an exception.
		long mydate=0;
		try {
			// A new formatter is made on each call with pattern yyyy-MM-dd HH:mm:ss in the default
			// time zone. parse reads from the start of the text and ignores anything after the
			// pattern, such as fractional seconds.
			SimpleDateFormat dateFomrat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
			Date date = dateFomrat.parse(dateString);
			mydate = date.getTime();
		} catch(Throwable e) { }
		return mydate;
	}
	
	/**
	 * Convertie un objet Interventions en parametre de la BDD
	 * @param inter intervention à inserer dans la Base de donnée
	 * @return tableau des parametres de l'intervention
	 */
	public String[] convertInterForInsert(DefaultIntervention inter)  throws ServiceException	{
		
		// Index i holds the value for marker %i% of queryCreateInter, in table column order.
		String[] params = new String[15];
    
		try {
			params[0] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB( inter.getIDInter() );
      
			// A null summary or request becomes an empty string without going through the coder.
			// The other null text fields pass an empty string through cleanAndFormatStringforDB.
			if ( inter.getResume() == null){
				params[1] = "";
			}
			else
			{
				params[1] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB( inter.getResume() );
				// The summary is cut after cleaning, and a cleaned text of 60 or more characters
				// keeps its first 59. For example, 75 characters become 59, and exactly 60 also
				// become 59.
				if ( params[1].length()>= 60 )
					params[1] = params[1].substring(0, 59);
			}
      
			if ( inter.getDemande() == null){
				params[2] = "";
			}
			else{
				params[2] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB( inter.getDemande());
			}
      
			params[3] = Integer.toString( inter.getStatut() );
      
			if ( inter.getNomClient() == null){
				params[4] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB( "" );
			}
			else{
				params[4] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getNomClient());
			}
			if ( inter.getAdress()== null){
				params[5] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("" );
			}
			else{
				params[5] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getAdress());
			}
			if ( inter.getEquipement() == null){
				params[6] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("" );
			}
			else{
				params[6] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getEquipement());
			}
			if ( inter.getConsigne() == null){
				params[7] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("");
			}
			else{
				params[7] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getConsigne());
			}
			// Dates are written by convertLongDateToString in day/month/year form; a date of 0 is
			// formatted as the epoch in the default time zone rather than left empty.
			params[8] = convertLongDateToString(inter.getDateDebut());
			params[9] = convertLongDateToString(inter.getDateFin());
			params[10] = Integer.toString(inter.getDuree());
			if ( inter.getCodeTech() == null){
				params[11] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("" );
			}
			else{
				params[11] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getCodeTech());
			}
			params[12] = Integer.toString( inter.getPriorite());
			// Written with Double.toString, which convertResultSetToIntervention reads back with
			// Double.parseDouble.
			params[13] = Double.toString( inter.getCoordx());
			params[14] = Double.toString( inter.getCoordy());
      
			return params;
    
		} catch (Throwable ex) {
			throw new ServiceException(ex);
		}
	}
	
	/**
	 * Convertie un objet Interventions en parametre de la BDD
	 * @param inter intervention à mettre à jour dans la BDD
	 * @return tableau des parametres
	 */
	public String[] convertInterForUpdate(DefaultIntervention inter)  throws ServiceException{
    
		// Does the same conversion as convertInterForInsert with every field one index lower, so
		// the cleaned id can sit at index 14 for the WHERE clause of queryUpdateInter.
		String[] params = new String[15];
    
		try {

			if ( inter.getResume() == null){
				params[0] = "";
			}
			else
			{
				params[0] =  DBImportFileCoder.getCoder().cleanAndFormatStringforDB( inter.getResume() );
				// Same 59-character cut as on insert, applied after cleaning.
				if ( params[0].length()>= 60 )
					params[0] = params[0].substring(0, 59);
      		}
	  
			if ( inter.getDemande() == null){
				params[1] = "";
			}
			else{
				params[1] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB( inter.getDemande());
			}
	  
			params[2] = Integer.toString( inter.getStatut() );
	  
			if ( inter.getNomClient() == null){
				params[3] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB( "" );
			}
			else{
				params[3] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getNomClient());
			}
	      
			if ( inter.getAdress()== null){
	    	  params[4] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("" );
			}
			else{
				params[4] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getAdress());
			}
	      
			if ( inter.getEquipement() == null){
				params[5] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("" );
			}
			else{
				params[5] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getEquipement());
			}
	      
			if ( inter.getConsigne() == null){
				params[6] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("");
			}
			else{
				params[6] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getConsigne());
			}
			params[7] =  convertLongDateToString(inter.getDateDebut());
			params[8] =  convertLongDateToString(inter.getDateFin());
			params[9] = Integer.toString(inter.getDuree());
	      
			if ( inter.getCodeTech() == null){
				params[10] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB("" );
			}
			else{
				params[10] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB(inter.getCodeTech());
			}
			params[11] = Integer.toString( inter.getPriorite());
			params[12] = Double.toString( inter.getCoordx());
			params[13] = Double.toString( inter.getCoordy());
			params[14] = DBImportFileCoder.getCoder().cleanAndFormatStringforDB( inter.getIDInter() );
	      
			return params;
    
		} catch (Throwable ex) {
			throw new ServiceException(ex);
    }
   }
  

	/**
	 * Converti une date au format long en date au format string
	 * @param dateLong date au format long
	 * @return date en format string
	 */
	public static String convertLongDateToString(long dateLong) {
		// Stays empty if formatting fails.
		String stringDate="";
		try {
			Date date = new Date( dateLong );
			// Output is day/month/year with 24-hour time in the default time zone.
			SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE);
			stringDate = dateFomrat.format(date);
		} catch(Throwable e) { }
		return stringDate;
	}
 
 
 

}
