/*
 * Distant service named "loadGeoFile" that describes one layer to the remote side. A caller first
 * stores a layer and project name with setDistantLayer; requestSend then adds them to the outgoing
 * request as typed string parameters. These cover location, symbology, dynamic icons and, for
 * infoable or editable layers, the interaction link. Each optional part is announced by a
 * true/false flag parameter, so the receiver knows which fields follow. The response and call
 * hooks do nothing.
 */
package org.beldanor.tellus.service.distant;

import java.util.Enumeration;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.symbo.Dynamisme;
import org.beldanor.tellus.layers.symbo.IconDynamique;

public final class BeldaNorLoadFileDistantService implements DistantService {

    public static String DISTANT_URI = "loadGeoFile";
    
    
    /**
     * Both fields stay null until setDistantLayer is called, and requestSend adds nothing while
     * either is null.
     */
    private DistantLayer layer = null;
    private String projectName = null;
    public String getDistantServiceUri() {
        return DISTANT_URI;
    }

    public void setDistantLayer(DistantLayer layer, String projectName){
        this.layer = layer;
        this.projectName = projectName;
    }
    
    public void requestSend(DistantSendMessageRequest req) {
        
        // Parameters are added only when both the project name and the layer are set and the layer
        // has a file.
        if(projectName!=null && layer !=null){
            if(layer.getFile()!=null){
            	
            	 // Every layer starts as "normal"; the same key may be added again below for
            	 // infoable or editable layers.
            	 req.addParameter("type","normal", "string");
            	 
            	 req.addParameter("projectName", projectName, "string");
                 req.addParameter("geoFileName", layer.getGeoFileName(), "string");
                 req.addParameter("pathGeoFile", layer.getPathGeoFile(), "string");
                 // The position goes as decimal text with the declared type "integer", like the
                 // other numeric values.
                 req.addParameter("position", Integer.toString(layer.getPosition()), "integer");
                 
                 if(layer.getSymbology()!=null){
                     // The symbology flag is sent either way, true here or false in the else, so
                     // the receiver can tell whether symbo fields follow.
                     req.addParameter("symbology", "true", "boolean");
                     
                     if(layer.getSymbology().getColor()!=null)
                     req.addParameter("symboColorRGB",Integer.toString(layer.getSymbology().getColor().getRGB()), "integer");
                     
                     // The fill flag is sent only together with the fill color.
                     if(layer.getSymbology().getColorFilled()!=null){
                     req.addParameter("symboColorFillRGB",Integer.toString(layer.getSymbology().getColorFilled().getRGB()), "integer");
                     req.addParameter("symboIsColorFilled",Boolean.toString(layer.getSymbology().isFilled()), "boolean");
                     }
                     
                     req.addParameter("symboSize",Integer.toString(layer.getSymbology().getSize()), "integer");
                     
                     if(layer.getSymbology().getIconSymbology()!=null){
                         req.addParameter("symbologyIcon", "true", "boolean");
                         if(layer.getSymbology().getIconSymbology().getDefaultIconName()!=null)
                         req.addParameter("defaultIconName",layer.getSymbology().getIconSymbology().getDefaultIconName(), "string");
                         
                         if(layer.getSymbology().getIconSymbology().getDynamisme()!=null){
                             req.addParameter("symbologyDynamisme","true", "boolean");
                             Dynamisme dyna = layer.getSymbology().getIconSymbology().getDynamisme();

                             req.addParameter("dynaFieldRef",dyna.getFieldReference(), "string");
                             Enumeration enume = dyna.getTableIconDynamic().keys();
                             // dynaIconSize is the table's full size, but entries with a null
                             // value or icon are skipped without advancing compt. For example,
                             // three entries with one null icon give dynaIconSize 3 and indexed
                             // parameters 0 and 1 only.
                             req.addParameter("dynaIconSize",Integer.toString(dyna.getTableIconDynamic().size()),"integer");
                             int compt = 0;
                             while(enume.hasMoreElements()){
                                 String value = (String)enume.nextElement();
                                 IconDynamique iconDynamique =  (IconDynamique)dyna.getTableIconDynamic().get(value);
                                 
                                 if(value!=null && iconDynamique!=null){
                                 req.addParameter("dynaIconValue"+(compt),value, "string");
                                 req.addParameter("dynaIconName"+(compt),iconDynamique.getIconName(), "string");
                                 // The four button parameters for an index are present only when
                                 // its dynaButEdit is "true".
                                 req.addParameter("dynaButEdit"+(compt),Boolean.toString(iconDynamique.isButtonEdit()), "boolean"); 
                                 if(iconDynamique.isButtonEdit()){
                                     req.addParameter("dynaButSelect"+(compt),Boolean.toString(iconDynamique.isSelectableButton()), "boolean"); 
                                     req.addParameter("dynaButAction"+(compt),Boolean.toString(iconDynamique.isActionableButton()), "boolean");
                                     req.addParameter("dynaButIconName"+(compt),iconDynamique.getIconButtonName(), "string");
                                     req.addParameter("dynaButSelectIconName"+(compt),iconDynamique.getIconButtonSelectName(), "string"); 
                                 }
                                 compt++;
                                 }
                             }
                         }else{req.addParameter("symbologyDynamisme","false", "boolean");}
                     }else{req.addParameter("symbologyIcon","false", "boolean");}
                 }else{req.addParameter("symbology","false", "boolean");}
                 
                 // This check and the editable one are independent, so a layer of both kinds sends
                 // type, interaction, fieldName and classLink twice.
                 if(layer instanceof DistantInfoableLayer){
                     req.addParameter("type","infoable", "string");
                	 if(((DistantInfoableLayer)layer).getDistantInteraction()!=null){
                		 req.addParameter("interaction","true", "boolean");
                         req.addParameter("fieldName",((DistantInfoableLayer)layer).getDistantInteraction().getGeoFieldLinker(), "string");
                         // The linked class travels as its toString text with the declared type
                         // "class".
                         req.addParameter("classLink",((DistantInfoableLayer)layer).getDistantInteraction().getLinkedClasse().toString(), "class");
                	 }else{req.addParameter("interaction","false", "boolean");}
                 }
                 
                 if(layer instanceof DistantEditableLayer){
                     req.addParameter("type","editable", "string");
                	 if(((DistantEditableLayer)layer).getDistantInteraction()!=null){
                		 req.addParameter("interaction","true", "boolean");
                		 req.addParameter("fieldName",((DistantEditableLayer)layer).getDistantInteraction().getGeoFieldLinker(), "string");
                		 req.addParameter("classLink",((DistantEditableLayer)layer).getDistantInteraction().getLinkedClasse().toString(), "class");
                	 }else{req.addParameter("interaction","false", "boolean");}
                	 
                 }
                 
                
            }
        }
    }

    public void responseSend(DistantSendMessageResponse res) {

    }

    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {

    }

}
