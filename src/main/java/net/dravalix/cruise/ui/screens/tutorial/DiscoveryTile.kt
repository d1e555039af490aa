package net.dravalix.cruise.ui.screens.tutorial

import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules

/**
 * Rules of the sample DISCOVERY level tile on page 3 of the onboarding: common tiles only.
 */
object DiscoveryTile : (TileSetRules.Builder) -> Unit {
    override fun invoke(builder: TileSetRules.Builder) {
        builder.tilesQuantity = CellMatrix.activeCells(CellMatrix.matrix_h_10_v_1)
    }
}
