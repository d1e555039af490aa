/*
 * Serves as a base for libGDX screens. Each frame it clears the color buffer to opaque black, then
 * advances the timers made through quickTimer and drops the dead ones, unless timer updates are
 * force-paused. The lifecycle callbacks only log debug lines, and show also reports a screen-view
 * action tagged with this screen's log tag.
 */
package net.dravalix.cruise.ui.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.GL20
import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.analytics.Reporter
import net.dravalix.cruise.util.general.DeltaTimer
import net.dravalix.cruise.util.general.DeltaTimerPool
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logTag

abstract class BaseScreen(val gameCore: GdxGameCore) : Screen {
    private val logTag = logTag(this)

    companion object {
        private const val scr_lc = "_screen_lifecycle_event:"
    }

    /**
     * While true, render still clears the screen, but registered timers get no delta until
     * forceResumeState.
     */
    private var forcePaused = false

    private val deltaTimerPool = DeltaTimerPool()

    /**
     * Registers the new timer in this screen's pool, so render drives it with no further call.
     */
    fun quickTimer(period: Float, action: () -> Unit): DeltaTimer {
        return DeltaTimer(
            period,
            action
        ).also {
            deltaTimerPool.registerTimer(it)
        }
    }

    fun forcePauseState() {
        forcePaused = true
    }

    fun forceResumeState() {
        forcePaused = false
    }

    private fun updateTimers(delta: Float) {
        if (forcePaused) return
        // update timers and drop the finished ones
        deltaTimerPool.update(delta)
        deltaTimerPool.removeAllDeadTimers()
    }

    /**
     * Subclasses that call this first draw their own content over the freshly cleared buffer.
     */
    override fun render(delta: Float) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        updateTimers(delta)
    }

    override fun hide() {
        logDebug("$scr_lc hide()")
    }

    override fun show() {
        logDebug("$scr_lc show()")
        // Runs on every show, so a screen shown twice reports twice.
        Reporter.appAction("gdx_screen_view", logTag)
    }

    override fun pause() {
        logDebug("$scr_lc pause()")
    }

    override fun resume() {
        logDebug("$scr_lc resume()")
    }

    override fun resize(width: Int, height: Int) {
        logDebug("$scr_lc resize(width: $width, height: $height)")
    }

    override fun dispose() {
        logDebug("$scr_lc dispose()")
    }
}
