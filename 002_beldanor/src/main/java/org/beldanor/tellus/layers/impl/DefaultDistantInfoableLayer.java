package org.beldanor.tellus.layers.impl;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.layers.DistantInteraction;

/**
 * Ici on caractérise une couche qui est 'infoable'. Son implémentation donne un autre type à la couche sur 
 * la PDA : {@value org.beldanor.tellus.layers.DistantInfoableLayer#TYPE}.
 */
public class DefaultDistantInfoableLayer
	extends DefaultDistantLayer 
	implements DistantInfoableLayer, Serializable {
	public static final long serialVersionUID = 5521257935120563452L;
	private DistantInteraction interaction = null;

	public DefaultDistantInfoableLayer( File file, DistantInteraction interaction ) throws IOException {
		super(file);
		this.interaction = interaction;
	}
	/**
	 * Without an interaction, getDistantInteraction returns null and ID-based lookups skip this
	 * layer.
	 */
	public DefaultDistantInfoableLayer( File file ) throws IOException {
		super(file);
	}
	
	public DistantInteraction getDistantInteraction(){
		return interaction;
	}
	
}
