package org.beldanor.application.demo.common.data;

import java.io.Serializable;

import org.openmobileis.common.util.UniqueIdGenerator;

/**
 * Generic Report POJO 
 * 
 */
public class DefaultReport implements Report, Serializable {

	/** Serial UID*/
	public static final long serialVersionUID = 5521257935120563452L;

	/** Report ID*/
	private String idReport;
	/** Intervention ID*/
	private String idInter;
	/** Report compte rendu*/
	private String cptRendu;
	/** Report date long*/
	private long date;

	/**
	 * Constructor by Report & intervention IDs
	 * @param rapport Report ID
	 * @param inter Intervention ID
	 */
	public DefaultReport(String rapport,String inter){
		// Both ids are stored as given, null included; nothing ties the report id to the
		// generator.
		this.idReport=rapport;
		this.idInter=inter;
	}
	
	/**
	 * Constructor by Intervention ID
	 * @param inter Intervention ID
	 */
	public DefaultReport(String inter){
		super();
		// Report id comes from the shared UniqueIdGenerator, so only the intervention link must be
		// supplied.
		this.idReport = UniqueIdGenerator.getManager()
				.getNewStringID();
		this.idInter=inter;
	}
	public String getIDReport() {
		return idReport;
	}

	public String getIDInter() {
		return idInter;
	}

	public void setCptRendu(String cpteRendu) {
		this.cptRendu=cpteRendu;
		
	}

	public String getCptRendu() {
		return cptRendu;
	}

	public void setDateLong(long date) {
		this.date=date;
		
	}

	public long getDateLong() {
		return date;
	}
}
