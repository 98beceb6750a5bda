/*
 * Receives a "loadGeoFile" call and registers one layer on a distant project. runCall finds the
 * project by name or creates one, then builds a layer whose class depends on the type parameter.
 * It optionally attaches symbology (colours, size, icons and value-driven dynamic icons), sets the
 * layer's position and adds it to the project. Finally it stores the project back through
 * DistantProjectManager. Any Throwable is reported as an error message prefixed with "FATAL error
 * DistantFileLoader".
 */
package org.beldanor.tellus.gvsig.services;

import java.awt.Color;
import java.io.File;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.impl.DefaultDistantEditableLayer;
import org.beldanor.tellus.layers.impl.DefaultDistantInfoableLayer;
import org.beldanor.tellus.layers.impl.DefaultDistantInteraction;
import org.beldanor.tellus.layers.impl.DefaultDistantLayer;
import org.beldanor.tellus.layers.symbo.DefaultDistantLayerSymbology;
import org.beldanor.tellus.layers.symbo.Dynamisme;
import org.beldanor.tellus.layers.symbo.IconDynamique;
import org.beldanor.tellus.layers.symbo.IconSymbology;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DefaultDistantProject;

public class ServiceComGvSIGLoadFile implements DistantService {
    /**
     * Distant URI
     */
	public static String DISTANT_URI = "loadGeoFile";
    
	public String getDistantServiceUri() {
    	return DISTANT_URI;
    }
	
    public void requestSend(DistantSendMessageRequest req) {
    	// nothing
    }
    
    public void responseSend(DistantSendMessageResponse res) {
    	// no interest for this particular case
    }
    
    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
    	String projectName = req.getParameter("projectName").getDataValue();
    	try {
    		DistantProject project = DistantProjectManager.getManager().getDistantProject(projectName);
    		// An unknown name creates a new project instead of failing. The project stays null
    		// only when the name is null and the manager finds nothing; in that case nothing is
    		// stored and no error is set.
    		if (project == null && projectName != null) {
    			project = new DefaultDistantProject(projectName);
    		}
    		if (project != null) {
    			String pathGeoFile = req.getParameter("pathGeoFile").getDataValue();
    			String type = req.getParameter("type").getDataValue();
    			
    			// position must be an integer string. Otherwise parseInt throws, and the outer
    			// catch turns that into an error message. It is parsed even when the type matches
    			// no layer.
    			int position = Integer.parseInt(req.getParameter("position").getDataValue());
    			File layerFile = new File(pathGeoFile);
    			DistantLayer layer = null;
    			// type is compared case-sensitively with normal, infoable and editable. Any other
    			// value leaves layer null, so nothing is added, but the project is still stored.
    			if ("normal".equals(type)) {
    				layer = new DefaultDistantLayer(layerFile);
    			} else if ("infoable".equals(type)) {
    				boolean interaction = false;
    				if ("true".equals(req.getParameter("interaction").getDataValue())) {
    					interaction = true;
    				}
    				// fieldName is read only when interaction is the exact string true; the layer
    				// then gets a DefaultDistantInteraction on that field.
    				if (interaction) {
						String fieldName = req.getParameter("fieldName").getDataValue();
						layer = new DefaultDistantInfoableLayer(layerFile, new DefaultDistantInteraction(fieldName));
					} else {
    					layer = new DefaultDistantInfoableLayer(layerFile);
    				}
    			} else if ("editable".equals(type)) {
    				boolean interaction = false;
    				if ("true".equals(req.getParameter("interaction").getDataValue())) {
    					interaction = true;
    				}
    				if (interaction) {
						String fieldName = req.getParameter("fieldName").getDataValue();
						layer = new DefaultDistantEditableLayer(layerFile, new DefaultDistantInteraction(fieldName));
					} else {
    					layer = new DefaultDistantEditableLayer(layerFile);
    				}
    			}
    			if (layer != null) {
    				boolean symbology = false;
    				// symbology and symbologyIcon are read without a null check once their branch
    				// is reached. The colour, fill and size parameters are optional and are
    				// checked for null first.
    				if ("true".equals(req.getParameter("symbology").getDataValue())) {
   						symbology = true;
       				}
    				if (symbology) {
    					layer.setSymbology(new DefaultDistantLayerSymbology());
    					if (req.getParameter("symboColorRGB") != null) {
    						// The value is a packed RGB integer for AWT's Color(int), which gives
    						// an opaque colour. For example, 16711680 (0xFF0000) is red.
    						int colorRGB = Integer.parseInt(req.getParameter("symboColorRGB").getDataValue());
    						layer.getSymbology().setColor(new Color(colorRGB));
    					}
    					if (req.getParameter("symboColorFillRGB") != null) {
    						int colorRGB = Integer.parseInt(req.getParameter("symboColorFillRGB").getDataValue());
    						layer.getSymbology().setColorFilled(new Color(colorRGB));
    						// symboIsColorFilled is looked at only when a fill colour was given;
    						// any value other than true sets filled to false.
    						if (req.getParameter("symboIsColorFilled") != null) {
    							boolean isFilled = false;
    							if ("true".equals(req.getParameter("symboIsColorFilled").getDataValue())) {
       								isFilled = true;
    							}
        						layer.getSymbology().setFilled(isFilled);
    						}
    					}
    					if (req.getParameter("symboSize") != null) {
    						int size = Integer.parseInt(req.getParameter("symboSize").getDataValue());
    						layer.getSymbology().setSize(size);
    					}
    					boolean symbologyIcon = false;
        				if ("true".equals(req.getParameter("symbologyIcon").getDataValue())) {
        					symbologyIcon = true;
           				}
        				if (symbologyIcon) {
        					layer.getSymbology().setIconSymbology(new IconSymbology());
        					if (req.getParameter("defaultIconName") != null) {
        						String defaultIconName = req.getParameter("defaultIconName").getDataValue();
        						layer.getSymbology().getIconSymbology().setDefaultIconName(defaultIconName);
        					}
        					boolean symbologyDynamisme = false;
            				if ("true".equals(req.getParameter("symbologyDynamisme").getDataValue())) {
            					symbologyDynamisme = true;
               				}
            				if (symbologyDynamisme) {
            					// dynaFieldRef names the field whose values pick the icons, and
            					// dynaIconSize gives the count n. For n = 2 the loop reads
            					// dynaIconValue0, dynaIconName0, dynaButEdit0, then the same three
            					// parameters with index 1, each without a null check.
            					Dynamisme dyna = new Dynamisme(req.getParameter("dynaFieldRef").getDataValue());
            					int sizeIcon = Integer.parseInt(req.getParameter("dynaIconSize").getDataValue());
            					for (int i=0; i < sizeIcon; i++) {
            						String value = req.getParameter("dynaIconValue" + i).getDataValue();
            						String iconName = req.getParameter("dynaIconName" + i).getDataValue();
            						boolean isDynaButEdit = false;
               						if ("true".equals(req.getParameter("dynaButEdit" + i).getDataValue())) {
               							isDynaButEdit = true;
               	   					}
               						IconDynamique iconDynamique = new IconDynamique(value, iconName);
               						iconDynamique.setButtonEdit(isDynaButEdit);
               						// Button flags and both button icon names are read only for
               						// entries whose dynaButEdit is true.
               						if (isDynaButEdit) {
               							boolean isSelectable = false;
               							if ("true".equals(req.getParameter("dynaButSelect" + i).getDataValue())) {
               								isSelectable = true;
               							}
               							boolean isActionable = false;
               							if ("true".equals(req.getParameter("dynaButAction" + i).getDataValue())) {
               								isActionable = true;
               							}
               							String iconButName = req.getParameter("dynaButIconName" + i).getDataValue();
               							String iconButSelectName = req.getParameter("dynaButSelectIconName" + i).getDataValue();

               							iconDynamique.setSelectableButton(isSelectable);
               							iconDynamique.setActionableButton(isActionable);
               							iconDynamique.setIconButtonName(iconButName);
               							iconDynamique.setIconButtonSelectName(iconButSelectName);
               						}

               						dyna.addIconDynamic(value, iconDynamique);
            					}
            					// The Dynamisme is attached only after every entry is built; a
            					// failure inside the loop aborts the whole call before the layer
            					// is added.
            					layer.getSymbology().getIconSymbology().setDynamisme(dyna);
            				}
        				}
    				}
    				layer.setPosition(position);
    				project.addDistantLayer(layer);
    			}
    			// Runs for every non-null project, even when no layer was built, so an unknown
    			// project name with an unknown type still stores an empty project.
    			DistantProjectManager.getManager().storeDistantProject(project);
    		}
    	} catch (Throwable e) {
    		res.setErrorMessage("FATAL error DistantFileLoader : " + e.getMessage());
    	}
     }
}
