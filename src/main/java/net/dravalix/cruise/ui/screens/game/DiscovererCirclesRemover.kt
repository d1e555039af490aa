/*
 * Detaches both discoverer circle actors from their parents in one call, circleA before circleB.
 */
package net.dravalix.cruise.ui.screens.game

import net.dravalix.cruise.ui.screens.game.actors.effects.RadialActor

class DiscovererCirclesRemover(
    private val circleA: RadialActor,
    private val circleB: RadialActor,
) : () -> Unit {
    override fun invoke() {
        circleA.remove()
        circleB.remove()
    }
}
