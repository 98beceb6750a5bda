// Stand-in for the GIS host's vector data driver: shapes and their attribute table.
package es.jalrifen.gvsig.mobile.fmap.driver;

import com.hardcode.gdbms.engine.values.Value;

import es.jalrifen.gvsig.mobile.fmap.core.IGeometry;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

public interface VectorialDriver extends BoundedShapes {
	File getFile();

	int getShapeType();

	int getShapeCount();

	IGeometry getShape(int index);

	Rectangle2D getFullExtent();

	String[] getFieldNames();

	int getFieldType(int field);

	Value[] getRow(int index);

	void addRow(IGeometry g, Value[] row);

	void removeRow(int index);

	void write() throws IOException;
}
