package es.jalrifen.gvsig.phone.app;

import static es.jalrifen.gvsig.phone.app.Phone.*;
import static org.junit.Assert.assertTrue;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * About, the application directory, exit with confirmation and the progress dialog cancelled during a load that does
 * not end; the map's grid on a screen larger than two tiles.
 */
public class FormsTest {

    /**
     * The MIDlet runs once per JVM, so each test starts from whatever the previous one left and
     * must end back on the map.
     */
    @Test
    public void aboutDirectoryAndExitConfirmation() throws Exception {
        start();
        menu("about");
        assertTrue(screen(), screen().contains("Fondos FEDER"));
        keys(SOFT_LEFT);
        menu("dirApp");
        // The typed directory is checked below through Config, which must end with the same
        // "maps/".
        type("maps/");
        keys(SOFT_RIGHT);
        waitFor("the map", () -> current() == ui("tileForm"));
        assertTrue(((String) get(call(cls("config.Config"), "getInstance"), "directory")).endsWith("maps/"));
        menu("salir");
        waitFor("the question", () -> screen().contains(text("seguroSalir")));
        keys(SOFT_RIGHT);
        waitFor("the map", () -> current() == ui("tileForm"));
    }

    @Test
    public void progressIsCancelled() throws Exception {
        start();
        // A server that takes the connection and never answers.
        ServerSocket silent = new ServerSocket(0);
        // A one-slot array lets the accept thread hand the connection back for closing once the
        // dialog is cancelled.
        Socket[] held = new Socket[1];
        Thread t = new Thread(() -> {
            try {
                held[0] = silent.accept();
            } catch (Exception e) {
                // closed
            }
        });
        // A daemon thread still blocked in accept cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        menu("seleccionarCapas");
        menu("anyadirServidor");
        type("http://localhost:" + silent.getLocalPort() + "/wms");
        menu("getCapabilities");
        waitFor("the progress", () -> current() == ui("dialog"));
        // The progress dialog is cancelled while the server still holds the request unanswered;
        // the form must come back anyway.
        keys(SOFT_LEFT);
        waitFor("the form", () -> current() == ui("wmsCapabilitiesForm"));
        // The connection must have been accepted by now, as held[0] is closed next.
        t.join(5000);
        held[0].close();
        silent.close();
        menu("volver");
        menu("volver");
        waitFor("the map", () -> current() == ui("tileForm"));
    }

    @Test
    public void gridCoversALargeMapFromItsCorner() throws Throwable {
        start();
        // The first layer of a 600 x 600 map is centred where four tiles meet, more than one tile in from the corner.
        Object m = MethodHandles.lookup().findConstructor(cls("map.Map"),
                MethodType.methodType(void.class, int.class, int.class, cls("geom.Point"))).invoke(600, 600, null);
        // The static Layer.map is pointed at the map on screen once m is built, so later tests
        // keep using it.
        cls("map.Layer").getField("map").set(null, map());
        int x = (Integer) get(m, "currentLayer.offset.x"), y = (Integer) get(m, "currentLayer.offset.y");
        // An offset of zero or less on both axes puts the grid's first tile at or beyond the
        // screen's top-left corner.
        assertTrue(x + "," + y, x <= 0 && y <= 0);
    }
}
