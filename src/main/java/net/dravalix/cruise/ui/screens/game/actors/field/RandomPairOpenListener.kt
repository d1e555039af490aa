/*
 * Tile-state listener for one tile of a random pair. Each call increments the shared opened
 * counter, blocks that tile, then runs the open callback.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import kotlin.jvm.internal.Ref

import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.tile.TileType

internal class RandomPairOpenListener(
    private val tile: TileActor,
    private val gameField: GameField,
    private val opened: Ref.IntRef,
    private val openCallback: () -> Unit,
    private val tileType: TileType
) : (TileActor.State) -> Unit {
    override fun invoke(state: TileActor.State) {
        ++(opened.element)
        // Blocking comes before the callback, so the tile is already blocked when the pair
        // completes.
        gameField.blockTile(tile, "random pair participant")
        openCallback()
    }
}
