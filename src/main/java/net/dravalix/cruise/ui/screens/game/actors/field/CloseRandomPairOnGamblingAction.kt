/*
 * Deferred action that makes the outer callback's game field close one random pair.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class CloseRandomPairOnGamblingAction(private val outer: GameFieldProcessorGameResultCallback) : () -> Unit {
    override fun invoke() {
        outer.gameField.closeRandomPair()
    }
}
