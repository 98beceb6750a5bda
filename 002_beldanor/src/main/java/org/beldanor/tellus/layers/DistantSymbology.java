package org.beldanor.tellus.layers;

/**
 * Cette classe définie les informations inhérentes à la symbologie de la couche.
 */
public interface DistantSymbology {
}
