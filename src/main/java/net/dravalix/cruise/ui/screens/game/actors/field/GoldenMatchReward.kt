/*
 * Shows the golden-match UI for the field's golden tiles and registers a GOLDEN_MATCH reward
 * event.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager

internal class GoldenMatchReward(private val outer: GameFieldProcessorGameResultCallback) : () -> Unit {
    override fun invoke() {
        val rectangles = outer.gameField.rectanglesForType(TileType.GOLDEN)
        // Reads the first two rectangles, so rectanglesForType must return at least two for GOLDEN
        // or indexing throws.
        outer.gameField.gameCallback.goldenMatchUI(rectangles[0], rectangles[1])
        outer.gameField.rewardManager.registerEvent(RewardManager.RewardEvent.GOLDEN_MATCH)
    }
}
