/*
 * Click listener that, on each click, first runs ClickListener's own clicked handling, then plays
 * the click sound and switches the game screen into its pause state.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

class ServiceGroupClickListener(
    private val serviceGroup: GroupWithBackground,
    private val screen: GameScreen
) : ClickListener() {
    override fun clicked(event: InputEvent?, x: Float, y: Float) {
        super.clicked(event, x, y)
        GameSound.CLICK_SOUND.play()
        screen.setToPauseState(true)
    }
}
