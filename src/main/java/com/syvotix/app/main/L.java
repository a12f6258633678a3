/*
 * Static logging helpers that build one message from a source name, tag and text, print it to
 * logcat under the tag MyLogs at a chosen level, and hand it to LogsManager for storage when
 * sending is allowed. Every overload ends in one of two core methods, which differ in which flag
 * suppresses what and in whether printing comes before or after queueing.
 */
package com.syvotix.app.main;

import android.util.Log;

import com.syvotix.app.LirApplication;

public class L {

    public L() {

    }

    //<editor-fold desc="Main logic">

    public static void log(String log, String text, String tag) {
        // Logs at info level with saving on.
        log(log, text, true, tag, 0);
    }

    public static void log(String log, String text, String tag, int logLevel) {
        log(log, text, true, tag, logLevel);
    }

    public static void log(String log, String text, String tag, boolean saveToServer) {
        log(log, text, saveToServer, tag, 0);
    }

    /**
     * Only moves the boolean before the tag to reach the core method below.
     */
    public static void log(String log, String text, String tag, boolean saveToServer,
                           int logLevel) {

        log(log, text, saveToServer, tag, logLevel);
    }

    public static void log(String log, String text, boolean saveToServer, String tag,
                           int logLevel) {

        // With saveToServer false nothing happens at all, not even the logcat line.
        if (!saveToServer) {
            return;
        }

        String timeInfo = Utils.getDateTimeNowStrForLogs();
        String date_time_utc_str = Utils.getStringUtcFromDateTimeNow();

        String message = "";

        // The tag is dropped when it equals the source name: log("A", "x", "A") gives "A | x",
        // while log("A", "x", "Net") gives "A | Net | x".
        if (log.contentEquals(tag)) {
            message = log;
        } else {
            message = log + " | " + tag;
        }

        message += " | " + text;

        // Needs Project.init to have run: getLogsManager is null before it, and saveLog uses the
        // list LogsManager.start creates.
        if (LirApplication.sendingLogsIsAllowed) {
            Project.getProject().getLogsManager().saveLog(timeInfo, message, tag, date_time_utc_str);
        }

        showLog(message, logLevel);

    }

    /**
     * Here saveToDb gates everything, while saveToServer only decides whether the already printed
     * message is also queued.
     */
    public static void log(String log, String text, boolean saveToDb, boolean saveToServer, String tag,
                           int logLevel) {

        if (!saveToDb) {
            return;
        }

        String timeInfo = Utils.getDateTimeNowStrForLogs();
        String date_time_utc_str = Utils.getStringUtcFromDateTimeNow();

        String message = log;

        if (!message.contentEquals(tag)) {
            message = message + " | " + tag;
        }

        message = message + " | " + text;

        showLog(message, logLevel);

        if (!saveToServer) {
            return;
        }

        if (LirApplication.sendingLogsIsAllowed) {
            Project.getProject().getLogsManager().saveLog(timeInfo, message, tag, date_time_utc_str);
        }

    }

    // Levels: 0 - info, 1 - warn, 2 - verbose, 3 - debug, 4 - error
    private static void showLog(String message, int logLevel) {

        // Values outside 0 to 4 print nothing.
        if (logLevel == 0) {
            Log.i("MyLogs", message);
        }

        if (logLevel == 1) {
            Log.w("MyLogs", message);
        }

        if (logLevel == 2) {
            Log.v("MyLogs", message);
        }

        if (logLevel == 3) {
            Log.d("MyLogs", message);
        }

        if (logLevel == 4) {
            Log.e("MyLogs", message);
        }

    }

    /**
     * One flag drives both printing and queueing, at info level.
     */
    public static void log(String log, String text, boolean save, String tag) {
        log(log, text, save, save, tag, 0);
    }

    //</editor-fold>

}
