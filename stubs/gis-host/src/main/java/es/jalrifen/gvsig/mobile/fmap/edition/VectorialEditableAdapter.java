// Stand-in for the GIS host's editing access to a vector layer: adds features.
package es.jalrifen.gvsig.mobile.fmap.edition;

import es.jalrifen.gvsig.mobile.fmap.core.DefaultFeature;
import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;

import java.io.IOException;

public class VectorialEditableAdapter extends EditableAdapter {
	public VectorialEditableAdapter(VectorialDriver driver) { super(driver); }

	public String getNewFID() { return String.valueOf(driver.getShapeCount()); }

	public void addRow(DefaultFeature f, String description, int sourceType) throws IOException {
		if (f.getGeometry() == null) throw new IOException("feature without geometry: " + description);
		driver.addRow(f.getGeometry(), f.getAttributes());
		modified = true;
	}
}
