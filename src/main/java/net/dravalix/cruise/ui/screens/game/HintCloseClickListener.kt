/*
 * Click listener for a hint's close control that plays the click sound, then fades out the given
 * background through the shared fade-out action.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

class HintCloseClickListener internal constructor(
    private val background: GroupWithBackground,
    private val screen: GameScreen,
    private val forceClose: HintFadeOutAction
) : ClickListener() {

    override fun clicked(event: InputEvent, x: Float, y: Float) {
        super.clicked(event, x, y)
        play(GameSound.CLICK_SOUND)
        // Goes through the same fade-out path as CloseHintAction, so closing by tap or by code
        // both clear the screen's gambling hint close action.
        forceClose.invoke(background)
    }
}
