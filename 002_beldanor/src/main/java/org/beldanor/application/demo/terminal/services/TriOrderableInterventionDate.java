/*
 * Orders interventions by their getDateDebut value, with the earliest first.
 */
package org.beldanor.application.demo.terminal.services;

import org.beldanor.application.demo.common.data.Intervention;
import org.openmobileis.common.util.collection.Orderable;

/**
 * Orders interventions by start date, earliest first.
 */
public class TriOrderableInterventionDate implements Orderable {

	public int compareTo(Object o1, Object o2) {
		// Both arguments must be Intervention objects, or the casts throw ClassCastException.
		return Long.compare(((Intervention)o1).getDateDebut(), ((Intervention)o2).getDateDebut());
	}
}
