// Stand-in for the framework's Plateform: the OS the program runs on ("PPC" on a Pocket PC, else the JVM's os.name).
package org.openmobileis.common.context;

public class Plateform {
    public String getOS() {
        return System.getProperty("os.name");
    }
}
