/*
 * Adapts an optional callback to Runnable; run does nothing when the callback is null.
 */
package net.dravalix.cruise.ui.screens.game

internal class PulseCounterBarRunnable(private val callback: (() -> Unit)?) : Runnable {

    override fun run() {
        callback?.invoke()
    }
}
