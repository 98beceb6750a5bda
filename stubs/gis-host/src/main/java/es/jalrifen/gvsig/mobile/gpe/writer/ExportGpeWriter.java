// Stand-in for the GIS host's export of a GPS layer: writes line_<name>.shp (the track) and point_<name>.shp (its fixes) beside the given path.
package es.jalrifen.gvsig.mobile.gpe.writer;

import com.hardcode.gdbms.engine.values.Value;
import com.hardcode.gdbms.engine.values.ValueFactory;

import es.jalrifen.gvsig.mobile.fmap.core.FGeometry;
import es.jalrifen.gvsig.mobile.fmap.core.FPoint2D;
import es.jalrifen.gvsig.mobile.fmap.core.GeneralPathX;
import es.jalrifen.gvsig.mobile.fmap.driver.vect.shp.MemoryShpDriver;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.fmap.layer.ReadableVectorial;

import java.io.File;
import java.io.IOException;

public class ExportGpeWriter {
	public void write(FLyrVect layer, String path, String format) throws IOException {
		if (!"SHP".equalsIgnoreCase(format)) throw new IOException("format not written: " + format);
		File f = new File(path), dir = f.isDirectory() ? f : f.getAbsoluteFile().getParentFile();
		dir.mkdirs();
		String n = layer.getName().endsWith(".shp") ? layer.getName() : layer.getName() + ".shp";
		String[] names = { "ID" };
		char[] types = { 'N' };
		int[] len = { 10 }, dec = { 0 };
		MemoryShpDriver points = new MemoryShpDriver(), line = new MemoryShpDriver();
		points.create(new File(dir, "point_" + n), MemoryShpDriver.POINT, names, types, len, dec);
		line.create(new File(dir, "line_" + n), MemoryShpDriver.POLYLINE, names, types, len, dec);
		ReadableVectorial src = layer.getSource();
		GeneralPathX track = new GeneralPathX();
		for (int i = 0; i < src.getShapeCount(); i++) {
			FPoint2D p = (FPoint2D) src.getShape(i).getInternalShape();
			if (i == 0) track.moveTo(p.getX(), p.getY());
			else track.lineTo(p.getX(), p.getY());
			points.addRow(src.getShape(i), new Value[] { ValueFactory.createValue((Number) i) });
		}
		line.addRow(new FGeometry(track, false), new Value[] { ValueFactory.createValue((Number) 0) });
		points.write();
		line.write();
	}
}
