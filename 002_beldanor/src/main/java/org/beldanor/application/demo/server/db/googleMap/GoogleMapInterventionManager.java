/*
 * Sends intervention changes to a remote map web service as HTTP POST forms. store inserts an
 * intervention with its coordinates, update changes its type and description, delete removes one
 * id and deleteAll clears every entry. Each public method builds its form fields and hands them to
 * openHTTPURL, which posts them and prints the response. Every exception is caught and printed, so
 * callers never see a failure. One shared instance is obtained through getManager.
 */
package org.beldanor.application.demo.server.db.googleMap;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import java.net.URL;

import org.openmobileis.synchro.openmsp.client.db.DBImportFileCoder;

public class GoogleMapInterventionManager {

    /**
     * Created on the first call to getManager and reused after that.
     */
    private static GoogleMapInterventionManager manager = null;

    public static GoogleMapInterventionManager getManager() {
        if (manager == null) {
            manager = new GoogleMapInterventionManager();
        }
        return manager;
    }

    /**
     * Sends the type, id and description to the update script. A null description becomes "DEMANDE
     * INTERVENTION " followed by the id, so id "I42" gives "DEMANDE INTERVENTION I42". The text
     * then passes through the coder's removeAntiSlash before it is sent.
     */
    public void update(String nomID, int type, String description) {
        try {
            NVPair form_data[] = new NVPair[3];
            form_data[0] = new NVPair("type", Integer.toString(type));
            form_data[1] = new NVPair("id", nomID);
            if (description == null) {
                description = new StringBuffer("DEMANDE INTERVENTION ").append(nomID).toString();
            }
            form_data[2] = new NVPair("description", DBImportFileCoder.getCoder().removeAntiSlash(description));
            URL url = new URL("http://www.intermap.example/php/update_inter.php");
            openHTTPURL(url, form_data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Longitude and latitude are sent as Double.toString text, so 2.35 is posted as "2.35". A null
     * description gets the same default text as in update.
     */
    public void store(String nomID, double longitude, double latitude, int type, String description) {
        try {
            NVPair form_data[] = new NVPair[5];
            form_data[0] = new NVPair("lon", Double.toString(longitude));
            form_data[1] = new NVPair("lat", Double.toString(latitude));
            form_data[2] = new NVPair("type", Integer.toString(type));
            form_data[3] = new NVPair("id", nomID);
            if (description == null) {
                description = new StringBuffer("DEMANDE INTERVENTION ").append(nomID).toString();
            }
            form_data[4] = new NVPair("description", DBImportFileCoder.getCoder().removeAntiSlash(description));
            URL url = new URL("http://www.intermap.example/php/insert_inter.php");
            openHTTPURL(url, form_data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            URL url = new URL("http://www.intermap.example/php/delete_all.php");
            // Null form data posts no fields at all.
            openHTTPURL(url, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void delete(String nomID) {
        try {
            NVPair form_data[] = new NVPair[1];
            form_data[0] = new NVPair("id", nomID);
            URL url = new URL("http://www.intermap.example/php/delete_inter.php");
            openHTTPURL(url, form_data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts to the path and query of the URL and prints the body. A status of 300 or more is
     * printed as an error with the reason line. Nothing is returned, so callers cannot tell
     * whether the post succeeded.
     */
    private void openHTTPURL(URL url, NVPair form_data[]) {
        try {
            HTTPConnection con = new HTTPConnection(url);
            HTTPResponse rsp = con.Post(url.getFile(), form_data);
            if (rsp.getStatusCode() >= 300) {
                System.out.println(new StringBuffer("OpenMISGPSPositionListener ERROR = ").append(rsp.getReasonLine()).append(" - ").append(rsp.getText()).toString());
            } else {
                System.out.println(new StringBuffer("OpenMISGPSPositionListener  = ").append(rsp.getText()).toString());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
