/*
 * Deferred action that makes the outer callback's game field close a random pair.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class CloseRandomPairOnDangerAction(private val outer: GameFieldProcessorGameResultCallback) : () -> Unit {
    override fun invoke() {
        outer.gameField.closeRandomPair()
    }
}
