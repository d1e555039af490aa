/*
 * A one-shot countdown. Once started, each update subtracts delta. At zero the period is clamped
 * and the action fires once. reset restores the constructor period and rearms the trigger.
 */
package net.dravalix.cruise.util.general

class DeltaTimer(var period: Float, var action: (() -> Unit)? = null) {

    var isRunning: Boolean = false
        private set
    var isTriggered: Boolean = false
        private set

    private val initialPeriod = period

    fun update(delta: Float) {
        if (!isRunning) {
            return
        }

        period -= delta
        if (period <= 0) {
            period = 0f
            if (!isTriggered) {
                action?.invoke()
                isTriggered = true
            }
        }
    }

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }

    /**
     * isRunning is left as it is, so a running timer counts down again at once.
     */
    fun reset() {
        period = initialPeriod
        isTriggered = false
    }
}
