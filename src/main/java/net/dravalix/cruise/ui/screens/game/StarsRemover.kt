/*
 * Detaches every star actor, then clears the passed-in list so its other holders see it empty, and
 * finally runs the callback if one was given.
 */
package net.dravalix.cruise.ui.screens.game

import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor

class StarsRemover(
    private val starsList: MutableList<StarActor>,
    private val callback: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        starsList.apply {
            forEach { it.remove() }
            clear()
        }
        callback?.invoke()
    }
}
