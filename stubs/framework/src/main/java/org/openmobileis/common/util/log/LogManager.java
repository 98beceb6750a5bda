// Stand-in for the framework's LogManager: static traces written by the registered log manager (standard error by default).
package org.openmobileis.common.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

public class LogManager {
    private static LogManager manager = new LogManager();

    public static void registerLogManager(Properties props) {
        manager = new LogManager();
    }

    protected static void setManager(LogManager m) {
        manager = m;
    }

    protected void write(String line) {
        System.err.println(line);
    }

    private static void log(String level, int module, String message) {
        manager.write(new Date() + " " + level + " [" + module + "] " + message);
    }

    private static String text(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    public static void traceError(int module, String message) {
        log("ERROR", module, message);
    }

    public static void traceError(int module, Throwable t) {
        log("ERROR", module, text(t));
    }

    public static void trace(Throwable t) {
        log("ERROR", 0, text(t));
    }

    public static void traceWarning(int module, String message) {
        log("WARNING", module, message);
    }

    public static void traceInfo(int module, String message) {
        log("INFO", module, message);
    }

    public static void traceDebug(int module, String message) {
        log("DEBUG", module, message);
    }

    public static void traceEmergency(int module, String message) {
        log("EMERGENCY", module, message);
    }
}
