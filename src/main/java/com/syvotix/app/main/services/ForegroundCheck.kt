package com.syvotix.app.main.services

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.syvotix.app.LirApplication
import com.syvotix.app.main.Utils

/**
 * Counts the app's started activities and tells Utils whether the app is in the background:
 * it is while none is started.
 */
class ForegroundCheck : Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) Utils.setApplicationInTheBackground(false)
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
        if (startedActivities == 0) Utils.setApplicationInTheBackground(true)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /** Starts tracking; until an activity starts, Utils keeps its default: in the background. */
        fun init(application: LirApplication) {
            application.registerActivityLifecycleCallbacks(ForegroundCheck())
        }
    }
}
