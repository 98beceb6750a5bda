/*
 * Describes one layer file on disk. The constructor records the file, its path, its name and its
 * lower-cased extension once, and the other names are derived from that stored name.
 */
package org.beldanor.tellus.layers.impl;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.symbo.DistantLayerSymbology;

/**
 * Implémentation par défaut d'une DistantLayer.
 * Les informations de la {@link org.beldanor.tellus.layers.DistantInteraction} ne sont pas définies.
 */
public class DefaultDistantLayer
	implements DistantLayer, Serializable {
	public static final long serialVersionUID = 5521257935120563452L;
	private File file = null;
	private String geoFileName = null;
	private String path = null;
	private String ext = null;
	/**
	 * -1 marks an unset position. The project ordering ignores any position outside 0..size-1.
	 */
	private int position = -1;
	private DistantLayerSymbology symbology = null;
	
	public DefaultDistantLayer(File file) throws IOException {
		super();
		// A null or missing file is rejected with an IOException whose message holds the absolute
		// path, or null.
		if( file != null && file.exists() ){
			this.file = file;
			this.path = file.getPath();
			this.geoFileName = file.getName();
			// The extension is everything after the first dot. For "roads.v2.SHP" this gives
			// "v2.shp", and a name with no dot gives the whole name in lower case.
			this.ext = file.getName().substring(file.getName().indexOf(".")+1,file.getName().length()).toLowerCase();
		}
		else 
			throw new IOException("File not FOUND : "+(file != null ? file.getAbsolutePath() : null));
	}
	
	public String getLayerName(){
		// The name is cut at the first dot, so "roads.v2.SHP" gives "roads", and the .dbf and .shx
		// names are built from it.
		return geoFileName.substring(0,geoFileName.indexOf("."));
	}
	
	public String getDBFFileName() {
		return getLayerName()+".dbf";
	}
	
	public String getSHXFileName() {
		return getLayerName()+".shx";
	}
	
	public String getGeoFileName() {
		return geoFileName;
	}

	public String getPathGeoFile() {
		return path;
	}
	
	public String getExtension(){
		return ext;
	}

	public File getFile() {
		return file;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public void setSymbology(DistantLayerSymbology symbology) {
		this.symbology = symbology;
	}
	public DistantLayerSymbology getSymbology() {
		return symbology;
	}
	
}
