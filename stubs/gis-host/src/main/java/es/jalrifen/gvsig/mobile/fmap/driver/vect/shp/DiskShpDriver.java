// Stand-in for the GIS host's on-disk shapefile driver; this host reads shapefiles whole, as the memory driver does.
package es.jalrifen.gvsig.mobile.fmap.driver.vect.shp;

public class DiskShpDriver extends MemoryShpDriver {
}
