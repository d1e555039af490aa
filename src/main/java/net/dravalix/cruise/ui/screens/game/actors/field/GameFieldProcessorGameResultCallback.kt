/*
 * Turns the processor's game-result notifications into effects on the shared GameField. Each
 * handler reports an analytics action and logs it, then calls the matching UI callback and, in
 * most cases, clears signals. Default, golden, silver, crazy and gambling matches register a
 * reward event. Golden and silver matches also block field boosts and schedule a follow-up step
 * through the timer provider. The dangerous, gambling and confusing failures each schedule a
 * one-second action that closes a random pair or swaps tiles. Shared state lives on gameField,
 * including hasPostponedAction, which the golden and silver handlers read and then reset.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.analytics.Reporter
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager
import net.dravalix.cruise.util.ext.doIf
import net.dravalix.cruise.util.log.logDebug

class GameFieldProcessorGameResultCallback(internal val gameField: GameField) : GameFieldProcessor.GameResultCallback {
    override fun defaultMatched() {
        Reporter.appAction("defaultMatched", gameField.logTag)
        gameField.logDebug("defaultMatched")
        gameField.gameCallback.defaultMatchedUI()
        gameField.rewardManager.registerEvent(RewardManager.RewardEvent.DEFAULT_MATCH)
        gameField.clearSignals()
    }

    override fun goldenMatch() {
        Reporter.appAction("goldenMatch", gameField.logTag)
        gameField.logDebug("goldenMatch")
        gameField.blockFieldRelatedBoosts()
        // With a postponed action pending, the step fires at once (0 s); otherwise it waits 0.75 s
        // for the match effects.
        gameField.timerProvider.requestTimer(if (gameField.hasPostponedAction) 0f else 0.75f, GoldenMatchStep(this))

        // GoldenMatchReward runs only when no action was postponed, which mirrors the silver
        // branch below.
        doIf(!gameField.hasPostponedAction, GoldenMatchReward(this))
        
        // The reset must come after both reads above, so the next golden or silver result starts
        // again with the 0.75 s delay.
        gameField.hasPostponedAction = false
        gameField.checkGameEnd()
        gameField.clearSignals()
    }

    override fun silverMatch() {
        Reporter.appAction("silverMatch", gameField.logTag)
        gameField.logDebug("silverMatch")
        gameField.blockFieldRelatedBoosts()
        gameField.timerProvider.requestTimer(if (gameField.hasPostponedAction) 0f else 0.75f, SilverMatchStep(this))

        doIf(!gameField.hasPostponedAction) {
            // The two indexed reads require rectanglesForType to return at least two silver
            // entries; fewer would throw.
            val silverTiles = gameField.rectanglesForType(TileType.SILVER)
            gameField.gameCallback.silverMatchUI(silverTiles[0], silverTiles[1])
            gameField.rewardManager.registerEvent(RewardManager.RewardEvent.SILVER_MATCH)
        }

        gameField.hasPostponedAction = false
        gameField.checkGameEnd()
        gameField.clearSignals()
    }

    /**
     * Unlike golden and silver, this path schedules no timer step and blocks no boosts; it only
     * shows the UI, registers the reward and clears signals.
     */
    override fun crazyMatch() {
        Reporter.appAction("crazyMatch", gameField.logTag)
        gameField.logDebug("crazyMatch")
        gameField.gameCallback.crazyMatchUI()
        gameField.rewardManager.registerEvent(RewardManager.RewardEvent.CRAZY_MATCH)
        gameField.clearSignals()
    }

    override fun gamblingMatch() {
        Reporter.appAction("gamblingMatch", gameField.logTag)
        gameField.logDebug("gamblingMatch")
        gameField.gameCallback.gamblingMatchUi()
        gameField.rewardManager.registerEvent(RewardManager.RewardEvent.GAMBLING_MATCH)
        gameField.clearSignals()
    }

    /**
     * This handler leaves signals uncleared and registers no reward, unlike the other gambling
     * handlers.
     */
    override fun gamblingFirstOpen() {
        Reporter.appAction("gamblingFirstOpen", gameField.logTag)
        gameField.logDebug("gamblingFirstOpen")
        gameField.gameCallback.gamblingFirstOpenUI()
    }

    /**
     * The attempt count is passed unchanged to the UI, so the UI decides how to show it.
     */
    override fun gamblingFailedAttempt(attempt: Int) {
        Reporter.appAction("gamblingFailedAttempt", gameField.logTag)
        gameField.logDebug("gamblingFailedAttempt, attempt: $attempt")
        gameField.gameCallback.gamblingFailedAttemptUI(attempt)
        gameField.clearSignals()
    }

    override fun defaultFailed() {
        Reporter.appAction("defaultFailed", gameField.logTag)
        gameField.logDebug("defaultFailed")
        gameField.gameCallback.defaultFailedUI()
        gameField.clearSignals()
    }

    override fun dangerousFailed() {
        Reporter.appAction("dangerousFailed", gameField.logTag)
        gameField.logDebug("dangerousFailed")
        // Tiles are locked first so no input lands during the 1 s before a random matched pair
        // is closed.
        gameField.blockTiles("dangerousFailed")
        gameField.timerProvider.requestTimer(1f, CloseRandomPairOnDangerAction(this))
        gameField.gameCallback.dangerousFailedUI()
        gameField.clearSignals()
    }

    override fun gamblingFailed() {
        Reporter.appAction("gamblingFailed", gameField.logTag)
        gameField.logDebug("gamblingFailed")
        // As in dangerousFailed, tiles are locked before the 1 s timer that closes a random pair.
        gameField.blockTiles("gamblingFailed")
        gameField.timerProvider.requestTimer(1f, CloseRandomPairOnGamblingAction(this))
        gameField.gameCallback.gamblingFailedUI()
        gameField.clearSignals()
    }

    override fun confusingFailed() {
        Reporter.appAction("confusingFailed", gameField.logTag)
        gameField.logDebug("confusingFailed")
        // Unlike the other two failures, tiles are not blocked before the swap timer fires.
        gameField.timerProvider.requestTimer(1f, SwapRandomTilesAction(this))
        gameField.gameCallback.confusingFailedUI()
        gameField.clearSignals()
    }
}
