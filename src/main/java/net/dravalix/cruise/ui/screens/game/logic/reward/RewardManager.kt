/*
 * Accumulates the jewels earned in one level and turns reward events into jewel amounts. An event
 * either carries its own amount or has one computed from the event kind, the level's mode and its
 * stage. The amount is added to the running total, logged with a timestamp and pushed to
 * rewardEmitter together with the new total. The companion derives star thresholds from the
 * level's best and max values, and getStars and the time bonus use them to grade a finished run.
 */
package net.dravalix.cruise.ui.screens.game.logic.reward

import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameMode
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.util.log.logDebug

class RewardManager(
    private val level: GameLevel,
    private val rewardEmitter: (rewarded: Int, totalJewels: Int) -> Unit
) {

    enum class RewardEvent {
        DEFAULT_MATCH,
        GOLDEN_MATCH,
        SILVER_MATCH,
        CRAZY_MATCH,
        GAMBLING_MATCH,
        CLICKER_GAME_RESULT
    }

    data class RewardLog(
            val time: Long,
            val event: RewardEvent,
            val calculatedReward: Int,
            val currentJewels: Int
    )

    /**
     * Running total; only processEvent changes it.
     */
    var collectedJewels = 0
        private set

    companion object {
        fun _3starsTime(level: GameLevel): Int {
            return level.bestTime
        }
        fun _2starsTime(level: GameLevel): Int {
            // Integer midpoint between best and max: bestTime 30 and maxTime 61 give 30 + 31 / 2 =
            // 45.
            return (level.bestTime + (level.maxTime - level.bestTime) / 2)
        }
        fun _1starsTime(level: GameLevel): Int {
            return level.maxTime
        }

        fun _3starsErrors(level: GameLevel): Int {
            return level.bestErrors
        }
        fun _2starsErrors(level: GameLevel): Int {
            return (level.bestErrors + (level.maxErrors - level.bestErrors) / 2)
        }
        fun _1starsErrors(level: GameLevel): Int {
            return level.maxErrors
        }
    }

    private val rewardLogs = mutableListOf<RewardLog>()

    /**
     * A non-null jewels is added as given and skips the formula; null has the amount computed from
     * the event.
     */
    fun registerEvent(event: RewardEvent, jewels: Int? = null) {
        processEvent(event, jewels)
    }

    /**
     * Triples the total at or under bestTime and doubles it up to the two-star midpoint. Example:
     * 5 jewels, bestTime 30, maxTime 60 (midpoint 45): time 30 gives 15, 40 gives 10, 50 gives 5.
     */
    fun getCollectedJewelsWithTimeBonus(userTime: Int): Int {
        return if (userTime <= _3starsTime(
                        level
                )
        )
            collectedJewels * 3
        else if (_3starsTime(level) + 1 <= userTime &&
                        _2starsTime(
                                level
                        ) >= userTime
        ) collectedJewels * 2 else collectedJewels
    }
    /**
     * Grades on the passed level, not the constructor's: DISCOVERY compares time and other modes
     * compare errors. Anything past the midpoint, even past max, still gets 1 star.
     */
    fun getStars(userScore: Int, level: GameLevel): Int {
        return if (level.gameMode == GameMode.DISCOVERY) {
            when {
                userScore <= _3starsTime(
                        level
                ) -> 3
                _3starsTime(level) + 1 <= userScore && _2starsTime(
                        level
                ) >= userScore -> 2
                else -> 1
            }
        } else {
            when {
                userScore <= _3starsErrors(
                        level
                ) -> 3
                _3starsErrors(level) + 1 <= userScore && _2starsErrors(
                        level
                ) >= userScore -> 2
                else -> 1
            }
        }
    }

    fun printLogs() {
        logDebug("// --- RewardManager log --- //")
        rewardLogs.forEach {
            logDebug(it.toString())
        }
        logDebug("// ------------------------- //")
    }

    private fun processEvent(event: RewardEvent, jewels: Int?) {
        if (jewels != null) {
            collectedJewels += jewels
            logEvent(event, jewels, collectedJewels)
            rewardEmitter(jewels, collectedJewels)
        } else {
            // Example: a non-DISCOVERY level outside the listed stages with GOLDEN_MATCH gives 2 +
            // 4 * 2 = 10; DISCOVERY on NAPLES with DEFAULT_MATCH gives 1 + 1 * 1 = 2.
            val base = if (level.gameMode == GameMode.DISCOVERY) 1 else 2
            val levelMultiplier = if (level.gameStage in listOf(
                            GameStage.NAPLES,
                            GameStage.MARSEILLE,
                            GameStage.BARCELONA,
                            GameStage.CARTAGENA,
                            GameStage.TIKAL
                    )
            ) 1 else 2

            val totalJewelsCalculated = base + (reward(event) * levelMultiplier)
            collectedJewels += totalJewelsCalculated
            logEvent(event, totalJewelsCalculated, collectedJewels)
            rewardEmitter(totalJewelsCalculated, collectedJewels)
        }
    }

    private fun logEvent(event: RewardEvent, calculatedReward: Int, currentJewels: Int) {
        rewardLogs.add(RewardLog(System.currentTimeMillis(), event, calculatedReward, currentJewels))
    }

    /**
     * The else branch covers only CLICKER_GAME_RESULT, so that event without explicit jewels earns
     * just the base.
     */
    private fun reward(event: RewardEvent) = when (event) {
        RewardEvent.DEFAULT_MATCH -> 1
        RewardEvent.GOLDEN_MATCH -> 4
        RewardEvent.SILVER_MATCH -> 3
        RewardEvent.CRAZY_MATCH -> 2
        RewardEvent.GAMBLING_MATCH -> 5
        else -> 0
    }
}
