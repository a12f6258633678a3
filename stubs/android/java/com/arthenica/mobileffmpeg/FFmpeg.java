// Stand-in of mobile-ffmpeg (com.arthenica.mobileffmpeg, an FFmpeg build for Android that no registry
// serves here): only what VideoManager uses. It runs the ffmpeg program of the machine (Debian package
// ffmpeg) in a separate process and reads its progress output.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Runs ffmpeg commands, each in its own process, one thread per execution. */
public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong(1);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();

    /**
     * Starts "ffmpeg <command>" and returns its execution id (never 0). The callback gets the
     * program's exit code on the main thread.
     */
    public static long executeAsync(final String command, final ExecuteCallback executeCallback) {
        final long executionId = nextExecutionId.getAndIncrement();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final int returnCode = execute(executionId, command);
            handler.post(() -> executeCallback.apply(executionId, returnCode));
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    /** Stops every running execution; each then ends with ffmpeg's exit code. */
    public static void cancel() {
        for (Process process : running.values()) process.destroy();
    }

    private static int execute(long executionId, String command) {
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.add("-nostdin");
        // Progress goes to stdout as key=value lines; stderr keeps the log.
        arguments.add("-progress");
        arguments.add("pipe:1");
        arguments.addAll(splitArguments(command));
        final StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(arguments).start();
            running.put(executionId, process);
            Thread errorReader = new Thread(() -> readAll(process.getErrorStream(), output));
            errorReader.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.startsWith("out_time_us=")) continue;
                    long microseconds;
                    try {
                        microseconds = Long.parseLong(line.substring("out_time_us=".length()).trim());
                    } catch (NumberFormatException notYetKnown) {
                        continue;
                    }
                    StatisticsCallback callback = Config.statisticsCallback;
                    if (callback != null && microseconds >= 0)
                        callback.apply(new Statistics(executionId, (int) (microseconds / 1000)));
                }
            }
            int returnCode = process.waitFor();
            errorReader.join();
            Config.lastCommandOutput = output.toString();
            return returnCode;
        } catch (Exception e) {
            Config.lastCommandOutput = output + String.valueOf(e.getMessage());
            return 1;
        } finally {
            running.remove(executionId);
        }
    }

    private static void readAll(InputStream stream, StringBuilder output) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (output) {
                    output.append(line).append('\n');
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Splits a command line at spaces, keeping text in single or double quotes together. */
    private static List<String> splitArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inArgument = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
                else current.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) arguments.add(current.toString());
                current.setLength(0);
                inArgument = false;
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) arguments.add(current.toString());
        return arguments;
    }
}
