package org.beldanor.tellus.layers;

/**
 * Une couche de type 'infoable'.
 * Cela signifie que l'on peut intéragir avec 
 * cette couche. Par conséquent, cette couche
 * est liée à un traitement particulier qui peut
 * être lié à une plate-forme porteuse. 
 * Une couche de type infoable peut aussi être une couche
 * éditable.
 */
public interface DistantInfoableLayer 
	extends DistantLayer {
	
	/** Cette constante définie le type de cette couche {@value}. */
	public static final String TYPE = "infoable";
	
	/**
	 * Permet de récupérer les informations inhérentes à 
	 * l'intéraction entre la couche et le traitement porté 
	 * par la classe java qui interragit avec cette couche. 
	 * Si <i>null</i> est retourné, alors il n'y a pas d'informations 
	 * sur l'interaction. Cela n'empêche pas la couche d'être
	 * considérée comme une {@link DistantInfoableLayer}.
	 * @return Les informations inhérentes à l'intéraction de 
	 * la couche représentée par cet objet et le traitement qu'elle doit porter sur 
	 * l'autre plate-forme cible. Peut retourner <i>null</i> si cette information 
	 * n'est pas connue au moment de créer cette couche.
	 */
	public DistantInteraction getDistantInteraction();
	
}
