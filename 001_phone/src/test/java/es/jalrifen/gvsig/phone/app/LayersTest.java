package es.jalrifen.gvsig.phone.app;

import static es.jalrifen.gvsig.phone.app.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The servers and layers: a server added from its capabilities (WMS 1.3.0, WMS 1.1.1 with tile sets, TMS),
 * its layers chosen and saved under a name; a URL answering no capabilities; then on a server's tab select and deselect
 * all, a layer toggled and removed, the selection saved and read back as at a restart, the server removed; key 0 on
 * the map goes on to the next server's layer after the server it showed is removed.
 */
public class LayersTest {

    /** Adds the server at the path of the map server under the name, with all its layers; returns it. */
    static Object addServer(String path, String name) throws Exception {
        menu("anyadirServidor");
        waitFor("the capabilities form", () -> current() == ui("wmsCapabilitiesForm"));
        type("http://localhost:8093" + path);
        menu("getCapabilities");
        // Waits for the list to fill, not just for the form, since the form is already on screen
        // before the answer.
        waitFor("the layers", () -> current() == ui("wmsCapabilitiesForm") && (Integer) call(get(current(), "layerList"), "getSize") > 0);
        menu("seleccionarTodo");
        menu("guardar");
        waitFor("the name dialog", () -> screen().contains("NAME"));
        // Key code 8 is backspace; four presses clear the four letters of the default NAME.
        keys(8, 8, 8, 8);
        type(name);
        keys(SOFT_LEFT);
        waitFor("the layer form", () -> current() == ui("wmsLayerForm"));
        // Servers are found by name, and the MIDlet lives for the whole JVM, so each test uses a
        // name of its own.
        for (Object s : servers()) {
            if (name.equals(get(s, "name"))) {
                return s;
            }
        }
        throw new AssertionError(name + " not added");
    }

    static Vector<?> servers() throws Exception {
        return (Vector<?>) get(ui("wmsLayerForm"), "servers");
    }

    private static int layerType(Object server, int layer) throws Exception {
        return (Integer) get(((Vector<?>) get(server, "layers")).elementAt(layer), "type");
    }

    @Test
    public void addsServersFromTheirCapabilities() throws Exception {
        start();
        menu("seleccionarCapas");
        Object wms130 = addServer("/wms", "W130"), wms111 = addServer("/wmsc", "W111"), tms = addServer("/tms", "T100");
        assertEquals(3, ((Vector<?>) get(wms130, "layers")).size());
        assertEquals(5, layerType(wms130, 0));
        assertEquals(5, ((Vector<?>) get(wms111, "layers")).size());
        assertEquals(3, layerType(wms111, 0));
        assertEquals(2, ((Vector<?>) get(tms, "layers")).size());
        assertEquals(4, layerType(tms, 0));

        // This path answers with no layers, so saving must give the noCapa warning and add
        // nothing.
        menu("anyadirServidor");
        type("http://localhost:8093/none");
        menu("getCapabilities");
        waitFor("the empty answer", () -> current() == ui("wmsCapabilitiesForm"));
        menu("guardar");
        waitFor("the warning", () -> screen().contains(text("noCapa")));
        keys(SOFT_LEFT);
        menu("volver");
        menu("volver");
        waitFor("the map", () -> current() == ui("tileForm"));
    }

    @Test
    public void managesServersAndLayers() throws Exception {
        start();
        menu("seleccionarCapas");
        Object server = addServer("/tms", "T2");
        Object tabs = get(ui("wmsLayerForm"), "tabs");
        // The tab index equals the server's index in servers(); it is never -1 here, as addServer
        // returned an element of it.
        int tab = servers().indexOf(server);
        while ((Integer) call(tabs, "getSelectedIndex") != tab) {
            keys(RIGHT);
        }
        Vector<?> layers = (Vector<?>) get(server, "layers");
        menu("deseleccionarTodo");
        assertEquals(false, get(layers.elementAt(0), "enabled"));
        menu("seleccionarTodo");
        assertEquals(true, get(layers.elementAt(1), "enabled"));
        // The second layer is toggled off after select all turned it on.
        keys(DOWN, FIRE);
        assertEquals(false, get(layers.elementAt(1), "enabled"));
        menu("eliminarCapa");
        // Exactly one layer is left, and its saved copy must be the enabled one.
        assertEquals(1, ((Vector<?>) get(server, "layers")).size());
        menu("guardar");

        // What a restart reads: the server list file and the servers saved in the record stores.
        Object saved = null;
        // read() parses the saved servers afresh; if none is named T2, saved stays null and the
        // next get fails.
        for (Object s : read()) {
            saved = "T2".equals(get(s, "name")) ? s : saved;
        }
        assertEquals(1, ((Vector<?>) get(saved, "layers")).size());
        assertEquals(true, get(((Vector<?>) get(saved, "layers")).elementAt(0), "enabled"));
        menu("eliminarServidor");
        assertTrue(!servers().contains(server));
        for (Object s : read()) {
            assertTrue(!"T2".equals(get(s, "name")));
        }
        menu("volver");
        waitFor("the map", () -> current() == ui("tileForm"));
    }

    @Test
    public void zeroGoesOnAfterTheServerOnTheMapIsRemoved() throws Exception {
        start();
        menu("seleccionarCapas");
        Object server = addServer("/tms", "T3");
        menu("volver");
        waitFor("the map", () -> current() == ui("tileForm"));
        // At most 20 presses, so a layer that is never reached fails on the assertion instead of
        // looping.
        for (int n = 0; n < 20 && get(map(), "server") != server; n++) {
            keys('0');
        }
        assertEquals(server, get(map(), "server"));
        menu("seleccionarCapas");
        Object tabs = get(ui("wmsLayerForm"), "tabs");
        int tab = servers().indexOf(server);
        while ((Integer) call(tabs, "getSelectedIndex") != tab) {
            keys(RIGHT);
        }
        menu("eliminarServidor");
        menu("volver");
        waitFor("the map", () -> current() == ui("tileForm"));
        // The map must not stay on the removed server; key 0 moves on to the shipped server's OSM.
        keys('0');
        assertEquals("OSM", get(map(), "currentLayer.layerSource.name"));
    }

    private static Vector<?> read() throws Exception {
        // The resource is looked up through a class of the MIDlet's loader, where the shipped
        // wms.txt lives.
        return (Vector<?>) call(cls("wms.WMSServer"), "readServers",
                cls("map.Map").getResourceAsStream("/es/jalrifen/gvsig/phone/config/wms.txt"));
    }
}
