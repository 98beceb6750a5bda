/*
 * Builds the list of synchronized projects from a project descriptor XML file and announces each
 * file to sync as a file-modification event. The constructor derives the descriptor path from the
 * projects.server.folder property. initialize clears the name list and announces the descriptor
 * itself. It then registers a fresh in-memory DistantProjectManager, extracts the descriptor and
 * walks every project's layers. For each layer it asks the subclass, through
 * addFilesToSynchronisation, which files to announce. getListProjectName returns the live list
 * that initialize fills.
 */
package org.beldanor.application.demo.server.project.init.factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.beldanor.application.demo.server.project.init.SIGSynchroProjectFactory;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;
import org.beldanor.tellus.project.parser.DistantProjectObjectExtractor;
import org.beldanor.tellus.synchro.common.data.DefaultEventFileModification;
import org.beldanor.tellus.synchro.common.service.ServiceEventFileModification;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;

public abstract class SIGProjectsSynchro implements SIGSynchroProjectFactory {

    /**
     * Pseudo-project name under which the descriptor itself is announced; it is also the name of
     * its subfolder.
     */
    public static final String TELLUS_OWPROJECT_NAME = "TELLUS_OWPROJECT";

    /**
     * For a projects folder /srv/p this is /srv/p/TELLUS_OWPROJECT/OWSIGProjects.xml. A missing
     * property makes the folder the text "null".
     */
    private File fileOWProject = null;

    private String projectsDirectory = null;

    /**
     * getListProjectName returns this same instance, so anyone holding it sees initialize clear
     * and refill it.
     */
    private Array projectsName = null;

    public SIGProjectsSynchro() throws ServiceException {
        projectsDirectory = PropertiesManager.getManager().getProperty("projects.server.folder");
        fileOWProject = new File(new StringBuffer(String.valueOf(projectsDirectory))
                .append(File.separator)
                .append(TELLUS_OWPROJECT_NAME)
                .append(File.separator)
                .append("OWSIGProjects.xml")
                .toString());
        projectsName = new Array();
    }

    public Array getListProjectName() {
        return projectsName;
    }

    public File getFileOWProject() {
        return fileOWProject;
    }

    public String getProjectOWDirectory() {
        return projectsDirectory;
    }

    public void initialize() throws ServiceException {
        try {
            // Cleared first so that repeated calls do not add duplicate names.
            projectsName.clear();
            // A missing descriptor stops here, before any project manager is registered. The
            // ServiceException is caught below and wrapped again.
            if (fileOWProject != null && fileOWProject.exists()) {
                doEventFileModification(0, TELLUS_OWPROJECT_NAME, fileOWProject
                        .getName(), fileOWProject.getParent());
                projectsName.add(TELLUS_OWPROJECT_NAME);
            } else {
                throw new ServiceException(new StringBuffer("FILE OWPROJECT NOT FOUND : ")
                        .append(fileOWProject.getAbsolutePath())
                        .toString());
            }

            // Each call replaces the registered manager with a new in-memory one. parseOWProject
            // reads its projects from whichever manager is registered once extraction has run.
            DistantProjectManager.registerDistantProjectManager(new DistantProjectManager(new DistantProjectFactoryMemory()));

            // The stream is closed once parsed, whether parsing succeeds or throws.
            try (InputStream in = new FileInputStream(fileOWProject)) {
                DistantProjectObjectExtractor.getObject(in, projectsDirectory);
            }

            parseOWProject();
        }
        catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    /**
     * For each project, announces every non-null file that the subclass returns for each
     * classified layer. It then announces the GPS simulation file, if there is one, and records
     * the project name. A failure stops the remaining projects, but names already added stay in
     * the list.
     */
    private void parseOWProject() throws ServiceException {
        try {
            Array array = DistantProjectManager.getManager().getDistantProjects();
            for (int i = 0; i < array.size(); i++) {
                DistantProject project = (DistantProject) array.get(i);

                List list = project.getClassifiedDistantLayersList();
                for (int j = 0; j < list.size(); j++) {

                    DistantLayer layer = (DistantLayer) list.get(j);

                    File files[] = addFilesToSynchronisation(layer, project.getUniqueProjectName());

                    if (files != null) {
                        for (int h = 0; h < files.length; h++) {
                            File file = files[h];
                            if (file != null) {
                                doEventFileModification(0, project.getUniqueProjectName(), file.getName(), file.getParent());
                            }
                        }
                    }
                }
                // The GPS simulation file is announced once per project, with or without layers.
                if (project.getGPSManager() != null) {
                    DistantGPSManager gps = project.getGPSManager();
                    if (gps.isSimulationFile()) {
                        doEventFileModification(0,
                                project.getUniqueProjectName(), gps.getSimulationFile().getName(),
                                gps.getSimulationFile().getParent());
                    }
                }
                projectsName.add(project.getUniqueProjectName());
            }
        }
        catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    /**
     * Fills an event with side 1 and hands it to a new ServiceEventFileModification, which is not
     * kept. Every caller passes action type 0.
     */
    private void doEventFileModification(int actionType, String projectName, String fileName, String serverPath) throws Exception {
        DefaultEventFileModification event = new DefaultEventFileModification();
        event.setActionType(actionType);
        event.setSideModification(1);
        event.setProjectName(projectName);
        event.setFileName(fileName);
        new ServiceEventFileModification(event);
    }

    /**
     * Returns the files to announce for one layer, or null to announce none. parseOWProject skips
     * null entries.
     */
    public abstract File[] addFilesToSynchronisation(DistantLayer layer, String projectName);

}
