/*
 * Flips the persisted sound setting on each click and makes the music follow it.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.util.isPlaying
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.resources.util.stopAllMusic

class SoundToggleListener(private val btnSize: Float,
                          private val screen: MapScreen) : ClickListener() {

    override fun clicked(event: InputEvent?, x: Float, y: Float) {
        val newValue = !DataRepository.soundEnabled
        DataRepository.soundEnabled = newValue
        if (newValue) {
            // Checking first keeps an already playing main theme from being started again.
            if (!GameMusic.MAIN_THEME.isPlaying()) {
                GameMusic.MAIN_THEME.play()
            }
        } else {
            // Turning sound off stops all music through the game core, not only the main theme.
            screen.gameCore.stopAllMusic()
        }
    }
}
