/*
 * Serves both ends of the "getInformationFromID" exchange. As sender, setID and setGeoFileName
 * supply the two request parameters. responseSend turns each reply parameter into an AWT component
 * and shows them in a DistantQueryAttributesDialog over the map's parent frame, or shows an error
 * dialog if the reply failed. As receiver, runCall looks up the coordinates of the record with the
 * given ID in the named geo file and returns them as coordX and coordY.
 */
package org.beldanor.tellus.gvsig.services;

import java.awt.Label;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.beldanor.com.inter.agents.sax.data.CommParameter;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.gui.DistantQueryAttributesDialog;
import org.beldanor.tellus.gvsig.gui.UrlLabel;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGeoManager;

public class ServiceComGvSIGInformation implements DistantService {
	private static Logger logger = Logger.getLogger(ServiceComGvSIGInformation.class.getName());
	/**
	 * Distant URI
	 */
	public static final String DISTANT_URI = "getInformationFromID";

	private String ID = null;
	
	private String geoFileName = null;
	
	public ServiceComGvSIGInformation() {
		// Nothing to do in constructor
	}

	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void setGeoFileName(String geoFileName) {
		this.geoFileName = geoFileName;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void requestSend(DistantSendMessageRequest req) {
		req.addParameter("ID", ID, "string");
		req.addParameter("geoFileName", geoFileName, "string");
	}

	public void responseSend(DistantSendMessageResponse res) {
		if (!res.isError()) {
			logger.debug("performAction - getObjectInfoFromIDResponse - 0");
			Map map = new HashMap();
			// The heading entry is stored with a null value. Entries from the reply are added
			// under their own keys.
			map.put("BeldaNor Info", null);
			List keys = res.getParamKeys();
			CommParameter cp;
			String key;
			for (int j=0; j<keys.size(); j++) {
				key = (String)keys.get(j);
				cp = res.getParameter(key);
				// A parameter named link, in any letter case, becomes a UrlLabel captioned with
				// its meta info and stored under the fixed key LINK. If several link parameters
				// arrive, only the last valid one remains. A malformed URL is logged at debug
				// level and dropped.
				if (key.compareToIgnoreCase("link") == 0) {
					URL u = null;
					try {
						u = new URL(cp.getDataValue());
						map.put("LINK", new UrlLabel(cp.getMetaInfo(), u));
					} catch (MalformedURLException e) {
						logger.debug("Bad URL: " + cp.getDataValue());
					}
				} else {
					// Other parameters are keyed by their meta info, so two parameters with the
					// same meta info keep only the later one.
					map.put(cp.getMetaInfo(), new Label(cp.getDataValue()));
				}
			}
			new DistantQueryAttributesDialog(GvSIGTellusGUIManager.getManager()
					.getMapControl().getParentFrame(), map);
		} else {
			GvSIGTellusGUIManager.getManager().showErrorMessage("Error BeldaNor info", res.getErrorMessage(), GvSIGTellusGUIManager.getManager().getMapControl());
		}
	}

	public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
		String geoFileName = req.getParameter("geoFileName").getDataValue();
		String ID = req.getParameter("ID").getDataValue();
		try {
			double[] coords = GvSIGTellusGeoManager.getManager().getCoordinatesForId(geoFileName, ID);
			// A found record yields, for example, coords {2.35, 48.85}, which is sent as coordX
			// "2.35" and coordY "48.85". A null array becomes an error message instead.
			if (coords != null) {
				res.addParameter("coordX", "" + coords[0], "double");
				res.addParameter("coordY", "" + coords[1], "double");
			} else {
				res.setErrorMessage("Return of coordinates NULL");
			}
		} catch (Exception e) {
			res.setErrorMessage(e.getMessage());
		}
	}

}
