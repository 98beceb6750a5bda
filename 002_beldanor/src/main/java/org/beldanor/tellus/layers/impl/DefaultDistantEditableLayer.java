/*
 * Marks a layer as editable without adding state or behaviour to DefaultDistantInfoableLayer.
 * Project code picks such layers out with an instanceof test on DistantEditableLayer.
 */
package org.beldanor.tellus.layers.impl;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantInteraction;

/**
 * Ici on caractérise une couche qui est éditable.
 */
public class DefaultDistantEditableLayer
	extends DefaultDistantInfoableLayer 
	implements DistantEditableLayer, Serializable {
	public static final long serialVersionUID = 5521257935120563452L;
	
	public DefaultDistantEditableLayer( File file, DistantInteraction interaction ) throws IOException {
		super(file,interaction);
	}
	/**
	 * With this constructor the interaction stays null.
	 */
	public DefaultDistantEditableLayer( File file ) throws IOException {
		super(file);
	}
	
}
