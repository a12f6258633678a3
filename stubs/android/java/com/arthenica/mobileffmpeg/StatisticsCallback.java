// Stand-in of mobile-ffmpeg (com.arthenica.mobileffmpeg, an FFmpeg build for Android that no registry
// serves here): only what VideoManager uses. It runs the ffmpeg program of the machine (Debian package
// ffmpeg) in a separate process and reads its progress output.
package com.arthenica.mobileffmpeg;

/** Told, on the execution's thread, each time ffmpeg reports its progress. */
public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
