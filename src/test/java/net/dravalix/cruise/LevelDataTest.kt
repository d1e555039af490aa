/*
 * Checks the level table against the tile rules. Each level's matrix must have exactly as many
 * active cells as its rules lay out tiles. Each stage's tiles, and the common ones, must have
 * enough icon images to fill them as pairs. The second test feeds the rules builder tile sets it
 * must reject. Host.launch and prepareModule run first, so the game and the main resource module
 * are set up before levels and images are read.
 */
package net.dravalix.cruise

import net.dravalix.cruise.data.Levels
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.resources.util.prepareModule
import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules.Rule
import net.dravalix.cruise.ui.screens.game.logic.exception.GameLogicException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LevelDataTest {

    @Test
    fun everyLevelBuildsWithRulesItsFieldAndStageCanHold() {
        Host.launch()
        ResModule.MAIN.prepareModule {}
        val levels = Levels.list
        // The table holds 240 levels in all.
        assertEquals(240, levels.size)
        val commonIcons = Img.values().count { it.name.startsWith("COMMON_ICON_") }
        for (level in levels) {
            val rules = level.tileSetRules
            val where = "${level.gameStage} ${level.number}"
            assertEquals(where, CellMatrix.activeCells(level.matrix), rules.tilesQuantity)
            val stageIcons = Img.values().count { it.module == level.gameStage.resModule && "_ICON_" in it.name }
            // Tiles come in pairs, so a stage rule with 12 stage tiles needs at least 6 icons from
            // that stage's module.
            assertTrue(where, rules.stageTilesQuantity / 2 <= stageIcons)
            // The remaining tiles draw on the COMMON_ICON_ images: for example, 20 tiles with 8
            // stage tiles leave 12, which need 6 common icons.
            assertTrue(where, (rules.tilesQuantity - rules.stageTilesQuantity) / 2 <= commonIcons)
        }
        val kinds = listOf<(TileSetRules) -> Rule>({ it.goldenPair }, { it.silverPair }, { it.dangerousPair },
            { it.gamblingPair }, { it.confusingPair }, { it.crazyPair })
        // Each special pair kind must be REQUIRED by at least one level in the data.
        kinds.forEachIndexed { i, kind -> assertTrue("kind $i", levels.any { kind(it.tileSetRules) == Rule.REQUIRED }) }
    }

    @Test
    fun tileSetRulesRejectSetsThatCannotBeLaidOut() {
        Host.launch()
        // An odd tile count cannot be split into pairs.
        assertThrows(GameLogicException::class.java) { TileSetRules.Builder.new { tilesQuantity = 7 } }
        // The stage tiles outnumber the tiles in total.
        assertThrows(GameLogicException::class.java) { TileSetRules.Builder.new { tilesQuantity = 8; stageTilesQuantity = 10 } }
        assertThrows(GameLogicException::class.java) {
            // Two REQUIRED pair kinds need two pairs, but two tiles make only one.
            TileSetRules.Builder.new { tilesQuantity = 2; goldenPair = Rule.REQUIRED; silverPair = Rule.REQUIRED }
        }
        TileSetRules.Builder.new { tilesQuantity = 2; goldenPair = Rule.REQUIRED } // one REQUIRED pair for one pair
    }
}
