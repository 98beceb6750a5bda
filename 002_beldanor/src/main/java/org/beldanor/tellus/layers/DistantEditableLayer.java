package org.beldanor.tellus.layers;

/**
 * Une couche de type éditable. Cela signifie que l'on peut
 * modifier et/ou intérargir avec cette couche. 
 * Ajouter des données éditables comme polygones,
 * points, etc, sera possible grâce à cette couche.
 * Une couche éditable est donc de type infoable on 
 * peut donc récupérer le lien entre la couche 
 * éditable et sa classe java associée via 
 * {@link DistantInfoableLayer#getDistantInteraction()}.
 * 
 */
public interface DistantEditableLayer 
	extends DistantInfoableLayer {
	/** Cette constante permet de connaître le type de la couche {@value}. */
	public static final String TYPE = "editable";
	
	
}
