/*
 * Resizes the video items of an outgoing message or media upload with FFmpeg, then hands the whole
 * file list on to the API manager once every video is done. Each video is started as its own
 * asynchronous FFmpeg run, and the run's execution id is stored on its FileItem. The progress and
 * completion callbacks use that id to find the item, to average progress across all videos and to
 * mark items resized. A per-contact boolean preference records cancellation; every callback checks
 * it first, so work stops after any failure.
 */
package com.syvotix.app.main;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.dto.FileItem;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class VideoManager {

    public static final String TAG = "VM: ";
    List<Integer> filesListIndexes = null;

    /**
     * Starts every video item at once without waiting; non-video items pass through untouched. A
     * null embeds object marks the work as a media upload rather than a message send.
     */
    public void processVideosAndContinueWork(String contact_id, int object_id, List<FileItem> filesList, JSONObject embedsJsonM, boolean is_edit_message) {
        if (contact_id != null && filesList != null) {
            for (FileItem fileItem : filesList) {
                if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) continue;
                processVideo(fileItem, filesList, contact_id, object_id, embedsJsonM, is_edit_message, embedsJsonM == null);
            }
        }
    }

    private void processVideo(FileItem fileItem, List<FileItem> filesList, String contact_id, int object_id, JSONObject embedsJsonM, boolean is_edit_message, boolean is_lirMedia) {
        try {
            String file_path = fileItem.getPath();
            // Swaps the extension for a temp suffix, e.g. "/a/clip.mov" becomes "/a/clip_tmp.mp4".
            // A path with no dot makes substring throw, which the catch below turns into a cancel.
            String file_path_resized = file_path.substring(0, file_path.lastIndexOf(".")) + "_tmp.mp4";
            long executionId = videoProcessing(file_path, file_path_resized, fileItem.getWidth(), fileItem.getHeight(), filesList,  contact_id, object_id, embedsJsonM, is_edit_message, is_lirMedia);
            // Zero means the command could not be built and the cancel was already sent.
            if(executionId == 0) return;
            // The progress and completion callbacks find their item through this id.
            fileItem.setExecutionId(executionId);
        } catch (InterruptedException e) {
            videoProcessingCancel(contact_id, object_id, e.getMessage());
        } catch (Exception e) {
            videoProcessingCancel(contact_id, object_id, e.getMessage());
        }
    }

    private long videoProcessing(String filePath, String file_path_resized, int width, int height, List<FileItem> filesList, String contact_id, int object_id, JSONObject embedsJsonM, boolean is_edit_message, boolean is_lirMedia) throws InterruptedException{
        // The statistics callback gets the execution id from each report, so one callback can
        // serve whichever video reported.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                try {
                    if (isVideoProcessingCanceled(contact_id)) return;
                    String statusStr = getStatusStr(filesList,  newStatistics.getExecutionId(), newStatistics.getTime());
                    FileItem fileItem = getFileItemByExecutionId(filesList, newStatistics.getExecutionId());
                    // Sources over 2500 MB are cancelled once the resized output reaches 50 MB
                    if(fileItem != null && (fileItem.getSize() / (1024 * 1024)) > 2500L) {
                        File savedFile = Utils.getFileByPath(fileItem.getPath().substring(0, fileItem.getPath().lastIndexOf(".")) + "_tmp.mp4");
                        if (savedFile != null) {
                            String letsSee = Utils.getFileSizeStr(savedFile.length());
                        }
                        if (savedFile != null && (savedFile.length() / (1024 * 1024)) >= 50L) {
                            videoProcessingCancel(contact_id, object_id,"Слишком большой видео файл.");
                            return;
                        }
                    }
                    vmOnProgressSendBroadcast(contact_id, object_id, statusStr);
                } catch (Exception ignored) {
                }
            }
        });

        String cmd;
        try {
            cmd = getFFmpegFormat(filePath, file_path_resized, width, height);
        } catch (Exception e) {
            videoProcessingCancel(contact_id, object_id, "Команда обработки видео.\n" + e.getMessage());
            return 0;
        }

        // Returns the execution id at once; the callback below runs when FFmpeg finishes.
        return FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (isVideoProcessingCanceled(contact_id)) return;
                // A failed run cancels the whole batch and reports the return code.
                if (returnCode != Config.RETURN_CODE_SUCCESS) {
                    Config.printLastCommandOutput(Log.ERROR);
                    videoProcessingCancel(contact_id, object_id, "rc = " + returnCode);
                }
                else {
                    try {
                        if (!Utils.isFilesOkNew(filePath, file_path_resized)) {
                            videoProcessingCancel(contact_id, object_id, "Сохранение видео файла.");
                            return;
                        }
                    }
                    catch (Exception e) {
                        videoProcessingCancel(contact_id, object_id, "Сохранение видео файла.\n" + e.getMessage());
                        return;
                    }
                    // Reached only after the output file passes the file check.
                    workAfterVideoProcessing(contact_id, object_id, executionId, filesList, embedsJsonM, is_edit_message, is_lirMedia);
                }
            }
        });
    }

    // Scales the longer side to 720 and rounds both sides up to even numbers
    private String getFFmpegFormat(String filePath, String file_path_resized, int width, int height) {
        double ratio = width / (double) height;
        int w, h;
        if (ratio < 1) {
            w = (int) (720.0 * ratio);
            h = (int) 720.0;
        } else {
            w = (int) 720.0;
            h = (int) (720.0 / ratio);
        }
        w = w % 2 == 0 ? w : w + (2 - w % 2);
        h = h % 2 == 0 ? h : h + (2 - h % 2);
        return String.format(Locale.ENGLISH, "-y -i \"%s\" -max_muxing_queue_size 9999 -f mp4 -vcodec libx264 -preset veryfast -s %dx%d \"%s\"", filePath, w, h, file_path_resized);
    }

    /**
     * Each finished video calls this, but only the last one to finish gets past the resized check
     * and sends the list.
     */
    private void workAfterVideoProcessing(final String contact_id, int object_id, long executionId, List<FileItem> filesList, JSONObject embedsJsonM, boolean is_edit_message, boolean is_lirMedia) {
        if (isVideoProcessingCanceled(contact_id)) return;
        if(isNotAllVideosResizedByExecutionId(executionId, filesList)) return;

        // Resets the contact's sent-bytes counter before the upload starts.
        Utils.putLongPref("video_sending_bytes_sent__" + contact_id, 0L);

        if(is_lirMedia) {
            Project.getProject().getAPIManager().addLirMedia(filesList, contact_id, object_id);
        }
        else {
            Project.getProject().getAPIManager().sendMessageWithFiles(embedsJsonM, filesList, is_edit_message);
        }
    }

    /**
     * Marks the matching item resized and then keeps scanning, returning true if any video is
     * still unresized. For example, with three videos where the second finishes first, the first
     * is still unresized, so this returns true.
     */
    private boolean isNotAllVideosResizedByExecutionId(long executionId, List<FileItem> filesList) {
        boolean result = false;
        for (FileItem fileItem : filesList) {
            if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) continue;
            if(fileItem.getExecutionId() == executionId) fileItem.setResized(true);
            if (result) continue;
            result = !fileItem.isResized();
        }
        return result;
    }

    private boolean isNotAllVideosResized(String fileItemName, List<FileItem> filesList) {
        boolean result = false;
        for (FileItem fileItem : filesList) {
            if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) continue;
            if(fileItem.getName().equals(fileItemName)) fileItem.setResized(true);
            if (result) continue;
            result = !fileItem.isResized();
        }
        return result;
    }

    private void setExecutionId(String fileItemName, List<FileItem> filesList, long executionId) {
        for (FileItem fileItem : filesList) {
            if (fileItem.getType() == IConstants.MEDIA_TYPE.VIDEO && fileItem.getName().equals(fileItemName)){
                fileItem.setExecutionId(executionId);
                break;
            }
        }
    }

    private String getFileNameByExecutionId(List<FileItem> filesList, long executionId) {
        for (FileItem fileItem : filesList) {
            if(fileItem.getExecutionId() == executionId) return fileItem.getName();
        }
        return "";
    }

    private FileItem getFileItemByExecutionId(List<FileItem> filesList, long executionId) {
        for (FileItem fileItem : filesList) {
            if(fileItem.getExecutionId() == executionId) return fileItem;
        }
        return null;
    }

    /**
     * Updates the reporting item's percent and returns the average over all videos. For example,
     * two videos at 50 and 0 give 25.
     */
    private String getStatusStr (List<FileItem> filesList, long executionId, int time) {
        int numberOfVideos = 0;
        double totalPercents = 0D;
        for (FileItem fileItem : filesList) {
            if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) continue;
            if(fileItem.getExecutionId() == executionId) {
                double percent;
                if (time >= fileItem.getDuration()) percent = 100D;
                else percent = time * 100 / fileItem.getDuration();
                // Sets the first report to 1 so that the item counts as started.
                if(fileItem.getPercent() == 0) percent = 1D;
                fileItem.setPercent(percent);
            }
            numberOfVideos++;
            totalPercents += fileItem.getPercent();
        }
        return Utils.getString("Обработано %d%%", (int)(totalPercents / numberOfVideos));
    }

    /**
     * Runs only once per contact: FFmpeg is cancelled and the flag is set. An empty message
     * cancels without any error broadcast.
     */
    public void videoProcessingCancel(String contact_id, int object_id, String errorMsg) {
        if (isVideoProcessingCanceled(contact_id)) return;
        FFmpeg.cancel();
        Utils.putBooleanPref("video_processing_canceled_" + contact_id, true);
        if(Utils.isEmpty(errorMsg)) return;
        vmOnErrorSendBroadcast(contact_id, object_id, errorMsg);
    }

    private boolean isVideoProcessingCanceled(String contact_id) {
        return Utils.getBooleanPref("video_processing_canceled_" + contact_id);
    }

    public void vmOnErrorSendBroadcast(String contact_id, int object_id, String error) {
        // Clears the resize output area before telling listeners about the error.
        Utils.clearAppPathAfterResizeVideo();
        // Uses the same action as progress; receivers tell the two apart by the "error" or
        // "status" extra.
        Intent intent = new Intent("videoManagerBroadcast");
        intent.putExtra("error", error);
        intent.putExtra("uid", contact_id);
        intent.putExtra("object_id", object_id);
        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
    }

    public static void vmOnProgressSendBroadcast(String contact_id, int object_id, String status) {
        Intent intent = new Intent("videoManagerBroadcast");
        intent.putExtra("uid", contact_id);
        intent.putExtra("object_id", object_id);
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
    }
}
