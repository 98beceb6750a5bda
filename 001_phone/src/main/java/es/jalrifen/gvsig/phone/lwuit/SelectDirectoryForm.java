/*
 * Lets the user edit the application directory in a text field and returns to the tile form. The
 * field starts from Config.directory, and saving hands the trimmed text to Config.setDirectory,
 * which also writes it to the record store.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;

import es.jalrifen.gvsig.phone.config.Config;
import es.jalrifen.gvsig.phone.utiles.Utilities;

/**
 * Edits the application directory kept in Config.
 */
public class SelectDirectoryForm extends Form implements ActionListener {

    private final Config config;

    private final TextField directory = new TextField();

    private final Command saveCommand = new Command(Utilities.getText("guardar"));

    private final Command backCommand = new Command(Utilities.getText("volver"));

    public SelectDirectoryForm(UIController controller, Config config) {
        super(Utilities.getText("dirApp"));
        this.config = config;
        directory.setText(config.directory);
        setLayout(new BorderLayout());
        addComponent("North", directory);
        addCommand(backCommand);
        addCommand(saveCommand);
        setCommandListener(this);
        setMenuCellRenderer(UIController.menuRenderer);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.source == saveCommand) {
            // Trimming drops surrounding spaces, so " /maps " is kept as "/maps".
            config.setDirectory(directory.text.trim());
        } else {
            // Any other command discards the edit by restoring the stored value, so the field
            // shows that value when the form is opened again.
            directory.setText(config.directory);
        }
        UIController.slideBackward(this, UIController.tileForm);
    }
}
