// Stand-in for the framework's FastObjectDBManager that the terminal and the server web app register (its sync part comes with the sync).
package org.openmobileis.database.fastobjectdb.synchro.client;

import org.openmobileis.database.fastobjectdb.FastObjectDBManager;

public class SynchroFastObjectDBManager extends FastObjectDBManager {
}
