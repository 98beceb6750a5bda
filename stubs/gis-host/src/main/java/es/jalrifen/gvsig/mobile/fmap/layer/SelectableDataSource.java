// Stand-in for the GIS host's attribute table of a vector layer, with its row selection.
package es.jalrifen.gvsig.mobile.fmap.layer;

import com.hardcode.gdbms.engine.data.driver.DriverException;
import com.hardcode.gdbms.engine.values.Value;

import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.FBitSet;

public class SelectableDataSource {
	private final VectorialDriver driver;
	private FBitSet selection = new FBitSet();

	public SelectableDataSource(VectorialDriver driver) { this.driver = driver; }

	/** Names match ignoring case; -1 when there is no such field. */
	public int getFieldIndexByName(String name) {
		String[] n = driver.getFieldNames();
		for (int i = 0; i < n.length; i++) if (n[i].equalsIgnoreCase(name)) return i;
		return -1;
	}

	public long getRowCount() { return driver.getShapeCount(); }

	public Value getFieldValue(long row, int field) throws DriverException {
		if (row < 0 || row >= getRowCount() || field < 0 || field >= getFieldCount()) throw new DriverException("no value at row " + row + ", field " + field);
		return driver.getRow((int) row)[field];
	}

	public String[] getFieldNames() { return driver.getFieldNames(); }

	public int getFieldType(int field) { return driver.getFieldType(field); }

	public int getFieldCount() { return driver.getFieldNames().length; }

	public Value[] getRow(int row) { return driver.getRow(row); }

	public void setSelection(FBitSet s) { selection = s; }

	public FBitSet getSelection() { return selection; }

	public boolean isSelected(int row) { return selection.get(row); }
}
