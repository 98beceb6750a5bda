// Stand-in for the GIS host's read access to a vector layer's shapes and table.
package es.jalrifen.gvsig.mobile.fmap.layer;

import es.jalrifen.gvsig.mobile.fmap.core.DefaultFeature;
import es.jalrifen.gvsig.mobile.fmap.core.IFeature;
import es.jalrifen.gvsig.mobile.fmap.core.IGeometry;
import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;

import java.awt.geom.Rectangle2D;

public class ReadableVectorial {
	protected final VectorialDriver driver;
	protected final SelectableDataSource recordset;

	public ReadableVectorial(VectorialDriver driver) {
		this.driver = driver;
		recordset = new SelectableDataSource(driver);
	}

	public VectorialDriver getDriver() { return driver; }

	public SelectableDataSource getRecordset() { return recordset; }

	public int getShapeCount() { return driver.getShapeCount(); }

	/** A copy, which the caller may transform. */
	public IGeometry getShape(int index) { return driver.getShape(index); }

	public Rectangle2D getShapeBounds(int index) { return driver.getShapeBounds(index); }

	public IFeature getFeature(int index) { return new DefaultFeature(getShape(index), driver.getRow(index), String.valueOf(index)); }
}
