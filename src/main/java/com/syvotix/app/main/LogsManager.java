/*
 * Stores app log lines in a local Logs table and uploads them in the background. saveLog queues
 * formatted value tuples in logsList, and a lazily started writer thread flushes the whole queue
 * into the table as one INSERT. A sender thread started by start() reads up to 500 rows every five
 * minutes, posts each as an AddLog command and deletes the sent rows only when every post
 * succeeded. logsList is guarded by mutex and saveLogsThread by the instance lock; start() must
 * run before saveLog because it creates logsList.
 */
package com.syvotix.app.main;

import android.database.Cursor;

import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.dto.LogItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LogsManager {

    public static final String N = "LogsManager";

    Thread saveLogsThread;
    final Object mutex = new Object();

    List<String> logsList;

    /**
     * Filled in start() and sent with each entry: androidId goes into every LogItem, version into
     * every request body.
     */
    public static String androidId;
    public static String version;

    /**
     * True while an upload pass is awaiting responses, so the timer skips starting another pass.
     */
    boolean isSendingLog;

    //<editor-fold desc="Service logic">

    public void start() {

        isSendingLog = false;

        androidId = Utils.getAndroidId();
        version = Utils.getAppVersionAPI();

        saveLogsThread = null;

        logsList = new ArrayList<>();

        // The first pass runs at once, then every 300000 ms (5 minutes); any exception, an
        // interrupt included, is logged and ends the loop for good.
        Thread thread = new Thread(() -> {

            try {

                while (true) {

                    if (!isSendingLog) {
                        sendLogsToServer();
                    }

                    Thread.sleep(5 * 60 * 1000);

                }

            } catch (Exception ex) {
                L.log(N, "start(): Error! : ex = " + ex.getMessage(),
                        "Logs", IConstants.SL_SAVE);
            }

        });

        thread.start();

    }

    //</editor-fold>

    //<editor-fold desc="Common logic">

    public synchronized void saveLog(String time, String text, String tag, String dateTimeUtcStr) {

        // The writer thread is created on first use and again after it has stopped, since saveLog
        // and the thread's error path share this instance's lock.
        if (saveLogsThread == null) {

            saveLogsThread = getSaveLogsThread();

            if (saveLogsThread != null) {
                saveLogsThread.start();
            }

        }

        // Each entry becomes one SQL value tuple; single quotes in text and tag become double
        // quotes so they cannot end the quoted literal, e.g. it's is stored as it"s.
        String values = Project.getProject().getUserManager().userId + ",'" + time + "','" +
                text.replace("'", "\"") + "','" +
                tag.replace("'", "\"") + "','" + dateTimeUtcStr + "'";

        // Queue access uses mutex, the same lock the writer holds while flushing.
        synchronized (mutex) {
            logsList.add(values);
        }

    }

    private Thread getSaveLogsThread() {

        saveLogsThread = new Thread() {
            @Override
            public void run() {

                try {

                    while (true) {

                        boolean save = false;

                        synchronized (mutex) {

                            // Building, executing and clearing all happen inside the lock, so
                            // entries added meanwhile wait and are neither lost nor written twice.
                            if (!logsList.isEmpty()) {

                                StringBuilder queryBuilder = new StringBuilder();
                                queryBuilder.append("INSERT INTO Logs (user_id, time, text, tag, user_time)" +
                                        " VALUES ");

                                for (String str : logsList) {
                                    queryBuilder.append("(" + str + "),\n");
                                }

                                String query = Utils.getValidSBString(queryBuilder, 2,";");

                                Project.getProject().getDatabase().executeSQLEx(query);

                                logsList.clear();

                                save = true;

                            }

                        }

                        // Sleeps 3 s only after finding the queue empty, so a queue that keeps
                        // filling is flushed again right away.
                        if (!save) {
                            Thread.sleep(3000);
                        }

                    }
                } catch (Exception ex) {
                    // the saving thread stops on any error and is recreated by the next saveLog
                    synchronized (LogsManager.this) {
                        saveLogsThread = null;
                    }
                }

            }
        };

        return saveLogsThread;
    }

    void sendLogsToServer() {

        List<LogItem> logsList = new ArrayList<>();

        // Rows are read oldest first by pk, so the last pk read is the highest in the batch.
        String query = "SELECT l.pk _id, l.id, l.user_id, l.time, l.text, l.tag, l.user_time " +
                "FROM Logs l ORDER BY l.pk ASC";

        Cursor cursor = Project.getProject().getDatabase().getCursor(query);

        if (cursor != null && cursor.getCount() != 0) {

            int max = 1;
            int counter = 0;
            int pk = 0;

            // At most 500 logs are sent per pass
            do {

                // pk keeps the value of each row read; after the loop it bounds the delete that
                // follows a successful upload.
                pk = cursor.getInt(0);

                LogItem logItem = new LogItem(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        androidId,
                        nullToEmpty(cursor.getString(3)),
                        nullToEmpty(cursor.getString(4)),
                        nullToEmpty(cursor.getString(5)),
                        nullToEmpty(cursor.getString(6))
                );

                logsList.add(logItem);

                if (++counter == max * 500) {
                    max++;
                    break;
                }

            } while (cursor.moveToNext());

            // The cursor is closed before any network call starts.
            cursor.close();

            sendLogs(logsList, pk);

        } else {

            if (cursor != null) {
                cursor.close();
            }

        }

    }

    public void sendLogs(List<LogItem> logList, int pk) {

        try {

            isSendingLog = true;

            final AtomicInteger remaining = new AtomicInteger(logList.size());
            final AtomicBoolean failed = new AtomicBoolean(false);

            // Every item is posted as its own AddLog command; the callbacks share a countdown of
            // outstanding posts and a failure flag.
            for (LogItem item : logList) {

                JSONObject jsonObjectData = new JSONObject();

                jsonObjectData.put("user_id", item.getUserId());
                jsonObjectData.put("android_id", item.getAndroidId());
                jsonObjectData.put("version", version);
                jsonObjectData.put("device", "android");
                jsonObjectData.put("time", item.getTime());
                jsonObjectData.put("text", item.getText());
                jsonObjectData.put("tag", item.getTag());
                jsonObjectData.put("user_time", item.getUserTime());

                Project.getProject().getServerManager().runCommand("AddLog", jsonObjectData,
                        null, (context, statusCode, jsonObject, ex) -> {

                    // Any response clears the flag, so the next timer pass may start while other
                    // posts of this batch are still pending.
                    isSendingLog = false;

                    if (ex != null) {
                        failed.set(true);
                    }

                    // Only the callback that brings the count to zero with no error deletes; e.g.
                    // for 3 posts answered ok, error, ok the rows stay and are read again next
                    // pass.
                    if (remaining.decrementAndGet() != 0 || failed.get()) {
                        return;
                    }

                    // The pk bound covers the rows read in this pass, which were the oldest in the
                    // table.
                    Project.getProject().getDatabase().executeSQL("DELETE FROM Logs " +
                            "WHERE pk<="  + pk);

                });

            }

        } catch (Exception ex) {
            // A JSON error clears the flag so a later pass can try again.
            isSendingLog = false;
        }

    }

    //</editor-fold>

    //<editor-fold desc="Additional methods">

    private String nullToEmpty(String str) {
        // Null or empty column values are passed on as empty strings.
        return Utils.isEmpty(str) ? "" : str;
    }

    //</editor-fold>
}
