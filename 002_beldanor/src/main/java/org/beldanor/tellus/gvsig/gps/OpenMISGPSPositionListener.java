package org.beldanor.tellus.gvsig.gps;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import java.net.URL;

import org.apache.log4j.Logger;
import org.gvsig.mobile.location.listener.GPSRelevantEventsListener;

/**
 * Listener for
 * @see GPSRelevantEventsListener.
 * When GPS recieved a new position, it's send to the BeldaNor Server
 * 
 *
 */
public class OpenMISGPSPositionListener implements GPSRelevantEventsListener {

	/**
	 * Log4J loger
	 */
	private static Logger logger = Logger.getLogger(OpenMISGPSPositionListener.class);

	private String urlSite = null;
	private int idTech = -1;

	/**
	 * Constructor
	 * @param url URL of the Server 
	 * @param idTech Technician Id
	 */
	public OpenMISGPSPositionListener(String url, int idTech) {
		// An empty URL or an id of -1 leaves the listener without settings, and every position is
		// then ignored.
		if (url != null && url.length() > 0 && idTech != -1) {
			urlSite = url;
			this.idTech = idTech;
		}
	}

	/**
	 * Altitude is not used in this component
	 */
	public void gpsNewAltitude(double altitude) {
	}

	/**
	 * Heading is not used in this component
	 */
	public void gpsNewHeading(double heading) {
	}

	/**
	 * PDOP is not used in this component
	 */
	public void gpsNewPDOP(double pdop) {
	}

	/**
	 * RMS is not used in this component
	 */
	public void gpsNewRMS(double rms) {
	}

	/**
	 * Starfire is not used in this component
	 */
	public void gpsNewStarfire(int starfire) {
	}

	/**
	 * </p> Launched a Thread who communicated with BeldaNor Server 
	 * see {@link ThreadSend} 
	 */
	public void gpsNewPosition(double longitude, double latitude) {
		// Each position is posted on its own new thread, so a slow server does not block the GPS
		// callback, and several requests can be in flight at once.
		Thread thread = new Thread(new ThreadSend(longitude, latitude));
		thread.start();
	}

	/**
	 * New Thread dedicated to send the new position to the server
	 */
	private class ThreadSend implements Runnable {

		private double longitude;
		private double latitude;

		/**
		 * @param longitude double
		 * @param latitude double
		 */
		public ThreadSend(double longitude, double latitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/**
		 * <p>
		 * Open a URL connection to post the position and the technician id
		 * </p>
		 */
		public void run() {
			// The settings from the constructor are checked again here, so an unconfigured
			// listener sends nothing.
			if (idTech != -1 && urlSite != null) {
				try {
					NVPair[] form_data = new NVPair[3];
					form_data[0] = new NVPair("lon", Double.toString(longitude));
					form_data[1] = new NVPair("lat", Double.toString(latitude));
					form_data[2] = new NVPair("id", Integer.toString(idTech));

					URL url = new URL(urlSite);
					HTTPConnection con = new HTTPConnection(url);
					// The form is posted to the path part of the URL, with the host taken from the
					// same URL.
					HTTPResponse rsp = con.Post(url.getFile(), form_data);
					// A status of 300 or above, including redirects, is only logged and is not
					// retried.
					if (rsp.getStatusCode() >= 300) {
						logger.debug("OpenMISGPSPositionListener ERROR = " + rsp.getReasonLine() + " - " + rsp.getText());
					}
					else {
						System.out.println(rsp.getText());
						logger.debug("OpenMISGPSPositionListener  = " + rsp.getText());
					}
				}
				catch (Exception ex) {
					// Network failures are printed and otherwise ignored, so that position is
					// lost.
					ex.printStackTrace();
				}
			}
		}

	}

	/**
	 * QuatityOfGPSSignal is not used in this component
	 */
	public void gpsNewQuality(int quality) {
	}

	/**
	 * SatelliteUsed is not used in this component
	 */
	public void gpsNewSatsUsed(int satUsed) {
	}

	/**
	 * Status is not used in this component
	 */
	public void gpsNewStatus(int status) {
	}

}
