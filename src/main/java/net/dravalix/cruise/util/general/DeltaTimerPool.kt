/*
 * Holds timers in a concurrent map under generated ids. The owner ticks them all through update
 * and drops triggered ones with removeAllDeadTimers.
 */
package net.dravalix.cruise.util.general

import java.util.ConcurrentModificationException
import java.util.concurrent.ConcurrentHashMap

import kotlin.random.Random

import net.dravalix.cruise.util.log.logAsError
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logTag

class DeltaTimerPool {

    private val mTimerPool = ConcurrentHashMap<Long, DeltaTimer>()

    /**
     * Counts removals during one sweep and is cleared after the sweep logs its total.
     */
    private var deadTimers = 0

    fun registerTimer(timer: DeltaTimer): Long {
        // The id is the current nanoTime plus a random offset from 0 to 999.
        val timerId = System.nanoTime() + Random.nextLong(0, 1000)
        mTimerPool[timerId] = timer
        return timerId
    }

    fun unregisterTimer(timerId: Long) {
        if (mTimerPool.containsKey(timerId)) {
            mTimerPool.remove(timerId)
        } else {
            "Timer with id $timerId not found in pool".logAsError(logTag())
        }
    }

    /**
     * Unknown ids yield null rather than an error.
     */
    fun getTimer(timerId: Long) = if (mTimerPool.containsKey(timerId)) {
        mTimerPool[timerId]
    } else {
        null
    }

    fun update(delta: Float) {
        // Every registered timer is ticked, but stopped ones return early in DeltaTimer.update.
        mTimerPool.values.forEach { timer -> timer.update(delta) }
    }

    fun removeAllDeadTimers() {
        try {
            // ConcurrentHashMap key views allow removal while iterating, so triggered timers are
            // unregistered inside the loop.
            for (timerId in mTimerPool.keys) {
                val timer = mTimerPool[timerId]
                if (timer != null && timer.isTriggered) {
                    deadTimers++
                    unregisterTimer(timerId)
                }
            }

            val poolIsCleared = deadTimers != 0
            // The count is copied before the reset so the log reports this sweep's total.
            val clearedTimers = deadTimers
            deadTimers = 0

            if (poolIsCleared) {
                logDebug("Pool cleared. Dead timers: $clearedTimers")
            }
        } catch (concurrent: ConcurrentModificationException) {
            logDebug("Can not clear dead timers, because pool still using. Dead timers: $deadTimers")
        }
    }
}
