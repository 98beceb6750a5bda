/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package es.jalrifen.gvsig.phone.wms;

public class CapabilitiesTags {
}
