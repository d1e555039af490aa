/*
 * Ends a silver-match bonus chain: clears bonusChainInProgress, unblocks closed tiles and field
 * boosts, then checks game end on the unblocked field.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class SilverMatchCompleteAction(private val outer: SilverMatchFollowUp) : () -> Unit {
    override fun invoke() {
        outer.outer.outer.gameField.bonusChainInProgress = false
        outer.outer.outer.gameField.unblockClosedTiles()
        outer.outer.outer.gameField.unblockFieldRelatedBoosts()

        outer.outer.outer.gameField.checkGameEnd()
    }
}
