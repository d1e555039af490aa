/*
 * Removes each star in the given list from its parent, then empties that same shared list.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor

internal class ClearStarsAction(private val starsList: MutableList<StarActor>) : () -> Unit {
    override fun invoke() {
        for (starActor in starsList) {
            starActor.remove()
        }
        starsList.clear()
    }
}
