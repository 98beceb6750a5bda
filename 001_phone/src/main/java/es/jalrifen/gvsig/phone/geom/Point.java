package es.jalrifen.gvsig.phone.geom;

import bm.core.tools.StringTokenizer;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.ViewPort;

/**
 * The Point class is a IGeometry implementation with one x,y coordinate.
 */
public class Point implements IGeometry {

    /**
     * The point's x (longitude) coordinate.
     */
    public double xCoord;

    /**
     * The point's y (latitude) coordinate.
     */
    public double yCoord;

    /**
     * To hide/show the point on the map screen.
     */
    public boolean visible = true;

    /**
     * Contructor for the Point class.
     * 
     * @param x The point's x (longitude) coordinate.
     * @param y The point's y (latitude) coordinate.
     */
    public Point(double x, double y) {
        xCoord = x;
        yCoord = y;
    }

    /**
     * Contructor for the Point class.
     * 
     * @param coords The point's x,y (longitude,latitute) coordinate.
     */
    public Point(double[] coords) {
        // Only the first two entries are read. A shorter array throws
        // ArrayIndexOutOfBoundsException and a null array throws NullPointerException.
        xCoord = coords[0];
        yCoord = coords[1];
    }

    /**
     * A plain point holds nothing to reset.
     */
    public void reset() {

    }

    /**
     * Sets the visible property to a Point instance.
     * 
     * @param visible
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Tests if 2 Point instances has the same x,y coordinates.
     * 
     * @param pt The Point to compare.
     * @return True if 2 Point instances has the same x,y coordinates, false otherwise.
     */
    public final boolean isSameAs(Point pt) {
        // Doubles are compared exactly with no tolerance, so 0.1 + 0.2 and 0.3 count as different
        // coordinates. A null pt throws NullPointerException.
        if ((xCoord == pt.xCoord) && (yCoord == pt.yCoord)) {
            return true;
        }
        return false;
    }

    /**
     * Creates a new Point instance from the current instance by adding the specified offsets to the x,y
     * coordinates.
     * 
     * @param tx The x offset.
     * @param ty The y offset.
     * @return A new Point instance with the specified offsets.
     */
    public final Point translate(double tx, double ty) {
        // Returns a new Point and leaves this one unchanged. The result starts visible whatever
        // this point's flag is.
        return new Point(xCoord + tx, yCoord + ty);
    }

    /**
     * Substracts one Point to the current Point instance.
     * 
     * @param pt The Point to substract.
     * @return A new Point instance from the substraction.
     */
    public final Point minus(Point pt) {
        // The difference is taken per component, e.g. (5,7) minus (2,3) gives (3,4), as a new
        // visible Point.
        return new Point(xCoord - pt.xCoord, yCoord - pt.yCoord);
    }

    /**
     * Obtains the String representation of the Point instance.
     * 
     * @return The String representation of the Point instance.
     */
    public String toString() {
        // Formats as x,y with no space, e.g. "1.5,2.0", which is the comma-separated form parse
        // reads.
        return new StringBuffer().append(xCoord).append(",").append(yCoord).toString();
    }

    /**
     * Calculates the Euclidean distance from the current Point to the specified Point.
     * 
     * @param pt A Point to calculate the distance to.
     * @return The Euclidean distance from this to the specified Point.
     */
    public final double distanceTo(Point pt) {
        // Worked example: (0,0) to (3,4) gives 5. The result is in the coordinates' own units, so
        // on longitude/latitude it is degrees, not metres.
        return Math.sqrt(((this.xCoord - pt.xCoord) * (this.xCoord - pt.xCoord))
                        + ((this.yCoord - pt.yCoord) * (this.yCoord - pt.yCoord)));
    }

    /**
     * Draws the Point instance on the screen.
     */
    public void draw(Graphics g, Extent ex, ViewPort vp) {
        // Any exception while drawing is printed and not rethrown, so callers never see a failure
        // from this method.
        try {
            // Without a viewport there is no pixel mapping, so nothing is drawn.
            if (vp == null) {
                return;
            }
            if (!visible) {
                return;
            }

            // Points outside the extent are skipped before any pixel conversion.
            if (ex.containsPoint(this) && visible) {
                g.setColor(50);

                Pixel pix = vp.toPixel(this);
                Image img = null;
                // A failed image lookup is printed and leaves img null, so the hand-drawn marker
                // below is used instead.
                try {
                    img = (Image) UIController.midlet.getImagesTable().get("red");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The three calls use 8, 6 and 4 pixel boxes, each offset by half its size, so all
                // are centred on pix.
                if (img == null) {
                    g.drawArc(pix.x - 4, pix.y - 4, 8, 8, 0, 360);
                    g.drawArc(pix.x - 3, pix.y - 3, 6, 6, 0, 360);
                    g.setColor(0xFF9900);
                    g.fillArc(pix.x - 2, pix.y - 2, 4, 4, 0, 360);
                } else {
                    g.drawImage(img, pix.x - (img.getWidth() / 2), pix.y - (img.getHeight() / 2));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Obtains an array of Points with a single instance of the current Point instance.
     * 
     * @return An array of Points with a single instance of the current Point instance.
     */
    public final Point[] toArray() {
        // The array holds this instance itself, not a copy, so changes made through it affect this
        // point.
        return new Point[] { this };
    }

    /**
     * Parses a String x,y coordinates and returns a new Point instance with those x,y coordinates.
     * 
     * @param s The String to parse.
     * @return A new Point instance with the x,y coordinates obtained from the String.
     */
    public static Point parse(String s) {
        // Any exception is printed and null is returned, so callers must check for null.
        try {
            StringTokenizer st = new StringTokenizer(s, ",");
            if (st.tokenCount >= 2) {
                return new Point(Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the x and y coordinate from an array of Points.
     * 
     * @param points An array of Points.
     */
    public void setFromPoints(Point[] points) {
        try {
            // A null array leaves the coordinates unchanged. An empty array or a null first
            // element throws before any assignment, and the catch keeps both values.
            if (points != null) {
                this.xCoord = points[0].xCoord;
                this.yCoord = points[0].yCoord;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the x and y coordinate from an array of double values.
     * 
     * @param xy An derray of 2 doubles with the x,y coordinates.
     */
    public void setFromArray(double[] xy) {
        try {
            // A one-element array sets xCoord and then fails on xy[1], so x changes while y keeps
            // its old value. A null array changes neither.
            this.xCoord = xy[0];
            this.yCoord = xy[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the current instance of a Point to other instance, with the same x and y coordinate.
     * 
     * @return A new Point instance with the current x,y coordinate.
     */
    public Point copy() {
        // The copy starts visible regardless of this point's visible flag.
        return new Point(this.xCoord, this.yCoord);
    }

    public final Point add(double tx, double ty) {
        return translate(tx, ty);
    }

    public final double distance(Point pt) {
        return distanceTo(pt);
    }

    public final Point subtract(Point pt) {
        return minus(pt);
    }

    public final void setCoords(double[] xy) {
        setFromArray(xy);
    }

    public Point[] getPoints() {
        return toArray();
    }

    public void setPoints(Point[] points) {
        setFromPoints(points);
    }

}
