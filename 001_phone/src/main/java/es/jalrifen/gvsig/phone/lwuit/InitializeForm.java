/*
 * Shows the splash screen and then builds the map UI. The constructor loads a portrait or
 * landscape splash image from /resources.res, halves it if it overflows the display, and centres
 * it with CenterLayout under an exit command. run() then creates the UIController, builds a
 * TileForm the size of the display, passes it to init and refreshes the view.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.util.Resources;

import es.jalrifen.gvsig.phone.app.MainMidlet;
import es.jalrifen.gvsig.phone.utiles.Utilities;

public class InitializeForm extends Form implements Runnable,
        ActionListener {

    public CommandEnable exitCommand;
    private MainMidlet midlet = null;

    public InitializeForm(MainMidlet m) {
        super();
        try {
            midlet = m;

            getStyle().setBgColor(0x9FB3C5);
             Image splashImg = null;
            try {
                Resources splash = Resources.open("/resources.res");
                splashImg = splash.getImage("splash-p");
                int screenWidth = Display.getInstance().getDisplayWidth();
                int screenHeight = Display.getInstance().getDisplayHeight();
                // A display wider than it is tall switches to the landscape image.
                if(screenWidth > screenHeight){
                    splashImg = splash.getImage("splash-l");
                }
                // The image is halved only once. For example, 480x640 on a 240x320 display becomes
                // 240x320, but an image more than twice the display size still overflows.
                if(splashImg.getWidth() > screenWidth || splashImg.getHeight() > screenHeight){
                    splashImg = splashImg.scaled(splashImg.getWidth()/2, splashImg.getHeight()/2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Label startApp = new Label();
            startApp.getStyle().setBorder(null);
            startApp.getStyle().setPadding(100);
            if (splashImg != null) {
                startApp.setIcon(splashImg);
            }

            setLayout(new CenterLayout());
            exitCommand = new CommandEnable(Utilities.getString("salir"));
            addCommand(exitCommand);
            setCommandListener(this);

            addComponent(startApp);

            setSmoothScrolling(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deinitialize() {
        super.deinitialize();
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            // Only exitCommand ends the MIDlet. Any other command is ignored.
            if (ae.getSource() == exitCommand) {
                midlet.notifyDestroyed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void run() {
        try {
            UIController uiController = new UIController(midlet);
            // The TileForm takes the display size at the moment run() executes.
            int screenWidth = Display.getInstance().getDisplayWidth();
            int screenHeight = Display.getInstance().getDisplayHeight();
            TileForm tile = new TileForm(screenWidth, screenHeight, false);
            System.out.println("onLoadMap");
            uiController.init(tile);
            UIController.refreshView();
        } catch (Exception ex) {
        }
    }
}
