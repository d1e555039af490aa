/*
 * First golden-match step: opens a random pair with GoldenMatchFollowUp as its finish action.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class GoldenMatchStep(val outer: GameFieldProcessorGameResultCallback) : () -> Unit {
    override fun invoke() {
        outer.gameField.openRandomPair(GoldenMatchFollowUp(this))
    }
}
