// Stand-in of mobile-ffmpeg (com.arthenica.mobileffmpeg, an FFmpeg build for Android that no registry
// serves here): only what VideoManager uses. It runs the ffmpeg program of the machine (Debian package
// ffmpeg) in a separate process and reads its progress output.
package com.arthenica.mobileffmpeg;

/** Told on the main thread when an execution ends. */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
