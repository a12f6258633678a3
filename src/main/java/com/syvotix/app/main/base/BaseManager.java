/*
 * Base class for managers that returns results to callers on the Android main thread. Each
 * doneMain overload takes a result of a given type plus an optional exception. It posts the
 * matching ServerBase callback onto the application's main looper, so UI code can run the callback
 * directly whatever thread finished the work.
 */
package com.syvotix.app.main.base;

import android.os.Handler;

import com.syvotix.app.LirApplication;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.QuizItem;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.List;

public class BaseManager {
    public static final String TAG = "BaseManager";

    /**
     * Builds a new main-looper Handler on each call. The callback runs later on the main thread,
     * not before this method returns.
     */
    protected void doneMain(final Exception e, final ServerBase.ResultUIDone resultUIDone) {
        final Handler handler = new Handler(LirApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {public void run() {resultUIDone.doneMain(e);}});
    }

    protected void doneMain(final int key, final Exception e, final ServerBase.ResultUIIntDone resultUIIntDone) {
        final Handler handler = new Handler(LirApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {public void run() {resultUIIntDone.doneMain(key, e);}});
    }

    protected void doneMain(final boolean key, final Exception e, final ServerBase.ResultUIBooleanDone resultBooleanDone) {
        final Handler handler = new Handler(LirApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {public void run() {resultBooleanDone.doneMain(key, e);}});
    }

    protected void doneMain(final String key, final Exception e, final ServerBase.ResultUIStringDone resultUIStringDone) {
        final Handler handler = new Handler(LirApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {public void run() {resultUIStringDone.doneMain(key, e);}});
    }

    protected void doneMain(final List<Integer> key, final Exception e, final ServerBase.ResultUIListIntDone resultUIListIntDone) {
        final Handler handler = new Handler(LirApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {public void run() {resultUIListIntDone.doneMain(key, e);}});
    }

    protected void doneMain(final QuizItem key, final Exception e, final ServerBase.ResultUIQuizDone resultQuizDone) {
        final Handler handler = new Handler(LirApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {public void run() {resultQuizDone.doneMain(key, e);}});
    }

    /**
     * Passes thread-description lookup through to Utils for use in subclass logging.
     */
    public String getThreadStr () {
        return Utils.getThreadStr();
    }
}
