/*
 * Holds the field and last tile type, and opens a random pair whose finish action is
 * GameEndRewardAction, which reads both.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.ui.screens.game.data.tile.TileType

internal class GameEndCheckCallback(
    val gameField: GameField,
    val lastTilesType: TileType
) : () -> Unit {
    override fun invoke() {
        gameField.openRandomPair(
            GameEndRewardAction(this)
        )
    }
}
