/*
 * Fades a hint actor out over the counter animation time and removes it from its parent once the
 * fade ends.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions

internal class HintFadeOutAction(private val screen: GameScreen) : (Actor) -> Unit {
    override fun invoke(actor: Actor) {
        actor.clearActions()
        actor.addAction(Actions.sequence(
            Actions.fadeOut(GameScreen.ADDITIONAL_COUNTER_ANIM_TIME),
            Actions.run { actor.remove() }
        ))
        // Cleared at once, before the fade finishes, so the screen stops holding a close handler
        // for this hint.
        screen.gamblingHintCloseAction = null
    }
}
