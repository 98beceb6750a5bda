package es.jalrifen.gvsig.phone.app;

import com.sun.lwuit.Display;
import com.sun.lwuit.util.Resources;

import es.jalrifen.gvsig.phone.lwuit.InitializeForm;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The start: sets up the UI toolkit's display, loads the images from /resources.res, shows the
 * splash and builds the rest of the application on another thread.
 */
public class MainMidlet extends MIDlet {

    private static final String[] IMAGES = { "red", "green", "prode", "ue", "zoom1", "zoom2", "zoom3", "cursor",
            "zoomIn", "zoomOut", "ast", "add", "cancel" };

    private final Hashtable images = new Hashtable();

    /** The bundle the images come from, which the forms also read by name. */
    public Resources resources;

    private boolean started = false;

    public Hashtable getImagesTable() {
        return images;
    }

    /**
     * startApp runs again after every resume from pause. The flag keeps the display, the image
     * table and the splash from being set up a second time.
     */
    protected void startApp() {
        if (started) {
            return;
        }
        started = true;
        Display.init(this);
        // If the bundle fails to open or an image is missing, the table keeps the images read so
        // far and startup still goes on to the splash.
        try {
            resources = Resources.open("/resources.res");
            for (int i = 0; i < IMAGES.length; i++) {
                images.put(IMAGES[i], resources.getImage(IMAGES[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final InitializeForm splash = new InitializeForm(this);
        splash.show();
        // The splash is shown first and then run as a Runnable on its own thread.
        new Thread(splash).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
