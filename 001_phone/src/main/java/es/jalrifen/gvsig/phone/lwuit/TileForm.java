/*
 * Builds the main map screen: a border layout whose centre is a coordinate-layout container
 * holding the Map, later joined by the progress indicator, and whose south holds a status label
 * that starts hidden. Unless built in zoom mode, the constructor creates the menu commands and
 * makes the form its own command listener. updateCommandStates decides which commands are placed
 * in the menu and which are enabled, from the route state and from whether the GPS indicator is
 * running. actionPerformed sends each command to the map, to the shared UIController forms, or to
 * the GPS start/stop pair. setController must be called after construction, because it attaches
 * the glass-pane canvas and creates the progress indicator that startGps, stopGps and
 * startProgress use.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.util.Resources;

import es.jalrifen.gvsig.phone.exceptions.BaseException;
import es.jalrifen.gvsig.phone.gps.ConfigurationProvider;
import es.jalrifen.gvsig.phone.map.Map;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.util.Vector;

public class TileForm extends Form implements ActionListener{
	private CommandEnable helpCommand;
	
	/**
	 * Refrescar la vista
	 */
	private CommandEnable refreshCommand;
	
	/**
	 * Fijar punto de destino
	 */
	private CommandEnable destinationCommand;
	
	/**
	 * Fijar punto de origen
	 */
	private CommandEnable originCommand;
	
	/**
	 * Calcular la ruta
	 */
	private CommandEnable calculateRouteCommand;
	
	/**
	 * Anular la ruta calculada
	 */
	private CommandEnable cancelRouteCommand;
	
	/**
	 * Limpia todo lo que haya seleccionado
	 */
	private CommandEnable clearCommand;
	
	/**
	 * Permite al usuario buscar lo que él quiera en la base de datos
	 */
	private CommandEnable nameDirCommand;
	
	/**
	 * Permite al usuario buscar los POI's que él quiera en la base de datos
	 */
	private CommandEnable namePoiCommand;
	
	/**
	 * Obtiene la localizacio en la que se encuentra el usuario
	 */
	public CommandEnable locationCommand;
	
	/**
	 * Asks for confirmation and, on yes, ends the MIDlet through notifyDestroyed.
	 */
	private CommandEnable exitCommand;
	
	/**
	 * Put in the menu in place of locationCommand while the GPS indicator runs; setActiveCommands
	 * takes one of the two.
	 */
	private CommandEnable stopGpsCommand;	
	
	/**
	 * Opens the shared WMS layer form.
	 */
	private CommandEnable selectLayersCommand;
	
	private CommandEnable aboutCommand;

	/**
	 * Opens the controller's directory selection form.
	 */
	private CommandEnable appDirCommand;
	
	/**
	 * The controller that created the form.
	 */
	public UIController controller;
	
	/**
	 * Taken from the MIDlet in setController, so it is null before that call.
	 */
	public Resources resources;
	
	/**
	 * Reference to progress indicator to make it part of the form animations
	 */
	public InfiniteProgressIndicator progressIndicator;
	
	/**
	 * The controller's "ast" image scaled to 16 by 16, loaded only once in setController.
	 */
	private Image progressImage;
	
	/**
	 * Coordinate-layout container 10 pixels wider and taller than the form, holding the map and,
	 * added after it, the progress indicator.
	 */
	public Container container;
	
	/**
	 * Glass pane painted over the form; null until setController creates it.
	 */
	private TransparentCanvas canvas;
	
	public Label statusLabel=new Label("");
	
	/**
	 * The status label also scrolls the description of the search result under the cursor.
	 */
	public Label tickerLabel=statusLabel;
	
	
	/**
	 * Built in the constructor and then read by almost every method, so it is non-null from
	 * construction on.
	 */
	public Map map=null;
	
	/**
	 * width and height set the preferred size; with zoom true only the layout is built, and the
	 * command fields, listener and menu renderer stay unset.
	 */
	public TileForm(int width, int height, boolean zoom) throws BaseException{
		
		canvas=null;
		
		// Title padding and margin are cleared and the form's transitions set to null, so the map
		// reaches the edges and the form shows without its own transition.
		this.getTitleStyle().setPadding(0, 0, 0, 0);
		this.getTitleStyle().setMargin(0, 0, 0, 0);
		this.setTransitions(null, null);
		
		this.setPreferredSize(new Dimension(width,height));
		// Scrolling is off so the map area stays fixed inside the form.
		this.setScrollable(false);
		
		this.container=new Container(new CoordinateLayout(width+10,height+10));
		
		Dimension d=new Dimension(width+10,height+10);
        container.setPreferredSize(d);
        
        // The map's height is the full screen height minus the height of the component returned by
        // getMenuBar().getSoftButton(0), so the map fills the screen above it.
        map = new Map(UIController.screenSize.width,UIController.screenSize.height - this.getMenuBar().getSoftButton(0).menuBar.getBarHeight(), null);

		this.container.addComponent(map);
		
		this.setLayout(new BorderLayout());
		this.addComponent("Center", container);
		
		
		this.addComponent("South", statusLabel);
		// Stays hidden until something sets status text; the clear command hides it again.
		statusLabel.setVisible(false);
		this.style.setPadding(0, 0, 0, 0);
		this.style.setMargin(0, 0, 0, 0);
		
		
		// Commands, listener and menu renderer are set up only outside zoom mode.
		if (!zoom){
			
			helpCommand=new CommandEnable(Utilities.getText("ayuda").toString());
			refreshCommand=new CommandEnable(Utilities.getText("refrescar").toString());
			destinationCommand=new CommandEnable(Utilities.getText("puntoDestino").toString());
			originCommand=new CommandEnable(Utilities.getText("puntoOrigen").toString());
			calculateRouteCommand=new CommandEnable(Utilities.getText("calcularRuta").toString());
			cancelRouteCommand=new CommandEnable(Utilities.getText("anularRuta").toString());
			locationCommand=new CommandEnable(Utilities.getText("obtenerLocalizacion").toString());
			exitCommand=new CommandEnable(Utilities.getText("salir").toString());
			stopGpsCommand=new CommandEnable(Utilities.getText("stopGPS").toString());
			selectLayersCommand=new CommandEnable(Utilities.getText("seleccionarCapas").toString());
			
			appDirCommand=new CommandEnable(Utilities.getText("dirApp"));
			nameDirCommand=new CommandEnable(Utilities.getText("nameDir"));
			namePoiCommand=new CommandEnable(Utilities.getText("namePOI"));
			clearCommand =new CommandEnable(Utilities.getText("limpiar")) ;
			aboutCommand=new CommandEnable(Utilities.getText("about"));
			
			// Needs map, set above, because it reads map.route; progressIndicator is still null
			// here, so locationCommand is the one offered.
			this.updateCommandStates();
			
			this.commandListener=this;
	        this.setMenuCellRenderer(UIController.menuRenderer);

		}
		
		
	}
	
	/**
	 * Acts only when the map has location data: it stops following the GPS and marks the indicator
	 * stopped, which updateCommandStates reads to offer locationCommand again. progressIndicator
	 * must exist, so setController must have run.
	 */
	public final void stopGps(){
		if (this.map.locationData!=null){
			//stop the gps
			System.out.println("Stop GPS");
			this.map.followGps=false;
			progressIndicator.stopped=true;
		}
	}
	
	/**
	 * Mirror of stopGps: with location data it resumes following and marks the indicator running,
	 * so stopGpsCommand is offered.
	 */
	public final void startGps(){
		if (this.map.locationData!=null){
			//start the gps
			System.out.println("Start GPS");
			this.map.followGps=true;
			progressIndicator.stopped=false;
		}
	}
	
	/**
	 * Wraps the vector in a TickerList drawn with the shared menu renderer.
	 */
	public final List createTickerList(Vector itemVector) {
	        return new TickerList(UIController.menuRenderer, itemVector);        
	    }
		
	 /**
	  * The dialog is marked through disposeWhenPointerOutOfBounds before it is shown. Any failure is
	  * printed and reported as null, so callers must allow for a null command.
	  */
	 public final Command showDialog(Dialog dlg){
		 try{
	     dlg.disposeWhenPointerOutOfBounds = true;
	     return dlg.showPacked();
		 }catch (Exception ex){
			 ex.printStackTrace();
		 }
		 return null;
	 }
	
	 /**
	  * Rebuilds the menu from empty with a fixed list, putting cmd (locationCommand or
	  * stopGpsCommand) fourth: exit, about, directory, cmd, layers, two searches, clear, cancel
	  * route, destination, origin.
	  */
	 private void setActiveCommands(CommandEnable cmd){
		 this.removeAllCommands();
		 this.addCommand(exitCommand);
		 this.addCommand(aboutCommand);
		 this.addCommand(appDirCommand);
		 this.addCommand(cmd);
		 this.addCommand(selectLayersCommand);
		 this.addCommand(nameDirCommand);
		 this.addCommand(namePoiCommand);
		 this.addCommand(clearCommand);
		 this.addCommand(cancelRouteCommand);		 
		 this.addCommand(destinationCommand);
		 this.addCommand(originCommand);

	 }
	 
	final public void updateCommandStates(){
		// st stays -1 when there is no route; -1 falls to default, which leaves every command
		// enabled.
		int st=-1;
		if(map.route!=null){
			st=map.route.state;
		}
		
		// Everything starts enabled; the switch below then disables commands for the current route
		// state.
		helpCommand.enabled=true;
		originCommand.enabled=true;
		destinationCommand.enabled=true;
		calculateRouteCommand.enabled=true;
		cancelRouteCommand.enabled=true;
		locationCommand.enabled=true;
		stopGpsCommand.enabled=true;
		exitCommand.enabled=true;
		
		// A null indicator (before setController) or a stopped one offers locationCommand; a
		// running one offers stopGpsCommand.
		if (progressIndicator==null){
			this.setActiveCommands(locationCommand);
		}else{
			if (progressIndicator.stopped){
				this.setActiveCommands(locationCommand);
			}else{
				this.setActiveCommands(stopGpsCommand);
			}
		}
		
	
		// For example, state 4 disables origin and destination and enables calculate route; every
		// other listed state disables calculate route, state 1 also disables origin, and states 5
		// and 6 disable destination.
		switch (st) {
			case 0:
				
				helpCommand.enabled=true;
				calculateRouteCommand.enabled=false;
				cancelRouteCommand.enabled=true;
				locationCommand.enabled=true;
				exitCommand.enabled=true;
				
				break;
			case 1:
				
				helpCommand.enabled=true;
				originCommand.enabled=false;
				destinationCommand.enabled=true;		
				calculateRouteCommand.enabled=false;
				cancelRouteCommand.enabled=true;
				locationCommand.enabled=true;
				exitCommand.enabled=true;
						
				break;
			case 2:
				
				helpCommand.enabled=true;
				originCommand.enabled=true;
				destinationCommand.enabled=true;
				calculateRouteCommand.enabled=false;
				cancelRouteCommand.enabled=true;
				locationCommand.enabled=true;
				exitCommand.enabled=true;
				
				break;
			case 3:
				helpCommand.enabled=true;
				originCommand.enabled=true;
				destinationCommand.enabled=true;
				calculateRouteCommand.enabled=false;
				cancelRouteCommand.enabled=true;
				locationCommand.enabled=true;
				exitCommand.enabled=true;
	
				break;
			case 4:
				helpCommand.enabled=true;
				originCommand.enabled=false;
				destinationCommand.enabled=false;
				calculateRouteCommand.enabled=true;
				cancelRouteCommand.enabled=true;
				locationCommand.enabled=true;
				exitCommand.enabled=true;
			
				break;
			case 5:
				
				helpCommand.enabled=true;
				originCommand.enabled=true;
				destinationCommand.enabled=false;		
				calculateRouteCommand.enabled=false;
				cancelRouteCommand.enabled=true;
				locationCommand.enabled=true;
				exitCommand.enabled=true;
					
				break;
			case 6:
				
				helpCommand.enabled=true;
				originCommand.enabled=true;
				destinationCommand.enabled=false;		
				calculateRouteCommand.enabled=false;
				cancelRouteCommand.enabled=true;
				locationCommand.enabled=true;
				exitCommand.enabled=true;
					
					break;
	
			default:
				break;
		}
		
	}



	/**
	 * Matches evt.source against each command by identity; most branches return early when that
	 * command's enabled flag, set by updateCommandStates, is false.
	 */
	final public void actionPerformed(ActionEvent evt) {
		
			if (evt.source==this.helpCommand){
				if (!this.helpCommand.enabled)
					return;
				
			}else if(evt.source==this.aboutCommand){
				UIController.slideForward(this, new AboutForm());
			
			}else if (evt.source==this.refreshCommand){
				if (!this.refreshCommand.enabled)
					return;
				
				this.updateCommandStates();
			
			//point selection
			}else if (evt.source==this.destinationCommand){
				if (!this.destinationCommand.enabled)
					return;
				// setDestinationFromCurrent reports success; on success the controller slides to
				// the route type form, and either way the command states are refreshed.
				if (this.map.setDestinationFromCurrent()){
					
					this.controller.showForm(this);
					
					this.updateCommandStates();
					
			
				}else{
					this.updateCommandStates();
				}	
			}else if(evt.source==this.originCommand){
				if (!this.originCommand.enabled)
					return;
				if (this.map.setOriginFromCurrent()){
					
					controller.showForm(this);
					this.updateCommandStates();
					
					
				}else{
					this.updateCommandStates();
					this.repaint();
				}
				
			}else if(evt.source==this.calculateRouteCommand){
				if (!this.calculateRouteCommand.enabled)
					return;
				
				//¿no hay POI?
				if (!Utilities.hasPOI()){
					UIController.showMessage(Utilities.getText("atencion").toString(), Utilities.getText("noPOI").toString(), 4);
					return;
				}		
				
				// On a successful calculation the route type form is shown and the states
				// refreshed; on failure nothing more happens here.
				if (this.map.route.calculate()){
				
					this.controller.showForm(this);
					this.updateCommandStates();
				}
			//Borra la ruta
			}else if(evt.source==this.cancelRouteCommand){
				if (!this.cancelRouteCommand.enabled)
					return;
				
				// Navigation is stopped before the route is removed from the vector layer; then
				// the menu and the view are refreshed.
				this.map.setNavigating(false);
				this.map.vectorLayer.removeRoute();
				
				System.out.println("tileForm delete route");
				this.updateCommandStates();
				this.repaint();
				
			//GPS
			}else if(evt.source==this.locationCommand ){
				// With location data this starts following, swaps in stopGpsCommand and centres on
				// the GPS point's projected position; without it the no-GPS message appears only
				// when the location API is not supported.
				if (this.map.locationData!=null){
					this.startGps();
					this.setActiveCommands(stopGpsCommand);
					this.map.centerOn(this.map.gpsPoint.projected, true,false);
				}else{
					if (!ConfigurationProvider.isSupported())
						UIController.showMessage(Utilities.getText("atencion").toString(), Utilities.getText("noGPS").toString(), 4);
				}
	
			//salir
			}else if(evt.source==this.exitCommand){
				if (!this.exitCommand.enabled)
					return;
				// The answer is compared by command name with the "si" text, so any other choice
				// returns without exiting.
				Command c=UIController.showConfirm(new Command(Utilities.getText("no").toString()), new Command(Utilities.getText("si").toString()), Utilities.getText("atencion").toString(), Utilities.getText("seguroSalir").toString(), 4);
				if (c.commandName.compareTo(Utilities.getText("si").toString())!=0){
					return;
				}
				UIController.getMidlet().notifyDestroyed();
					
			}else if (evt.source==this.stopGpsCommand){
				if (!this.stopGpsCommand.enabled)
					return;
				this.stopGps();
				// After stopping, locationCommand takes the place of stopGpsCommand in the menu.
				this.setActiveCommands(locationCommand);

			}else if (evt.source==this.selectLayersCommand){
				if (!this.selectLayersCommand.enabled)
					return;
				
				UIController.slideForward(this, UIController.wmsLayerForm);

			}else if (evt.source==this.appDirCommand){
				if (!this.appDirCommand.enabled)
					return;
				UIController.slideForward(this, controller.directoryForm);
			
			//Find address (call name finder)
			}else if (evt.source == nameDirCommand){
				if (!nameDirCommand.enabled)
					return;
				// Both searches reset the shared name finder form; the address search turns
				// near-centre mode off, the POI search turns it on.
				UIController.nameFinderForm.resetSearch();
				UIController.nameFinderForm.setNearCenterMode(false);
				UIController.slideForward(this, UIController.nameFinderForm);
			
			//Find POI
			}else if (evt.source == this.namePoiCommand){
				if (!namePoiCommand.enabled)
					return;	
				UIController.nameFinderForm.resetSearch();
				UIController.nameFinderForm.setNearCenterMode(true);
				UIController.slideForward(this, UIController.nameFinderForm);
	        
			}else if (evt.source== clearCommand) {
				if (!clearCommand.enabled)
					return;				
				// Empties the vector layer and hides and blanks the status label, stopping its
				// ticker.
				this.map.vectorLayer.clear();
				this.statusLabel.setText("");
				this.statusLabel.setVisible(false);
				this.statusLabel.stopTicker();
			}
		
	}

	public final void repaint() {
		super.repaint();

	}
	
	public final void refresh() {
		this.repaint();
	}
	
	/**
	 * Shows the search results again before the map is centred on one of them.
	 */
	public final void prepare() {
		this.map.vectorLayer.showThirdLayer();
	}
	
	/**
	 * controller is assigned first because TransparentCanvas reads form.controller for its cursor
	 * image. A failure while loading the image is printed, and progressIndicator stays null if it
	 * had not been created yet.
	 */
	public final void setController(UIController c)
	{
		controller = c;
		
		canvas=new TransparentCanvas(new Dimension(map.getWidth(), map.getHeight()),this,this.map);
		this.setGlassPane(canvas);
		
		resources = UIController.midlet.resources;
		try {
			// The image and the indicator are created only once, so calling setController again
			// reuses them.
			if(progressImage == null) {
				progressImage = this.controller.getImage("ast").immutableCopy();
					progressImage = Image.scaled(progressImage, 16, 16);
				}
			
			if (progressIndicator==null){
				progressIndicator= new InfiniteProgressIndicator(progressImage);
			}
				
			this.startProgress();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Reports the current size as the preferred one, so layout keeps whatever size the form
	 * already has.
	 */
	public final Dimension calcPreferredSize() {
		return new Dimension(this.getWidth(), this.getHeight());
	}
	
	
	/**
	 * Marks the indicator stopped, then makes it the container's last child so it paints above the
	 * map, registering it for animation in both branches.
	 */
	final public void startProgress() {
		
		this.progressIndicator.stopped=true;
		
		if (!container.contains(progressIndicator)){
			
			container.addComponent(progressIndicator);
			
			this.registerAnimated(progressIndicator);
			
		}else {
			// re-add so the indicator ends up on top of the map
			container.removeComponent(progressIndicator);
			container.addComponent( progressIndicator);
			this.registerAnimated(progressIndicator);
			
		}
	
		
	}
	
}
