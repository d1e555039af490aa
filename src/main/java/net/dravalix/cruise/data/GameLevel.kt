/*
 * Holds one level's fixed data (stage, number, cell matrix, mode, optional opening dialog) plus
 * mutable progress flags. Construction settles the tile rules, building defaults from the active
 * cells and the stage's plot index when the passed rules are empty. It then derives best and
 * maximum time and error counts from the active cell count and a per-stage factor, and those four
 * values are computed once and never change.
 */
package net.dravalix.cruise.data

import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules
import net.dravalix.cruise.ui.screens.storydiaog.data.DialogScreenParams

/**
 * Progress fields (completed, stars, available) are changed in place by GameLevel.fetch.
 */
class GameLevel(
    val gameStage: GameStage,
    val number: Int,
    val dialogOnStart: DialogScreenParams? = null,
    val matrix: Array<IntArray>,
    tileSetRules: TileSetRules,
    val gameMode: GameMode,
    var completed: Boolean = false,
    var stars: Int = 0,
    var available: Boolean = false,
) {
    /**
     * Rules left empty (tilesQuantity 0) take the plain rules of this stage and matrix.
     */
    val tileSetRules: TileSetRules =
        if (tileSetRules.tilesQuantity != 0) tileSetRules else TileSetRules.Builder.new { applyStageRules() }

    /**
     * Every cell gets a tile, and half of the pairs (rounded down) take stage icons, one icon a
     * pair: 24 tiles give 12 stage tiles, 6 of the stage's icons. That stays within each stage's
     * icons (CARTAGENA and TIKAL, with 7, have at most 28 cells). Each stage after NAPLES brings
     * in one more special pair kind, in the order their tutorials are checked.
     */
    private fun TileSetRules.Builder.applyStageRules() {
        tilesQuantity = CellMatrix.activeCells(matrix)
        // Integer division rounds down to whole pairs: 26 cells give 26 / 4 = 6, times 2 = 12
        // stage tiles, and 13 cells give 3 * 2 = 6.
        stageTilesQuantity = tilesQuantity / 4 * 2
        // plotIndex runs 1 to 10, so NAPLES adds no special pair and MARSEILLE adds golden, while
        // HONOLULU, BORA, MELBOURNE and PHUKET all get the same six.
        if (gameStage.plotIndex > 1) goldenPair = TileSetRules.Rule.REQUIRED
        if (gameStage.plotIndex > 2) silverPair = TileSetRules.Rule.REQUIRED
        if (gameStage.plotIndex > 3) dangerousPair = TileSetRules.Rule.REQUIRED
        if (gameStage.plotIndex > 4) gamblingPair = TileSetRules.Rule.REQUIRED
        if (gameStage.plotIndex > 5) confusingPair = TileSetRules.Rule.REQUIRED
        if (gameStage.plotIndex > 6) crazyPair = TileSetRules.Rule.REQUIRED
    }

    /**
     * These run after tileSetRules in declaration order, but they read only matrix and gameStage,
     * so moving them does not change their values.
     */
    val bestTime: Int = matrix.bestTimeFor(gameStage)
    val maxTime: Int = matrix.maxTimeFor(gameStage)
    val bestErrors: Int = matrix.bestErrorsFor(gameStage)
    val maxErrors: Int = matrix.maxErrorsFor(gameStage)

    private fun Array<IntArray>.bestTimeFor(stage: GameStage): Int {
        // Levels with fewer than 8 active cells are timed as if they had 8
        val cells = if (CellMatrix.activeCells(this) >= 8) CellMatrix.activeCells(this) else 8
        // Base time grows by about 2.56 per cell: 24 cells give 24 / 0.39 ≈ 61.5.
        val passage = cells / 0.39f
        // Extra time for cells above 8, at a rate set by bands of four cells from 14 up; 24 cells
        // fall in 22..25, so (24 - 8) * 1.75 = 28, and 8 cells add 0.
        val puzzleArea: Float = (cells - 8) * when {
            cells <= 13 -> 0.03f
            cells in 14..17 -> 0.8f
            cells in 18..21 -> 1.2f
            cells in 22..25 -> 1.75f
            cells in 26..29 -> 2.15f
            cells in 30..33 -> 2.5f
            cells in 34..37 -> 2.875f
            cells in 38..41 -> 3.25f
            cells >= 42 -> 4.5f
            else -> 1f
        }
        // Flat bonus that rises with plot order; bestErrorsFor reuses the same table.
        val levelComplexity: Float = when (stage) {
            GameStage.NAPLES -> 1f
            GameStage.MARSEILLE -> 1.1f
            GameStage.BARCELONA -> 1.5f
            GameStage.CARTAGENA -> 1.6f
            GameStage.TIKAL -> 1.8f
            GameStage.SF -> 2f
            GameStage.HONOLULU -> 2.5f
            GameStage.BORA -> 3f
            GameStage.MELBOURNE -> 3.5f
            GameStage.PHUKET -> 4f
        }
        // Truncates toward zero: 24 cells on NAPLES give 61.54 + 28 + 1 = 90.54, returned as 90.
        return (passage + puzzleArea + levelComplexity)
            .toInt()
    }

    private fun Array<IntArray>.maxTimeFor(stage: GameStage): Int {
        val threshold = 1.75f
        // Scales the already truncated best time: 90 becomes 157.5 and then 157.
        return (bestTimeFor(stage) * threshold).toInt()
    }

    private fun Array<IntArray>.bestErrorsFor(stage: GameStage): Int {
        // Unlike bestTimeFor, this uses the raw cell count with no floor of 8, and every count up
        // to 13 shares the lowest band.
        val baseComplexity: Float = CellMatrix.activeCells(this)
            .let {
                when {
                    it <= 13 -> 2f
                    it in 14..17 -> 3f
                    it in 18..21 -> 4f
                    it in 22..25 -> 5f
                    it in 26..29 -> 6f
                    it in 30..33 -> 7f
                    it in 34..37 -> 8f
                    it in 38..41 -> 9f
                    it >= 42 -> 10f
                    else -> 1f
                }
            }
        val baseMultiplier: Float = CellMatrix.activeCells(this)
            .let {
                when {
                    it <= 13 -> 1f
                    it in 14..17 -> 1.1f
                    it in 18..21 -> 1.2f
                    it in 22..25 -> 1.3f
                    it in 26..29 -> 1.4f
                    it in 30..33 -> 1.5f
                    it in 34..37 -> 1.6f
                    it in 38..41 -> 1.7f
                    it >= 42 -> 1.8f
                    else -> 1f
                }
            }
        val areaComplexity: Float =
            when (stage) {
                GameStage.NAPLES -> 1f
                GameStage.MARSEILLE -> 1.1f
                GameStage.BARCELONA -> 1.5f
                GameStage.CARTAGENA -> 1.6f
                GameStage.TIKAL -> 1.8f
                GameStage.SF -> 2.0f
                GameStage.HONOLULU -> 2.5f
                GameStage.BORA -> 3f
                GameStage.MELBOURNE -> 3.5f
                GameStage.PHUKET -> 4f
            }
        // Half the cells scaled by the multiplier, plus both additive terms, then truncated: 24
        // cells on NAPLES give 12 * 1.3 + 5 + 1 = 21.6, so 21.
        return (CellMatrix.activeCells(this) / 2f * baseMultiplier + baseComplexity + areaComplexity).toInt()
    }

    private fun Array<IntArray>.maxErrorsFor(stage: GameStage): Int {
        val threshold = 2.225f
        // 21 best errors allow (21 * 2.225).toInt() = 46.
        return (bestErrorsFor(stage) * threshold).toInt()
    }
}
