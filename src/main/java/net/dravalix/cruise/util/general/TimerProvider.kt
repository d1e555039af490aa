/*
 * Lets a component request a timer with a period and an optional action.
 */
package net.dravalix.cruise.util.general

interface TimerProvider {

    fun requestTimer(period: Float, action: (() -> Unit)? = null)

}
