package org.beldanor.tellus.layers;

import java.io.File;

import org.beldanor.tellus.layers.symbo.DistantLayerSymbology;

/**
 * Une couche.
 * L'implémentation de cette interface définie une couche.
 * Une couche se trouve sous la forme d'un fichier avec 
 * son extension ('shp' par exemple).
 * Elle dispose d'une position précise dans la liste des 
 * couches d'un {@link org.beldanor.tellus.project.DistantProject} ce 
 * qui permet de savoir où elle doit être placé lors de 
 * la création d'une {@link org.beldanor.tellus.project.DistantProject} 
 * sur la PDA.
 */
public interface DistantLayer {
	/** Le type classique de la couche {@value}. */
	public static final String TYPE = "normal";
	/** L'extension pour une couche shape {@value}. */
	public static final String EXT_SHP = "shp";
	/** L'extension pour une couche ecw {@value}. */
	public static final String EXT_ECW = "ecw";
	
	/** Le nom de la couche sans l'extension. */
	public String getLayerName();
	/** Le chemin du fichier d'extension de la couche. */
	public String getPathGeoFile();
	/** Le nom du fichier d'extension de la couche (ainsi que son extension). */
	public String getGeoFileName();
	/**
	 * The file this layer was built from.
	 */
	public File getFile();
	/** L'extension du fichier d'extension de la couche. */
	public String getExtension();
	/** La position de la couche (pour savoir où la mettre dans la liste à la réception coté PDA.*/
	public int getPosition();
	/** Changer la psoition de la couche dans la liste (doit être copié avec celui
	 * de la plate-forme cible). */
	public void setPosition(int position);
	/** Le nom du fichier contenant les attributs de la couche. */
	public String getDBFFileName();
	/** Le nom du fichier d'index à une couhce shx. */
	public String getSHXFileName();
	/** 
	 * Object contenant les informations quant à la symbologie 
	 * d'une layer.
	 */
	public void setSymbology( DistantLayerSymbology symbology );
	/**
	 * Object contenant les informations quant à la symbologie 
	 * d'une layer.
	 */
	public DistantLayerSymbology getSymbology();
}
