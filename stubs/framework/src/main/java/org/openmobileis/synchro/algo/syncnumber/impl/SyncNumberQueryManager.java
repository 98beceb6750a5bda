// Stand-in for the framework's sync number query manager, handed to the sync number delegates (the web app's delegate keeps its numbers itself).
package org.openmobileis.synchro.algo.syncnumber.impl;

public class SyncNumberQueryManager {
}
