// Stand-in of mobile-ffmpeg (com.arthenica.mobileffmpeg, an FFmpeg build for Android that no registry
// serves here): only what VideoManager uses. It runs the ffmpeg program of the machine (Debian package
// ffmpeg) in a separate process and reads its progress output.
package com.arthenica.mobileffmpeg;

/** One progress report of an execution: how far into the output it is. */
public class Statistics {
    private final long executionId;
    private final int time;

    Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    public long getExecutionId() {
        return executionId;
    }

    /** Output time written so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
