/*
 * Holds a tile count, a stage tile count and one Rule for each of six pair kinds, and can only be
 * created through Builder.new. That function runs the caller's lambda against a fresh Builder and
 * then validates the result. Validation rejects odd tile counts, a stage count above the total,
 * and more REQUIRED pairs than there are tile pairs, throwing GameLogicException. A valid builder
 * logs a per-rule tally and is copied into an immutable TileSetRules.
 */
package net.dravalix.cruise.ui.screens.game.logic

import net.dravalix.cruise.ui.screens.game.logic.exception.GameLogicException
import net.dravalix.cruise.util.log.logDebug

class TileSetRules private constructor(
    val tilesQuantity: Int,
    val stageTilesQuantity: Int,
    val goldenPair: Rule = Rule.UNNECESSARY,
    val silverPair: Rule = Rule.UNNECESSARY,
    val dangerousPair: Rule = Rule.UNNECESSARY,
    val gamblingPair: Rule = Rule.UNNECESSARY,
    val confusingPair: Rule = Rule.UNNECESSARY,
    val crazyPair: Rule = Rule.UNNECESSARY
) {

    override fun toString(): String =
        "TileSetRules(tilesQuantity=$tilesQuantity, stageTilesQuantity=$stageTilesQuantity, goldenPair=$goldenPair, silverPair=$silverPair, dangerousPair=$dangerousPair, gamblingPair=$gamblingPair, confusingPair=$confusingPair, crazyPair=$crazyPair)"

    enum class Rule {
        REQUIRED, OUGHT, MAYBE, UNNECESSARY
    }

    class Builder private constructor() {

        var stageTilesQuantity: Int = 0
        var tilesQuantity: Int = 0
        var goldenPair = Rule.UNNECESSARY
        var silverPair = Rule.UNNECESSARY
        var dangerousPair = Rule.UNNECESSARY
        var gamblingPair = Rule.UNNECESSARY
        var confusingPair = Rule.UNNECESSARY
        var crazyPair = Rule.UNNECESSARY

        companion object {
            /**
             * Builder's constructor is private, so this is the only way to get a TileSetRules.
             * Fields the lambda leaves alone keep 0 and UNNECESSARY. With no REQUIRED pair, 0
             * tiles passes every check.
             */
            fun new(params: Builder.() -> Unit): TileSetRules {
                val builder = Builder()
                builder.params()
                return builder.generateTileSetRulesOrError()
            }
        }

        private fun generateTileSetRulesOrError(): TileSetRules {
            // Parity is checked before the size comparison, so an odd count is reported even when
            // the stage count is also too big.
            if (tilesQuantity % 2 != 0) throw GameLogicException("Tiles quantity ($tilesQuantity) is not a paired number")
            if (stageTilesQuantity % 2 != 0) throw GameLogicException("Stage tiles quantity ($stageTilesQuantity) is not a paired number")
            if (stageTilesQuantity > tilesQuantity) throw GameLogicException("Stage tiles quantity ($stageTilesQuantity) bigger then overall tiles quantity ($tilesQuantity)")

            var requiredCounter = 0
            var oughtCounter = 0
            var maybeCounter = 0
            var unnecessaryCounter = 0

            // All four rule levels are tallied across the six pairs, but only the REQUIRED count
            // is validated; the others only feed the debug log.
            listOf(goldenPair,
                silverPair,
                dangerousPair,
                gamblingPair,
                confusingPair,
                crazyPair
            ).forEach {
                when (it) {
                    Rule.REQUIRED -> requiredCounter++
                    Rule.OUGHT -> oughtCounter++
                    Rule.MAYBE -> maybeCounter++
                    Rule.UNNECESSARY -> unnecessaryCounter++
                }
            }

            // Each REQUIRED pair needs its own tile pair. For example, 4 tiles give 2 pairs, so
            // two REQUIRED pairs pass while three throw.
            if (requiredCounter > (tilesQuantity / 2)) throw GameLogicException("Pairs with ${Rule.REQUIRED} rule ($requiredCounter) more then tile pairs (${tilesQuantity / 2})")

            logDebug("New tile set rules checked. ${Rule.REQUIRED}: $requiredCounter, ${Rule.OUGHT}: $oughtCounter, ${Rule.MAYBE}: $maybeCounter, ${Rule.UNNECESSARY}: $unnecessaryCounter")

            return TileSetRules(
                tilesQuantity = tilesQuantity,
                stageTilesQuantity = stageTilesQuantity,
                goldenPair = goldenPair,
                silverPair = silverPair,
                dangerousPair = dangerousPair,
                gamblingPair = gamblingPair,
                confusingPair = confusingPair,
                crazyPair = crazyPair
            )
        }
    }
}
