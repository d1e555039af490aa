/*
 * Fades the corrector actor out over 0.5 seconds and removes it when a 0.5-second screen timer
 * fires, so removal waits for the fade.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.actions.Actions

import net.dravalix.cruise.ui.screens.game.actors.effects.AnimatedCorrectorActor

class CorrectorFadeOut(
    private val screen: GameScreen,
    private val corrector: AnimatedCorrectorActor,
) : () -> Unit {
    override fun invoke() {
        corrector.addAction(Actions.fadeOut(.5f))
        screen.quickTimer(.5f) {
            corrector.remove()
        }.start()
    }
}
