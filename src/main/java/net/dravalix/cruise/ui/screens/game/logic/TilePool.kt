/*
 * Builds the list of tile actors for one board, always as matched pairs where the second tile is a
 * makeCopy of the first and so shares its icon, type and value. getTileSet first draws distinct
 * random icons, stage-specific ones from getGameStageIconsCollection and the rest from
 * getCommonIconsCollection. It then turns the required, ought and maybe counts from TileSetRules
 * into special-type pairs, and finally fills the remaining slots with DEFAULT pairs. Icons are
 * used stage-first and each is removed once used, so no two pairs share an icon. The returned list
 * holds rule pairs, then default pairs, with each tile followed directly by its copy.
 */
package net.dravalix.cruise.ui.screens.game.logic

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion
import kotlin.random.Random
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.data.GameStage.*
import net.dravalix.cruise.resources.Img.*
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor.StateChangeListener
import net.dravalix.cruise.ui.screens.game.actors.tile.makeCopy
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules.Rule
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules.Rule.*
import net.dravalix.cruise.util.log.logDebug

/**
 * Holds no mutable state, so every getTileSet call builds its own sets and actors, and calls don't
 * affect each other.
 */
object TilePool {
    /**
     * Source of the trailing letter in each tile value; indices come from nextInt(0, lastIndex),
     * whose exclusive upper bound yields 'a' through 'y'.
     */
    private const val ALPHABET = "abcdefghijklmnopqrstuvwxyz"

    /**
     * Returns tilesQuantity tiles when that count is even and the rule pairs fit within
     * tilesQuantity / 2. An odd count is rounded down, so 15 yields 14 tiles. Throws
     * NoSuchElementException when more icons are needed than the stage and common sets supply.
     */
    fun getTileSet(gameStage: GameStage,
                   rules: TileSetRules,
                   tileActorSize: Float,
                   tileStateChangeListener: StateChangeListener): List<TileActor> {
        val resultSet = mutableListOf<TileActor>()

        // Appends the tile and its makeCopy twin next to each other, so resultSet grows by two
        // each time and its size stays even.
        fun addLogicPair(tileActor: TileActor) {
            val logicPair = with(tileActor) { makeCopy() }

            resultSet += tileActor
            resultSet += logicPair
        }

        // Builds one tile with the shared size and listener; only type, value and icon differ
        // between pairs.
        fun generateTile(type: TileType, value: String, atlasRegion: AtlasRegion): TileActor {
            return TileActor.builder()
                    .size(tileActorSize)
                    .icon(atlasRegion)
                    .type(type)
                    .value(value)
                    .addListener(tileStateChangeListener)
                    .build()
        }

        // Integer division turns a tile count into a pair count: stageTilesQuantity 6 gives 3
        // stage pairs.
        val stageCommonPairsQuantity = rules.stageTilesQuantity.div(2)
        // The remaining pairs use common icons: tilesQuantity 16 with 3 stage pairs gives 8 - 3 =
        // 5. A negative result makes the repeat below run zero times.
        val commonPairsQuantity = rules.tilesQuantity.div(2).minus(stageCommonPairsQuantity)

        // Mutable copies let drawn icons be removed from the pool, so no icon is drawn twice.
        val stageTileIcons: MutableSet<AtlasRegion> = getGameStageIconsCollection(gameStage).toMutableSet()
        val generalTileIcons: MutableSet<AtlasRegion> = getCommonIconsCollection().toMutableSet()

        val pickedStageRegions: MutableSet<AtlasRegion> = mutableSetOf()
        val pickedGeneralRegions: MutableSet<AtlasRegion> = mutableSetOf()

        // Draws distinct random stage icons by removing each pick from the pool. random() throws
        // NoSuchElementException on an empty set, so the number of stage pairs must not exceed the
        // stage's icon count.
        repeat(stageCommonPairsQuantity) {
            val element = stageTileIcons.random()

            pickedStageRegions += element
            stageTileIcons -= element
        }

        // Same draw from the common pool, which holds 21 icons, so at most 21 common pairs can be
        // drawn.
        repeat(commonPairsQuantity) {
            val element = generalTileIcons.random()

            pickedGeneralRegions += element
            generalTileIcons -= element
        }

        val requiredRulesQuantity = rules.requiredRules
        var oughtedRulesQuantity = rules.oughtRules
        val maybeRulesQuantity = rules.maybeRules

        // Worked example: required 1, ought 2 and maybe 1 give a total of 4 and 3 non-required
        // slots.
        val totalRulesQuantity = requiredRulesQuantity.plus(oughtedRulesQuantity).plus(maybeRulesQuantity)
        val anotherRulesQuantity = totalRulesQuantity.minus(requiredRulesQuantity)

        // Caps ought at the non-required slots: min(3, 2) keeps 2.
        oughtedRulesQuantity = if (anotherRulesQuantity < oughtedRulesQuantity) anotherRulesQuantity else oughtedRulesQuantity

        // Slots left over for maybe: 3 - 2 = 1.
        val anotherRulesQuantity2 = anotherRulesQuantity.minus(oughtedRulesQuantity)

        // Caps maybe at those slots: min(1, 1) keeps 1. These three counts set how many times the
        // loops below run.
        val maybedRulesQuantity = if (anotherRulesQuantity2 < maybeRulesQuantity) anotherRulesQuantity2 else maybeRulesQuantity

        // rules to pairs

        val requiredRules = mutableSetOf<TileType>()
        // mutableSetOf keeps insertion order, so firstOrNull below takes types in the order
        // addToInitial is called: GOLDEN, SILVER, DANGEROUS, GAMBLING, CONFUSING, CRAZY.
        val oughtedRules = mutableSetOf<TileType>()
        val maybeRules = mutableSetOf<TileType>()

        // Files a tile type under its rule's set. Any other Rule value maps to null, which leaves
        // that type out of every special pair.
        fun addToInitial(rule: Rule, tileType: TileType) {
            when (rule) {
                REQUIRED -> requiredRules
                OUGHT    -> oughtedRules
                MAYBE    -> maybeRules
                else     -> null
            }?.add(tileType)
        }

        // Each type goes into at most one set and is removed once used, so it yields at most one
        // pair per board.
        addToInitial(rules.goldenPair, TileType.GOLDEN)
        addToInitial(rules.silverPair, TileType.SILVER)
        addToInitial(rules.dangerousPair, TileType.DANGEROUS)
        addToInitial(rules.gamblingPair, TileType.GAMBLING)
        addToInitial(rules.confusingPair, TileType.CONFUSING)
        addToInitial(rules.crazyPair, TileType.CRAZY)

        // generate tile pairs

        // required rules first
        repeat(requiredRulesQuantity) {
            // Takes the next type marked required. If requiredRulesQuantity exceeds the set size,
            // the extra iterations find null and add nothing, so required pairs = min(count, types
            // marked REQUIRED).
            val key = requiredRules.firstOrNull()

            if (key != null) {
                val alphanumericSymbol = ALPHABET[Random.nextInt(0, ALPHABET.lastIndex)]
                // The value is the prefix, the current millis, a number from 10 to 98, a number
                // from 1000000 to 9999998 and the letter. The copy carries the same string, and
                // the prefix shows which rule group made the pair.
                val value = "req-${System.currentTimeMillis()}-${Random.nextInt(10, 99)}-${Random.nextInt(1000_000, 9999_999)}-$alphanumericSymbol"
                // Stage icons are used before common ones. first() takes the earliest drawn icon,
                // and removing it keeps every pair's icon distinct.
                val atlasRegion = if (pickedStageRegions.isNotEmpty()) {
                    pickedStageRegions.first().also { pickedStageRegions.remove(it) }
                } else {
                    // first() throws NoSuchElementException once both picked sets are empty, that
                    // is, when the pairs made outnumber stage pairs plus common pairs.
                    pickedGeneralRegions.first().also { pickedGeneralRegions.remove(it) }
                                .also { logDebug("Common icons left: ${pickedGeneralRegions.size}") }
                }
                val tileActor = generateTile(key, value, atlasRegion)

                addLogicPair(tileActor)

                // Removing the used type lets the next iteration reach the following one.
                requiredRules -= key
            }
        }

        // Ought pairs follow the same steps as required pairs, using the capped count and the
        // "oug" prefix.
        repeat(oughtedRulesQuantity) {
            val key = oughtedRules.firstOrNull()

            if (key != null) {
                val alphanumericSymbol = ALPHABET[Random.nextInt(0, ALPHABET.lastIndex)]
                val value = "oug-${System.currentTimeMillis()}-${Random.nextInt(10, 99)}-${Random.nextInt(1000_000, 9999_999)}-$alphanumericSymbol"
                val atlasRegion = if (pickedStageRegions.isNotEmpty()) {
                    pickedStageRegions.first().also { pickedStageRegions.remove(it) }
                } else {
                    pickedGeneralRegions.first().also { pickedGeneralRegions.remove(it) }
                                .also { logDebug("Common icons left: ${pickedGeneralRegions.size}") }
                }
                val tileActor = generateTile(key, value, atlasRegion)

                addLogicPair(tileActor)

                oughtedRules -= key
            }
        }

        // Maybe pairs come last among the special pairs, with the "may" prefix, and use icons
        // before the default fill does.
        repeat(maybedRulesQuantity) {
            val key = maybeRules.firstOrNull()

            if (key != null) {
                val alphanumericSymbol = ALPHABET[Random.nextInt(0, ALPHABET.lastIndex)]
                val value = "may-${System.currentTimeMillis()}-${Random.nextInt(10, 99)}-${Random.nextInt(1000_000, 9999_999)}-$alphanumericSymbol"
                val atlasRegion = if (pickedStageRegions.isNotEmpty()) {
                    pickedStageRegions.first().also { pickedStageRegions.remove(it) }
                } else {
                    pickedGeneralRegions.first().also { pickedGeneralRegions.remove(it) }
                                .also { logDebug("Common icons left: ${pickedGeneralRegions.size}") }
                }
                val tileActor = generateTile(key, value, atlasRegion)

                addLogicPair(tileActor)

                maybeRules -= key
            }
        }

        // generate rest default tiles if need to
        if (resultSet.size < rules.tilesQuantity) {
            // Fills the gap with DEFAULT pairs: 16 tiles with 3 rule pairs leaves (16 - 6) / 2 = 5
            // pairs. An odd gap rounds down, so 15 tiles give 4 pairs and one slot stays unfilled.
            val needMoreTilesQuantity = rules.tilesQuantity.minus(resultSet.size).div(2)

            repeat(needMoreTilesQuantity) {
                val alphanumericSymbol = ALPHABET[Random.nextInt(0, ALPHABET.lastIndex)]
                val value = "def-${System.currentTimeMillis()}-${Random.nextInt(10, 99)}-${Random.nextInt(1000_000, 9999_999)}-$alphanumericSymbol"
                val atlasRegion = if (pickedStageRegions.isNotEmpty()) {
                    pickedStageRegions.first().also { pickedStageRegions.remove(it) }
                } else {
                    pickedGeneralRegions.first().also { pickedGeneralRegions.remove(it) }
                                .also { logDebug("Common icons left: ${pickedGeneralRegions.size}") }
                }
                val tileActor = generateTile(TileType.DEFAULT, value, atlasRegion)

                addLogicPair(tileActor)
            }
        }

        // Returned unshuffled: special pairs first, then defaults, each tile beside its copy.
        return resultSet
    }

    /**
     * Maps a stage to its own set of 7 to 14 icon regions; stages not listed get an empty set.
     */
    private fun getGameStageIconsCollection(gameStage: GameStage): Set<AtlasRegion> {
        return when (gameStage) {
            NAPLES -> setOf(
                    NAPLES_ICON_A.get(),
                    NAPLES_ICON_B.get(),
                    NAPLES_ICON_C.get(),
                    NAPLES_ICON_D.get(),
                    NAPLES_ICON_E.get(),
                    NAPLES_ICON_F.get(),
                    NAPLES_ICON_G.get(),
                    NAPLES_ICON_H.get(),
                    NAPLES_ICON_I.get()
            )

            MARSEILLE -> setOf(
                    MARSEILLE_ICON_A.get(),
                    MARSEILLE_ICON_B.get(),
                    MARSEILLE_ICON_C.get(),
                    MARSEILLE_ICON_D.get(),
                    MARSEILLE_ICON_E.get(),
                    MARSEILLE_ICON_F.get(),
                    MARSEILLE_ICON_G.get(),
                    MARSEILLE_ICON_H.get(),
                    MARSEILLE_ICON_I.get()
            )

            BARCELONA -> setOf(
                    BARCELONA_ICON_A.get(),
                    BARCELONA_ICON_B.get(),
                    BARCELONA_ICON_C.get(),
                    BARCELONA_ICON_D.get(),
                    BARCELONA_ICON_E.get(),
                    BARCELONA_ICON_F.get(),
                    BARCELONA_ICON_G.get(),
                    BARCELONA_ICON_H.get(),
                    BARCELONA_ICON_I.get()
            )

            CARTAGENA -> setOf(
                    CARTAGENA_ICON_A.get(),
                    CARTAGENA_ICON_B.get(),
                    CARTAGENA_ICON_C.get(),
                    CARTAGENA_ICON_D.get(),
                    CARTAGENA_ICON_E.get(),
                    CARTAGENA_ICON_F.get(),
                    CARTAGENA_ICON_G.get()
            )

            TIKAL -> setOf(
                    QUETZAL_ICON_A.get(),
                    QUETZAL_ICON_B.get(),
                    QUETZAL_ICON_C.get(),
                    QUETZAL_ICON_D.get(),
                    QUETZAL_ICON_E.get(),
                    QUETZAL_ICON_F.get(),
                    QUETZAL_ICON_G.get()
            )

            SF -> setOf(
                    SF_ICON_A.get(),
                    SF_ICON_B.get(),
                    SF_ICON_C.get(),
                    SF_ICON_D.get(),
                    SF_ICON_E.get(),
                    SF_ICON_F.get(),
                    SF_ICON_G.get(),
                    SF_ICON_H.get(),
                    SF_ICON_I.get(),
                    SF_ICON_J.get(),
                    SF_ICON_K.get(),
                    SF_ICON_L.get()
            )

            HONOLULU -> setOf(
                    HONOLULU_ICON_A.get(),
                    HONOLULU_ICON_B.get(),
                    HONOLULU_ICON_C.get(),
                    HONOLULU_ICON_D.get(),
                    HONOLULU_ICON_E.get(),
                    HONOLULU_ICON_F.get(),
                    HONOLULU_ICON_G.get(),
                    HONOLULU_ICON_H.get(),
                    HONOLULU_ICON_I.get(),
                    HONOLULU_ICON_J.get(),
                    HONOLULU_ICON_K.get(),
                    HONOLULU_ICON_L.get(),
                    HONOLULU_ICON_M.get(),
                    HONOLULU_ICON_N.get()
            )

            BORA -> setOf(
                    BORA_ICON_A.get(),
                    BORA_ICON_B.get(),
                    BORA_ICON_C.get(),
                    BORA_ICON_D.get(),
                    BORA_ICON_E.get(),
                    BORA_ICON_F.get(),
                    BORA_ICON_G.get(),
                    BORA_ICON_H.get(),
                    BORA_ICON_I.get(),
                    BORA_ICON_J.get(),
                    BORA_ICON_K.get(),
                    BORA_ICON_L.get()
            )

            MELBOURNE -> setOf(
                    MELBOURNE_ICON_A.get(),
                    MELBOURNE_ICON_B.get(),
                    MELBOURNE_ICON_C.get(),
                    MELBOURNE_ICON_D.get(),
                    MELBOURNE_ICON_E.get(),
                    MELBOURNE_ICON_F.get(),
                    MELBOURNE_ICON_G.get(),
                    MELBOURNE_ICON_H.get(),
                    MELBOURNE_ICON_I.get(),
                    MELBOURNE_ICON_J.get(),
                    MELBOURNE_ICON_K.get(),
                    MELBOURNE_ICON_L.get()
            )

            PHUKET -> setOf(
                    PHUKET_ICON_A.get(),
                    PHUKET_ICON_B.get(),
                    PHUKET_ICON_C.get(),
                    PHUKET_ICON_D.get(),
                    PHUKET_ICON_E.get(),
                    PHUKET_ICON_F.get(),
                    PHUKET_ICON_G.get(),
                    PHUKET_ICON_H.get(),
                    PHUKET_ICON_I.get(),
                    PHUKET_ICON_J.get()
            )

            else -> {
                // With no stage icons, stageTilesQuantity must be 0 or 1, or the stage draw
                // throws.
                emptySet()
            }
        }
    }

    /**
     * Pool of 21 icons shared by all stages. A new set is built on every call, so draws in one
     * getTileSet never deplete it for the next.
     */
    private fun getCommonIconsCollection(): Set<AtlasRegion> {
        return setOf(
                COMMON_ICON_A.get(),
                COMMON_ICON_B.get(),
                COMMON_ICON_C.get(),
                COMMON_ICON_D.get(),
                COMMON_ICON_E.get(),
                COMMON_ICON_F.get(),
                COMMON_ICON_G.get(),
                COMMON_ICON_H.get(),
                COMMON_ICON_I.get(),
                COMMON_ICON_J.get(),
                COMMON_ICON_K.get(),
                COMMON_ICON_L.get(),
                COMMON_ICON_M.get(),
                COMMON_ICON_N.get(),
                COMMON_ICON_O.get(),
                COMMON_ICON_P.get(),
                COMMON_ICON_Q.get(),
                COMMON_ICON_R.get(),
                COMMON_ICON_S.get(),
                COMMON_ICON_T.get(),
                COMMON_ICON_U.get()
        )
    }
}
