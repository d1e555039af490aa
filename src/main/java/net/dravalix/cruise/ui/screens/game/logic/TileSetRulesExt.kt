/*
 * Derives counts from a TileSetRules: how many tile pairs and stage pairs it has, and how many of
 * its six pair kinds carry each Rule. Each rule property recomputes its value through checkRules
 * on every read, and nothing is cached.
 */
package net.dravalix.cruise.ui.screens.game.logic

val TileSetRules.requiredRules: Int
    get() = checkRules(
        tileSetRules = this,
        rule = TileSetRules.Rule.REQUIRED
    )

val TileSetRules.oughtRules: Int
    get() = checkRules(
        tileSetRules = this,
        rule = TileSetRules.Rule.OUGHT
    )

val TileSetRules.maybeRules: Int
    get() = checkRules(
        tileSetRules = this,
        rule = TileSetRules.Rule.MAYBE
    )

val TileSetRules.unnecessaryRules: Int
    get() = checkRules(
        tileSetRules = this,
        rule = TileSetRules.Rule.UNNECESSARY
    )

/**
 * The builder rejects odd counts, so halving loses nothing; 10 tiles give 5 pairs.
 */
fun TileSetRules.pairsQuantity() = tilesQuantity / 2

fun TileSetRules.stagePairsQuantity() = stageTilesQuantity / 2

// Counts how many of the set's pairs carry the given rule.
private fun checkRules(tileSetRules: TileSetRules, rule: TileSetRules.Rule): Int {
    // Every call tallies all four levels and returns only the one asked for, using the same count
    // the builder logs.
    var requiredCounter = 0
    var oughtCounter = 0
    var maybeCounter = 0
    var unnecessaryCounter = 0

    listOf(tileSetRules.goldenPair,
        tileSetRules.silverPair,
        tileSetRules.dangerousPair,
        tileSetRules.gamblingPair,
        tileSetRules.confusingPair,
        tileSetRules.crazyPair
    ).forEach {
        when (it) {
            TileSetRules.Rule.REQUIRED -> requiredCounter++
            TileSetRules.Rule.OUGHT -> oughtCounter++
            TileSetRules.Rule.MAYBE -> maybeCounter++
            TileSetRules.Rule.UNNECESSARY -> unnecessaryCounter++
        }
    }

    // This when is an expression over the enum, so it has no else branch and must list every Rule
    // value to compile.
    return when (rule) {
        TileSetRules.Rule.REQUIRED -> requiredCounter
        TileSetRules.Rule.OUGHT -> oughtCounter
        TileSetRules.Rule.MAYBE -> maybeCounter
        TileSetRules.Rule.UNNECESSARY -> unnecessaryCounter
    }
}
