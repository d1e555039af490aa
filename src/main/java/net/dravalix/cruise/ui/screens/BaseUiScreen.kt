/*
 * Adds a scene2d Stage on a ScreenViewport, which acts and draws after the base clear and timer
 * update each frame. On construction the screen makes a multiplexer the global input processor.
 * The stage sees each event first, and the key handler gets only the keys the stage leaves
 * unhandled. That handler sends Back to onBackPressed when no dialog was dismissed, and sends any
 * other key to onKeyPressed.
 */
package net.dravalix.cruise.ui.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.ScreenViewport
import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.ui.common.SimpleDialog
import net.dravalix.cruise.ui.control.InputProcessorCompact
import net.dravalix.cruise.ui.control.InputProcessorContract

abstract class BaseUiScreen(
    gdxGameCore: GdxGameCore
) : BaseScreen(gdxGameCore), InputProcessorContract {

    var stage = Stage(ScreenViewport())
        protected set

    protected var inputMultiplexer = InputMultiplexer(stage, object : InputProcessorCompact() {
        override fun keyDown(keycode: Int): Boolean {
            // Key code 131 is treated the same as Back here.
            if (keycode == Keys.BACK || keycode == 131) {
                // hasDialogs closes a dialog as a side effect, so each press closes one dialog,
                // and only a press with none open reaches onBackPressed.
                if (!hasDialogs()) onBackPressed()
            } else {
                onKeyPressed(keycode)
            }
            return super.keyDown(keycode)
        }
    })

    /**
     * Read once during construction, so these hold the stage size at that moment and do not follow
     * later resizes.
     */
    val scrWidth = stage.width
    val scrHeight = stage.height

    init {
        Gdx.input.inputProcessor = inputMultiplexer
        // keep the Back key for the game instead of the system
        Gdx.input.setCatchKey(Keys.BACK, true)
    }

    // dismisses the first open dialog, if there is one
    open fun hasDialogs(): Boolean {
        val dialog = stage.actors.find { it is SimpleDialog } as? SimpleDialog
        if (dialog != null) dialog.dismiss()
        return dialog != null
    }

    override fun render(delta: Float) {
        super.render(delta)
        stage.act(delta)
        stage.draw()
    }

    override fun dispose() {
        stage.dispose()
    }

    override fun onBackPressed() {
        // Do nothing
    }

    override fun onKeyPressed(keycode: Int) {
        // Do nothing
    }
}
