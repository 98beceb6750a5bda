/*
 * Loads project definitions from a test XML file and prints each project's layers, symbology,
 * dynamic icons, interaction links and GPS settings to standard output, so a parse can be checked
 * by eye. A project manager backed by an in-memory factory is registered first, then the extractor
 * turns the file stream into a list of projects. Only then is the manager's current project
 * queried. Every failure, from a missing file to a bad cast, ends the run in the single catch with
 * a stack trace.
 */
package org.beldanor.tellus.project.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;

import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.symbo.IconDynamique;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;

public class TestParser {

	/**
	 * All the work happens in the constructor, so creating the object from main runs the whole
	 * check once.
	 */
	public TestParser() {
		// The path is relative, so it resolves against the working directory the program is
		// started from.
		File file = new File("test/project/TEST_OWSIGProjects.xml");

		try {
			//CreateManager
			DistantProjectManager.registerDistantProjectManager(new DistantProjectManager(new DistantProjectFactoryMemory()));

			List array;
			// Try-with-resources closes the stream as soon as extraction returns, before any
			// printing starts.
			try (InputStream in = new FileInputStream(file)) {
				// The second argument is the base folder for project resources, built from the
				// user.dir system property. The returned raw list is later read element by element
				// as DistantProject.
				array = DistantProjectObjectExtractor.getObject(in, System.getProperty("user.dir") + "/ressources_test/project");
			}

			System.out.println();
			// Relies on the manager registered at the start; a null current project would throw
			// here and fall to the catch.
			System.out.println("---> CURRENT PROJECT : "+DistantProjectManager.getManager().getCurrentDistantProject().getUniqueProjectName());
			System.out.println();

			for (int i=0; i<array.size(); i++) {
				DistantProject project = (DistantProject)array.get(i);

				System.out.println("PROJECT : "+project.getUniqueProjectName());

				List layers = project.getClassifiedDistantLayersList();

				for (int j=0; j<layers.size(); j++) {
					DistantLayer layer = (DistantLayer)layers.get(j);

					// The test holds for every non-null element, so this block prints the fields
					// shared by any layer before the subtype checks below.
					if (layer instanceof DistantLayer) {
						System.out.println("\t\t FILE : "+layer.getFile());
						System.out.println("\t\t GEOFILENAME : "+layer.getGeoFileName());
						System.out.println("\t\t PATHGEOFILE : "+layer.getPathGeoFile());
						System.out.println("\t\t LAYERNAME : "+layer.getLayerName());
						System.out.println("\t\t EXTENSION : "+layer.getExtension());
						System.out.println("\t\t POSITION : "+layer.getPosition());

						// Each symbology level is printed only when its parent object is non-null,
						// so a layer without symbology prints a single not-found line.
						if (layer.getSymbology() != null) {
							System.out.println("\t\t SYMBOLOGY FOUND");

							System.out.println("\t\t COLOR : "+layer.getSymbology().getColor());
							System.out.println("\t\t COLOR FILLED : "+layer.getSymbology().getColorFilled());
							System.out.println("\t\t IS FILLED : "+layer.getSymbology().isFilled());
							System.out.println("\t\t SIZE : "+layer.getSymbology().getSize());

							if (layer.getSymbology().getIconSymbology() != null) {
								System.out.println("\t\t DEFAULT ICON NAME : "+layer.getSymbology().getIconSymbology().getDefaultIconName());

								if (layer.getSymbology().getIconSymbology().getDynamisme() != null) {
									System.out.println("\t\t FIELD DYNAMIC REFERENCE : "+layer.getSymbology().getIconSymbology().getDynamisme().getFieldReference());

									// Keys are read as Strings and values as IconDynamique; they
									// print in whatever order the table's enumeration yields.
									Enumeration enume = layer.getSymbology().getIconSymbology().getDynamisme().getTableIconDynamic().keys();

									while (enume.hasMoreElements()) {
										String value = (String)enume.nextElement();

										IconDynamique iconDynamique = (IconDynamique)layer.getSymbology().getIconSymbology().getDynamisme().getTableIconDynamic().get(value);

										System.out.println("\t\t ICONDYNAMIC VALUE : "+value+" ICON_NAME : "+iconDynamique.getIconName());

										// Button flags and icon names are printed only for icons
										// marked as edit buttons.
										if (iconDynamique.isButtonEdit()) {
											System.out.println("\t\t BUTTON_EDIT Select : "+iconDynamique.isSelectableButton()+"Action : "+iconDynamique.isActionableButton()+" ICON_BUT_NAME : "+iconDynamique.getIconButtonName()+" ICON_BUT_SELECT_NAME : "+iconDynamique.getIconButtonSelectName());
										}
										System.out.println();
									}
								}
							}
						} else {
							System.out.println("\t\t SYMBOLOGY NOT FOUND");
						}

						System.out.println("\t\t THE LAYER IS NORMAL");
					}

					// The subtype checks are independent rather than else-if, so a layer that is
					// both infoable and editable prints both lines.
					if (layer instanceof DistantInfoableLayer) {
						DistantInfoableLayer layerInf = (DistantInfoableLayer)layer;

						if (layerInf.getDistantInteraction() == null) {
							System.out.println("\t\t INTERACTION : NAN");
						}
						else {
							System.out.println("\t\t INTERACTION : OUI");
							System.out.println("\t\t FIELD LINKER : "+layerInf.getDistantInteraction().getGeoFieldLinker());
							System.out.println("\t\t CLASS LINKER : "+layerInf.getDistantInteraction().getLinkedClasse());
						}
						System.out.println("\t\t THE LAYER IS INFOABLE");
					}

					if (layer instanceof DistantEditableLayer) {
						System.out.println("\t\t THE LAYER IS EDITABLE");
					}

					System.out.println();
				}
				
				// A project without a GPS manager prints a single null line instead of the four
				// settings.
				if(project.getGPSManager()!=null){
					System.out.println("\t GPSMANAGER IS NOT NULL");
					DistantGPSManager gps = project.getGPSManager();
					System.out.println("\t ViewGPSPosition : "+gps.isViewGPSPosition());
					System.out.println("\t SimulationFile : "+gps.getSimulationFile());
					System.out.println("\t TrackerFile : "+gps.getTrackerFile());
					System.out.println("\t AutoGenerationSHP : "+gps.getAutoGenerationFile());
				}
				else{
					System.out.println("\t GPSMANAGER IS NULL");
				}
				
				System.out.println();
				System.out.println();
			}

		} catch (Exception e) {
			// Any exception raised after registration stops the listing of every remaining
			// project, not just the current one.
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new TestParser();
	}
}
