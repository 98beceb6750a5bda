/*
 * Builds a floating toolbar group of five buttons on the main window and carries out the go-to,
 * tracklog, remote position sending and GPS connect actions behind them. One shared instance can
 * be stored with registerInitToolBar and read back with getInstance. initToolsCanvas must run
 * before the action methods, because they use the button fields it creates; only
 * doSendGPSPositionnement checks for a null button. doGPSConnection branches on GPSManager's real
 * connection state. On disconnect it tears down the GPS display and can export the recorded track;
 * on connect it configures simulation and tracklog from the current distant project, connects, and
 * sets the position display. The position-sending listener is built lazily from two properties and
 * then cached.
 */
package org.beldanor.application.demo.gvsig.gui;

import es.jalrifen.gvsig.mobile.common.GvsigMobileGUIConstants;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.gpe.layer.FlyrGpeVect;
import es.jalrifen.gvsig.mobile.gpe.writer.ExportGpeWriter;
import es.jalrifen.gvsig.mobile.gui.dialog.AcceptCancelDialog;
import es.jalrifen.gvsig.mobile.gui.tool.TBActionButton;
import es.jalrifen.gvsig.mobile.gui.tool.TBComboButton;
import es.jalrifen.gvsig.mobile.gui.tool.TBSelectableButton;
import es.jalrifen.gvsig.mobile.gui.tool.TBSwitcherButton;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBar;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBarGroupButton;
import es.jalrifen.gvsig.mobile.gui.tool.behavior.PointBehavior;

import java.io.File;

import org.dinopolis.gpstool.gpsinput.GPSException;
import org.gvsig.i18n.Messages;
import org.gvsig.mobile.location.GPSManager;
import org.gvsig.mobile.location.tracklog.RawDataManager;
import org.gvsig.mobile.location.tracklog.TracklogManager;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.gvsig.gps.OpenMISGPSPositionListener;
import org.beldanor.tellus.gvsig.gui.AbstBeldaNorMainWindow;
import org.beldanor.tellus.gvsig.gui.InitToolBar;
import org.beldanor.tellus.gvsig.gui.OWMapControl;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.openmobileis.common.util.PropertiesManager;

/**
 * Builds the BeldaNor toolbar (go-to, info, GPS connect and remote GPS send) and handles the
 * actions that those buttons trigger.
 */
public class BeldaNorInitToolBar implements InitToolBar {

    /**
     * Shared slot for the toolbar. It is null until registerInitToolBar is called, and getInstance
     * returns null before that.
     */
    private static BeldaNorInitToolBar instance = null;

    /**
     * @uml.property   name="beldanorBar"
     * @uml.associationEnd
     */
    private ToolBar beldanorBar;

    /**
     * BeldaNor Tools Buttons
     */
    /**
     * @uml.property   name="gotoBeldaNor"
     * @uml.associationEnd
     */
    public TBActionButton gotoBeldaNor;
    /**
     * @uml.property   name="infoBeldaNor"
     * @uml.associationEnd
     */
    public TBSelectableButton infoBeldaNor;
    /**
     * @uml.property   name="editComboButton"
     * @uml.associationEnd
     */
    public  TBComboButton editComboButton;
   /**
     * @uml.property   name="httpGpsposButton"
     * @uml.associationEnd
     */
    /**
     * Button to send GPS informations to a distant server.
     */
    public TBSwitcherButton httpGpsposButton;
    /**
     * @uml.property   name="gpsConnectToolButton"
     * @uml.associationEnd
     */
    public TBSwitcherButton gpsConnectToolButton;
    /**
     * @uml.property   name="gpsTracklogToolButoon"
     * @uml.associationEnd
     */
    public TBSwitcherButton gpsTracklogToolButoon;
    /**
     * @uml.property   name="window"
     * @uml.associationEnd
     */
    private AbstBeldaNorMainWindow window;

    /**
     * Only stores the window. No buttons exist until initToolsCanvas is called, so the button
     * fields stay null until then.
     */
    public BeldaNorInitToolBar(AbstBeldaNorMainWindow window) {
        this.window = window;
    }

    public static BeldaNorInitToolBar getInstance() {
        return instance;
    }

    /**
     * Replaces any instance stored earlier, with no check.
     */
    public static void registerInitToolBar(BeldaNorInitToolBar newinstance) {
        instance = newinstance;
    }
    
    
    public AbstBeldaNorMainWindow getMainWindow(){
        return window;
    }

    /**
     * Init Canvas buttons
     */
    public void initToolsCanvas(int[] positions) {
        // Only positions[0] is read. It places both the group button and the toolbar, so the array
        // needs at least one element or an ArrayIndexOutOfBoundsException is thrown.
        final ToolBarGroupButton beldanorGroupButton = new ToolBarGroupButton(
                "group_info_floating_tab.png", "group_info_selected.png",
                window, positions[0]);
        beldanorBar = new ToolBar(window, beldanorGroupButton, positions[0]);
        window.addToolBar(beldanorBar);

        // Binds the info listener to the map control. The listener is then wrapped in a
        // PointBehavior and given to infoBeldaNor, so while that button is selected, map clicks
        // reach this listener.
        DistantInfoPointToolListener iplOW = new DistantInfoPointToolListener(
                window);
        iplOW.setMapControl(window.getMapControl());
        PointBehavior pbOW = new PointBehavior(iplOW);

        gotoBeldaNor = new TBActionButton(beldanorBar, "zoom_next_black.png",
                "zoom_next_orange.png", "Go to BeldaNor", window);

        infoBeldaNor = new TBSelectableButton(beldanorBar, "info_black.png",
                "info_orange.png", "Info BeldaNor", pbOW, window);

        // -------------------BeldaNor GPS tools----------------------------
        // Button to show GPS Connection toolbar
        gpsConnectToolButton = new TBSwitcherButton(beldanorBar,
                "gps_activity_black.png", "gps_activity_orange.png",
                GvsigMobileGUIConstants.TB_GPS_CONNECT, window);

        gpsTracklogToolButoon = new TBSwitcherButton(beldanorBar,
                "tracklog_black.png", "tracklog_orange.png", "Tracklog", window);

        httpGpsposButton = new TBSwitcherButton(beldanorBar,
                "finish_flag_black.png", "finish_flag_orange.png",
                "Envoi coordonées GPS distant", window);

        // Lays out the buttons against the window width, so it must come after every button has
        // been created.
        beldanorBar.reorder(window.getWidth());

        window.getMapControl().addGroupButton(beldanorGroupButton, false);
    }

    /**
     * Do go to BeldaNor
     */
    public void doGoToBeldaNor() {
        // Runs the remote "foregroundApplication" service. A failure is only printed and is not
        // passed to the caller.
        try {
            DistantServiceManager.getManager().runDistantService(
                    "foregroundApplication");
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Each call flips the button, refreshes its look, and toggles tracklog on the map control. A
     * second call undoes the first.
     */
    public void doTrackingLog() {
        gpsTracklogToolButoon.reverse();
        window.refreshSwitchableTool(gpsTracklogToolButoon);
        window.getMapControl().switchTracklog();
    }

    /**
     * Cache for the listener. It stays null while the two properties are missing, so each call
     * retries the lookup.
     */
    private OpenMISGPSPositionListener positionementList = null;

    public OpenMISGPSPositionListener getOpenMISGPSPositionListener() {
        if (positionementList == null) {
            String url = PropertiesManager.getManager().getProperty(
                    "beldanor.googlemap.url.update");
            String id = PropertiesManager.getManager().getProperty(
                    "beldanor.googlemap.id.technicien");
            // The listener is built only when both the URL and the id are non-empty. Otherwise
            // this method returns null.
            if (url != null && url.length() > 0 && id != null
                    && id.length() > 0) {
                // A non-numeric id throws NumberFormatException, which reaches the caller.
                int idTech = Integer.parseInt(id);
                positionementList = new OpenMISGPSPositionListener(url, idTech);
            }
        }
        return positionementList;
    }

    public void doSendGPSPositionnement() {
        // Guards against calls made before initToolsCanvas has created the button.
        if (httpGpsposButton != null) {
            httpGpsposButton.reverse();
            window.refreshSwitchableTool(httpGpsposButton);
            // After reverse, isOn reports the new state: on adds the listener, off removes it.
            // Both calls get the cached object, so removal passes the same instance that was
            // added.
            if (httpGpsposButton.isOn()) {
                GPSManager.getGPSManager().addGPSRelevantEventsListener(
                        getOpenMISGPSPositionListener());
            } else {
                GPSManager.getGPSManager().removeGPSRelevantEventsListener(
                        getOpenMISGPSPositionListener());
            }
        }
    }

    /**
     * Method to connect/disconnect GPS module.
     */
    public void doGPSConnection() {
        // The button is flipped before the outcome is known. If connecting fails, the GPSException
        // handler flips it back.
        this.gpsConnectToolButton.reverse();
        window
                .refreshSwitchableTool(this.gpsConnectToolButton);
        // The branch follows GPSManager's actual connection state, not the button's state.
        boolean is_conn = GPSManager.getGPSManager().isConnected();
        if (is_conn) {
            GPSManager.getGPSManager().disconnectFromGPS();
            /* Close the raw data file */
            RawDataManager.closeRawData();
            // Hides and clears the GPS trail, switches the cursor's position view, then repaints
            // so the map drops the trail.
            window
                    .getMapControl().getMapContext()
                    .getAcetateLayer().setGPSTrailerVisible(false);
            window
                    .getMapControl().getMapContext()
                    .getAcetateLayer().clearGPSTrailer();
            window
                    .getMapControl().getMapCursorSupport()
                    .switchViewGPSPosition();
            window
                    .getMapControl().repaint();

            // Errors in the export or tracklog steps are only printed. By this point the GPS is
            // already disconnected.
            try {
                DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
                if (project.getGPSManager() != null) {
                    DistantGPSManager gps = project.getGPSManager();
                    if (gps.isAutoGenerationFile()) {
                        // Export the recorded track as a shapefile and notify the map control
                        File track = gps.getTrackerFile();
                        // Builds a vector layer from the tracker file, named after the
                        // auto-generation file, in the map control's map context.
                        final FLyrVect vectLayer = FlyrGpeVect.createGpeLayer(track, gps
                                .getAutoGenerationFile().getName(), window
                                .getMapControl().project.getMapContext());
                        if (vectLayer != null) {

                            // Writes the layer as SHP to the auto-generation path. It then sends
                            // two file-modification events; for a layer named "trip" they are
                            // "line_trip" and "point_trip".
                            ExportGpeWriter gpeWriter = new ExportGpeWriter();
                            gpeWriter.write(vectLayer, gps.getAutoGenerationFilePath(),  "SHP");
                            ((OWMapControl) window
                                    .getMapControl())
                                     .processEventFileModification(new StringBuffer("line_").append(vectLayer.getName()).toString(), 0, true);
                            ((OWMapControl) window
                                    .getMapControl())
                                     .processEventFileModification(new StringBuffer("point_").append(vectLayer.getName()).toString(), 0, true);
                        }
                    }
                }
                // Turns tracklog off if it is still on, so the button and the map control's
                // tracklog agree after disconnecting.
                if (this.gpsTracklogToolButoon != null
                        && this.gpsTracklogToolButoon.isOn()) {
                    this.gpsTracklogToolButoon.reverse();
                    window
                            .getMapControl().switchTracklog();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            /* Connect to the GPS thread */

            try {
                // Sets up simulation and tracklog from the current project before connectToGPS
                // below is called. Any failure here is printed and the connect attempt still goes
                // ahead.
                DistantProject project = DistantProjectManager.getManager()
                        .getCurrentDistantProject();
                if (project.getGPSManager() != null) {
                    DistantGPSManager gps = project.getGPSManager();
                    // When the project has a simulation file, its parent folder and file name go
                    // to GPSManager, together with device type 1, sim value 100, the project's
                    // icon flag and recentering.
                    if (gps.isSimulationFile()) {
                        GPSManager.getGPSManager().setDeviceType(1);
                        GPSManager.getGPSManager().setSimFolderName(
                                gps.getSimulationFile().getParent());
                        GPSManager.getGPSManager().setSimFileName(
                                gps.getSimulationFile().getName());
                        GPSManager.getGPSManager().setVSim(100);
                        GPSManager.getGPSManager().setShowIcon(gps.isViewGPSPosition());
                        GPSManager.getGPSManager().setRecenter(true);
                    }
                    // When the project has a tracker file, its parent folder and name are handed
                    // to TracklogManager, with type 0.
                    if (gps.isTrackerFile()) {
                        TracklogManager.setFolderName(gps.getTrackerFile().getParent());
                        TracklogManager.setFileName(gps.getTrackerFile().getName());
                        TracklogManager.setType(0);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Raw-data saving starts only if connectToGPS did not throw and the save flag is
                // set.
                GPSManager.getGPSManager().connectToGPS();
                /*
                 * If we must, store the binary information we receive from the
                 * GPS
                 */
                if (RawDataManager.getSaveRawData())
                    RawDataManager.startSaving();
            } catch (GPSException e) {
                // Shows the GPSException message to the user in a dialog.
                AcceptCancelDialog
                        .informUser(
                                Messages.getText("MainWindow.121"), e.getMessage(), window); //$NON-NLS-1$
                // Undoes the reverse at the top of the method so the button shows as disconnected.
                this.gpsConnectToolButton.reverse();
                window.refreshSwitchableTool(this.gpsConnectToolButton);
            }

            // Runs whether or not the connection succeeded. Without a project GPS manager, the
            // position view and trail default to visible. With one, its isViewGPSPosition flag
            // drives both.
            try {
                DistantProject project = DistantProjectManager.getManager()
                        .getCurrentDistantProject();
                if (project.getGPSManager() != null) {
                    window
                            .getMapControl().getMapCursorSupport()
                            .setViewGPSPosition(project.getGPSManager().isViewGPSPosition());
                    window
                            .getMapControl().getMapContext()
                            .getAcetateLayer()
                            .setGPSTrailerVisible(
                                    project.getGPSManager().isViewGPSPosition());
                } else {
                    window
                            .getMapControl().getMapCursorSupport()
                            .setViewGPSPosition(true);
                    window
                            .getMapControl().getMapContext()
                            .getAcetateLayer().setGPSTrailerVisible(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
