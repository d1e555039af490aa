/*
 * Registers one reward event chosen by the outer callback's lastTilesType, then schedules a
 * game-end check on the field's timer after a 0.75 delay.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager

internal class GameEndRewardAction(private val outer: GameEndCheckCallback) : () -> Unit {
    override fun invoke() {
        // Unlisted tile types count as a default match.
        when (outer.lastTilesType) {
            // For example, a SILVER last type registers SILVER_MATCH and a CRAZY one registers
            // CRAZY_MATCH, exactly one event per invocation.
            TileType.SILVER -> outer.gameField.rewardManager.registerEvent(
                RewardManager.RewardEvent.SILVER_MATCH
            )

            TileType.GOLDEN -> outer.gameField.rewardManager.registerEvent(
                RewardManager.RewardEvent.GOLDEN_MATCH
            )

            TileType.GAMBLING -> outer.gameField.rewardManager.registerEvent(
                RewardManager.RewardEvent.GAMBLING_MATCH
            )

            TileType.CRAZY -> outer.gameField.rewardManager.registerEvent(
                RewardManager.RewardEvent.CRAZY_MATCH
            )

            else -> outer.gameField.rewardManager.registerEvent(
                RewardManager.RewardEvent.DEFAULT_MATCH
            )
        }

        // The game-end check runs on a timer, not inline, so it always comes after the reward
        // event has been registered.
        outer.gameField.timerProvider.requestTimer(0.75f) {
            outer.gameField.checkGameEnd()
        }
    }
}
