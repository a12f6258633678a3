// Stand-in of the tracer SDK (ru.ok.tracer: crash reports and profiling, a monitoring service no
// registry serves here): the executor factory that ru/ok/tracer/utils/TracerThreads.kt in the tree uses.
package ru.ok.tracer.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A pool for blocking disk and network work: up to 4 threads, each ended after 30 s idle.
 */
fun newIOExecutor(): ExecutorService {
    val executor = ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, LinkedBlockingQueue()) { runnable ->
        Thread(runnable, "tracer-io")
    }
    executor.allowCoreThreadTimeOut(true)
    return executor
}
