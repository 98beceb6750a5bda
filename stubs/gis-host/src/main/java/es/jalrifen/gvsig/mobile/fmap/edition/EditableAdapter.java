// Stand-in for the GIS host's editing access to a layer: changes are kept in memory until editing stops.
package es.jalrifen.gvsig.mobile.fmap.edition;

import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;
import es.jalrifen.gvsig.mobile.fmap.layer.ReadableVectorial;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.FBitSet;

public class EditableAdapter extends ReadableVectorial {
	protected boolean modified;

	public EditableAdapter(VectorialDriver driver) { super(driver); }

	public boolean isModified() { return modified; }

	public void setModified(boolean b) { modified = b; }

	public void doRemoveRow(int index, int sourceType) {
		driver.removeRow(index);
		recordset.setSelection(new FBitSet());
		modified = true;
	}
}
