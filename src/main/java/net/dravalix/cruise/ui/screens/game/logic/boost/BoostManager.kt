/*
 * Tracks boost counts and boost levels for one game level, loading both from DataRepository when
 * constructed. DISCOVERER and PAIR_FINDER counts are always loaded, plus TIME_MACHINE in DISCOVERY
 * mode or CORRECTOR otherwise. TIME_MACHINE and CORRECTOR levels go through the companion lookup
 * tables, which turn a level into an effect value. Each successful useBoost lowers the count,
 * saves it through DataRepository, sends out the filtered counts and then notifies
 * boostActionListener.
 */
package net.dravalix.cruise.ui.screens.game.logic.boost

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameMode
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.game.data.Boost.*

class BoostManager(
        private val gdxGameCore: GdxGameCore,
        private val level: GameLevel,
        private val inventoryDataChangeListener: (Map<Boost, Int>) -> Unit,
        private val activationListener: (Map<Boost, Boolean>) -> Unit
) {

    var boostActionListener: ((Boost) -> Unit)? = null
    // Makes activationListener callable from outside, so other code can forward activation state
    // without access to the constructor parameter.
    val activationEmitter: (Map<Boost, Boolean>) -> Unit = { activationListener(it) }

    private val boosts = mutableMapOf<Boost, Int>()
    // Levels for CORRECTOR and TIME_MACHINE only. A missing entry becomes 0, and getBoostValue
    // then throws because 0 has no table entry.
    private val boostsLevels = mutableMapOf<Boost, Int>()

    init {
        prepareBoosts()
    }

    private fun prepareBoosts() {
        val boostValues = DataRepository.boostValues
        with(boostsLevels) {
            put(CORRECTOR, boostValues[CORRECTOR] ?: 0)
            put(TIME_MACHINE, boostValues[TIME_MACHINE] ?: 0)
        }

        val boostsInventory = DataRepository.boostsInventory
        with(boosts) {
            put(DISCOVERER, boostsInventory[DISCOVERER] ?: 0)
            put(PAIR_FINDER, boostsInventory[PAIR_FINDER] ?: 0)
            // Only the current mode's level-based boost gets a count, so boosts never holds a key
            // for the other one.
            if (level.gameMode == GameMode.DISCOVERY) {
                put(TIME_MACHINE, boostsInventory[TIME_MACHINE] ?: 0)
            } else {
                put(CORRECTOR, boostsInventory[CORRECTOR] ?: 0)
            }
        }

        emitInventoryData()
    }

    // The filter keeps exactly the keys that prepareBoosts inserted, so listeners always receive
    // three entries.
    private fun emitInventoryData() {
        inventoryDataChangeListener(
                boosts.filterKeys {
                    it == DISCOVERER
                            || it == PAIR_FINDER
                            || it == getModeRelatedBoostType(level)
                }
        )
    }

    fun useBoost(boost: Boost) {
        // A boost with no key, such as CORRECTOR in DISCOVERY mode, throws NullPointerException
        // here rather than GameCoreException. A count of 0 throws before anything is saved or
        // emitted.
        if (boosts[boost]!! > 0) {
            boosts[boost] = boosts[boost]!! - 1
        } else throw GameCoreException("Can not use boost, because it has 0 inventory value")

        with(DataRepository) {
            updateBoost(gdxGameCore, boost, boosts[boost]!!)
        }

        emitInventoryData()
        boostActionListener?.invoke(boost)
    }

    fun getBoostValue(boost: Boost): Int {
        return if (boost == TIME_MACHINE || boost == CORRECTOR) {

            when (boost) {

                TIME_MACHINE -> getTimeMachineValueByLevel(boostsLevels[TIME_MACHINE])
                CORRECTOR -> getCorrectorValueByLevel(boostsLevels[CORRECTOR])
                else -> throw GameCoreException(
                        "Can not return value for boost $boost " +
                                "because this type of boost not contains level attribute"
                )
            }

        } else 0 //defaults
    }

    companion object {
        fun getModeRelatedBoostType(level: GameLevel): Boost = if (level.gameMode == GameMode.DISCOVERY) {
            TIME_MACHINE
        } else CORRECTOR

        /**
         * Example: level 3 gives 25. Null, or any level outside 1..5, throws.
         */
        fun getTimeMachineValueByLevel(level: Int?): Int {
            return when (level) {
                1 -> 15
                2 -> 20
                3 -> 25
                4 -> 30
                5 -> 35
                else -> throw GameCoreException(
                        "Can not return value for boost ${TIME_MACHINE} of level $level"
                )
            }
        }

        fun getCorrectorValueByLevel(level: Int?): Int {
            return when (level) {
                1 -> 5
                2 -> 10
                3 -> 15
                4 -> 20
                5 -> 25
                else -> throw GameCoreException(
                        "Can not return value for boost ${CORRECTOR} of level $level"
                )
            }
        }
    }
}
