package org.beldanor.tellus.layers.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;

/**
 * Implémentation d'un {@link org.beldanor.tellus.project.DistantProject}.
 */
public class DefaultDistantProject 
	implements DistantProject, Serializable {
	public static final long serialVersionUID = 5521257935120563452L;
	private Hashtable layersList = null;
	private String uniqueProjectName = null;
	private List normals = null;
	private List infoables = null;
	private List editables = null;
	private List classifiedLayersList = null;
	private DistantGPSManager GPSManager = null;
	
	public DefaultDistantProject(String uniqueProjectName) {
		super();
		layersList = new Hashtable();
		this.uniqueProjectName = uniqueProjectName;
		normals = new ArrayList();
		infoables = new ArrayList();
		editables = new ArrayList();
		classifiedLayersList = new ArrayList();
	}
	
	public String getUniqueProjectName(){
		return uniqueProjectName;
	}

	/**
	 * Returns the first infoable layer linked to the class, in Hashtable order, or null.
	 */
	public DistantLayer getDistantLayer( Class classLink ){
		List list = getInfoableLayers();
		for( int i=0;i<list.size();i++){
			DistantInfoableLayer layer = (DistantInfoableLayer)list.get(i);
			if( layer.getDistantInteraction() != null && layer.getDistantInteraction().getLinkedClasse() != null
					&& layer.getDistantInteraction().getLinkedClasse().equals(classLink)){
				return layer;
			}
		}
		return null;
	}
	
	/**
	 * Layers are keyed by geo file name, so adding a second layer with the same name replaces the
	 * first.
	 */
	public DistantLayer getDistantLayer( String geoFileName ){
		return (DistantLayer)layersList.get(geoFileName);
	}
	
	public void addDistantLayer( DistantLayer layer ){
		layersList.put(layer.getGeoFileName(),layer);
	}
	
	public void removeDistantLayer( DistantLayer layer ){
		layersList.remove(layer.getGeoFileName());
	}
	
	public Hashtable getDistantLayersTable(){
		return layersList;
	}
	
	//  cela parcourt deux fois les valeurs pour
	//  initialiser la liste selon la position définie.
	public List getClassifiedDistantLayersList( ){
		// The first pass puts every layer in, in enumeration order. The second pass swaps each layer
		// with valid position into its slot. For example, with 3 layers A(pos 1), B(pos -1), C(pos 0)
		// in that order: the list starts as [A,B,C] and ends as [C,A,B]. A position outside 0..size-1
		// is ignored. When two layers share a position, the last one enumerated wins the slot, and
		// every layer stays in the list once.
		classifiedLayersList.clear();
		Enumeration enume = getDistantLayersTable().elements();
		while( enume.hasMoreElements() ){
			DistantLayer layer = (DistantLayer)enume.nextElement();
			classifiedLayersList.add(layer);
		}
		int size = getDistantLayersTable().size();
		enume = getDistantLayersTable().elements();
		while( enume.hasMoreElements() ){
			DistantLayer layer = (DistantLayer)enume.nextElement();
			if( layer.getPosition() >= 0 && layer.getPosition() < size ){
				classifiedLayersList.set(classifiedLayersList.indexOf(layer),classifiedLayersList.get(layer.getPosition()));
				classifiedLayersList.set(layer.getPosition(),layer);
			}
		}
		// The same list instance is cleared and refilled on each call, so earlier results change
		// too.
		return classifiedLayersList;
	}
	
	/**
	 * Editable layers are also included in getInfoableLayers, since they are infoable.
	 */
	public List getEditableLayers(){
		editables.clear();
		Enumeration enume = getDistantLayersTable().elements();
		while( enume.hasMoreElements() ){
			DistantLayer layer = (DistantLayer)enume.nextElement();
			if( layer instanceof DistantEditableLayer )
				editables.add(layer);
		}
		return editables;
	}
	
	public List getInfoableLayers(){
		infoables.clear();
		Enumeration enume = getDistantLayersTable().elements();
		while( enume.hasMoreElements() ){
			DistantLayer layer = (DistantLayer)enume.nextElement();
			if( layer instanceof DistantInfoableLayer )
				infoables.add(layer);
		}
		return infoables;
	}
	
	/**
	 * Every layer is returned here, whatever its type.
	 */
	public List getNormalLayers(){
		normals.clear();
		Enumeration enume = getDistantLayersTable().elements();
		while( enume.hasMoreElements() ){
			DistantLayer layer = (DistantLayer)enume.nextElement();
			normals.add(layer);
		}
		return normals;
	}

	public void setGPSManager(DistantGPSManager manager) {
		GPSManager = manager;
	}

	public DistantGPSManager getGPSManager() {
		return GPSManager;
	}
	
}
