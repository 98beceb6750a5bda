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

		Label companyLogo = new Label((Image) UIController.midlet.getImagesTable().get("prode"));
		companyLogo.getStyle().setBgColor(0xffffff);

		TextArea companyText = new TextArea("Empresa Ejemplo, SL\n" +
				"Calle Ejemplo, 1\n" +
				"00000 Ciudad Ejemplo (España)", 2, 1);
		companyText.setEditable(false);
		companyText.getStyle().setBorder(null);

		Label euLogo = new Label((Image) UIController.midlet.getImagesTable().get("ue"));

		TextArea euText = new TextArea("Unión Europea\n" +
				"Co-financiado con:\n" +
				"Fondos FEDER", 2, 1);
		euText.setEditable(false);
		euText.getStyle().setBorder(null);

		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		addComponent(companyLogo);
		addComponent(companyText);
		addComponent(euLogo);
		addComponent(euText);

		//start back button
		Command backCommand = new Command(Utilities.getString("volver"));
		addCommand(backCommand);
		// backCommand is the only command added, so every action reaching actionPerformed comes from it.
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
