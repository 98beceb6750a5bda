package es.jalrifen.gvsig.phone.map;

import bm.core.tools.StringTokenizer;

import es.jalrifen.gvsig.phone.geom.Point;

/**
 * Extent
 */

public class Extent {

	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	/**
	 * This is a cache which will be updated lazily whenever the center point is
	 * requested.
	 */
	private Point center = null;

	/**
	 * Constructor
	 * 
	 * 
	 */
	public Extent(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		// The center point is allocated once here and then mutated in place by updateCenter, so
		// callers of getCenter share this object.
		center = new Point(0.0, 0.0);
		updateCenter();

	}

	public Extent(Point min, Point max) {
		this.minX = min.xCoord;
		this.minY = min.yCoord;
		this.maxX = max.xCoord;
		this.maxY = max.yCoord;
		center = new Point(0.0, 0.0);
		updateCenter();

	}

	public final Extent copy() {
		return new Extent(this.minX, this.minY, this.maxX, this.maxY);
	}

	/**
	 * Check if the extent is the same as another
	 * 
	 */
	public final boolean isSameAs(Extent ex) {
		// Exact double comparison: extents differing only by rounding are reported as different.
		if (this.minX == ex.minX && this.maxX == ex.maxX
				&& this.minY == ex.minY && this.maxY == ex.maxY) {
			return true;
		}
		return false;
	}

	/**
	 * Check if a pair of coordinates are in this extent
	 * 
	 */
	public final boolean containsXY(double lon, double lat) {
		if (lon >= this.minX && lon <= this.maxX && lat >= this.minY
				&& lat <= this.maxY) {
			return true;
		}
		return false;
	}

	/**
	 * Check if a pair of coordinates (lon,lat) are in this extent
	 * 
	 */
	public final boolean containsCoords(double coord[]) {
		if (coord[0] >= this.minX && coord[0] <= this.maxX && coord[1] >= this.minY
				&& coord[1] <= this.maxY) {
			return true;
		}
		return false;
	}

	/**
	 * Check if a pair of coordinates contained in a Point are in this extent
	 * 
	 */
	public final boolean containsPoint(Point p) {
		return this.containsXY(p.xCoord, p.yCoord);
	}

	/**
	 * Determines if another extent intersects this one. Does not include touch
	 * points.
	 * 
	 */
	public final boolean intersects(Extent extent) {
		boolean inROwnedByLines = false;
		boolean inLOwnedByLines = false;
		boolean inTOpenBounds = false;
		boolean inBOpenBounds = false;
		boolean logicalvalue = false;
		// Each of these four flags is true when the two ranges are identical or when one edge of
		// either extent lies strictly inside the other's range, so merely touching edges do not
		// count.
		inBOpenBounds = (extent.minY == this.minY && extent.maxY == this.maxY ? true
				: extent.minY > this.minY && extent.minY < this.maxY ? true
						: this.minY > extent.minY && this.minY < extent.maxY ? true
								: false);
		inTOpenBounds = (extent.minY == this.minY && extent.maxY == this.maxY ? true
				: extent.maxY > this.minY && extent.maxY < this.maxY ? true
						: this.maxY > extent.minY && this.maxY < extent.maxY ? true
								: false);
		inROwnedByLines = (extent.maxX == this.maxX && extent.minX == this.minX ? true
				: extent.maxX > this.minX && extent.maxX < this.maxX ? true
						: this.maxX > extent.minX && this.maxX < extent.maxX ? true
								: false);
		inLOwnedByLines = (extent.maxX == this.maxX && extent.minX == this.minX ? true
				: extent.minX > this.minX && extent.minX < this.maxX ? true
						: this.minX > extent.minX && this.minX < extent.maxX ? true
								: false);
		// check if the either ones are fully contained by one or the other at
		// least, because sometimes the geometry is entirely contained by the
		// extent, but there is no visible intersection point
		if (this.containsExtent(extent) || extent.containsExtent(this)) {
			logicalvalue = true;
		} else if ((inBOpenBounds || inTOpenBounds)
				&& (inROwnedByLines || inLOwnedByLines)) {
			logicalvalue = true;
		}
		return logicalvalue;
	}

	/**
	 * @param extent
	 *            - {Extent}
	 * 
	 * @returns Whether or not this extent contains the given one.
	 */
	public final boolean containsExtent(Extent extent) {
		boolean extentLeftBounded = false;
		boolean extentRightBounded = false;
		boolean extentBottomBounded = false;
		boolean extentTopbounded = false;
		// Inclusive bounds, so an extent equal to this one is contained; for example 0,0,10,10
		// contains 0,0,10,10.
		extentLeftBounded = (extent.minX >= this.minX && extent.minX <= this.maxX ? true
				: false);
		extentTopbounded = (extent.maxY >= this.minY && extent.maxY <= this.maxY ? true
				: false);
		extentRightBounded = (extent.maxX >= this.minX && extent.maxX <= this.maxX ? true
				: false);
		extentBottomBounded = (extent.minY >= this.minY && extent.minY <= this.maxY ? true
				: false);
		if (extentTopbounded && extentLeftBounded && extentBottomBounded
				&& extentRightBounded) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the area of this extent
	 */
	public final double area() {
		return this.width() * this.height();
	}

	/**
	 * Updates the cached center point of the bounds
	 */
	private void updateCenter() {
		this.center.xCoord = (this.minX + this.maxX) / 2;
		this.center.yCoord = (this.minY + this.maxY) / 2;
	}

	/**
	 * Returns the bottom-left maximum coordinate of the extent
	 */
	public final Point getMin() {
		return new Point(this.minX, this.minY);
	}

	/**
	 * Returns the top-right maximum coordinate of the extent.
	 */
	public final Point getMax() {

		return new Point(this.maxX, this.maxY);
	}

	/**
	 * Sets the bottom left point of the extent.
	 * 
	 * @param p
	 *            - {Point}
	 */
	public final void setMin(Point p) {
		this.minX = p.xCoord;
		this.minY = p.yCoord;
	}

	/**
	 * Sets the top-right point of the extent.
	 * 
	 * @param p
	 *            - {Point}
	 */
	public final void setMax(Point p) {
		this.maxX = p.xCoord;
		this.maxY = p.yCoord;
	}

	/**
	 * Returns a String where minX,minY,maxX,maxY
	 */
	public String toString() {
		return new StringBuffer().append(this.minX).append(",")
				.append(this.minY).append(",").append(this.maxX).append(",")
				.append(this.maxY).toString();

	}

	/**
	 * Returns a StringBuffer where minX,minY,maxX,maxY
	 */
	public final StringBuffer toStringBuffer() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.minX);
		sb.append(",");
		sb.append(this.minY);
		sb.append(",");
		sb.append(this.maxX);
		sb.append(",");
		sb.append(this.maxY);

		return sb;
	}

	/**
	 * Returns the width
	 */
	public final double width() {
		// Math.abs keeps width and height positive even if min and max were swapped.
		return Math.abs(this.maxX - this.minX);
	}

	/**
	 * Returns the height
	 */
	public final double height() {
		return Math.abs(this.maxY - this.minY);
	}

	/**
	 * Returns the center
	 */
	public final Point getCenter() {
		// Recomputed on every call because the public fields and setMin/setMax may have changed
		// without updating the cache.
		updateCenter();

		return this.center;
	}
	
	/**
	 * Parse an extent from a string
	 * 
	 */
	public static Extent parseExtent(String str) {
		try {			
			StringTokenizer st = new StringTokenizer(str, ",");
			// Fewer than four comma separated values yields null; extra tokens beyond the fourth
			// are ignored.
			if (st.tokenCount >= 4) {
				return new Extent(Double.parseDouble(st.nextToken()), 
						Double.parseDouble(st.nextToken()),
						Double.parseDouble(st.nextToken()), 
						Double.parseDouble(st.nextToken()));
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
