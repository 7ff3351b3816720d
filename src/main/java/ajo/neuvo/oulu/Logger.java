/*
 * Static logging entry points that take a tag and a text, the error one also a throwable; each
 * body is empty, so a call returns without output.
 */
package ajo.neuvo.oulu;

public class Logger {


    public static void logDebug(final String tag, final String debugText) {
    }

    public static void logInfo(final String tag, final String infoText) {
    }

    public static void logWarning(final String tag, final String warningText) {
    }

    public static void logError(final String tag, final String errorText, final Throwable throwable) {
    }

}
