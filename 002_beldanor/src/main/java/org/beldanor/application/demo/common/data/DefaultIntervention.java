/*
 * Holds one field intervention record as plain serializable state behind the Intervention
 * interface: an ID, customer and request text, dates, duration, address, attached reports, status,
 * priority and a map position. The ID is fixed at construction, either passed in or drawn from the
 * UniqueIdGenerator manager, and has no setter. Every other field is set and read through a plain
 * getter and setter pair with no checks. Unset fields keep Java defaults: null for the strings and
 * the report Array, zero for dates, numbers and coordinates.
 */
package org.beldanor.application.demo.common.data;

import java.io.Serializable;

import org.openmobileis.common.util.UniqueIdGenerator;
import org.openmobileis.common.util.collection.Array;

/**
 * Generic Intervention POJO
 * 
 */
public class DefaultIntervention implements Intervention, Serializable {

	/** Serial ID*/
	public static final long serialVersionUID = 5521257935120563452L;
	/** Intervention ID*/
	private String idInter;
	/** Intervention code tech*/
	private String codeTech;
	/** Intervention customer name*/
	private String nomClient;
	/**Demande*/
	private String demande;
	/**Equipement*/
	 private String equipement;
	/**Nature instruction*/
	 private String consigne;
	 /**Resume* */
	 private String resume;
	/**Intervention begin date */
	private long dateDebut;
	/**Intervention end date */
	private long dateFin;
	/**Intervention duration */
	private int duree;
	/**Intervention address*/
	private String adress;
	/**Intervention report array */
	private Array reports;
	/**Intervention state*/
	private int statut;
    /**Intervention priority*/
	private int priorite;
	/**Intervention coord x*/
	private double coordx;
    /**Intervention coord y*/
	private double coordy;

	/**
	 * Constructor by idInter
	 * @param idInter
	 */
	public DefaultIntervention(String idInter){
		// The caller supplies the ID; coordinates stay at 0.0 until set.
		this.idInter =idInter;
	}
    /**
     * Draws a fresh string ID from the shared generator, so callers need not supply one.
     */
    public DefaultIntervention(){
        this.idInter = UniqueIdGenerator.getManager()
                .getNewStringID();
		
	}
    /**
     * Same as the ID constructor but also places the intervention on the map.
     */
    public DefaultIntervention(String idInter,double coordx,double coordy){
        this.idInter =idInter;
        this.coordx= coordx;
        this.coordy = coordy; 
    }
    /**
     * Combines a generated ID with a map position.
     */
    public DefaultIntervention(double coordx,double coordy){
        this.idInter = UniqueIdGenerator.getManager()
                .getNewStringID();
        this.coordx= coordx;
        this.coordy = coordy; 
        
    }


	public String getIDInter() {
		return this.idInter;
	}
	public void setCoordx(double coordx) {
        this.coordx=coordx;
        
    }
	
	public void setCoordy(double coordy) {
        this.coordy=coordy;
        
    }
	public double getCoordx(){
		return this.coordx;
	}
	
	public double getCoordy(){
		return this.coordy;
	}
	public void setCodeTech(String codeTech){
		this.codeTech=codeTech;
	}
	public String getCodeTech(){
		return this.codeTech;
	}
	public String getNomClient() {
		return nomClient;
	}
	public void setNomClient(String nom) {
		this.nomClient=nom;
	}
	public void setAdress(String adress) {
		this.adress=adress;
	}
	public String getAdress() {
		return adress;
	}
	/**
	 * Stores the caller's Array reference itself, so getArrayReport returns that same object and
	 * later changes to it show through here.
	 */
	public void setArrayReport(Array array) {
		reports=array;
	}
	public Array getArrayReport() {
		return reports;
	}
	public String getConsigne() {
		return consigne;
	}
	public void setConsigne(String consigne) {
		this.consigne = consigne;
	}
	/**
	 * Both dates are kept as raw long values; nothing checks that the end date follows the begin
	 * date.
	 */
	public long getDateDebut() {
		return dateDebut;
	}
	public void setDateDebut(long dateDebut) {
		this.dateDebut = dateDebut;
	}
	public long getDateFin() {
		return dateFin;
	}
	public void setDateFin(long dateFin) {
		this.dateFin = dateFin;
	}
	public String getDemande() {
		return demande;
	}
	public void setDemande(String demande) {
		this.demande = demande;
	}
	public int getDuree() {
		return duree;
	}
	public void setDuree(int duree) {
		this.duree = duree;
	}
	public String getEquipement() {
		return equipement;
	}
	public void setEquipement(String equipement) {
		this.equipement = equipement;
	}
	public void setResume(String resume) {
		this.resume=resume;
	}
	public String getResume() {
		return resume;
	}
	/**
	 * Callers are meant to pass one of the Intervention STATUT_ constants (0 to 2), but any int is
	 * accepted.
	 */
	public void setStatut(int statut) {
		this.statut = statut;
		
	}
	public int getStatut() {
		return statut;
	}
    /**
     * Meant to take one of the PRIORITE_ constants (0 to 2); other values are stored unchanged.
     */
    public void setPriorite(int priorite) {
        this.priorite = priorite;
        
    }
    public int getPriorite() {
        return priorite;
    }
}
