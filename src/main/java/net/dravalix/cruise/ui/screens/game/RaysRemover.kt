/*
 * Runnable that clears the rays image's actions, then detaches it from its parent.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.ui.Image

class RaysRemover(private val raysImg: Image) : Runnable {
    override fun run() {
        raysImg.let {
            it.clearActions()
            it.remove()
        }
    }
}
