/*
 * Serializable bundle that pairs a layer's metadata with its file bytes and project name for
 * transfer. The byte array is stored and returned by reference, so later changes to it show
 * through.
 */
package org.beldanor.tellus.synchro.common.data;

import java.io.Serializable;

public class SendSynchroLayer implements Serializable{
    
    static final long serialVersionUID = 5521257935120563452L;
    
    private DefaultSynchroLayer layer;
    private byte[] myBytes;
    private String projectName;
    
    
    public SendSynchroLayer(DefaultSynchroLayer synLayer,byte[] bytes, String projectName)
    {
    	this.layer = synLayer;
    	this.myBytes = bytes;
    	this.projectName = projectName;
    }
    
    public DefaultSynchroLayer getSynchroLayer()
    {
    	return this.layer;
    }

    public byte[] getBytes()
    {
    	return this.myBytes;
    	
    }
    
    public String getProjectName()
    {
    	return this.projectName;
    }

}
