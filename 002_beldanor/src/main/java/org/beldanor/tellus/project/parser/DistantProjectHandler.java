package org.beldanor.tellus.project.parser;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.impl.DefaultDistantEditableLayer;
import org.beldanor.tellus.layers.impl.DefaultDistantInfoableLayer;
import org.beldanor.tellus.layers.impl.DefaultDistantInteraction;
import org.beldanor.tellus.layers.impl.DefaultDistantLayer;
import org.beldanor.tellus.layers.symbo.DefaultDistantLayerSymbology;
import org.beldanor.tellus.layers.symbo.DistantLayerSymbology;
import org.beldanor.tellus.layers.symbo.Dynamisme;
import org.beldanor.tellus.layers.symbo.IconDynamique;
import org.beldanor.tellus.layers.symbo.IconSymbology;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DefaultDistantGPSManager;
import org.beldanor.tellus.project.impl.DefaultDistantProject;
import org.beldanor.tellus.utils.StringUtilities;
import org.openmobileis.common.util.log.LogManager;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Cette classe gère le parsing d'un fichier XMl contenant les informations sur
 * un projet distant. </br> Le tableau retourné par la méthode <code>getArray()</code>
 * contient la liste des projets distants parsés.
 * 
 */
public class DistantProjectHandler extends DefaultHandler {
  private boolean listprojectEntrance = false;// pour savoir si l'on est dans la balise listproject

  private boolean projectEntrance = false; // pour savoir si l'on est dans la balise project

  private boolean layerEntrance = false;// pour savoir si l'on est dans la balise distantlayer

  private boolean nameEntrance = false;// pour savoir si l'on est dans la balise name

  private boolean positionEntrance = false;// pour savoir si l'on est dans la balise position

  private boolean interactionEntrance = false;// pour savoir si l'on est dans la balise interaction

  private boolean geofieldlinkEntrance = false;// pour savoir si l'on est dans la balise geofieldlink

  private boolean classlinkEntrance = false;// pour savoir si l'on est dans la balise classlink

  private boolean gpsmanagerEntrance = false;

  private boolean simulationFileEntrance = false;

  /**
   * Boolean flags mark which element is open; startElement sets them and endElement clears them,
   * and characters() reads them to route text. Element names are compared ignoring case.
   */
  private boolean trackerEntrance = false;

  private boolean autogenerationEntrance = false;

  private boolean symboEntrance = false; // pour savoir si l'on est dans la balise SYmbo

  private boolean colorEntrance = false;// pour savoir si l'on est dans la balise color

  private boolean colorFillEntrance = false;// pour savoir si l'on est dans la

  // balise colorfill

  private boolean sizeEntrance = false;// pour savoir si l'on est dans la

  // balise size

  private boolean iconSymEntrance = false;// pour savoir si l'on est dans la

  // balise IconSym

  private boolean defaultEntrance = false;// pour savoir si l'on est dans la

  // balise defaut

  private boolean dynamismeEntrance = false;// pour savoir si l'on est dans la

  // balise dynamisme

  private boolean iconDynamicEntrance = false;// pour savoir si l'on est dans

  // la balise iconDynamic

  private boolean buttonEditEntrance = false;// pour savoir si l'on est dans

  // la balise buttonEdit

  private ArrayList result;// l'objet contenant tous les objets DistantProjects du fichier XML,

  private DistantProject project = null; // le projet en cours.

  private String directory = null; // le repertoire du projet

  private File fileLayer = null; // les différents attributs des objets que

  // l'on cherche à parser

  private int position = -1;

  private String geoFieldLink = null;

  private Class classLink = null;

  private DistantGPSManager GPSManager = null;

  private DistantLayerSymbology symbology = null;

  private IconDynamique iconDynamique = null;

  private int typeLayer = 0;

  private static final int TYPE_LAYER_NORMAL = 0;

  private static final int TYPE_LAYER_INFOABLE = 1;

  private static final int TYPE_LAYER_EDITABLE = 2;

  private String directoryFile = null;

  /**
   * Construit un nouveau DistantProjectHandler La variable <code>result</code>
   * contiendra la liste des projets distants contenus dans le fichier XML parsé
   * 
   * @param directoryFile
   *            C'est le répertoire où a été trouvé le fichier XML à parser
   */
  public DistantProjectHandler(String directoryFile) {
    // One entry is added per closing project element, in document order; the list is never
    // cleared, so a handler instance should parse a single document.
    result = new ArrayList();
    this.directoryFile = directoryFile;
  }

  public void startElement(String uri, String localName, String qName,
    Attributes atts) throws SAXException {
    try {
      if (qName.compareToIgnoreCase("listproject") == 0) // si c'est le debut
        // de la balise
        // listproject
        listprojectEntrance = true;

      if ((listprojectEntrance == true)
        && (qName.compareToIgnoreCase("project") == 0)) // s'il est dans la
      // balise project
      {
        projectEntrance = true;
        String current = null;
        for (int i = 0; i < atts.getLength(); i++) // on balaye les différentes
        // propriétés de la balise
        // project
        {

          if (atts.getQName(i).compareToIgnoreCase("name") == 0) {
            String name = atts.getValue(i);
            project = new DefaultDistantProject(name);
          } else if (atts.getQName(i).compareToIgnoreCase("directorypath") == 0) {
            directory = atts.getValue(i);
            // The project directory is resolved against the folder of the XML file, so layer,
            // simulation and tracker paths below are relative to it.
            directory = directoryFile + File.separator + directory;
          } else if (atts.getQName(i).compareToIgnoreCase("current") == 0) {
            current = atts.getValue(i);
          }

        }
        if ("true".equals(current)) {
          // Read after every attribute, so current may come before name; a project element
          // without a name leaves project null and the call fails, wrapped as a SAXException.
          DistantProjectManager.getManager().setProjectAsCurrent(
            project.getUniqueProjectName());
        }
      }

      // Layer tags are only recognised inside project, and its children only while layerEntrance
      // is set; a name tag outside a layer is ignored here.
      if (projectEntrance == true) {
        if (qName.compareToIgnoreCase("distantlayer") == 0)// s'il est dans la
        // balise
        // distantlayer
        {
          layerEntrance = true;
          for (int i = 0; i < atts.getLength(); i++) {
            if (atts.getQName(i).compareToIgnoreCase("type") == 0) {
              String type = atts.getValue(i);
              if ("infoable".equals(type)) {
                typeLayer = TYPE_LAYER_INFOABLE;

              } else if ("editable".equals(type)) {
                typeLayer = TYPE_LAYER_EDITABLE;
              } else if ("normal".equals(type)) {
                typeLayer = TYPE_LAYER_NORMAL;
              } else {
                // An unknown or missing type gives a normal layer; typeLayer is reset when each
                // layer closes, so a layer without a type attribute is normal too.
                typeLayer = TYPE_LAYER_NORMAL;
              }
            }
          }
        } else if (layerEntrance == true) {
          if (qName.compareToIgnoreCase("name") == 0) {
            nameEntrance = true;
          } else if (qName.compareToIgnoreCase("position") == 0) {
            positionEntrance = true;
          } else if (qName.compareToIgnoreCase("interaction") == 0) {
            interactionEntrance = true;
          } else if (qName.compareToIgnoreCase("symbology") == 0) {
            symboEntrance = true;
            // A new symbology is created per symbology element and attached to the layer when
            // distantlayer closes.
            symbology = new DefaultDistantLayerSymbology();

          }

          if (interactionEntrance == true) {
            if (qName.compareToIgnoreCase("geofieldlink") == 0) {
              geofieldlinkEntrance = true;
            } else if (qName.compareToIgnoreCase("classlink") == 0) {
              classlinkEntrance = true;
            }

          }

          if (symboEntrance == true) {

            if (qName.compareToIgnoreCase("color") == 0) {
              colorEntrance = true;
            } else if (qName.compareToIgnoreCase("colorFill") == 0) {
              colorFillEntrance = true;
              for (int i = 0; i < atts.getLength(); i++) {
                if (atts.getQName(i).compareToIgnoreCase("filled") == 0) {
                  boolean filled = false;
                  if ("true".equals(atts.getValue(i))) {
                    filled = true;
                  }
                  symbology.setFilled(filled);
                }
              }
            } else if (qName.compareToIgnoreCase("size") == 0) {
              sizeEntrance = true;
            } else if (qName.compareToIgnoreCase("iconsymbology") == 0) {
              iconSymEntrance = true;
              // The icon symbology is replaced on each iconsymbology tag, dropping any earlier
              // dynamisme.
              symbology.setIconSymbology(new IconSymbology());
            }

            if (iconSymEntrance) {

              if (qName.compareToIgnoreCase("default") == 0) {
                defaultEntrance = true;
              } else if (qName.compareToIgnoreCase("dynamisme") == 0) {
                dynamismeEntrance = true;
                for (int i = 0; i < atts.getLength(); i++) {
                  if (atts.getQName(i).compareToIgnoreCase("fieldreference") == 0) {
                    // Only a fieldreference attribute creates the Dynamisme; without it
                    // getDynamisme() may be unset when icons are added below.
                    symbology.getIconSymbology().setDynamisme(
                      new Dynamisme(atts.getValue(i)));
                  }
                }
              }

              if (dynamismeEntrance) {

                if (qName.compareToIgnoreCase("icondynamic") == 0) {
                  iconDynamicEntrance = true;

                  String value = null;
                  String iconName = null;

                  for (int i = 0; i < atts.getLength(); i++) {
                    if (atts.getQName(i).compareToIgnoreCase("value") == 0) {
                      value = atts.getValue(i);
                    }

                    if (atts.getQName(i).compareToIgnoreCase("iconName") == 0) {
                      iconName = atts.getValue(i);
                    }
                  }

                  // Both value and iconName are required; otherwise no icon is created and nothing
                  // is registered for this element.
                  if (value != null && iconName != null) {
                    iconDynamique = new IconDynamique(value, iconName);
                  }
                }

                if (iconDynamicEntrance) {
                  // Reached only for a buttonedit child of icondynamic: iconDynamicEntrance is
                  // still set from the enclosing element.
                  if (qName.compareToIgnoreCase("buttonedit") == 0) {
                    buttonEditEntrance = true;
                    if (iconDynamique != null) {
                      iconDynamique.setButtonEdit(true);
                      for (int i = 0; i < atts.getLength(); i++) {

                        if (atts.getQName(i).compareToIgnoreCase("selectable") == 0) {
                          if ("true".equals(atts.getValue(i))) {
                            iconDynamique.setSelectableButton(true);
                          } else {
                            iconDynamique.setSelectableButton(false);
                          }
                        }

                        if (atts.getQName(i).compareToIgnoreCase("actionable") == 0) {
                          if ("true".equals(atts.getValue(i))) {
                            iconDynamique.setActionableButton(true);
                          } else {
                            iconDynamique.setActionableButton(false);
                          }

                        }

                        if (atts.getQName(i).compareToIgnoreCase(
                          "iconButtonName") == 0) {
                          iconDynamique.setIconButtonName(atts.getValue(i));
                        }

                        if (atts.getQName(i).compareToIgnoreCase(
                          "iconButtonSelectName") == 0) {
                          iconDynamique
                            .setIconButtonSelectName(atts.getValue(i));
                        }
                      }
                    }
                  }

                  // que l'on soit dans le buttonEditEntrance ou non
                  // permet d'avoir un icondynamique avec un selectename et actionable
                  // null
                  if (iconDynamique != null) {
                    // This runs for icondynamic and again for each buttonedit child, registering
                    // under the same value key each time, so the button settings end up on the
                    // stored icon.
                    symbology.getIconSymbology().getDynamisme()
                      .addIconDynamic(iconDynamique.getValue(), iconDynamique);
                  }

                }
              }
            }
          }
        }

      }

      // gpsmanager is handled at any depth and returns early, so none of the project or layer
      // branches see this tag.
      if (qName.compareToIgnoreCase("gpsmanager") == 0) {
        gpsmanagerEntrance = true;
        // The GPS manager is created for every gpsmanager tag; without viewgpsPosition the
        // position stays hidden.
        this.GPSManager = new DefaultDistantGPSManager();
        for (int i = 0; i < atts.getLength(); i++) {
          if (atts.getQName(i).compareToIgnoreCase("viewgpsPosition") == 0) {
            boolean view = false;
            if ("true".equals(atts.getValue(i))) {
              view = true;
            }

            this.GPSManager.setViewGPSPosition(view);
          }
        }
        return;
      } else if (gpsmanagerEntrance == true) {
        if (qName.compareToIgnoreCase("simulationfile") == 0) {
          simulationFileEntrance = true;
        } else if (qName.compareToIgnoreCase("tracker") == 0) {
          trackerEntrance = true;
          for (int i = 0; i < atts.getLength(); i++) {
            if (atts.getQName(i).compareToIgnoreCase("file") == 0) {
              File file = new File(this.directory + File.separator
                + atts.getValue(i));
              this.GPSManager.setTrackerFile(file);
            }
          }
        }

        if (trackerEntrance == true
          && qName.compareToIgnoreCase("autogenerationshp") == 0) {
          autogenerationEntrance = true;
        }

      }
    } catch (Exception ex) {
      throw (new SAXException(ex));
    }
  }

  public void characters(char ch[], int start, int length) throws SAXException {
    // SAX may split one text node over several characters() calls; each call here overwrites the
    // value with its fragment, so only the last chunk is kept.
    if ((listprojectEntrance == true) && (projectEntrance == true)) {
      if (layerEntrance == true)// si on est dans la balise distantlayer
      {
        if (nameEntrance == true) {
          try {
            fileLayer = new File(directory + File.separator
              + String.copyValueOf(ch, start, length));
          } catch (Exception ex) {
            throw (new SAXException(ex));
          }

        }

        if (positionEntrance == true) {
          // A non-numeric position throws NumberFormatException, which is not wrapped and aborts
          // the parse.
          position = Integer.parseInt(String.copyValueOf(ch, start, length));
        }

        if (interactionEntrance == true) {
          if (geofieldlinkEntrance == true) {
            geoFieldLink = String.copyValueOf(ch, start, length);
          }

          if (classlinkEntrance == true) {
            try {
              // An unknown class is only logged; classLink stays null and the layer is then built
              // without interaction.
              classLink = Class.forName(String.copyValueOf(ch, start, length));
            } catch (ClassNotFoundException e) {
              LogManager
                .traceInfo(0, "Class not found for OWSIGProject parsing: " + e.getMessage());
            }
          }

        }

        if (symboEntrance == true) {
          if (colorEntrance == true || colorFillEntrance == true) {
            String colorText = String.copyValueOf(ch, start, length);
            String[] args = StringUtilities.split(colorText, ",");
            // Color text must be exactly three comma-separated integers, for example "255,0,0"
            // gives red; any other count is silently ignored.
            if (args != null && args.length == 3) {
              Color color = new Color(Integer.parseInt(args[0]), Integer
                .parseInt(args[1]), Integer.parseInt(args[2]));

              if (colorEntrance == true) {
                symbology.setColor(color);
              } else if (colorFillEntrance == true) {
                symbology.setColorFilled(color);
              }
            }
          }

          if (sizeEntrance == true) {
            symbology.setSize(Integer
              .parseInt(String.copyValueOf(ch, start, length)));
          }

          if (iconSymEntrance == true) {
            if (defaultEntrance == true) {
              symbology.getIconSymbology().setDefaultIconName(
                String.copyValueOf(ch, start, length));
            }
          }

        }

      }

      // The GPS branch is reachable only inside listproject and project, so a gpsmanager outside a
      // project never gets its file paths.
      if (gpsmanagerEntrance == true) {
        if (simulationFileEntrance == true) {
          File file = new File(this.directory + File.separator
            + String.copyValueOf(ch, start, length));
          this.GPSManager.setSimulationFile(file);
        }
        if (trackerEntrance == true && autogenerationEntrance == true) {
          File file = new File(this.directory + File.separator
            + String.copyValueOf(ch, start, length));
          this.GPSManager.setAutoGenerationFile(file);
        }
      }

    }
  }

  public void endElement(String uri, String localName, String qName)
    throws SAXException {
    try {
      if (qName.compareToIgnoreCase("listproject") == 0) {
        listprojectEntrance = false;
      }

      if (qName.compareToIgnoreCase("project") == 0) {
        // The project is added even when it has no name attribute, in which case a null entry is
        // stored.
        result.add(project);
        DistantProjectManager.getManager().storeDistantProject(project);
        projectEntrance = false;
      }
      if (qName.compareToIgnoreCase("distantlayer") == 0)// si on sort de la
      // balise distantlayer
      {
        DistantLayer layer = null;

        // Interaction is attached only when both geofieldlink and classlink were read for this
        // layer.
        if (typeLayer == TYPE_LAYER_NORMAL) {
          layer = new DefaultDistantLayer(fileLayer);
        } else if (typeLayer == TYPE_LAYER_INFOABLE) {
          if (geoFieldLink != null && classLink != null) {
            layer = new DefaultDistantInfoableLayer(
              fileLayer,
              new DefaultDistantInteraction(
                this.geoFieldLink,
                this.classLink
                  ));

          } else {
            layer = new DefaultDistantInfoableLayer(fileLayer);
          }

        } else if (typeLayer == TYPE_LAYER_EDITABLE) {
          if (geoFieldLink != null && classLink != null) {
            layer = new DefaultDistantEditableLayer(fileLayer,
              new DefaultDistantInteraction(geoFieldLink, classLink));
          } else {
            layer = new DefaultDistantEditableLayer(fileLayer);
          }

        } else {
          layer = new DefaultDistantLayer(fileLayer);

        }

        layer.setPosition(position);
        if (symbology != null) {
          layer.setSymbology(symbology);// ajout du symbology du layer

        }

        project.addDistantLayer(layer);// on ajoute le layer dans le project

        // These per-layer values are reset so they do not leak into the next layer; fileLayer is
        // not reset.
        layerEntrance = false;
        classLink = null;
        geoFieldLink = null;
        position = -1;
        symbology = null;
        typeLayer = TYPE_LAYER_NORMAL;

      }

      if (qName.compareToIgnoreCase("name") == 0) {
        nameEntrance = false;
      }

      if (qName.compareToIgnoreCase("position") == 0) {
        positionEntrance = false;
      }

      if (qName.compareToIgnoreCase("interaction") == 0) {
        interactionEntrance = false;
      }

      if (qName.compareToIgnoreCase("geofieldlink") == 0) {
        geofieldlinkEntrance = false;
      }

      if (qName.compareToIgnoreCase("classlink") == 0) {
        classlinkEntrance = false;
      }

      if (qName.compareToIgnoreCase("symbology") == 0) {
        symboEntrance = false;
      }

      if (qName.compareToIgnoreCase("color") == 0) {
        colorEntrance = false;
      }

      if (qName.compareToIgnoreCase("colorfill") == 0) {
        colorFillEntrance = false;
      }

      if (qName.compareToIgnoreCase("size") == 0) {
        sizeEntrance = false;
      }

      if (qName.compareToIgnoreCase("iconsymbology") == 0) {
        iconSymEntrance = false;
      }

      if (qName.compareToIgnoreCase("default") == 0) {
        defaultEntrance = false;
      }

      if (qName.compareToIgnoreCase("dynamisme") == 0) {
        dynamismeEntrance = false;
      }

      if (qName.compareToIgnoreCase("icondynamic") == 0) {
        iconDynamicEntrance = false;
        // Clearing the icon here stops a later icondynamic without value or iconName from reusing
        // it.
        iconDynamique = null;
      }

      if (qName.compareToIgnoreCase("buttonEdit") == 0) {
        buttonEditEntrance = false;
      }

      if (qName.compareToIgnoreCase("gpsmanager") == 0) {
        // The manager is attached to the current project and then cleared so a later project does
        // not share it.
        this.project.setGPSManager(GPSManager);
        this.gpsmanagerEntrance = false;
        this.GPSManager = null;
      }

      if (qName.compareToIgnoreCase("simulationfile") == 0) {
        this.simulationFileEntrance = false;
      }
      if (qName.compareToIgnoreCase("tracker") == 0) {
        this.trackerEntrance = false;
      }
      if (qName.compareToIgnoreCase("autogenerationshp") == 0) {
        this.autogenerationEntrance = false;
      }

    } catch (Exception ex) {
      throw (new SAXException(ex));
    }
  }

  /**
   * Retourne l'objet contenant les projets distants issus du parsing.
   * 
   * @return une ArrayList d'objet DistantProject
   */
  public ArrayList getArray() {
    return result;
  }
}
