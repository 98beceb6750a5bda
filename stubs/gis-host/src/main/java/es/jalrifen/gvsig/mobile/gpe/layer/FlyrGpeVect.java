// Stand-in for the GIS host's layer over a GPS track file: one point per position line (see GPSManager.parsePosition).
package es.jalrifen.gvsig.mobile.gpe.layer;

import com.hardcode.gdbms.engine.values.Value;
import com.hardcode.gdbms.engine.values.ValueFactory;

import es.jalrifen.gvsig.mobile.fmap.MapContext;
import es.jalrifen.gvsig.mobile.fmap.core.ShapeFactory;
import es.jalrifen.gvsig.mobile.fmap.driver.vect.shp.MemoryShpDriver;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;

import java.io.File;
import java.nio.file.Files;

import org.gvsig.mobile.location.GPSManager;

public class FlyrGpeVect extends FLyrVect {
	/** Null when the file can't be read or holds no position. */
	public static FlyrGpeVect createGpeLayer(File track, String name, MapContext mc) {
		MemoryShpDriver d = new MemoryShpDriver();
		d.create(null, MemoryShpDriver.POINT, new String[] { "ID" }, new char[] { 'N' }, new int[] { 10 }, new int[] { 0 });
		try {
			for (String line : Files.readAllLines(track.toPath())) {
				double[] p = GPSManager.parsePosition(line);
				if (p != null) d.addRow(ShapeFactory.createPoint2D(p[0], p[1]), new Value[] { ValueFactory.createValue((Number) d.getShapeCount()) });
			}
		} catch (Exception e) {
			System.err.println("track " + track + ": " + e.getMessage());
			return null;
		}
		if (d.getShapeCount() == 0) return null;
		FlyrGpeVect l = new FlyrGpeVect();
		l.setDriver(d);
		l.setName(name);
		l.setMapContext(mc);
		return l;
	}
}
