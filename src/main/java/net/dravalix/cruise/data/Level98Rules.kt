/*
 * Fills a tile-set rules builder for one level: the tile count comes from the active cells of a
 * fixed cell matrix, with twelve per stage, and each of the six pair kinds is required except the
 * gambling pair.
 */
package net.dravalix.cruise.data

import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules

object Level98Rules : (TileSetRules.Builder) -> Unit {
    override fun invoke(builder: TileSetRules.Builder) {
        builder.apply {
            tilesQuantity = CellMatrix.activeCells(CellMatrix.matrix_h_24_v_1)
            stageTilesQuantity = 12

            goldenPair = TileSetRules.Rule.REQUIRED
            silverPair = TileSetRules.Rule.REQUIRED
            dangerousPair = TileSetRules.Rule.REQUIRED
            confusingPair = TileSetRules.Rule.REQUIRED
            gamblingPair = TileSetRules.Rule.UNNECESSARY
            crazyPair = TileSetRules.Rule.REQUIRED
        }
    }
}
