// Stand-in for the framework's XmlFileProfilDataFactory: profiles read from the XML file the property
// org.openmobileis.common.user.profil.xmlprofilfile.path names (relative to user.dir), in the form
// <profils><profil name="..."><property name="..." value="..."/></profil></profils>.
package org.openmobileis.common.user.profile.impl;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.log.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlFileProfilDataFactory {
    public Properties getProfilData(String profil) {
        String path = PropertiesManager.getManager().getProperty("org.openmobileis.common.user.profil.xmlprofilfile.path");
        try {
            File file = new File(path);
            if (!file.isAbsolute()) file = new File(System.getProperty("user.dir"), path);
            NodeList profils = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("profil");
            for (int i = 0; i < profils.getLength(); i++) {
                Element p = (Element) profils.item(i);
                if (!p.getAttribute("name").equals(profil)) continue;
                Properties props = new Properties();
                NodeList list = p.getElementsByTagName("property");
                for (int j = 0; j < list.getLength(); j++) {
                    Element e = (Element) list.item(j);
                    props.setProperty(e.getAttribute("name"), e.getAttribute("value"));
                }
                return props;
            }
        } catch (Exception e) {
            LogManager.traceError(0, "Profile file not read: " + path + " " + e);
        }
        return null;
    }
}
