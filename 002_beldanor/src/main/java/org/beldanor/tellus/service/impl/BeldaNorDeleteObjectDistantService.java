/*
 * Builds the outgoing request for the remote "removeGeometricFromID" service. The request carries
 * three string parameters: the object ID, the geometric field name and the geo file name. The
 * setters must be called before requestSend, which copies whatever the fields hold at that moment
 * and passes null for any that was never set. responseSend and runCall are empty, so replies and
 * incoming calls are ignored.
 */
package org.beldanor.tellus.service.impl;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;

public class BeldaNorDeleteObjectDistantService implements DistantService{
    public final String URI = "removeGeometricFromID";

    private String idObject = null;
    private String geoFieldName = null;
    private String geoFileName = null;
       
    public String getDistantServiceUri() {
        return URI;
    }
        
    public void setGeoFieldName(String geoFieldName) {
    	this.geoFieldName = geoFieldName;
    }
    
    public void setGeoFileName(String geoFileName) {
    	this.geoFileName = geoFileName;
    }
    
    
    public void setIDObject(String idObject) {
    	this.idObject = idObject;
    }

    /**
     * Parameter names "ID", "fieldName" and "geoFileName" are what the remote side reads, so
     * renaming any of them changes the wire format.
     */
    public void requestSend(DistantSendMessageRequest req) {    	
        req.addParameter("ID", idObject, "string");
        req.addParameter("fieldName",this.geoFieldName, "string");
        req.addParameter("geoFileName",this.geoFileName, "string");
    }

    public void responseSend(DistantSendMessageResponse res) {
       
    }

    public void runCall(DistantCallMessageRequest req,
                        DistantCallMessageResponse res) {
    }
}
