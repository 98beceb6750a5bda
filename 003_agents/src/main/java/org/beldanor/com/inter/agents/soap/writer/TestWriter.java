/*
 * Manual run of the writer path. It installs a file-backed SOAPCommMessageWriter as the shared
 * manager, builds a CommMessageSOAP named "setEventFileModif" with four parameters, writes it
 * through the manager and prints the result. That result is the absolute path of
 * TEST_SOAPEvent.xml in the working directory.
 */
package org.beldanor.com.inter.agents.soap.writer;

import java.io.File;

import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;

public class TestWriter {
    public TestWriter() {
        // Test Démarrage CommMessageWriterManager
        File file = new File("TEST_SOAPEvent.xml");
        // Registering first means getManager returns this file-backed writer instead of building
        // its in-memory default.
        CommMessageWriterManager.registerManager(
                new CommMessageWriterManager(
                    new SOAPCommMessageWriter(file)
                )
            );
        // Test de l'écriture
        CommMessage message = new CommMessageSOAP("setEventFileModif");
        message.addParameter("actionType", "1", "int", "Type Action Possible");
        message.addParameter("projectName", "projectToto.xml", "string", "Nom du projet");
        message.addParameter("fileName", "intervents.shp", "string", "Nom du fichier");
        message.addParameter("serverPath", "c:\\test", "string", "Server Path");

        try {
            String path = CommMessageWriterManager.getManager().setCommMessage(message) ;

            System.out.println(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void main(String[] args) {
        new TestWriter();
    }
}
