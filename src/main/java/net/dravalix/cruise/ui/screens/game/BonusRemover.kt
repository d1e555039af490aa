/*
 * Runnable that stops a bonus image's running actions and detaches it from its parent.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.ui.Image

class BonusRemover(private val bonusImg: Image) : Runnable {
    override fun run() {
        bonusImg.apply {
            clearActions()
            remove()
        }
    }
}
