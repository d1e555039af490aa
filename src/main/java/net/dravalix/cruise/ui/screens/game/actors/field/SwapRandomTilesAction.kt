/*
 * Deferred action that makes the outer callback's game field swap random tiles.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class SwapRandomTilesAction(private val outer: GameFieldProcessorGameResultCallback) : () -> Unit {
    override fun invoke() {
        outer.gameField.swapRandomTiles()
    }
}
