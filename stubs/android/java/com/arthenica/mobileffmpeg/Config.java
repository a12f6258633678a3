// Stand-in of mobile-ffmpeg (com.arthenica.mobileffmpeg, an FFmpeg build for Android that no registry
// serves here): only what VideoManager uses. It runs the ffmpeg program of the machine (Debian package
// ffmpeg) in a separate process and reads its progress output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

/** The statistics callback and the output of the last execution. */
public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    static volatile StatisticsCallback statisticsCallback;
    static volatile String lastCommandOutput = "";

    /** One callback for all executions; a new one replaces the previous. */
    public static void enableStatisticsCallback(StatisticsCallback statisticsCallback) {
        Config.statisticsCallback = statisticsCallback;
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }
}
