/*
 * Last step of the golden-match chain, reached through GoldenMatchFollowUp and GoldenMatchStep. It
 * records a default match, then checks game end at once if checkPostponedMatchAction returns true,
 * or else waits SAFE_UNBLOCK_DELAY before continuing.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class GoldenMatchCompleteAction(private val outer: GoldenMatchFollowUp) : () -> Unit {
    override fun invoke() {
        outer.outer.outer.defaultMatched()
        if (outer.outer.outer.gameField.checkPostponedMatchAction()) {
            outer.outer.outer.gameField.checkGameEnd()
        } else {
            // The bonus flag is cleared and tiles and boosts unblocked before checkGameEnd, so the
            // check sees an unblocked field.
            outer.outer.outer.gameField.timerProvider.requestTimer(GameField.SAFE_UNBLOCK_DELAY) {
                outer.outer.outer.gameField.bonusChainInProgress = false
                outer.outer.outer.gameField.unblockClosedTiles()
                outer.outer.outer.gameField.unblockFieldRelatedBoosts()

                outer.outer.outer.gameField.checkGameEnd()
            }
        }
    }
}
