package es.jalrifen.gvsig.phone.lwuit;

import bm.core.tools.StringTokenizer;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;

import es.jalrifen.gvsig.phone.exceptions.BaseException;
import es.jalrifen.gvsig.phone.map.ThreadPool;
import es.jalrifen.gvsig.phone.net.Cancellable;
import es.jalrifen.gvsig.phone.utiles.Utilities;
import es.jalrifen.gvsig.phone.wms.RMSLayer;
import es.jalrifen.gvsig.phone.wms.WMSProtocolHandler;
import es.jalrifen.gvsig.phone.wms.WMSServer;

import java.util.Vector;

/**
 * Presents the layers to get from a server in WMS format.
 */
public class WMSCapabilitiesForm extends Form implements ActionListener{ 

	private TextArea urlArea = null;
    private ComboBox serverCombo = null;
	/** Launches the download of the capabilities */
    private CommandEnable capabilitiesCommand = null;
	/** Returns to the parent form. */
    private CommandEnable backCommand = null;
	/** Selects all layers to be downloaded */
    private CommandEnable selectAllCommand = null;
	/** Deselects all layers */
    private CommandEnable deselectAllCommand = null;
	/** Launches the operation to save the selection */
    private CommandEnable saveCommand = null;
	/** Stores the available layers */
    private Container layersContainer = null;
	/** Lists the layers */
    public TickerList layerList = null;
    /** Stores the server that is being checked */
    private WMSServer server = null;
      
	/**
	 * Minimum constructor.
	 * */
    public WMSCapabilitiesForm(UIController controller,String[] serverList) { 

        // Any exception while building the view or the commands is printed and not thrown, so a
        // failure here leaves a half-built form.
        try{                        
			// Build the view
			buildView(serverList);
			// Create the menu commands
			createCommands();
		}catch (Exception e) {
			e.printStackTrace();
		}
    } 

    /**
     * Releases the references held by this form.
     */
    public final void releaseFields() {
        // After this call every field is null. Of the methods here, only setAllLayersSelected
        // checks for that.
        try {
            backCommand = null;
            serverCombo = null;
            capabilitiesCommand = null;
            layersContainer = null;
            layerList = null;
            saveCommand = null;
            selectAllCommand = null;
            urlArea = null;
            deselectAllCommand = null;
            server = null;
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Prepares the form for use.
     */
    public final void buildView(String[] serverList) {

        System.out.println("Initialize");
        try{
        
            // Exactly one of urlArea and serverCombo is created, depending on serverList.
            // actionPerformed picks the URL source by testing serverCombo for null.
            this.setLayout(new BorderLayout());
    		// Header 
    		final Label serverLabel = new Label(Utilities.getText("server").toString());
    		final Container top = new Container(new BorderLayout());
    		top.addComponent("North",serverLabel);
            top.setScrollable(false);
            // A null list gives a free-text URL field. Otherwise the combo shows the given
            // entries, each expected as two '|'-separated fields.
            if(serverList == null) {
        		this.urlArea = new TextArea("http://sagitari2.icc.cat/tilecache/tilecache.py",2,1);
        		this.urlArea.setText("");
        		this.urlArea.setEditable(true);
        		this.urlArea.growByContent = false;
        		this.urlArea.setRows(1);
        		top.addComponent("Center",this.urlArea);
            }else {
        		this.serverCombo = new ComboBox(serverList);
        		this.serverCombo.setListCellRenderer(UIController.menuRenderer);
                top.addComponent("Center",this.serverCombo);
            }
    		this.addComponent("North",top);
    		// Central part: the list of layers
    		this.layersContainer = new Container(new BorderLayout());            
        	this.layerList = new TickerList(UIController.rmsLayerRenderer);
        	this.layerList.setListCellRenderer(UIController.rmsLayerRenderer);
            this.layersContainer.addComponent("Center",this.layerList);
            this.addComponent("Center",this.layersContainer);
            this.setScrollable(false);
            this.revalidate();
    		this.repaint();
        }catch (Exception e) {
			e.printStackTrace();
		}
    }


	/**
	 * Creates the list that shows the given items with the menu renderer.
	 * 
	 * @param servers
	 *            Vector with the items to show.
	 * @return The new list.
	 */
	public final List createCommandList(final Vector servers){
		return new TickerList(UIController.menuRenderer,servers);
	}


    /**
     * Creates all the commands for this form and sets the main command
     */
    private void createCommands() {

		// Set the cell renderer for command layout
    	this.setMenuCellRenderer(UIController.menuRenderer);
    	// The first custom command
    	this.capabilitiesCommand = new CommandEnable(Utilities.getText("getCapabilities").toString()); //$NON-NLS-1$
    	// The previous screen command.
		this.backCommand = new CommandEnable(Utilities.getText("volver").toString()); //$NON-NLS-1$
    	this.selectAllCommand = new CommandEnable(Utilities.getText("seleccionarTodo").toString()); //$NON-NLS-1$
    	this.deselectAllCommand = new CommandEnable(Utilities.getText("deseleccionarTodo").toString()); //$NON-NLS-1$
    	this.saveCommand = new CommandEnable(Utilities.getText("guardar").toString()); //$NON-NLS-1$
    	// Set the back command as the main one
    	this.menuBackCommand = this.backCommand;
    	// Now add the custom commands in the proper order.
		this.addCommand(this.backCommand);
		this.addCommand(this.saveCommand);
    	this.addCommand(this.deselectAllCommand);
    	this.addCommand(this.selectAllCommand);
    	this.addCommand(this.capabilitiesCommand);
        // Add this class as the action listener, so events
        // triggered by Commands are sent to us.
        this.commandListener = this;
    }

	/**
	 * Tests the selected layers and saves only those that are enabled.
	 */
    public final void saveSelection() {

        try{
        	// Check that we have at least one selected layer
    		final int size = this.layerList.getSize();
    		RMSLayer rmsLayer = null;
    		final List tmpList = this.layerList;
    		boolean isAnyLayerSelected = false;
    		for ( int i = 0 ; i < size ; i++ ) {
    			// Every model item is cast to RMSLayer. The loop stops at the first enabled layer,
    			// because one is enough to go on to the name dialog.
    			rmsLayer = (RMSLayer)tmpList.model.getItemAt(i);
    			if ( rmsLayer.enabled ) {
    				isAnyLayerSelected = true;
    				break;
    			}
    		}
    		// With nothing enabled the user gets an alert, and no name is asked for.
    		if ( !isAnyLayerSelected ) {
    			UIController.showAlert(
    					Utilities.getText("atencion").toString(), //$NON-NLS-1$
    					Utilities.getText("noCapa").toString()); //$NON-NLS-1$
    			return;
    		}
    		final Container content = new Container(new BoxLayout(BoxLayout.X_AXIS));
    		final TextField nameField = new TextField();
            content.addComponent(nameField);
            nameField.setEditable(true);
            String name = null;
            // This needs setServer to have run first, since server is read here. A server without
            // a name is offered as "NAME".
            if ( this.server.name == null )
            	name = "NAME"; //$NON-NLS-1$
            else
            	name = this.server.name;
            nameField.setText(name);
            // Show the dialog so the user can introduce the server name
    		final Command resultado = Dialog.show(
    				Utilities.getText("intNom").toString(), //$NON-NLS-1$
    	    		content,
    	    		new Command[]{
    	        			new Command(Utilities.getText("ok").toString()), //$NON-NLS-1$
    	        			new Command(Utilities.getText("cancel").toString()) //$NON-NLS-1$
    						});
    		// The dialog result is matched by its localized text. Any command other than "cancel"
    		// counts as confirmation.
    		if ( resultado.commandName.compareTo(Utilities.getText("cancel").toString()) == 0 ) { //$NON-NLS-1$
    			return;
    		}
        	// Store only the layer that are selected
    		final int totalLayers = this.server.layers.size();
    		Vector aux = null;
    		// A server with no layers saves nothing and stays on this form. Otherwise
    		// server.layers is replaced by only its enabled layers, and the typed name is set
    		// before addServer runs. These changes remain even if addServer then fails.
    		if ( totalLayers > 0 ) {
    			aux = new Vector();
    			for ( int i = 0 ; i < totalLayers ; i++ ) {
    				rmsLayer = (RMSLayer)this.server.layers.elementAt(i);
    				if ( rmsLayer.enabled )
    				aux.addElement(rmsLayer);
    			}
    			// Now set all fields
    			this.server.name = nameField.text;
    			this.server.layers = aux;
    		}else
    			return;
    		
    		// Add the new server and go back to the main menu
            try{
                // The form slides back only if addServer succeeds. A BaseException is shown with
                // its message in a dialog, and the form stays open for another try.
                UIController.wmsLayerForm.addServer(this.server);
                UIController.slideBackward(this,UIController.wmsLayerForm);
        	} catch (final BaseException baseException) {
        		final Container contentError = new Container(new BorderLayout());
        		final TextArea fieldError = new TextArea(baseException.getMessage());
                fieldError.growByContent = true;
                fieldError.setEditable(false);
                fieldError.setRows(2);
                fieldError.setFocusable(false);
                contentError.addComponent("Center",fieldError);
        		Dialog.show(
        				Utilities.getText("error").toString(), //$NON-NLS-1$
        	    		contentError,
        	    		new Command[]{
        	        			new Command(Utilities.getText("ok").toString()), //$NON-NLS-1$
        						});
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Download a list of layers from a WMS server.
     * 
     * @param version
     * 				String with the WMS version
     * @param url
     * 				String with the URL of the server
     */
    public final void loadCapabilities(final String version, final String url) {

        try{
    		// Download the capabilities
    		final ThreadPool pool = ThreadPool.getInstance();
    		final WMSProtocolHandler handler = new WMSProtocolHandler();
    		handler.setUrl(url);
    		handler.setVersion(version);
    		// The capabilities download runs as a pool task, so this method returns right away.
    		// The progress display is shown without any Cancellable.
    		pool.addTask(handler);
    		scrollPosition = 0;
    		this.revalidate();
    		this.repaint();
    		UIController.showProgress(null);
        }catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Action handler method.
     * 
     * @param evt
     *            Event triggered by a {@link Command}.
     */
    public final void actionPerformed(final ActionEvent evt) {
    	
        if (evt.source == this.backCommand) {          
            UIController.slideBackward(this,UIController.wmsLayerForm);
        } else if (evt.source == this.capabilitiesCommand) {
        	if ( this.serverCombo == null ) {
        		// With the free-text field, the version passed on is empty and the URL is the
        		// typed text.
        		this.loadCapabilities(
        				"",
        				this.urlArea.text);
        	}else {
        		// Each entry holds two fields separated by '|', the second one being the URL
        		final StringTokenizer st = new StringTokenizer(this.serverCombo.getSelectedItem().toString(),"|");
        		final String version = st.nextToken().trim();
        		final String url = st.nextToken().trim();
        		// Download the capabilities
        		this.loadCapabilities(
        				version,
        				url);
        	}
        } else if (evt.source == this.selectAllCommand) {
        	// Select all loaded layers
        	this.setAllLayersSelected(true);
        	this.repaint();
        } else if (evt.source == this.deselectAllCommand) {
        	// Select no loaded layer
        	this.setAllLayersSelected(false);
        	this.repaint();
        } else if (evt.source == this.saveCommand) {
        	// Launch the save menu
        	this.saveSelection();
        }
    }

    /**
     * Sets all loaded layers as selected/unselected.
     * @param selectAll
     * 				a <code>boolean</code> variable with the value
     * 				of layers enabled property
     */
    private void setAllLayersSelected(boolean selectAll) {
    	try{
            // layerList is null after releaseFields, so in that case nothing is changed.
            if ( this.layerList == null)
            	return;
			final int size = this.layerList.getSize();
			RMSLayer rmsLayer = null;
			final List tmpList = this.layerList;
			for ( int i = 0 ; i < size ; i++ ) {
				rmsLayer = (RMSLayer)tmpList.model.getItemAt(i);
				rmsLayer.setEnabled(selectAll);
			}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Sets the server in proper way.
     * 
     * @param server
     * 				a {@link WMSServer} instance.
     */
    public final void setServer(WMSServer server)
    {
    	// Asignar server Actual
    	this.server = server;
    	// Asignar Lista con las capas del servidor..
    	this.layerList.setModel(new DefaultListModel(server.layers));
    	this.layerList.setListCellRenderer(UIController.rmsLayerRenderer);
    	this.layerList.addActionListener(UIController.rmsLayerRenderer);
    	revalidate();
    	repaint();

    }
}
