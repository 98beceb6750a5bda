// Stand-in for the GIS host's vector layer: draws its shapes with its legend's symbol, selected rows in the selection colour.
package es.jalrifen.gvsig.mobile.fmap.layer;

import es.jalrifen.gvsig.mobile.fmap.core.FGeometry;
import es.jalrifen.gvsig.mobile.fmap.core.FPoint2D;
import es.jalrifen.gvsig.mobile.fmap.core.IGeometry;
import es.jalrifen.gvsig.mobile.fmap.driver.FMapDriverException;
import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;
import es.jalrifen.gvsig.mobile.fmap.driver.vect.shp.MemoryShpDriver;
import es.jalrifen.gvsig.mobile.fmap.edition.VectorialEditableAdapter;
import es.jalrifen.gvsig.mobile.fmap.legend.SingleSymbolLegend;
import es.jalrifen.gvsig.mobile.fmap.symbol.FSymbol;
import es.jalrifen.gvsig.mobile.fmap.util.Utils;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.Graph2DUtilities;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class FLyrVect extends FLayer {
	protected VectorialEditableAdapter source;
	private final SingleSymbolLegend legend = new SingleSymbolLegend();
	private boolean editing, available = true;

	public void setDriver(VectorialDriver d) { source = new VectorialEditableAdapter(d); }

	public ReadableVectorial getSource() { return source; }

	public SelectableDataSource getRecordset() { return source.getRecordset(); }

	public SelectableDataSource getSelectionSupport() { return source.getRecordset(); }

	public SingleSymbolLegend getLegend() { return legend; }

	public boolean isEditing() { return editing; }

	public void setEditing(boolean b) { editing = b; }

	public boolean isAvailable() { return available && source != null; }

	public void setAvailable(boolean b) { available = b; }

	public Rectangle2D getFullExtent() { return source == null ? null : source.getDriver().getFullExtent(); }

	public void draw(Graphics2D g, ViewPort vp) {
		if (source == null) return;
		FSymbol sym = legend.getDefaultSymbol();
		g.setColor(sym.getBorderColor());
		g.setStroke(new BasicStroke(sym.getStrokeWidth()));
		try {
			if (source.getDriver().getShapeType() == MemoryShpDriver.POINT) drawPoints(g, vp);
			else drawShapes(g, vp, sym);
		} catch (FMapDriverException e) {
			System.err.println(getName() + ": " + e.getMessage());
		}
	}

	/** Points, already selected ones in the selection colour. */
	protected void drawPoints(Graphics2D g, ViewPort vp) throws FMapDriverException {
		AffineTransform at = vp.getAffineTransform();
		for (int i = 0; i < source.getShapeCount(); i++) {
			IGeometry ig = source.getShape(i);
			if (ig == null || !Utils.rectanglesItersect(ig.getBounds2D(), vp.getAdjustedExtent())) continue;
			ig.transform(at);
			g.setColor(getSelectionSupport().isSelected(i) ? FSymbol.SELECTION_SYMBOL.getBorderColor() : legend.getDefaultSymbol().getBorderColor());
			Graph2DUtilities.drawPoint(g, (FPoint2D) ig.getInternalShape());
		}
	}

	private void drawShapes(Graphics2D g, ViewPort vp, FSymbol sym) {
		AffineTransform at = vp.getAffineTransform();
		for (int i = 0; i < source.getShapeCount(); i++) {
			IGeometry ig = source.getShape(i);
			if (ig == null || !Utils.rectanglesItersect(ig.getBounds2D(), vp.getAdjustedExtent())) continue;
			ig.transform(at);
			Shape s = ig.getInternalShape();
			if (sym.isFilled() && sym.getFillColor() != null && ig instanceof FGeometry && ((FGeometry) ig).isPolygon()) {
				g.setColor(sym.getFillColor());
				g.fill(s);
			}
			g.setColor(getSelectionSupport().isSelected(i) ? FSymbol.SELECTION_SYMBOL.getBorderColor() : sym.getBorderColor());
			g.draw(s);
		}
	}
}
