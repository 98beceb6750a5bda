// Stand-in for the GIS host's feature type: a geometry with its attributes.
package es.jalrifen.gvsig.mobile.fmap.core;

public interface IFeature {
	IGeometry getGeometry();
}
