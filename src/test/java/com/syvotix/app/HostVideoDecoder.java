/*
 * Robolectric shadow for MediaMetadataRetriever that reads real video files with the machine's
 * ffprobe. setDataSource only stores the path. extractMetadata and getFrameAtTime each run ffprobe
 * again through probe and return null when it fails. recordVideo makes a test clip with ffmpeg for
 * these calls to read.
 */
package com.syvotix.app;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The host's media decoder, which Robolectric lacks: a video file's first frame (a blank picture of
 * the video's size) and its duration, read with the machine's ffprobe.
 */
@Implements(MediaMetadataRetriever.class)
public class HostVideoDecoder extends ShadowMediaMetadataRetriever {

    /**
     * Stays null until setDataSource is called, and then probe returns null.
     */
    private String path;

    /** A short video as a phone's camera would leave it in the gallery. */
    public static File recordVideo(File dir) throws IOException, InterruptedException {
        File video = new File(dir, "clip.mp4");
        // Makes a 96x64, 10 fps, one-second test pattern, so probing it gives width 96, height 64
        // and a duration near one second.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=96x64:rate=10",
                "-t", "1", "-pix_fmt", "yuv420p", video.getPath()).redirectErrorStream(true).start();
        // Drains the merged output first so that ffmpeg cannot block on a full pipe while this
        // thread waits.
        ffmpeg.getInputStream().readAllBytes();
        // The || stops before exitValue when waitFor times out, because exitValue throws while the
        // process is still running.
        if (!ffmpeg.waitFor(60, TimeUnit.SECONDS) || ffmpeg.exitValue() != 0) throw new IOException("ffmpeg failed");
        return video;
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String[] probe = probe();
        if (probe == null) return null;
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return probe[0];
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return probe[1];
            // ffprobe reports seconds and the key wants milliseconds: "1.000000" becomes 1000.
            case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(Math.round(Double.parseDouble(probe[2]) * 1000));
            default: return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        String[] probe = probe();
        // The frame is a blank bitmap of the probed size, whatever the time asked for.
        return probe == null ? null : Bitmap.createBitmap(Integer.parseInt(probe[0]), Integer.parseInt(probe[1]), Bitmap.Config.ARGB_8888);
    }

    /** {width, height, seconds} of the first video stream, or null. */
    private String[] probe() {
        if (path == null) return null;
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height,duration", "-of", "csv=p=0", path).start();
            // With csv=p=0 the output is one line such as "96,64,1.000000", which splits into
            // three parts.
            String[] values = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split(",");
            return ffprobe.waitFor() == 0 && values.length == 3 ? values : null;
        } catch (IOException | InterruptedException | RuntimeException e) {
            // Any failure to start ffprobe or read its output makes the callers return null.
            return null;
        }
    }
}
