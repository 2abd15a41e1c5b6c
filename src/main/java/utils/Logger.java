/*
 * Static logging entry points by level; every body is empty, so messages produce no output.
 */
package utils;

public class Logger {

    public static void logDebug(String message) {
    }

    public static void logError(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logVerbose(String message) {
    }

    public static void logWarning(String message) {
    }

}
