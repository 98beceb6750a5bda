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
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Border;

import es.jalrifen.geodetic.utils.conversion.ConversionCoords;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.map.ThreadPool;
import es.jalrifen.gvsig.phone.namefinder.NameFinder;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.util.Vector;

public class NameFinderForm extends Form implements ActionListener,
		FocusListener {
	public TextArea streetArea;
	public TextArea cityArea;
	public TextArea countryArea;
	public TextArea poiArea;
	public CheckBox nearCenterBox;
	public Container poiContainer;
	public Container addressContainer;

	public NameFinder nameFinder;
	public CommandEnable backCommand;
	public CommandEnable searchCommand;
	public CommandEnable lastFindCommand;
	public CommandEnable newSearchCommand;
	public UIController uiController;

	/**
	 * Chooses which fields build the query: the POI area when true, the street, city and country
	 * fields when false.
	 */
	public boolean nearCenterMode;

	public NameFinderForm(UIController tex, NameFinder nf) {
		super(Utilities.translate("nameFinder"));
		this.nearCenterMode = false;
		try {
			this.uiController = tex;
			this.nameFinder = nf;
			setupUI();
			setupCommands();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setupUI() {
		try {
			// Exceptions from q() are ignored so the layout is still built.
			q();
		} catch (Exception e) {
		}
		a(new BoxLayout(2));

		poiContainer = new Container(new BoxLayout(2));
		poiContainer.a_5.a(Border.a(10, 10, 0xabbb66));
		poiContainer.a((FocusListener) this);

		poiArea = new TextArea("", 1, 1);

		poiArea.a((FocusListener) this);
		poiArea.c(true);
		poiArea.h(true);
		nearCenterBox = new CheckBox(Utilities.translate("nearFromCenter"));
		nearCenterBox.a((ActionListener) this);
		nearCenterBox.a(true);
		poiContainer.f(nearCenterBox);
		poiContainer.f(new Label(Utilities.translate("poi")));
		poiContainer.f(poiArea);
		f(poiContainer);
		poiArea.l_2();

		addressContainer = new Container(new BoxLayout(2));

		streetArea = new TextArea("", 1, 1);
		streetArea.a((FocusListener) this);

		cityArea = new TextArea("", 1, 1);
		cityArea.a((FocusListener) this);

		countryArea = new TextArea("", 1, 1);
		countryArea.a((FocusListener) this);

		addressContainer.a_5.a(Border.a(10, 10, 0xabbb66));

		addressContainer.f(new Label(Utilities.translate("calle")));
		addressContainer.f(streetArea);
		addressContainer.f(new Label(Utilities.translate("ciudad")));
		addressContainer.f(cityArea);
		addressContainer.f(new Label(Utilities.translate("pais")));
		addressContainer.f(countryArea);
		
		f(addressContainer);
		i(true);
		j(false);
		
	}

	/**
	 * Turns on the children of one container and turns off the children of the other. Both
	 * containers always get c(false) themselves. In address mode, index 1 is the street field,
	 * because labels and fields alternate starting with a label.
	 */
	public final void setNearCenterMode(boolean ncm) {
		this.nearCenterMode = ncm;
		if (nearCenterMode) {
			poiContainer.b(true);
			poiContainer.c(false);
			final int count = poiContainer.o();
			for (int i = 0; i < count; ++i) {
				poiContainer.b_3(i).c(true);
				poiContainer.b_3(i).b(true);
			}

			addressContainer.b(false);
			addressContainer.c(false);

			final int count2 = addressContainer.o();
			for (int i = 0; i < count2; ++i) {
				addressContainer.b_3(i).c(false);
				addressContainer.b_3(i).b(false);
			}

		} else {
			poiContainer.b(false);
			poiContainer.c(false);
			final int count = poiContainer.o();
			for (int i = 0; i < count; ++i) {
				poiContainer.b_3(i).c(false);
				poiContainer.b_3(i).b(false);
			}

			addressContainer.b(true);
			addressContainer.c(false);
			
			final int count2 = addressContainer.o();
			for (int i = 0; i < count2; ++i) {
				addressContainer.b_3(i).c(true);
				addressContainer.b_3(i).b(true);
			}

			addressContainer.b_3(1).l_2();
		}

	}

	public final void setupCommands() {

		backCommand = new CommandEnable(Utilities.translate("volver"));
		searchCommand = new CommandEnable(Utilities.translate("buscar"));
		lastFindCommand = new CommandEnable(Utilities.translate("lastFind"));
		newSearchCommand = new CommandEnable(Utilities.translate("nuevaBusq"));

		b(backCommand);
		b(newSearchCommand);
		b( lastFindCommand);
		b(searchCommand);
		
		a_22 = this;
		this.a((ListCellRenderer) UIController.menuRenderer);

	}

	public final List a(Vector data) {
		return new TickerList(UIController.menuRenderer, data);
	}

	/**
	 * Last-find stays enabled only while the result list's a_13 reports more than zero entries.
	 * Any exception disables it.
	 */
	public final void updateLastFindCommand() {

		try {
			if (UIController.nameFinderResultForm.resultList.a_13.a() > 0)
				lastFindCommand.enabled=true;
			 
			else
				lastFindCommand.enabled=false;
		} catch (Exception e) {
			e.printStackTrace();
			lastFindCommand.enabled=false;
		}
		
		
	}

	public final void a(ActionEvent ae) {
		if (ae.a() == backCommand) {
			UIController.slideBackward(this, UIController.tileForm);
		} else if (ae.a() == searchCommand) {
			// Previous results and the visible list are cleared before the new query is built.
			UIController.nameFinder.results = null;
			UIController.nameFinderResultForm.resultList.a(new DefaultListModel());
			StringBuffer full = new StringBuffer();
			String sub = null;
			if (nearCenterMode) {
				// With the box unchecked, the query stays empty and nameFinder.nearCenter keeps
				// its previous value.
				if (this.nearCenterBox.d) {
					nameFinder.nearCenter=false;
					sub = ((TextArea) poiArea).c.trim();
					if (!Utilities.isEmpty(sub))
						full.append(sub);
					Point p = UIController.tileForm.map.getCenter();
					double[] aa = ConversionCoords.toGeographic(p.xCoord, p.yCoord,
							UIController.tileForm.map.viewPort.crs);
					// Element 1 is written before element 0. With POI text the values go through
					// formatDecimal with 2, as in "text near a1,a0". Without text the raw doubles
					// are written, as in "a1,a0".
					if (aa != null) {
						if (full.length() > 0) {
							full.append(" near ")
									.append(Utilities.formatDecimal(String
											.valueOf(aa[1]), 2))
									.append(",").append(
											Utilities.formatDecimal(String
													.valueOf(aa[0]), 2));
						} else {
							full.append(aa[1]).append(",").append(aa[0]);
						}
					}
				}

			} else {
				// Non-empty fields are joined with ", ". An empty street sets nearCenter to true,
				// so city "A" and country "B" alone give "A, B" with nearCenter true.
				sub = ((TextArea) streetArea).c.trim();
				if (!Utilities.isEmpty(sub)) {
					full.append(sub);
					nameFinder.nearCenter = false;
				} else {
					nameFinder.nearCenter = true;
				}
				sub = ((TextArea) cityArea).c.trim();
				if (!Utilities.isEmpty(sub)) {
					if (full.length() > 0)
						full.append(", ");

					full.append(sub);
				}
				sub = ((TextArea) countryArea).c.trim();
				if (!Utilities.isEmpty(sub)) {
					if (full.length() > 0)
						full.append(", ");
					full.append(sub);

				}
			}
			// The query must be set before the finder is handed to the thread pool, which runs the
			// search off this thread.
			nameFinder.query = full.toString();

			ThreadPool.getInstance().execute(nameFinder);
		} else if (ae.a() == lastFindCommand) {
			// The enabled flag is checked here, so a disabled command still arrives but is
			// ignored.
			if(lastFindCommand.enabled){
			UIController.slideForward(this, UIController.nameFinderResultForm);
		}} else if (ae.a() == newSearchCommand) {
			if(newSearchCommand.enabled)
			resetSearch();
		}
	}

	public final void b(Component cmp) {

		try {
			 
			if (cmp instanceof TextField)
				((TextField) cmp).a_(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void c(Component cmp) {
	}
	
	/**
	 * Enables or disables the address children. The container itself is set in finally, so it
	 * follows the argument even when a child throws.
	 */
	private void setAddressFieldsEnabled(boolean enabled)
	  {
	    try
	    {
	      int count = this.addressContainer.o();
	      for (int i = 0; i < count; ++i)
	      {
	        Component cmp = this.addressContainer.b_3(i);
	        cmp.b(enabled);
	        if (cmp instanceof TextField)
	          cmp.c(enabled);
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    finally
	    {
	      this.addressContainer.b(enabled);
	      this.addressContainer.c(enabled);
	    }
	  }
	/**
	 * Clears all inputs and unchecks the box. The address fields are re-enabled even if clearing
	 * fails; nearCenterMode is not changed.
	 */
	public final void resetSearch(){
		try {
			this.streetArea.b("");
			this.cityArea.b("");
			this.countryArea.b("");
			this.poiArea.b("");
			this.nearCenterBox.a(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		      setAddressFieldsEnabled(true);
		}
	}

}
