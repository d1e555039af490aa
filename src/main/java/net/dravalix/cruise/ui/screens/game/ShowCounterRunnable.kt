/*
 * Runnable wrapper that runs the optional extra action, or does nothing when it is null.
 */
package net.dravalix.cruise.ui.screens.game

internal class ShowCounterRunnable(private val extraAction: (() -> Unit)?) : Runnable {

    override fun run() {
        extraAction?.invoke()
    }
}
