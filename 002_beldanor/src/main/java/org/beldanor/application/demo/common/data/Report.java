package org.beldanor.application.demo.common.data;

/**
 * Generic Report Interface
 * 
 */
public interface Report {
	/** Get Intervention ID*/
	public String getIDInter();

	/** Get report ID*/
	public String getIDReport();

	/** Set report compte rendu*/
	public void setCptRendu(String cpteRendu);

	/** Get report compte rendu*/
	public String getCptRendu();

	/** Set report date long*/
	public void setDateLong(long date);
	
	/** Get report date long*/
	public long getDateLong();
}
