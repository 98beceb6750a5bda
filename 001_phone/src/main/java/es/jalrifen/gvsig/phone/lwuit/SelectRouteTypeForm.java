/*
 * Offers the route types as a list and starts the route calculation between the chosen origin and
 * destination. The calculation runs as a task on the general thread pool, so the form returns to
 * the tile form at once. The map shows the route only when that task ends.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;

import es.jalrifen.gvsig.phone.map.Route;
import es.jalrifen.gvsig.phone.map.ThreadPool;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.util.Vector;

/**
 * Shown after an origin or a destination is chosen: the route type (its index in the list is
 * Route.type) and the command that calculates the route between the two points.
 */
public class SelectRouteTypeForm extends Form implements ActionListener {

    private final Route route;

    private final List types;

    private final Command calculateCommand = new Command(Utilities.getText("calcularRuta"));

    private final Command backCommand = new Command(Utilities.getText("volver"));

    public SelectRouteTypeForm(UIController controller, Route route) {
        super(Utilities.getText("calcularRuta"));
        this.route = route;
        Vector v = new Vector();
        // The order of these two entries fixes the type numbers: the rutaCoche entry is 0 and the
        // rutaPie entry is 1.
        v.addElement(new Command(Utilities.getText("rutaCoche")));
        v.addElement(new Command(Utilities.getText("rutaPie")));
        types = new TickerList(UIController.menuRenderer, v);
        setLayout(new BorderLayout());
        addComponent("Center", types);
        addCommand(backCommand);
        addCommand(calculateCommand);
        setCommandListener(this);
        setMenuCellRenderer(UIController.menuRenderer);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.source == backCommand) {
            UIController.slideBackward(this, UIController.tileForm);
        } else if (evt.source == calculateCommand) {
            // Without a point of interest the user sees a warning and stays on this form, and
            // nothing is queued.
            if (!Utilities.hasPOI()) {
                UIController.showMessage(Utilities.getText("atencion"), Utilities.getText("noPOI"), 4);
                return;
            }
            route.type = types.getSelectedIndex();
            ThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    route.calculate();
                    // The map and the commands are refreshed after calculate returns, whatever its
                    // result.
                    UIController.tileForm.map.showRoute();
                    UIController.tileForm.updateCommandStates();
                }
            });
            UIController.slideBackward(this, UIController.tileForm);
        }
    }
}
