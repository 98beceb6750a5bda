/*
 * Shows the fields of one Named search result as a vertical stack of focusable caption and value
 * rows, and rebuilds the stack from scratch on each showDetails call. Each row has this form as
 * its focus listener, so focusGained and focusLost add or remove a rounded border and start or
 * stop either a label ticker or the description's auto-scroll. The scroll state lives in the
 * static animating and scrollOffset fields, which every instance shares and the description
 * TextArea's animate override reads. The two commands either return to the result list or center
 * the map on the shown item.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

import es.jalrifen.gvsig.phone.namefinder.Named;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.util.Vector;

/** 
 * A Form class that show the details of a Named resource
 */
public class NameFinderDetailsForm extends Form implements ActionListener,
		FocusListener {
	/**
	 * The Named last passed to showDetails; the center command does nothing while it is still
	 * null.
	 */
	public Named current;
	public CommandEnable backCommand;
	public CommandEnable centerCommand;
	public UIController uiController;
	/**
	 * Replaced on every showDetails call, so it holds only the rows of the current item.
	 */
	public Container detailsContainer;

	/**
	 * Static flag that gates the description's animate; focusGained sets it true for a description
	 * row and false for a label row.
	 */
	public static boolean animating = false;
	/**
	 * Vertical scroll position of the description in pixels; it starts at -20 and wraps back there
	 * after reaching 200.
	 */
	public static int scrollOffset = -20;

	public NameFinderDetailsForm(UIController controller) {
		super();
		// If setupCommands throws, the error is printed and the form is still built, only without
		// commands.
		try {
			this.uiController = controller;
			setupCommands();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show the details of a Named resource
	 * @param n
	 */
	public final void showDetails(Named n) {
		
		// n must not be null, because its fields are read straight away.
		setTitle(n.displayName);
		try {
			// On the first call detailsContainer is still null; any exception here is printed and
			// building goes on.
			removeComponent(detailsContainer);
			detailsContainer = null;
			revalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		current = n;
		detailsContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		
		// A BorderLayout is set so the new stack can be placed in the "Center" slot below.
		setLayout(new BorderLayout());
		
		Container row = new Container(new BoxLayout(BoxLayout.X_AXIS));
		// The row itself takes focus, so focusGained receives the row and reads its value at index
		// 1.
		row.setFocusable(true);
		row.addFocusListener(this);
		Label caption = new Label(Utilities.translate("lon"));
		Label value = new Label(String.valueOf(n.getX()));
		row.addComponent(caption);
		row.addComponent(value);
		detailsContainer.addComponent(row);
		
		
		row = new Container(new BoxLayout(BoxLayout.X_AXIS));
		row.setFocusable(true);
		row.addFocusListener(this);
		caption = new Label(Utilities.translate("lat"));
		value = new Label(String.valueOf(n.getY()));
		row.addComponent(caption);
		row.addComponent(value);
		detailsContainer.addComponent(row);

		// Longitude and latitude rows are always added; the name, category, address and note rows
		// are added only when their text is not empty.
		if (!Utilities.isEmpty(n.displayName)) {
			row = new Container(new BoxLayout(BoxLayout.X_AXIS));
			row.setFocusable(true);
			row.addFocusListener(this);
			caption = new Label(Utilities.translate("nombre"));
			value = new Label(String.valueOf(n.displayName));
			row.addComponent(caption);
			row.addComponent(value);
			detailsContainer.addComponent(row);
		}

		if (!Utilities.isEmpty(n.category)) {
			row = new Container(new BoxLayout(BoxLayout.X_AXIS));
			row.setFocusable(true);
			row.addFocusListener(this);
			caption = new Label(Utilities.translate("categoria"));
			value = new Label(String.valueOf(n.category));
			row.addComponent(caption);
			row.addComponent(value);
			detailsContainer.addComponent(row);
		}

		if (!Utilities.isEmpty(n.address)) {
			row = new Container(new BoxLayout(BoxLayout.X_AXIS));
			row.setFocusable(true);
			row.addFocusListener(this);
			caption = new Label(Utilities.translate("info"));
			value = new Label(String.valueOf(n.address));
			row.addComponent(caption);
			row.addComponent(value);
			detailsContainer.addComponent(row);
		}

		row = new Container(new BoxLayout(BoxLayout.X_AXIS));
		row.setFocusable(true);
		row.addFocusListener(this);
		// This caption is a literal rather than a translated key, and its value shows the flags
		// field.
		caption = new Label("Rank: ");
		value = new Label(String.valueOf(n.flags));
		row.addComponent(caption);
		row.addComponent(value);
		detailsContainer.addComponent(row);

		if (!Utilities.isEmpty(n.note)) {
			row = new Container(new BoxLayout(BoxLayout.X_AXIS));
			row.setFocusable(true);
			row.addFocusListener(this);
			caption = new Label(Utilities.translate("isIn"));
			value = new Label(String.valueOf(n.note));
			row.addComponent(caption);
			row.addComponent(value);
			detailsContainer.addComponent(row);
		}

		// The distance row is skipped only when score is exactly 0.0; a score of 2.5 shows as "2.5
		// km.".
		if (n.score != 0.0d) {
			row = new Container(new BoxLayout(BoxLayout.X_AXIS));
			row.setFocusable(true);
			row.addFocusListener(this);
			caption = new Label(Utilities.translate("distancia"));
			value = new Label(String.valueOf(n.score + " km."));
			row.addComponent(caption);
			row.addComponent(value);
			detailsContainer.addComponent(row);
		}

		if (!Utilities.isEmpty(n.description)) {
			// This row uses a Y axis so the text area sits under its caption, and it still ends up
			// at index 1 for focusGained.
			row = new Container(new BoxLayout(BoxLayout.Y_AXIS));
			row.setFocusable(true);
			row.addFocusListener(this);
			caption = new Label(Utilities.translate("descripcion"));
			TextArea ta = new TextArea(6, 10) {
				// Scrolls the description step by step while its container has focus
				public final boolean animate() {
					
					if (false == animating)
						return false;
					// Each call moves the text one pixel after a 50 ms sleep on the calling
					// thread; from 199 the next step reaches 200 and resets to -20.
					int x = scrollOffset;
					++x;
					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}
					if (x >= 200) {
						x = -20;
					}
					setScrollY(x);
					scrollOffset = x;
					return true;
				};
			};
			// Fixing the area at 6 rows lets long text overflow so it can be scrolled.
			ta.growByContent = false;
			// The area is not focusable, so focus stops on the row container instead.
			ta.setFocusable(false);
			ta.setText(n.description);
			// Registered as an animation of this form so the form keeps calling animate while the form
			// is shown.
			registerAnimated(ta);
			row.addComponent(caption);
			row.addComponent(ta);
			detailsContainer.addComponent(row);
		}

		addComponent("Center", detailsContainer);
		this.setScrollableY(true);
		this.setScrollableX(false);

	}

	/**
	 * Setting commandListener to this sends every command event to actionPerformed.
	 */
	public final void setupCommands() {
		backCommand = new CommandEnable(Utilities.translate("volver"));
		centerCommand = new CommandEnable(Utilities.translate("centrarEnMapa"));
		addCommand(backCommand);
		addCommand(centerCommand);
		commandListener = this;
		this.setMenuCellRenderer(UIController.menuRenderer);

	}

	/**
	 * Menu commands are drawn in a TickerList with the shared menu renderer, so long command names
	 * can scroll.
	 */
	public final List createCommandList(Vector data) {
		return new TickerList(UIController.menuRenderer, data);
	}

	/**
	 * Back slides to the result list; center prepares and refreshes the map form, applies the
	 * current Named to it, then slides to it.
	 */
	public final void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == backCommand) {
			UIController.slideBackward(this, UIController.nameFinderResultForm);
		} else if (ae.getSource() == centerCommand) {
			if (this.current != null) {
				UIController.tileForm.prepare();
				UIController.getTileForm().refresh();
				UIController.applyNamed(current);
				UIController.slideBackward(this, UIController.tileForm);
			}

		}
	}

	/**
	 * On focus gain, the row gets a border and its value at index 1 decides the effect. A
	 * description TextArea restarts scrolling from -20. A label stops that scrolling and calls
	 * startTicker(50L, true) only when its measured text is wider than the label.
	 */
	public final void focusGained(Component cmp) {
		if (cmp instanceof Container) {
			cmp.style.setBorder(Border.createRoundBorder(10, 10, 0xabbb66));
			try {
				cmp = ((Container) cmp).getComponentAt(1);
				if(cmp instanceof TextArea){
					scrollOffset = -20;
					animating = true;
				}else{
				    animating = false;
					Label label = ((Label) cmp);
					label.tickerEnabled = true;
					// The width is measured with the form's style font, not the label's own font.
					int textWidth = style.font.stringWidth(label.text);
					if (textWidth > label.getWidth()) {
						label.startTicker(50L, true);
					}}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Removes the border and stops the value's ticker; the Label cast runs inside the try, so a
	 * value that is not a Label only gets its error printed.
	 */
	public final void focusLost(Component cmp) {
		if (cmp instanceof Container) {
			cmp.style.setBorder(null);
			Component second = ((Container) cmp).getComponentAt(1);
			try {
				((Label) second).stopTicker();
				((Label) second).tickerEnabled = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	

}
