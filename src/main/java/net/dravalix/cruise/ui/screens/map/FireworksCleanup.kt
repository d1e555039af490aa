/*
 * Removes each star actor in the shared list, empties the list, then runs the optional callback.
 */
package net.dravalix.cruise.ui.screens.map

import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor

class FireworksCleanup(
    private val starsList: MutableList<StarActor>,
    private val callback: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        starsList.forEach { it.remove() }
        starsList.clear()
        callback?.invoke()
    }
}
