/*
 * Adapts the game screen's quick timer to the TimerProvider interface, starting each requested
 * timer immediately and tolerating a null action.
 */
package net.dravalix.cruise.ui.screens.game

import net.dravalix.cruise.util.general.TimerProvider

class GameScreenTimerProvider(private val screen: GameScreen) : TimerProvider {
    override fun requestTimer(period: Float, action: (() -> Unit)?) {
        screen.quickTimer(period) { action?.invoke() }.start()
    }
}
