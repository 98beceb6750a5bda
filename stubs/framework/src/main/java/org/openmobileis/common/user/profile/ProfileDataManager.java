// Stand-in for the framework's ProfileDataManager: one profile data factory per user group.
package org.openmobileis.common.user.profile;

import java.util.Hashtable;
import java.util.Properties;

import org.openmobileis.common.user.profile.impl.XmlFileProfilDataFactory;

public class ProfileDataManager {
    private static final ProfileDataManager manager = new ProfileDataManager();
    private final Hashtable<String, XmlFileProfilDataFactory> factories = new Hashtable<String, XmlFileProfilDataFactory>();

    public static ProfileDataManager getManager() {
        return manager;
    }

    public void registerProfilDataFactoryForGroup(String group, XmlFileProfilDataFactory factory) {
        factories.put(group, factory);
    }

    public Properties getProfilData(String group, String profil) {
        XmlFileProfilDataFactory f = factories.get(group);
        return f == null ? null : f.getProfilData(profil);
    }
}
