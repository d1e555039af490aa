/*
 * Function object that detaches the given label from its parent.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.ui.Label

class LabelRemover(private val label: Label): () -> Unit {
    override fun invoke() {
        label.remove()
    }
}
