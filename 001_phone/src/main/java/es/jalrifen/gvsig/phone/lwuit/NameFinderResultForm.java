/*
 * Lists the Named results of a NameFinder search in a scrolling TickerList and moves between the
 * search form, this form and the details form through UIController. showResults must be called
 * after the finder has filled its results, because the list is rebuilt from that array on each
 * call. Both the back command and the list's selection action reach the single actionPerformed,
 * which tells them apart by the event source.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListModel;

import es.jalrifen.gvsig.phone.namefinder.NameFinder;
import es.jalrifen.gvsig.phone.namefinder.Named;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.util.Vector;

/**
 * The places found by the last search; choosing one shows its details.
 */
public class NameFinderResultForm extends Form implements ActionListener {

    public List resultList;

    private final NameFinder nameFinder;

    private final Command backCommand = new Command(Utilities.getText("volver"));

    public NameFinderResultForm(UIController controller, NameFinder nameFinder) {
        super(Utilities.translate("lastFind"));
        this.nameFinder = nameFinder;
        resultList = new TickerList(new NameFinderRenderer(), new Vector());
        resultList.addActionListener(this);
        setLayout(new BorderLayout());
        addComponent("Center", resultList);
        addCommand(backCommand);
        setCommandListener(this);
        setMenuCellRenderer(UIController.menuRenderer);
    }

    /** Lists the results of the finder and shows them. */
    public final void showResults() {
        Vector v = new Vector();
        // A null results array leaves the list empty instead of failing.
        for (int i = 0; nameFinder.results != null && i < nameFinder.results.length; i++) {
            v.addElement(nameFinder.results[i]);
        }
        resultList.setModel(new DefaultListModel(v));
        UIController.nameFinderForm.updateLastFindCommand();
        UIController.slideForward(UIController.nameFinderForm, this);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.source == backCommand) {
            UIController.slideBackward(this, UIController.nameFinderForm);
        } else if (evt.source == resultList && resultList.getSelectedItem() != null) {
            // The details are filled in before the slide, so the form appears already populated.
            UIController.nameFinderDetailsForm.showDetails((Named) resultList.getSelectedItem());
            UIController.slideForward(this, UIController.nameFinderDetailsForm);
        }
    }
}
