/*
 * Checks three rules the map code depends on, without a device. The tile a Mercator point falls in
 * must have an extent that holds the point. A capabilities Layer element must parse into a tree
 * that keeps each leaf's name and a box for each listed SRS. An error reply must leave a route in
 * state 3.
 */
package es.jalrifen.gvsig.phone.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.Route;
import es.jalrifen.gvsig.phone.projection.TileConversor;
import es.jalrifen.gvsig.phone.utiles.Tags;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.kxml2.io.KXmlParser;

/** The rules the map code rests on: tile of a point, the capabilities layer tree, route replies. */
public class MapRulesTest {

    @Test
    public void tileOfAPointContainsIt() {
        // z takes the values 1, 5, 9, 13 and 17, which samples levels across the whole RESOLUTIONS
        // range.
        for (int z = 1; z < 18; z += 4) {
            Point p = TileConversor.toMercator(-3.7, 40.4);
            // The resolution passed is the entry of Tags.RESOLUTIONS for the same level z, so the
            // tile numbers and the extent built from them refer to the same zoom.
            Pixel t = TileConversor.coordToTile(p.xCoord, p.yCoord, null, 0, z, Tags.RESOLUTIONS[z], null, null);
            Extent e = TileConversor.zoomExtent(t.x, t.y, z);
            assertTrue(z + ": " + e, e.containsPoint(p));
            // The geographic latitude from convertPoint must equal the 40.4 that was put in, to
            // within 1e-6.
            Point g = TileConversor.convertPoint(p.xCoord, p.yCoord);
            assertEquals(40.4, g.yCoord, 1e-6);
        }
    }

    @Test
    public void layerTreeKeepsLeavesAndTheirBoxes() throws Exception {
        // The outer Layer carries a title, two SRS codes and one lat/lon box, and the nested Layer
        // is a named leaf with a style.
        String xml = "<Layer><Title>Root</Title><SRS>EPSG:4326 EPSG:23030</SRS>"
                + "<LatLonBoundingBox minx=\"-4\" miny=\"40\" maxx=\"-3\" maxy=\"41\"/>"
                + "<Layer><Name>roads</Name><Title>Roads</Title><Style><Name>s</Name></Style></Layer></Layer>";
        KXmlParser p = new KXmlParser();
        p.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
        p.nextTag();
        WMSLayerDescription root = new WMSLayerDescription();
        // The empty root is only a holder, and the parsed outer Layer becomes its first child.
        root.parseLayer(p, "1.1.1");
        WMSLayerDescription top = (WMSLayerDescription) root.children.elementAt(0);
        WMSLayerDescription leaf = (WMSLayerDescription) top.children.elementAt(0);
        assertEquals("roads", leaf.name);
        // The lat/lon box is stored under EPSG:4326, and its text gives minx, miny, maxx and maxy
        // as doubles.
        assertEquals("-4.0,40.0,-3.0,41.0", top.properties.get("EPSG:4326").toString());
        assertTrue(top.properties.get("EPSG:23030") instanceof Extent);
        // Asked for an SRS the layer does not list, getExtent still answers, and its second
        // element names one of the listed codes.
        Object[] found = top.getExtent("EPSG:900913");
        assertTrue(found[1].equals("EPSG:4326") || found[1].equals("EPSG:23030"));
    }

    @Test
    public void errorReplyGivesNoRoute() {
        Route r = new Route(null);
        r.parseResponse("ERROR no route\n".getBytes());
        // A reply that starts with ERROR must set state to 3.
        assertEquals(3, r.state);
    }
}
