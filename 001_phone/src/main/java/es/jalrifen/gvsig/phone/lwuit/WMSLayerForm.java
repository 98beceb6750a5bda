package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.TabbedPane;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListModel;

import es.jalrifen.gvsig.phone.exceptions.BaseException;
import es.jalrifen.gvsig.phone.map.Map;
import es.jalrifen.gvsig.phone.utiles.Utilities;
import es.jalrifen.gvsig.phone.wms.RMSLayer;
import es.jalrifen.gvsig.phone.wms.WMSServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * List containing the servers provided by the user.
 */
public class WMSLayerForm extends Form implements ActionListener {

	/** Opens the form to add a new server */
    private CommandEnable addServerCommand;
    /** Launches the operation to save the selection */
    private CommandEnable saveCommand;
    /** Removes currently selected server */
    private CommandEnable removeServerCommand;
    /** Removes the currently selected layer */
    private CommandEnable removeLayerCommand;
    /** Clears stores, for testing purposes */
    private CommandEnable clearStoresCommand;
    /** Selects all layers to be downloaded */
    private CommandEnable selectAllCommand;
    /** Deselects all layers */
    private CommandEnable deselectAllCommand;
    /** Returns to the previous screen */
    private CommandEnable backCommand;
    /** Opens the form to get layers from a list of servers */
    private CommandEnable searchLayerCommand;
    /**
     * Index i of this vector matches tab i. Entry 0 is handled apart: it cannot be removed, and
     * its selection is kept in the "SELECTED_TILES" store instead of through save().
     */
    public  Vector servers = null;

	/**
	 * Reference to the {@link UIController}.
	 */
    private final UIController controller;
    /** Tabs used to show the different servers */
    private TabbedPane tabs;
         
	/**
     * Minimum constructor.
     * */
    public WMSLayerForm(UIController controller,Vector servers) { 

    	// Exceptions during construction are printed only, so the form can end up with fewer tabs
    	// or commands.
    	this.controller= controller;
        try{
            this.setLayout(new BorderLayout());
            // The result for the TabbedPane layer
    		this.tabs  = new TabbedPane();
    		// The place where the servers will be shown
    		this.loadServers(servers);
    		this.addComponent("Center",this.tabs);
            // Extra options
            this.createCommands();
        	setScrollableY(false);
        	((List)this.tabs.getComponentAt(1)).orientation = List.HORIZONTAL;            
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

        try{
        	// Set the cell renderer for command layout
        	this.setMenuCellRenderer(UIController.menuRenderer);
        	// The first custom command
        	this.addServerCommand = new CommandEnable(Utilities.getText("anyadirServidor").toString()); //$NON-NLS-1$
        	// The second custom command
        	this.saveCommand = new CommandEnable(Utilities.getText("guardar").toString()); //$NON-NLS-1$
        	// The third custom command
        	this.removeServerCommand = new CommandEnable(Utilities.getText("eliminarServidor").toString()); //$NON-NLS-1$
        	// The fourth custom command
        	this.removeLayerCommand = new CommandEnable(Utilities.getText("eliminarCapa").toString()); //$NON-NLS-1$
        	// The fifth custom command
        	this.clearStoresCommand = new CommandEnable("test"); //$NON-NLS-1$
        	// The sixth custom command
        	this.selectAllCommand = new CommandEnable(Utilities.getText("seleccionarTodo").toString()); //$NON-NLS-1$
        	// The seventh custom command
        	this.deselectAllCommand = new CommandEnable(Utilities.getText("deseleccionarTodo").toString()); //$NON-NLS-1$
        	// The eighth custom command
        	this.searchLayerCommand = new CommandEnable(Utilities.getText("buscarCapa").toString()); //$NON-NLS-1$
        	// The previous screen command.
    		this.backCommand = new CommandEnable(Utilities.getText("volver").toString()); //$NON-NLS-1$

        	// Set the back command as the main one
        	this.menuBackCommand = this.backCommand;
        	// Now add the custom commands in the proper order.
    		this.addCommand(this.backCommand);
    		this.addCommand(this.saveCommand);
    		this.addCommand(this.removeServerCommand);
    		this.addCommand(this.removeLayerCommand);
        	this.addCommand(this.deselectAllCommand);
        	this.addCommand(this.selectAllCommand);
        	this.addCommand(this.searchLayerCommand);
        	this.addCommand(this.addServerCommand);
            // Add this class as the action listener, so events
            // triggered by Commands are sent to us.
            this.commandListener = this;
            
    	 }catch (Exception e) {
    		 e.printStackTrace();
 		}
    }

    /**
     * Enable or disables the required commands
     */
    public final void updateCommandStates(){
    	try{
    		// Servers can only be removed from tabs other than the first one
    		this.removeServerCommand.enabled = this.tabs.getSelectedIndex() == 0 ? false : true;
    		// Layers can only be removed from tabs other than the first one
    		this.removeLayerCommand.enabled = this.tabs.getSelectedIndex() == 0 ? false : true;
    	 }catch (Exception e) {
    		 e.printStackTrace();
 		}
    }

    /**
     * Updates the command states and shows the given menu dialog.
     * @param dialog
     * 				the related {@link Dialog}
     * @return The chosen {@link Command}
     */
    public final Command showMenuDialog(Dialog dialog){
    	Command command = null;
    	try{
    		// The states are refreshed first so the menu shown matches the tab that is current
    		// now.
    		this.updateCommandStates();
    		command = dialog.showPacked();
    	 }catch (Exception e) {
    		 e.printStackTrace();
 		}
    	return command;
    }

    /**
     * Adds a new server to the tab list
     * 
     * @param server
     *            {@link WMSServer} to be added.
     * @throws BaseException
     * 				thrown on error while adding the server
     */
    public final void addServer(final WMSServer server) throws BaseException {
    	
    	RecordStore rs = null;
    	try{

			// Check if the current server does not already exists
			int compare = 0;
			try{
				// The store is opened without creating it. If it is missing, or the comparison
				// fails, the exception is printed and compare stays 0, so the server is treated as
				// new.
				rs = RecordStore.openRecordStore("WMS"+server.name+"RMS",false);
				compare = server.compareRecord(rs);
				rs.closeRecordStore();
			}catch (Exception e) {
				e.printStackTrace();
			}
			    		
    		// Add the server if it does not exists in this new version.
    		if ( compare == 0 ) {
    			// Save the server and show its layers in a new tab
    			server.save();
    			// A new server is saved first, then shown in a tab appended at the end. That tab
    			// is selected, and the server is appended to servers, keeping tab and vector
    			// indexes aligned.
    			server.releaseLayers();
        		final List auxList = new TickerList(UIController.rmsLayerRenderer);
        		auxList.setModel(new DefaultListModel(server.layers));
        		auxList.setListCellRenderer(UIController.rmsLayerRenderer);
        		auxList.addActionListener(UIController.rmsLayerRenderer);
    			this.tabs.addTab(server.name,auxList);
    			// Go to that tab
    			this.tabs.setSelectedIndex(this.tabs.getTabCount()-1);
    			// Keep the server in the server list
    			this.servers.addElement(server);
    		}else {
    			// This server exists, so look for those layers that do not appear yet
    			if ( compare != 2 ) {
	    			WMSServer wmsServer = null;
		    		// First, find the server
					final int total = this.servers.size();
					boolean found = false;
					int position = 0;
					for ( int i = 0 ; i < total ; i++ ) {
						wmsServer = (WMSServer)this.servers.elementAt(i);
						if ( wmsServer.isSameAs(server) ) {
							// Now, look for duplicate layers
			    			RMSLayer newLayer = null;
			    			RMSLayer oldLayer = null;
			    			// The old layer count is read once. Layers appended during this merge
			    			// are therefore not compared against later incoming layers, so two
			    			// equal incoming layers are both added.
			    			int totalNewLayers = server.layers.size();
			    			int totalOldLayers = wmsServer.layers.size();
			    			for ( int j = 0 ; j < totalNewLayers ; j++ ) {
			    				for ( int k = 0 ; k < totalOldLayers ; k++ ) {
			    					oldLayer = (RMSLayer)wmsServer.layers.elementAt(k);
			    					if ( oldLayer.sameAs((RMSLayer)server.layers.elementAt(j)) ) {
			    						found = true;
			    						position = k;
			    						break;
			    					}
			    				}
				    			// A new layer with no match is appended. A match instead enables
				    			// the existing layer. found is reset for each new layer.
				    			if ( !found )
				    				wmsServer.layers.addElement(server.layers.elementAt(j));
				    			else
					    			((RMSLayer)wmsServer.layers.elementAt(position)).setEnabled(true);
				    			found = false;
			    			}
							break;
						}
					}
					// With no entry matching, the added server itself is saved.
					if ( wmsServer == null || !wmsServer.isSameAs(server) )
						wmsServer = server;
					wmsServer.save();
	    			wmsServer.releaseLayers();
    			}else
    				server.save();
    		}
    	} catch (final BaseException baseException) {
    		// Only BaseException reaches the caller. Any other exception is printed and swallowed.
    		throw baseException;
    	}catch (Exception e) {
			e.printStackTrace();
		}finally {
        	this.repaint();
		}
    }

    /**
     * Action handler method.
     * 
     * @param evt
     *            Event triggered by a {@link Command}.
     */    
    public final void actionPerformed(final ActionEvent evt) {

    	try{
	        if (evt.source == this.addServerCommand) {
	       		if ( !this.addServerCommand.enabled )
	    			return;
	            UIController.wmsCapabilitiesForm = new WMSCapabilitiesForm(controller,null);
	            UIController.slideForward(this,UIController.wmsCapabilitiesForm);
	        } else if (evt.source == this.saveCommand) {
	       		if ( !this.saveCommand.enabled )
	    			return;
	        	// Check that at least one layer exists
	        	if ( this.hasSelectedLayers() )
	        		this.saveSelection();
	        	else
	    			UIController.showAlert(
	    					Utilities.getText("atencion").toString(), //$NON-NLS-1$
	    					Utilities.getText("noCapa").toString()); //$NON-NLS-1$
	        }else if ( evt.source == this.removeServerCommand ) {
	       		if ( !this.removeServerCommand.enabled )
	    			return;
	        	// Delete the currently selected tab
	        	final WMSServer server = (WMSServer)this.servers.elementAt(this.tabs.getSelectedIndex());
				if ( server != null) {
					this.removeServer(server.name);
				}
	        }else if ( evt.source == this.removeLayerCommand ) {
	       		if ( !this.removeLayerCommand.enabled )
	    			return;
	        	// Deletes the selected layer
	        	// Get the selected layer
        		final List tmpList = (List)this.tabs.getTabComponentAt(this.tabs.getSelectedIndex());
        		final int tmpListSelectedPos = tmpList.model.getSelectedIndex();
        		final RMSLayer rmsLayer = (RMSLayer)tmpList.model.getItemAt(tmpListSelectedPos);
        		// Remove the layer from the selected server
        		final boolean deleted = rmsLayer.deleteFromStore(((WMSServer)this.servers.elementAt(this.tabs.getSelectedIndex())).name);
        		// The layer leaves the list only when deleteFromStore reports success. Otherwise
        		// it stays shown.
        		if ( deleted )
        			tmpList.model.removeItem(tmpListSelectedPos);
	        	this.repaint();
	        }else if ( evt.source == this.clearStoresCommand ) {
	        	// Delete all stores whose name starts with WMS
	        	final String[] allStores = RecordStore.listRecordStores();
	        	int total = 0;
	        	try {
					total = allStores.length;
					for ( int i = 0 ; i < total ; i++ ) {
						// Only stores whose names start with "WMS" are deleted, which includes
						// every server's stores but not "SELECTED_TILES". Each failed delete is
						// ignored, so the remaining stores are still tried.
						if ( allStores[i].indexOf("WMS") == 0 ) {
		        			try {
								RecordStore.deleteRecordStore(allStores[i]);
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception e) {
				}
	        }else if (evt.source == this.selectAllCommand) {
	       		if ( !this.selectAllCommand.enabled )
	    			return;
	        	// Select all loaded layers
	        	this.setAllLayersSelected(true);
	        }else if (evt.source == this.deselectAllCommand) {
	       		if ( !this.deselectAllCommand.enabled )
	    			return;
	        	// Select no loaded layer
	        	this.setAllLayersSelected(false);
	        }else if (evt.source == this.searchLayerCommand) {
	       		if ( !this.searchLayerCommand.enabled )
	    			return;
	    		// Looks into the complete list of layers
	        	final int total = this.servers.size();
	    		WMSServer server = null;
	    		StringBuffer buffer = null;
	    		// The size is one slot per server except entry 0, plus five predefined entries.
	    		// For example, with total 3 the size is 7: saved servers fill 0–1 and the
	    		// predefined ones fill 2–6.
	    		String[] availableServers = new String[total-1+5];
	    		// Fill the information to be shown
	    		// Each entry is built as NAME | URL
	    		for ( int i = 1 ; i < total ; i++ ) {
	    			buffer = new StringBuffer();
	    			server = (WMSServer)this.servers.elementAt(i);
	    			// Saved servers appear as "name | url", while the predefined entries use
	    			// "1|url". WMSCapabilitiesForm takes the text before '|' as the version.
	    			buffer.append(server.name).append(" | ").append(server.url);
	    			availableServers[i-1] = buffer.toString();
	    		}
	    		// Add some predefined servers
	    		final String global = "1|http://sagitari2.icc.cat/tilecache/tilecache.py";
	    		final String globalWGM = "1|http://sigma2.openplans.org/geoserver/gwc/service/wms";
	    		final String globalCGI = "1|http://203.0.113.19/tilecache/tilecache.cgi";
	    		final String navarra = "1|http://idena.navarra.es/ogc/wms.aspx";
	    		final String py = "1|http://203.0.113.10:8090/tilecache/tilecache.py/";
	    		// These five assignments fill indexes total-1 through total+3, written out of
	    		// order.
	    		availableServers[total+1] = global;
	    		availableServers[total+2] = globalWGM;
	    		availableServers[total+3] = globalCGI;
	    		availableServers[total] = navarra;
	    		availableServers[total-1] = py;
	    		// Show the control
	    		UIController.wmsCapabilitiesForm = new WMSCapabilitiesForm(controller,availableServers);
	    		UIController.slideForward(this,UIController.wmsCapabilitiesForm);
	        }else if (evt.source == this.backCommand) {
	       		if ( !this.backCommand.enabled )
	    			return;
	        	Map map =  UIController.tileForm.map;
	        	// Before leaving, the map is given a layer if it has none or its layer has no
	        	// data. The slide back still requires at least one selected layer somewhere.
	        	if(map.currentLayer==null ||map.currentLayer.layerSource==null )
	        		map.selectFirstAvailableLayer();
	        	if ( this.hasSelectedLayers() )
	        		UIController.slideBackward(this,UIController.tileForm);
	        	else
	    			UIController.showAlert(
	    					Utilities.getText("atencion").toString(), //$NON-NLS-1$
	    					Utilities.getText("noCapa").toString()); //$NON-NLS-1$
	        }
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }

    /**
     * Tests there is at least one selected layer in any server.
     * @return
     * 				true when there is at least one selected layer
     */
    public final boolean hasSelectedLayers() {
    	boolean result = false;
    	try{
            // Every server is scanned, entry 0 included, with no early exit. false is returned
            // when servers is null or an exception occurs.
            if ( this.servers != null ) {
            	final int total = this.servers.size();
            	WMSServer server = null;
            	int totalLayers = 0;
            	RMSLayer rmsLayer = null;
            	for ( int i = 0 ; i < total ; i++ ) {
            		server = (WMSServer)this.servers.elementAt(i);
            		totalLayers = server.layers.size();
            		// Check all layers to see if they are selected.
            		for ( int j = 0 ; j < totalLayers ; j++ ) {
            			rmsLayer = (RMSLayer)server.layers.elementAt(j);
            			if ( rmsLayer.enabled ) {
            				result = true;
            			}
            		}
            	}
            }
    	 }catch (Exception e) {
    		 e.printStackTrace();
    	 }
    	 finally {
    		 return result;
    	 }
    }
    
    /**
     * Sets all layers as selected/unselected.
     * @param selectAll
     * 				a <code>boolean</code> variable with the value
     * 				of layers enabled property
     */
    public final void setAllLayersSelected(final boolean selectAll) {
    	try{
    		
    		RMSLayer rmsLayer = null;
            // Only the server of the current tab is changed. A null server or null layer vector
            // leaves everything as it was.
            final WMSServer server = (WMSServer)this.servers.elementAt(this.tabs.getSelectedIndex());
            if ( server == null )
            	return;
            final Vector layers = server.layers;
            if ( layers == null )
            	return;
			final int size = layers.size();
			for ( int i = 0 ; i < size ; i++ ) {
				rmsLayer = (RMSLayer)layers.elementAt(i);
				rmsLayer.setEnabled(selectAll);
			}

    	 }catch (Exception e) {
    		 e.printStackTrace();
    	 }
    }

	/**
	 * Tests the layers and saves only those that are enabled.
	 */
	public final void saveSelection() {
		// The output stream for the files
		final ByteArrayOutputStream booleanByteStream = new ByteArrayOutputStream();
		final DataOutputStream booleanDataStream = new DataOutputStream(booleanByteStream);
		RecordStore rs = null;
		try {
			// First we save all servers
			final int totalServers = this.servers.size();
			// Servers from index 1 up are saved one by one. A failure is printed and the loop goes
			// on to the next server.
			for ( int i = 1 ; i < totalServers ; i++ ) {
				// Save this server and its layers
				final WMSServer server = (WMSServer)this.servers.elementAt(i);
				try {
					server.save();
					server.releaseLayers();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try{
				// Store the selection state of the layers of the first server
				WMSServer server = (WMSServer)this.servers.elementAt(0);
				final int total = server.layers.size();
				// Write all values
				try {
					// Entry 0 is stored as one record holding one byte per layer in layer order.
					// For example, three layers enabled, disabled, enabled give the bytes 1, 0, 1.
					for ( int i = 0; i < total ; i++ )
						booleanDataStream.writeBoolean(((RMSLayer)server.layers.elementAt(i)).enabled);
					// Delete the previous RMS
					RecordStore.deleteRecordStore("SELECTED_TILES"); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				rs = RecordStore.openRecordStore("SELECTED_TILES", true);
				byte[] booleanBytes = booleanByteStream.toByteArray();
				rs.addRecord(booleanBytes,0, booleanBytes.length);
			}catch (Exception e) {
				e.printStackTrace();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				booleanByteStream.close();
				booleanDataStream.close();
				if ( rs != null)
					rs .closeRecordStore();
			} catch (final Exception e1) {
			}
		}
	}

    /**
     * Removes the currently selected server, whose name is given.
     * It also removes all RecordStores related to this server.
     * 
     * @param name
     *            Name of the server.
     */
    public final void removeServer(final String name) {
    	try{
    		
        	// Delete the layers from the RS
            try { 
            	// A server owns three stores: "WMS"+name+"RMS", "WMS"+name+"_" and "WMS"+name.
            	// Each delete is tried on its own, so a missing store does not stop the others.
            	RecordStore.deleteRecordStore("WMS"+name+"RMS"); //$NON-NLS-1$ 
            } catch (Exception e) {
				e.printStackTrace();
            }

        	// Empty the RMS selection
            try { 
            	RecordStore.deleteRecordStore("WMS"+name+"_"); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (Exception e) {
				e.printStackTrace();
            }
        	// Delete the RMS selection as we have deleted all the layers by hand
            try { 
            	RecordStore.deleteRecordStore("WMS"+name); //$NON-NLS-1$
            } catch (Exception e) {
				e.printStackTrace();
            }
            
			// The tab and vector entry are picked by the current tab, not by name. The name is
			// used only to build the store names.
			final int tabNumber = this.tabs.getSelectedIndex();
			// Remove the server from the tabbed pane
			this.tabs.removeTabAt(tabNumber);
			WMSServer server = (WMSServer)this.servers.elementAt(tabNumber);
			// Remove the server and the tickerlist content
			server.release();
			this.servers.removeElementAt(tabNumber);
        	this.repaint();
    	 }catch (Exception e) {
    		 e.printStackTrace();
 		}
    }

    /**
     * Handles a key event before passing it on to the form.
     * 
     * Up and down move to the list of the current tab, left and right
     * move to the tabs.
     * 
     * @param keyCode
     *            The triggering key code.
     */
    public final void keyPressed(final int keyCode) {

		final int gameAction = Display.getInstance()
				.getGameAction(keyCode);
    	if (gameAction == Canvas.DOWN || gameAction == Canvas.UP) {
    		final List list = (List)this.tabs.getTabComponentAt(this.tabs.getSelectedIndex(
				));
    		list.requestFocus();
		} else if (gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT) {
			if ( !this.tabs.focus ) {
				this.tabs.requestFocus();
			}
    	}
		super.keyPressed(keyCode);
    }

    /**
     * Loads the servers into the current screen.
     */
    public final void loadServers(final Vector vectorServers) {
    
    	try{
    		// The given vector is kept by reference, not copied. One tab is added per server in
    		// vector order, titled with the server name. A null vector leaves servers null and
    		// adds no tabs.
    		this.servers = vectorServers;
			final int total = vectorServers.size();
    		TickerList tmpList = null;
    		WMSServer server = null;
        	for ( int j = 0 ; j < total ; j++ ) {
        		server = (WMSServer)vectorServers.elementAt(j);
        		tmpList = new TickerList(UIController.rmsLayerRenderer);
        		tmpList.setModel(new DefaultListModel(server.layers));
        		tmpList.setListCellRenderer(UIController.rmsLayerRenderer);
        		tmpList.addActionListener(UIController.rmsLayerRenderer);
        		this.tabs.addTab(server.name,tmpList);
        	}
    	 }catch (Exception e) {
    		 e.printStackTrace();
  		}
    }
}
