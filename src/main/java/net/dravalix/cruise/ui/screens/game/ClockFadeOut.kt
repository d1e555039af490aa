/*
 * Fades the clock actor out over half a second, then removes it when a matching half-second screen
 * timer fires.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.actions.Actions

import net.dravalix.cruise.ui.screens.game.actors.effects.AnimatedClockActor

class ClockFadeOut(private val screen: GameScreen, private val clock: AnimatedClockActor) : () -> Unit {
    override fun invoke() {
        clock.addAction(Actions.fadeOut(.5f))
        screen.quickTimer(.5f) {
            clock.remove()
        }.start()
    }
}
