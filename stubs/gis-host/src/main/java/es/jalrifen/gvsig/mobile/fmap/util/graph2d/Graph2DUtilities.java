// Stand-in for the GIS host's drawing helpers (coordinates already in image pixels).
package es.jalrifen.gvsig.mobile.fmap.util.graph2d;

import es.jalrifen.gvsig.mobile.fmap.core.FPoint2D;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

public class Graph2DUtilities {
	/** A dot as wide as the current stroke, at least 7 pixels. */
	public static void drawPoint(Graphics2D g, FPoint2D p) {
		int d = g.getStroke() instanceof BasicStroke ? Math.max(7, (int) ((BasicStroke) g.getStroke()).getLineWidth()) : 7;
		g.fillOval((int) p.getX() - d / 2, (int) p.getY() - d / 2, d, d);
	}

	/** Draws the segments between the last max of the n vertices of the path. */
	public static void drawPathIteratorLastVertices(Graphics2D g, PathIterator it, Object unused, int n, int max) {
		Path2D.Double p = new Path2D.Double();
		double[] c = new double[6];
		int skip = Math.max(0, n - max), i = 0;
		for (; !it.isDone(); it.next()) {
			int t = it.currentSegment(c);
			if (t == PathIterator.SEG_CLOSE || i++ < skip) continue;
			if (p.getCurrentPoint() == null || t == PathIterator.SEG_MOVETO) p.moveTo(c[0], c[1]);
			else p.lineTo(c[0], c[1]);
		}
		g.draw(p);
	}
}
