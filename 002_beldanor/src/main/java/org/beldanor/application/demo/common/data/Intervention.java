package org.beldanor.application.demo.common.data;

import org.openmobileis.common.util.collection.Array;

/**
 * Generic Intervention Interface
 * 
 */
public interface Intervention {
        /** Intervention status*/
	public final static int STATUT_INTERVENTION=0;
	/** Demand Status*/
	public final static int STATUT_DEMANDE=1;
	/** Intervention done*/
	public final static int STATUT_INTERVENTION_FAITE=2;
    /** Intervention priority */
    public final static int PRIORITE_FAIBLE=0;
    /**
     * Priority values rise with urgency: FAIBLE 0, NORMAL 1, HAUTE 2. PRIORITE_FAIBLE has the same
     * value as STATUT_INTERVENTION, so a status and a priority cannot be told apart by value
     * alone.
     */
    public final static int PRIORITE_NORMAL=1;
    public final static int PRIORITE_HAUTE=2;
	/** Get intervention ID*/
	public String getIDInter();
	/** Get customer name*/
	public String getNomClient();
	/** Set customer name*/
	void setNomClient(String nomClient);
	/** Set intervention address*/
	public void setAdress(String adress);
	/** Get intervention address*/
	public String getAdress();
	/** Sets the array of reports*/
	public void setArrayReport(Array array);
	/** Get array of reports*/
	public Array getArrayReport();
	/** Get intervention instructions*/
	public String getConsigne();
	/** Set intervention instructions*/
	public void setConsigne(String consigne);
	/** Get intervention begin date (long)*/
	public long getDateDebut();
	/** Set intervention begin date (long)*/
	public void setDateDebut(long dateDebut);
	/**Get demand*/
	public String getDemande();
	/**Set demand*/
	public void setDemande(String demande);
	/**Get intervation duration */
	public int getDuree();
	/**Set intervation duration*/
	public void setDuree(int duree);
	/**Get equipment id */
	public String getEquipement();
	/**Set equipment id */
	public void setEquipement(String equipement);
	/**Get intervation coord x*/
    public double getCoordx();
    /**Get intervation coord y*/
    public double getCoordy();
    /**Set intervation coord x*/
    public void setCoordx(double coordx);
    /**Set intervation coord y*/
    public void setCoordy(double coordy);
	/**Get intervation date end*/
	public long getDateFin();
	/**Set intervation date end*/
	public void setDateFin(long dateFin);
	/**Set resume*/
	public void setResume(String resume);
	/**Get Resume*/
	public String getResume();
	/**Set Statut*/
	public void setStatut(int statut);
	/**Get Statut*/
	public int getStatut();
	/**Set Code Tech */
	public void setCodeTech(String codeTech);
	/**Get Code Tech */
	public String getCodeTech();
    /**Set Priorite*/
    public void setPriorite(int priorite);
    /**Get Priorite*/
    public int getPriorite();
}
