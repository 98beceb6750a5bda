/*
 * Builds the search form from two bordered groups: a POI group with a near-center check box and a
 * text field, and an address group with street, city and country fields. setNearCenterMode decides
 * which group is visible and can take focus. On the search command, actionPerformed turns the
 * shown inputs into one query string, sets it on the NameFinder, clears earlier results and hands
 * the finder to the ThreadPool. The other commands return to the map, reopen the last result list,
 * or clear every input through resetSearch.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.plaf.Border;

import es.jalrifen.geodetic.utils.conversion.ConversionCoords;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.map.ThreadPool;
import es.jalrifen.gvsig.phone.namefinder.NameFinder;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.util.Vector;

public class NameFinderForm extends Form implements ActionListener,
		FocusListener {
	/**
	 * The four text fields are created in setupUI, and their text is read when the search command
	 * runs.
	 */
	public TextArea streetArea;
	public TextArea cityArea;
	public TextArea countryArea;
	public TextArea poiArea;
	public CheckBox nearCenterBox;
	public Container poiContainer;
	public Container addressContainer;

	/**
	 * Finder whose query and nearCenter are set before it is run on the thread pool.
	 */
	public NameFinder nameFinder;
	public CommandEnable backCommand;
	public CommandEnable searchCommand;
	public CommandEnable lastFindCommand;
	public CommandEnable newSearchCommand;
	public UIController uiController;

	/**
	 * True while the POI group is the active one; the constructor sets it false before the UI is
	 * built.
	 */
	public boolean nearCenterMode;

	public NameFinderForm(UIController controller, NameFinder nf) {
		super(Utilities.translate("nameFinder"));
		this.nearCenterMode = false;
		try {
			this.uiController = controller;
			this.nameFinder = nf;
			setupUI();
			setupCommands();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds both groups in order, POI first, with the check box selected and the POI field asking
	 * for focus.
	 */
	public final void setupUI() {
		try {
			// Exceptions from removeAll() are ignored so the layout is still built.
			removeAll();
		} catch (Exception e) {
		}
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		poiContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		poiContainer.style.setBorder(Border.createRoundBorder(10, 10, 0xabbb66));
		poiContainer.addFocusListener(this);

		poiArea = new TextArea("", 1, 1);

		poiArea.addFocusListener(this);
		poiArea.setFocusable(true);
		// The POI field is single-line, so a query is entered on one line.
		poiArea.setSingleLineTextArea(true);
		nearCenterBox = new CheckBox(Utilities.translate("nearFromCenter"));
		nearCenterBox.addActionListener(this);
		nearCenterBox.setSelected(true);
		poiContainer.addComponent(nearCenterBox);
		poiContainer.addComponent(new Label(Utilities.translate("poi")));
		poiContainer.addComponent(poiArea);
		addComponent(poiContainer);
		poiArea.requestFocus();

		addressContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));

		// In the address group each field follows its caption label, so fields sit at the odd
		// indexes 1, 3 and 5.
		streetArea = new TextArea("", 1, 1);
		streetArea.addFocusListener(this);

		cityArea = new TextArea("", 1, 1);
		cityArea.addFocusListener(this);

		countryArea = new TextArea("", 1, 1);
		countryArea.addFocusListener(this);

		addressContainer.style.setBorder(Border.createRoundBorder(10, 10, 0xabbb66));

		addressContainer.addComponent(new Label(Utilities.translate("calle")));
		addressContainer.addComponent(streetArea);
		addressContainer.addComponent(new Label(Utilities.translate("ciudad")));
		addressContainer.addComponent(cityArea);
		addressContainer.addComponent(new Label(Utilities.translate("pais")));
		addressContainer.addComponent(countryArea);
		
		addComponent(addressContainer);
		setScrollableY(true);
		setScrollableX(false);
		
	}

	/**
	 * Turns on the children of one container and turns off the children of the other. Both
	 * containers always get setFocusable(false) themselves. In address mode, index 1 is the street field,
	 * because labels and fields alternate starting with a label.
	 */
	public final void setNearCenterMode(boolean ncm) {
		this.nearCenterMode = ncm;
		// Every child is switched as well as the group, so no field in a hidden group can take
		// focus.
		if (nearCenterMode) {
			poiContainer.setVisible(true);
			poiContainer.setFocusable(false);
			final int count = poiContainer.getComponentCount();
			for (int i = 0; i < count; ++i) {
				poiContainer.getComponentAt(i).setFocusable(true);
				poiContainer.getComponentAt(i).setVisible(true);
			}

			addressContainer.setVisible(false);
			addressContainer.setFocusable(false);

			final int count2 = addressContainer.getComponentCount();
			for (int i = 0; i < count2; ++i) {
				addressContainer.getComponentAt(i).setFocusable(false);
				addressContainer.getComponentAt(i).setVisible(false);
			}

		} else {
			poiContainer.setVisible(false);
			poiContainer.setFocusable(false);
			final int count = poiContainer.getComponentCount();
			for (int i = 0; i < count; ++i) {
				poiContainer.getComponentAt(i).setFocusable(false);
				poiContainer.getComponentAt(i).setVisible(false);
			}

			addressContainer.setVisible(true);
			addressContainer.setFocusable(false);
			
			final int count2 = addressContainer.getComponentCount();
			for (int i = 0; i < count2; ++i) {
				addressContainer.getComponentAt(i).setFocusable(true);
				addressContainer.getComponentAt(i).setVisible(true);
			}

			addressContainer.getComponentAt(1).requestFocus();
		}

	}

	public final void setupCommands() {

		// Commands are added in this order: back, new search, last find, search.
		backCommand = new CommandEnable(Utilities.translate("volver"));
		searchCommand = new CommandEnable(Utilities.translate("buscar"));
		lastFindCommand = new CommandEnable(Utilities.translate("lastFind"));
		newSearchCommand = new CommandEnable(Utilities.translate("nuevaBusq"));

		addCommand(backCommand);
		addCommand(newSearchCommand);
		addCommand( lastFindCommand);
		addCommand(searchCommand);
		
		commandListener = this;
		this.setMenuCellRenderer(UIController.menuRenderer);

	}

	public final List createCommandList(Vector data) {
		return new TickerList(UIController.menuRenderer, data);
	}

	/**
	 * Last-find stays enabled only while the result list's model reports more than zero entries.
	 * Any exception disables it.
	 */
	public final void updateLastFindCommand() {

		try {
			// Reads the model of the shared result form's list, so that form and its list must
			// already exist for the command to be enabled.
			if (UIController.nameFinderResultForm.resultList.model.getSize() > 0)
				lastFindCommand.enabled=true;
			 
			else
				lastFindCommand.enabled=false;
		} catch (Exception e) {
			e.printStackTrace();
			lastFindCommand.enabled=false;
		}
		
		
	}

	public final void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == backCommand) {
			UIController.slideBackward(this, UIController.tileForm);
		} else if (ae.getSource() == searchCommand) {
			// Earlier results are cleared and the result list gets an empty model before the new
			// query is built.
			UIController.nameFinder.results = null;
			UIController.nameFinderResultForm.resultList.setModel(new DefaultListModel());
			StringBuffer full = new StringBuffer();
			String sub = null;
			if (nearCenterMode) {
				// When the box is not selected in POI mode, nothing is appended and the query
				// stays an empty string.
				if (this.nearCenterBox.selected) {
					nameFinder.nearCenter=false;
					sub = poiArea.text.trim();
					if (!Utilities.isEmpty(sub))
						full.append(sub);
					// The map center is in the view port's CRS; toGeographic returns longitude at
					// index 0 and latitude at index 1.
					Point p = UIController.tileForm.map.getCenter();
					double[] lonLat = ConversionCoords.toGeographic(p.xCoord, p.yCoord,
							UIController.tileForm.map.viewPort.crs);
					// The latitude is written before the longitude. With POI text the values go through
					// formatDecimal with 2, as in "text near lat,lon". Without text the raw doubles
					// are written, as in "lat,lon".
					if (lonLat != null) {
						if (full.length() > 0) {
							full.append(" near ")
									.append(Utilities.formatDecimal(String
											.valueOf(lonLat[1]), 2))
									.append(",").append(
											Utilities.formatDecimal(String
													.valueOf(lonLat[0]), 2));
						} else {
							full.append(lonLat[1]).append(",").append(lonLat[0]);
						}
					}
				}

			} else {
				// In address mode, non-empty parts are joined with ", " and nearCenter is true
				// only when the street is empty; city "Madrid" and country "Spain" give "Madrid,
				// Spain" with nearCenter true.
				sub = streetArea.text.trim();
				if (!Utilities.isEmpty(sub)) {
					full.append(sub);
					nameFinder.nearCenter = false;
				} else {
					nameFinder.nearCenter = true;
				}
				sub = cityArea.text.trim();
				if (!Utilities.isEmpty(sub)) {
					if (full.length() > 0)
						full.append(", ");

					full.append(sub);
				}
				sub = countryArea.text.trim();
				if (!Utilities.isEmpty(sub)) {
					if (full.length() > 0)
						full.append(", ");
					full.append(sub);

				}
			}
			nameFinder.query = full.toString();

			// The finder runs on a pool thread, so this handler returns without waiting for
			// results.
			ThreadPool.getInstance().execute(nameFinder);
		} else if (ae.getSource() == lastFindCommand) {
			// Last find reacts only while updateLastFindCommand has left it enabled.
			if(lastFindCommand.enabled){
			UIController.slideForward(this, UIController.nameFinderResultForm);
		}} else if (ae.getSource() == newSearchCommand) {
			if(newSearchCommand.enabled)
			resetSearch();
		}
	}

	public final void focusGained(Component cmp) {

		try {
			 
			// A TextField that gains focus is put into input mode so it takes key input at once.
			if (cmp instanceof TextField)
				((TextField) cmp).setInputMode(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void focusLost(Component cmp) {
	}
	
	/**
	 * Shows or hides every child of the address group, and sets only TextField children focusable
	 * or not.
	 */
	private void setAddressFieldsEnabled(boolean enabled)
	  {
	    try
	    {
	      int count = this.addressContainer.getComponentCount();
	      for (int i = 0; i < count; ++i)
	      {
	        Component cmp = this.addressContainer.getComponentAt(i);
	        cmp.setVisible(enabled);
	        if (cmp instanceof TextField)
	          cmp.setFocusable(enabled);
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    finally
	    {
	      // The group's own visibility and focusability are set in finally, so they change even if
	      // the loop throws.
	      this.addressContainer.setVisible(enabled);
	      this.addressContainer.setFocusable(enabled);
	    }
	  }
	/**
	 * Empties all four fields and unchecks the box, then shows the address group even if clearing
	 * failed; nearCenterMode itself is left unchanged.
	 */
	public final void resetSearch(){
		try {
			this.streetArea.setText("");
			this.cityArea.setText("");
			this.countryArea.setText("");
			this.poiArea.setText("");
			this.nearCenterBox.setSelected(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		      setAddressFieldsEnabled(true);
		}
	}

}
