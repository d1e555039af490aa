/*
 * Click listener for the map's reward button: plays the click sound, then asks the map screen to
 * show its reward dialog.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.util.play

class RewardButtonListener(private val btnSize: Float,
                           private val screen: MapScreen) : ClickListener() {

    override fun clicked(event: InputEvent?, x: Float, y: Float) {
        GameSound.CLICK_SOUND.play()
        screen.showRewardDialog()
    }

}
