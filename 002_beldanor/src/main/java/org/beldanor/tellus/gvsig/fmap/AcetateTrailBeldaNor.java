package org.beldanor.tellus.gvsig.fmap;

import es.jalrifen.gvsig.mobile.fmap.core.GeneralPathX;
import es.jalrifen.gvsig.mobile.fmap.core.acetate.AcetateTrail;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.Graph2DUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Class dedicated to create and display a new Acetate which can have the last N vertices. all depends the MAX_VERTICES and
 * the draw
 * @see AcetateTrail
 *
 *
 */
public class AcetateTrailBeldaNor extends AcetateTrail {

	/** N max of vertices to display **/
	public static final int MAX_VERTICES = 100;


	private Color currentAcetateTrailerColor = null;

	/**
	 * Creates a visible trail drawn with the given color
	 */
	public AcetateTrailBeldaNor(int maxv, GeneralPathX gpx, Color color) {
		super(maxv, gpx);
		currentAcetateTrailerColor = color;
		// The trail is shown from creation on, with no separate call to make it visible.
		visible = true;
	}

	/**
	 * @param x coord
	 * @param y coord
	 */
	public void addVertex(double x, double y) {
		// The first vertex starts the path with moveTo, and every later one is joined to the
		// previous point with lineTo.
		if (nOfPoints == 0)
			generalPath.moveTo(x, y);
		else
			generalPath.lineTo(x, y);

		nOfPoints++;
	}

	/**
	 * Draws the last MAX_VERTICES vertices of the trail with the trail color
	 */
	public void draw(Graphics2D g, AffineTransform at) {
		// Nothing is drawn for an empty or hidden trail, so the path iterator is never built for
		// zero points.
		if ((nOfPoints != 0) && visible) {
			g.setColor(currentAcetateTrailerColor);
			g.setStroke(new BasicStroke(3f));
			// The whole path is handed over with its point count, but at most MAX_VERTICES (100)
			// trailing vertices are drawn, whatever maxv was given to the constructor.
			Graph2DUtilities.drawPathIteratorLastVertices(g, generalPath.getPathIterator(at), null, nOfPoints, MAX_VERTICES);

		}

	}

}
