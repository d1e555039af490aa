/*
 * Fades the magnifier out over 0.2 seconds, removing it after a 0.25-second timer so the fade
 * finishes first.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image

class MagnifierFadeOut(
    private val screen: GameScreen,
    private val magnifier: Image,
) : () -> Unit {
    override fun invoke() {
        magnifier.addAction(Actions.fadeOut(.2f))
        screen.quickTimer(.25f) {
            magnifier.remove()
        }.start()
    }
}
