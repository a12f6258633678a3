/*
 * Sends background work to two executors: one named scheduler thread that runs tasks one at a time
 * in order, and an IO executor made on first use. Work deferred past startup goes through the main
 * looper, then joins that same sequential queue.
 */
package ru.ok.tracer.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

object TracerThreads {
    val singleThreadScheduleExecutor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "tracer-scheduler")
        }

    /**
     * Built by newIOExecutor on the first runInIO call, not when the object loads.
     */
    private val bgIoExecutor: ExecutorService by lazy(::newIOExecutor)

    fun runInIO(runnable: Runnable): Future<*> =
        bgIoExecutor.submit(runnable)

    fun runInBgSequential(runnable: Runnable) {
        singleThreadScheduleExecutor.execute(runnable)
    }

    fun runInBgAfterStartup(runnable: Runnable) {
        // Posted to the main looper so the work is queued only after the current startup pass finishes.
        Handler(Looper.getMainLooper()).post { runInBgSequential(runnable) }
    }
}
