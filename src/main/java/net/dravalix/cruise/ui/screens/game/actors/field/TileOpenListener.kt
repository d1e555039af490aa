/*
 * Tile-state listener that opens its own tile whenever it fires, ignoring the reported state.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor

internal class TileOpenListener(private val tile: TileActor) : (TileActor.State) -> Unit {
    override fun invoke(state: TileActor.State) {
        tile.openTile()
    }
}
