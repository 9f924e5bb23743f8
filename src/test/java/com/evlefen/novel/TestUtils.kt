/*
 * Drives Robolectric's paused main looper from test code while real background threads keep
 * working. Each step advances the looper's clock and sleeps the same 20 ms, so work on other
 * threads can finish and post back.
 */
package com.evlefen.novel

import android.os.Looper
import java.time.Duration
import kotlin.concurrent.thread
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, frames included, for one step of its clock and of real time. */
private fun step() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    Thread.sleep(20)
}

/** Runs the main looper for about [millis], so background work can post back. */
fun idleFor(millis: Long) {
    // Whole steps only: idleFor(100) runs five, idleFor(30) one; idle then runs what is already
    // due without moving the clock.
    repeat((millis / 20).toInt()) { step() }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper until [condition] holds; fails after five seconds. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        step()
    }
}

/** Runs [block] off the main thread, where Room allows queries, and returns its result. */
fun <T> offMain(block: () -> T): T {
    var result: Result<T>? = null
    // join makes the thread's write visible here, and runCatching carries its exception back to be
    // rethrown.
    thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}

/** The database outlives a test (its classes stay loaded), so each test starts it empty. */
fun clearDatabase() = offMain {
    AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables()
}
