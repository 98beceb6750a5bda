package org.beldanor.tellus.layers;

/**
 * Les informations inhérentes à l'interaction d'une {@link DistantInfoableLayer}
 * et le traitement que l'on porte sur une {@link DistantLayer}.
 */

public interface DistantInteraction {
	/** 
	 * Permet de récupérer le nom de la colone définie pour 
	 * l'identifiant unique de l'entitée géographique.
	 */
	public String getGeoFieldLinker();
	
	/** 
	 * Permet de changer le nom de la colone définie pour 
	 * l'identifiant unique de l'entitée géographique.
	 */
	public void setGeoFieldLinker(String fieldNameLink);
	
	/** 
	 * Permet de récupérer la Classe que l'on met en relation 
	 * avec cette entitée géographique.
	 */
	public Class getLinkedClasse();
	
	/** 
	 * Permet de changer la Classe que l'on met en relation 
	 * avec cette entitée géographique.
	 */
	public void setLinkedClasse(Class linkedClasse);
}
