package org.beldanor.tellus.layers.impl;

import java.io.Serializable;

import org.beldanor.tellus.layers.DistantInteraction;

/**
 * The interaction of a layer: the field that holds the unique id of each
 * geographic entity, and the class linked to those entities.
 */
public class DefaultDistantInteraction implements DistantInteraction, Serializable {

	/**
	 * Fixed, so streams written before a compatible change to the class still read.
	 */
	private static final long serialVersionUID = 1L;

	private String geoFieldLinker;
	private Class linkedClasse;

	/**
	 * With this constructor the linked class stays null until setLinkedClasse is called.
	 */
	public DefaultDistantInteraction(String geoFieldLinker) {
		this.geoFieldLinker = geoFieldLinker;
	}

	public DefaultDistantInteraction(String geoFieldLinker, Class linkedClass) {
		this.geoFieldLinker = geoFieldLinker;
		this.linkedClasse = linkedClass;
	}

	public String getGeoFieldLinker() {
		return this.geoFieldLinker;
	}

	public void setGeoFieldLinker(String fieldNameLink) {
		this.geoFieldLinker = fieldNameLink;
	}

	public Class getLinkedClasse() {
		return this.linkedClasse;
	}

	public void setLinkedClasse(Class linkedClasse) {
		this.linkedClasse = linkedClasse;
	}
}
