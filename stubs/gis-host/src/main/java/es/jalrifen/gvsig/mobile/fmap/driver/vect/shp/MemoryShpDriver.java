// Stand-in for the GIS host's shapefile driver: reads a .shp/.dbf pair into memory and writes .shp, .shx and .dbf back.
package es.jalrifen.gvsig.mobile.fmap.driver.vect.shp;

import com.hardcode.gdbms.engine.values.Value;
import com.hardcode.gdbms.engine.values.ValueFactory;

import es.jalrifen.gvsig.mobile.fmap.core.FGeometry;
import es.jalrifen.gvsig.mobile.fmap.core.FPoint2D;
import es.jalrifen.gvsig.mobile.fmap.core.GeneralPathX;
import es.jalrifen.gvsig.mobile.fmap.core.IGeometry;
import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;

import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemoryShpDriver implements VectorialDriver {
	public static final int POINT = 1, POLYLINE = 3, POLYGON = 5;

	private File file;
	private int shapeType = POINT;
	private final List<IGeometry> shapes = new ArrayList<>();
	private final List<Value[]> rows = new ArrayList<>();
	private String[] names = {};
	private char[] types = {};
	private int[] lengths = {}, decimals = {};

	public void open(File f) throws IOException {
		if (!f.isFile()) throw new FileNotFoundException(f.getPath());
		file = f;
	}

	/** A new, empty layer of the given shape type and dBase fields (C, N, F, L or D), saved to f by write(). */
	public void create(File f, int type, String[] fieldNames, char[] fieldTypes, int[] fieldLengths, int[] fieldDecimals) {
		file = f;
		shapeType = type;
		names = fieldNames;
		types = fieldTypes;
		lengths = fieldLengths;
		decimals = fieldDecimals;
	}

	public void initialize() throws IOException {
		shapes.clear();
		rows.clear();
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		if (b.limit() < 100 || b.getInt(0) != 9994) throw new IOException("not a shapefile: " + file);
		b.order(ByteOrder.LITTLE_ENDIAN);
		shapeType = b.getInt(32) % 10;
		int pos = 100;
		while (pos + 8 <= b.limit()) {
			int len = Integer.reverseBytes(b.getInt(pos + 4)) * 2;
			shapes.add(readShape(b.position(pos + 8).slice().order(ByteOrder.LITTLE_ENDIAN)));
			pos += 8 + len;
		}
		File dbf = sibling(file, ".dbf");
		if (dbf.isFile()) readDbf(ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN));
		while (rows.size() < shapes.size()) rows.add(fill(new Value[0]));
	}

	private static IGeometry readShape(ByteBuffer b) {
		int t = b.getInt(0) % 10;
		if (t == POINT) return new FGeometry(new FPoint2D(b.getDouble(4), b.getDouble(12)), false);
		if (t != POLYLINE && t != POLYGON) return null;
		int nParts = b.getInt(36), nPoints = b.getInt(40), pts = 44 + 4 * nParts, part = 0;
		GeneralPathX p = new GeneralPathX();
		for (int i = 0; i < nPoints; i++) {
			double x = b.getDouble(pts + 16 * i), y = b.getDouble(pts + 16 * i + 8);
			if (part < nParts && b.getInt(44 + 4 * part) == i) {
				p.moveTo(x, y);
				part++;
			} else p.lineTo(x, y);
		}
		return new FGeometry(p, t == POLYGON);
	}

	private void readDbf(ByteBuffer b) {
		int n = b.getInt(4), headLen = b.getShort(8) & 0xffff, recLen = b.getShort(10) & 0xffff, nf = (headLen - 33) / 32;
		names = new String[nf];
		types = new char[nf];
		lengths = new int[nf];
		decimals = new int[nf];
		for (int i = 0; i < nf; i++) {
			int o = 32 + 32 * i;
			names[i] = new String(b.array(), o, 11, StandardCharsets.ISO_8859_1).replaceAll("\0.*", "").trim();
			types[i] = (char) b.get(o + 11);
			lengths[i] = b.get(o + 16) & 0xff;
			decimals[i] = b.get(o + 17) & 0xff;
		}
		for (int r = 0; r < n && headLen + (r + 1) * recLen <= b.limit(); r++) {
			Value[] row = new Value[nf];
			int o = headLen + r * recLen + 1;
			for (int i = 0; i < nf; i++) {
				row[i] = parse(types[i], decimals[i], new String(b.array(), o, lengths[i], StandardCharsets.ISO_8859_1).trim());
				o += lengths[i];
			}
			rows.add(row);
		}
	}

	private static Value parse(char type, int dec, String s) {
		try {
			if (s.isEmpty() && type != 'C') return ValueFactory.createNullValue();
			if (type == 'N' || type == 'F') {
				if (dec == 0 && s.indexOf('.') < 0) {
					long l = Long.parseLong(s);
					return ValueFactory.createValue(l == (int) l ? (Number) (int) l : (Number) l);
				}
				return ValueFactory.createValue(Double.parseDouble(s));
			}
			if (type == 'L') return ValueFactory.createValue("TtYy".indexOf(s.charAt(0)) >= 0);
		} catch (NumberFormatException e) {
			return ValueFactory.createNullValue();
		}
		return ValueFactory.createValue(s);
	}

	public void write() throws IOException {
		List<byte[]> recs = new ArrayList<>();
		Rectangle2D ext = getFullExtent();
		for (IGeometry g : shapes) recs.add(shapeRecord(g));
		int shpLen = 100, idx = 0;
		for (byte[] r : recs) shpLen += 8 + r.length;
		ByteBuffer shp = header(shpLen, ext), shx = header(100 + 8 * recs.size(), ext);
		for (byte[] r : recs) {
			shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(r.length / 2);
			shp.order(ByteOrder.BIG_ENDIAN).putInt(++idx).putInt(r.length / 2).put(r);
		}
		Files.write(file.toPath(), shp.array());
		Files.write(sibling(file, ".shx").toPath(), shx.array());
		Files.write(sibling(file, ".dbf").toPath(), dbf());
	}

	private ByteBuffer header(int len, Rectangle2D ext) {
		ByteBuffer b = ByteBuffer.allocate(len);
		b.putInt(0, 9994).putInt(24, len / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, shapeType);
		if (ext != null) b.putDouble(36, ext.getMinX()).putDouble(44, ext.getMinY()).putDouble(52, ext.getMaxX()).putDouble(60, ext.getMaxY());
		return b.position(100);
	}

	private byte[] shapeRecord(IGeometry g) {
		if (g == null) return new byte[4];
		if (g.getInternalShape() instanceof FPoint2D) {
			FPoint2D p = (FPoint2D) g.getInternalShape();
			return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(POINT).putDouble(p.getX()).putDouble(p.getY()).array();
		}
		List<Integer> parts = new ArrayList<>();
		List<double[]> pts = new ArrayList<>();
		double[] c = new double[6];
		for (PathIterator it = g.getInternalShape().getPathIterator(null); !it.isDone(); it.next()) {
			int t = it.currentSegment(c);
			if (t == PathIterator.SEG_MOVETO) parts.add(pts.size());
			if (t == PathIterator.SEG_CLOSE) pts.add(pts.get(parts.get(parts.size() - 1)));
			else pts.add(new double[] { c[0], c[1] });
		}
		Rectangle2D r = g.getBounds2D();
		ByteBuffer b = ByteBuffer.allocate(44 + 4 * parts.size() + 16 * pts.size()).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(shapeType).putDouble(r.getMinX()).putDouble(r.getMinY()).putDouble(r.getMaxX()).putDouble(r.getMaxY());
		b.putInt(parts.size()).putInt(pts.size());
		for (int p : parts) b.putInt(p);
		for (double[] p : pts) b.putDouble(p[0]).putDouble(p[1]);
		return b.array();
	}

	private byte[] dbf() {
		int recLen = 1;
		for (int l : lengths) recLen += l;
		int headLen = 33 + 32 * names.length;
		ByteBuffer b = ByteBuffer.allocate(headLen + recLen * rows.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
		java.time.LocalDate day = java.time.LocalDate.now();
		b.put((byte) 3).put((byte) (day.getYear() - 1900)).put((byte) day.getMonthValue()).put((byte) day.getDayOfMonth()).putInt(rows.size()).putShort((short) headLen).putShort((short) recLen);
		for (int i = 0; i < names.length; i++) {
			b.position(32 + 32 * i).put(names[i].getBytes(StandardCharsets.ISO_8859_1), 0, Math.min(10, names[i].length()));
			b.position(32 + 32 * i + 11).put((byte) types[i]).position(32 + 32 * i + 16).put((byte) lengths[i]).put((byte) decimals[i]);
		}
		b.position(headLen - 1).put((byte) 0x0d);
		for (Value[] row : rows) {
			b.put((byte) ' ');
			for (int i = 0; i < names.length; i++) {
				String s = format(types[i], lengths[i], decimals[i], row[i] == null ? null : row[i].getObject());
				b.put(s.getBytes(StandardCharsets.ISO_8859_1), 0, lengths[i]);
			}
		}
		return b.put((byte) 0x1a).array();
	}

	private static String format(char type, int len, int dec, Object o) {
		String s = o == null ? "" : o.toString();
		if (o != null && (type == 'N' || type == 'F')) {
			try {
				double d = o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(s.trim());
				s = String.format(Locale.ROOT, "%" + len + "." + dec + "f", d);
			} catch (NumberFormatException e) {
				s = "";
			}
			return String.format("%" + len + "s", s).substring(0, len);
		}
		if (type == 'L' && o != null) s = Boolean.TRUE.equals(o) ? "T" : "F";
		return String.format("%-" + len + "s", s).substring(0, len);
	}

	private static File sibling(File f, String ext) {
		String n = f.getName(), base = n.toLowerCase().endsWith(".shp") ? n.substring(0, n.length() - 4) : n;
		return new File(f.getAbsoluteFile().getParentFile(), base + (Character.isUpperCase(n.charAt(n.length() - 1)) ? ext.toUpperCase() : ext));
	}

	public File getFile() { return file; }

	public int getShapeType() { return shapeType; }

	public int getShapeCount() { return shapes.size(); }

	public IGeometry getShape(int index) {
		IGeometry g = shapes.get(index);
		return g == null ? null : g.cloneGeometry();
	}

	public Rectangle2D getShapeBounds(int index) {
		IGeometry g = shapes.get(index);
		return g == null ? null : g.getBounds2D();
	}

	public Rectangle2D getFullExtent() {
		Rectangle2D r = null;
		for (IGeometry g : shapes) {
			if (g == null) continue;
			if (r == null) r = g.getBounds2D();
			else r.add(g.getBounds2D());
		}
		return r;
	}

	public int[] getIntersectingIndices(Rectangle2D r, int max) {
		List<Integer> found = new ArrayList<>();
		for (int i = 0; i < shapes.size() && found.size() < max; i++)
			if (shapes.get(i) != null && es.jalrifen.gvsig.mobile.fmap.util.Utils.rectanglesItersect(shapes.get(i).getBounds2D(), r)) found.add(i);
		return found.isEmpty() ? null : found.stream().mapToInt(Integer::intValue).toArray();
	}

	public String[] getFieldNames() { return names.clone(); }

	/** The field's java.sql.Types code. */
	public int getFieldType(int field) {
		switch (types[field]) {
		case 'N':
		case 'F':
			return decimals[field] == 0 ? Types.INTEGER : Types.DOUBLE;
		case 'L':
			return Types.BOOLEAN;
		case 'D':
			return Types.DATE;
		default:
			return Types.VARCHAR;
		}
	}

	public Value[] getRow(int index) { return rows.get(index); }

	public void addRow(IGeometry g, Value[] row) {
		shapes.add(g);
		rows.add(fill(row));
	}

	/** The row sized to the fields, missing values null. */
	private Value[] fill(Value[] row) {
		Value[] r = java.util.Arrays.copyOf(row, names.length);
		for (int i = 0; i < r.length; i++) if (r[i] == null) r[i] = ValueFactory.createNullValue();
		return r;
	}

	public void removeRow(int index) {
		shapes.remove(index);
		rows.remove(index);
	}
}
