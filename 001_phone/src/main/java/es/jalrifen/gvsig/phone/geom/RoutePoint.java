/*
 * Draws a route point either as its icon or, with no icon, as two rings around an orange dot, and
 * only while visible and inside the extent. The constructor copies only the given point's
 * coordinates, and reset drops the icon so later draws fall back to the rings.
 */
package es.jalrifen.gvsig.phone.geom;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.ViewPort;

public class RoutePoint
    extends Point {

    private Image icon = null;

    /**
     * @param p
     * @param id
     * @param bShowName
     * @param bDraw
     */
    public RoutePoint(Point p, String id, boolean bShowName, boolean bDraw, Image icon) {
        super(p.xCoord, p.yCoord);
        this.icon = icon;
    }

    public final void reset() {
        icon = null;
    }

    public final void draw(Graphics g, Extent ex, ViewPort vp) {
        if (!super.visible) {
            return;
        }
        
        if (icon != null) {
            if(ex.containsPoint(this)) {
                Pixel pix = vp.toPixel(this);
                // The icon's bottom centre sits on the point, so a 16x16 icon is drawn from (x-8,
                // y-16).
                g.drawImage(icon, pix.x - (icon.getWidth() / 2), pix.y - (icon.getHeight()));
            }
        } else if (ex.containsPoint(this)) {
            Pixel pix = vp.toPixel(this);
            g.drawArc(pix.x - 4, pix.y - 4, 8, 8, 0, 360);
            g.drawArc(pix.x - 3, pix.y - 3, 6, 6, 0, 360);
            g.setColor(0xFF9900);
            g.fillArc(pix.x - 2, pix.y - 2, 4, 4, 0, 360);
        }
    }



}
