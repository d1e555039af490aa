/*
 * Plays the click sound and then throws a RuntimeException from the click handler; nothing here
 * catches it, so it leaves scene2d's input handling uncaught.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.util.play

class TestReportListener : ClickListener() {

    // Crashes on purpose so that crash reporting can be tested
    override fun clicked(event: InputEvent, x: Float, y: Float) {
        super.clicked(event, x, y)
        play(GameSound.CLICK_SOUND)
        throw RuntimeException("Test report invoked by user")
    }
}
