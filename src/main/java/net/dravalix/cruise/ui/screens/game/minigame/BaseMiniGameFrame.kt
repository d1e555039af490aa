/*
 * Base for mini-game panels drawn over a background: a subclass sets jewelsResult and calls
 * endMiniGame, which hands that value to the MiniGameResult callback. Pause and resume do nothing
 * unless overridden.
 */
package net.dravalix.cruise.ui.screens.game.minigame

import com.badlogic.gdx.graphics.g2d.TextureAtlas

import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

abstract class BaseMiniGameFrame(
        background: TextureAtlas.AtlasRegion,
        private val resultCallback: MiniGameResult
) : GroupWithBackground(background) {

    var jewelsResult: Int = 0

    open fun endMiniGame() {
        onMiniGameEnds()
    }

    open fun resume() = Unit
    open fun pause() = Unit

    private fun onMiniGameEnds() {
        resultCallback.onGameEnded(jewelsResult)
    }
}
