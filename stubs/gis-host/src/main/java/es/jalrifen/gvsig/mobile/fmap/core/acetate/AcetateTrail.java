// Stand-in for the GIS host's GPS trail drawn over the map: the last maxv vertices of a path.
package es.jalrifen.gvsig.mobile.fmap.core.acetate;

import es.jalrifen.gvsig.mobile.fmap.core.GeneralPathX;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.Graph2DUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class AcetateTrail {
	protected boolean visible;
	protected int nOfPoints;
	protected GeneralPathX generalPath;
	protected int maxv;

	public AcetateTrail(int maxv, GeneralPathX gpx) {
		this.maxv = maxv;
		generalPath = gpx;
	}

	public void setVisible(boolean b) { visible = b; }

	public void addVertex(double x, double y) {
		if (nOfPoints == 0) generalPath.moveTo(x, y);
		else generalPath.lineTo(x, y);
		nOfPoints++;
	}

	public void draw(Graphics2D g, AffineTransform at) {
		if (nOfPoints == 0 || !visible) return;
		g.setColor(Color.BLUE);
		Graph2DUtilities.drawPathIteratorLastVertices(g, generalPath.getPathIterator(at), null, nOfPoints, maxv);
	}

	public void reset() {
		generalPath.reset();
		nOfPoints = 0;
	}
}
