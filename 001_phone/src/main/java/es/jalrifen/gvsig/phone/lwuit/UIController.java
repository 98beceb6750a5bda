/*
 * Holds the application's shared screens and UI helpers, mostly in static fields, so any form can
 * reach them through the class. init must run once with the map form: it links that form to this
 * controller, builds the other forms from the map's servers and route and from the config,
 * prepares the progress dialog and connects GPS when it is enabled. Navigation goes through
 * slideForward and slideBackward, which set slide transitions on the source form and show the
 * target. The instance is also the progress dialog's listener, so its cancel command cancels the
 * operation last passed to showProgress.
 */
package es.jalrifen.gvsig.phone.lwuit;

import bm.core.SimpleCache;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;

import es.jalrifen.gvsig.phone.app.MainMidlet;
import es.jalrifen.gvsig.phone.config.Config;
import es.jalrifen.gvsig.phone.gps.ConfigurationProvider;
import es.jalrifen.gvsig.phone.namefinder.NameFinder;
import es.jalrifen.gvsig.phone.namefinder.Named;
import es.jalrifen.gvsig.phone.net.Cancellable;
import es.jalrifen.gvsig.phone.utiles.Utilities;

public class UIController implements ActionListener {
	
	 public static TileForm tileForm = null;
	
	
	
    public SelectRouteTypeForm routeTypeForm = null;
    
    
    public SelectDirectoryForm directoryForm = null;
    
    /**
     * Set by the slide methods to the form being left, not the one being shown.
     */
    private static Form currentForm = null; 
	
	 public static MainMidlet midlet = null;
	 
	 
	 //progress
	 public static Progress progress = new Progress();
	 
	 public static Dialog dialog = new Dialog();

    /**
     * The operation the dialog's cancel command stops; each showProgress call replaces it.
     */
    public static Cancellable cancellable=null;

    public static SimpleCache cache = null;
		
	 public static WMSLayerForm wmsLayerForm = null;
	 
	 public static NameFinderForm nameFinderForm = null;
	 
	 public static NameFinder nameFinder = null;
	 
	 public static NameFinderDetailsForm nameFinderDetailsForm = null;
	 
	 public static NameFinderResultForm nameFinderResultForm = null;
	 
	 public static WMSCapabilitiesForm wmsCapabilitiesForm = null;
	 

	 public static final MenuRenderer menuRenderer=new MenuRenderer();

    
    public static InfiniteProgressIndicator progressIndicator;
	
		
	public static RMSLayerRenderer rmsLayerRenderer = new RMSLayerRenderer();
	
	
	public static RMSLayerFilter rmsLayerFilter = new RMSLayerFilter();
	
	/**
	 * Read once when the class loads, from the display size at that moment.
	 */
	final public static Dimension screenSize=new Dimension(Display.getInstance().getDisplayWidth(), Display.getInstance().getDisplayHeight());
	
	 
	 /**
	  * Any command on the progress dialog, such as the cancel command added in init, marks the
	  * current operation cancelled; with none stored it does nothing.
	  */
	 public void actionPerformed(ActionEvent evt) {
        if (cancellable!=null){
	      System.out.println("cancelada");
	      cancellable.setCancelled(true);
        }
	}

    public static com.sun.lwuit.Form getCurrentForm() {
        return currentForm;
    }

    public static void setCurrentForm(com.sun.lwuit.Form form) {
        currentForm = form;
    }
	
	public UIController(MainMidlet m){

    		midlet=m;
	}
	
	
	/**
	 * Order matters: setController runs before the other forms are built from tileForm.map.
	 * Failures are printed only, so an error partway leaves the later static fields null.
	 */
	public final void init(TileForm t){
		
		 try{
		    	Config.getInstance();
    	  	
     	
     	tileForm = t;
      
     	tileForm.setController(this);
     	
     	cache = new SimpleCache(1);

            wmsLayerForm = new WMSLayerForm(this,tileForm.map.servers);
	    
	        wmsCapabilitiesForm = new WMSCapabilitiesForm(this,null);
	  
	    routeTypeForm = new SelectRouteTypeForm(this,tileForm.map.route);
	      
	    nameFinder = new NameFinder();
	      
	    nameFinderForm = new NameFinderForm(this,UIController.nameFinder);
	    	      
	    nameFinderDetailsForm = new NameFinderDetailsForm(this);
	    	      
	    nameFinderResultForm = new NameFinderResultForm(this,UIController.nameFinder);
	    	      	
        directoryForm = new SelectDirectoryForm(this,Config.getInstance());
	      


	    // The dialog gets one cancel command and this controller as its listener, so pressing it
	    // reaches actionPerformed.
	    dialog.addCommand(new Command(Utilities.getText("cancel").toString()));
	      
	     
	    dialog.commandListener = this;	      
	    // Partly transparent background, 100 on the 0 to 255 scale, with no border.
	    dialog.style.setBgTransparency(100);
	
	    dialog.style.setBorder(null);



        dialog.setLayout(new BorderLayout());
      
        dialog.addComponent("North", progress);
      
    	// A separate indicator from TileForm's, using the unscaled "ast" image; showProgress
    	// places it in the dialog.
    	progressIndicator= new InfiniteProgressIndicator(getImage("ast"));
        progressIndicator.stopped = false;
        
	      try{
    			// GPS connects only when enabled, inside its own try so a failure keeps the forms
    			// built above.
    			if (Utilities.isGpsEnabled())
    			    ConfigurationProvider.getInstance().connect(tileForm.map);

	      }catch (Exception ex){
	    	  ex.printStackTrace();
	      }
	      
		 }catch (Exception ex1){
	      ex1.printStackTrace();
		 }
	}
	
	/**
	 * Records from as the current form, gives it 500 ms slide transitions for leaving and
	 * returning, clears the target's transitions, and shows the target after making it focusable.
	 */
	public final static void slideForward(com.sun.lwuit.Form from, com.sun.lwuit.Form to) {
		setCurrentForm(from);
		CommonTransitions slideOut = CommonTransitions.createSlide(0, false, 500);
		CommonTransitions slideIn = CommonTransitions.createSlide(0, true, 500);
		from.transitionOut = slideOut;
		from.transitionIn = slideIn;
		to.transitionIn = null;
		to.transitionOut = null;
		
		if (from instanceof WMSCapabilitiesForm)
    		from=null;
    	
		if (from instanceof WMSCapabilitiesForm) {
			WMSCapabilitiesForm wmsf=((WMSCapabilitiesForm)from);
			wmsf.releaseFields();
	    }
		
		
		to.setFocusable(true);
		to.show();
	}
	/**
	 * Same steps as slideForward with both slide directions swapped, so the motion runs the other
	 * way.
	 */
	public final static void slideBackward(com.sun.lwuit.Form from, com.sun.lwuit.Form to) {
		setCurrentForm(from);
        CommonTransitions slideOut = CommonTransitions.createSlide(0, true, 500);
        CommonTransitions slideIn = CommonTransitions.createSlide(0, false, 500);
        from.transitionOut = slideOut;
        from.transitionIn = slideIn;
        to.transitionIn = null;
        to.transitionOut = null;
        
        if (from instanceof WMSCapabilitiesForm)
    		from=null;
    	
		if (from instanceof WMSCapabilitiesForm) {
			WMSCapabilitiesForm wmsf=((WMSCapabilitiesForm)from);
			wmsf.releaseFields();
	    }
	
        
        to.setFocusable(true);
        to.show();
    }
	
	
	  /**
     * Show a message to the user
     * @param title
     * @param message 
     * @param messageType
     */
    public static void showMessage(String title,String message,int messageType){
          	// The dialog lists an empty-label command ahead of OK and is given a timeout of 0,
          	// with the message in a text area.
          	Command cmd = new Command("OK");
          	
          	TextArea ta = new TextArea(message);
          	
          	Dialog.show(title , ta,new Command[]{new Command(""),cmd},messageType,null, 0, null);
    }
    
    /**
     * Ask the user for a confirmation
     * @param no
     * @param yes
     * @param title
     * @param message
     * @param messageType
     * @return the command chosen by the user
     */
	public final static Command showConfirm(Command no, Command yes,String title,String message,int messageType) {
	      // yes is listed first, and no is also passed as the default command.
	      return Dialog.show(title, message, no,new Command[]{yes, no}, messageType, null, 0, null);
	}
	
	/**
	 * Writes to the map inside tileForm, so init must have set tileForm.
	 */
	public final static void showStatus(String message,int alignment){
		tileForm.map.setStatusText(message);
		tileForm.map.setStatusAlignment(alignment);
		tileForm.map.showStatus();
	}
	
	 
	 /**
	  * Always slides to the route type form, whichever form calls it; TileForm calls it after a
	  * point is set or a route is calculated.
	  */
	 final public void showForm(com.sun.lwuit.Form from)
	  {
		slideForward(from,routeTypeForm);
	  }
	
	 public static TileForm getTileForm(){
		 return tileForm;
	 }
	
	    /**
	     * Retrieve an image from the midlet's image table.
	     * @param id Name of the image.
	     * @return The image, or null if it can't be loaded.
	     */
	    public Image getImage(String id) {
                // Returns null when the table is missing or on any exception, including a failed
                // cast when the entry is not an Image.
                try{
                    if (UIController.getMidlet().getImagesTable() == null){
                        return null;
                    }else{
                        return (Image) UIController.getMidlet().getImagesTable().get(id);
                    }
                }catch (Exception e){
                    System.out.println("Image not loaded");
                    return null;
                }

	    }

 

	 public static MainMidlet getMidlet(){
		 return UIController.midlet;  
	 }
	 
	 /**
	  * Stores cancellable for the cancel command, swaps the Progress component for the running
	  * indicator in the centre, and shows the dialog with 1-pixel margins and modal set to false;
	  * an exception is printed and returns null.
	  */
	 public static Command showProgress(Cancellable cancellable){
		
		try {
            UIController.cancellable=cancellable;

              if (dialog.contains(progress))
                  dialog.removeComponent(progress);

             if (!dialog.contains(progressIndicator))
                 dialog.addComponent("Center",progressIndicator);

              progressIndicator.stopped=false;

              return dialog.show(1, 1, 1, 1,true,false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	 }
	        
    /**
     * Shows the layer form when the current layer has no source, otherwise the map form; any
     * exception, such as a null current layer, also falls back to the layer form.
     */
    public static void refreshView() {
        try {
            if (tileForm.map.currentLayer.layerSource == null)
                wmsLayerForm.show();
            else
                tileForm.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            wmsLayerForm.show();
        }
    }
       

     /**
      * Shows the message in a read-only, non-focusable text area that starts at two rows and grows
      * with its content; errors are printed only.
      */
     public static void showAlert(String titulo,String mensaje) {
	         try {
	        	   Container pCont=new Container(new BorderLayout());
	    		   TextArea ta=new TextArea(mensaje);
                        ta.growByContent=true;
                        ta.setRows(2);
	    		   ta.setEditable(false);
	    		   ta.setFocusable(false);
	    		   pCont.addComponent("Center", ta);
	    
	    		   Command cmd=new Command("ok");

	    		   Dialog.show(titulo, pCont, new Command[]{cmd});
	         } catch (Exception ex) {
	             ex.printStackTrace();
	         }
	 
	  }



    /**
     * These three delegate to the map inside tileForm, so each needs init to have run.
     */
    public static void updateMap() {
        tileForm.map.update();
    }

    public static void applyNameFinder(NameFinder nQ) {
        tileForm.map.showNames(nQ);
    }

    public static void applyNamed(Named n) {
        tileForm.map.showName(n);
    }
	    

}
