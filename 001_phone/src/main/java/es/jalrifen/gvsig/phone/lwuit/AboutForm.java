package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import es.jalrifen.gvsig.phone.utiles.Utilities;

/**
 * Credits screen. Its only command slides back to UIController.tileForm.
 */
public class AboutForm extends Form implements ActionListener {

	public AboutForm() {
		super();

		getStyle().setBgColor(0x000000);

		Label labget = new Label((Image) UIController.midlet.getImagesTable().get("prode"));
		labget.getStyle().setBgColor(0xffffff);

		TextArea taget = new TextArea("Empresa Ejemplo, SL\n" +
				"Calle Ejemplo, 1\n" +
				"00000 Ciudad Ejemplo (España)", 2, 1);
		taget.setEditable(false);
		taget.getStyle().setBorder(null);

		Label labget2 = new Label((Image) UIController.midlet.getImagesTable().get("ue"));

		TextArea taget2 = new TextArea("Unión Europea\n" +
				"Co-financiado con:\n" +
				"Fondos FEDER", 2, 1);
		taget2.setEditable(false);
		taget2.getStyle().setBorder(null);

		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		addComponent(labget);
		addComponent(taget);
		addComponent(labget2);
		addComponent(taget2);

		//start back button
		Command st4 = new Command(Utilities.getString("volver"));
		addCommand(st4);
		// st4 is the only command added, so every action reaching actionPerformed comes from it.
		setCommandListener(this);
		//end back button

        setScrollable(true);
	}

	/**
	 * Every action is handled as "back". deinitialize() runs on this form after the slide starts.
	 */
	public void actionPerformed(ActionEvent ae) {
		UIController.slideBackward(this, UIController.tileForm);
deinitialize();
	}
}
