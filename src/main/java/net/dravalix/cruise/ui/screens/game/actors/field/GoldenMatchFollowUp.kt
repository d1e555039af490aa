/*
 * Second golden-match step: records a default match, checks game end, then opens another random
 * pair ending in GoldenMatchCompleteAction.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class GoldenMatchFollowUp(val outer: GoldenMatchStep) : () -> Unit {
    override fun invoke() {
        outer.outer.defaultMatched()
        outer.outer.gameField.checkGameEnd()
        outer.outer.gameField.openRandomPair(GoldenMatchCompleteAction(this))
    }
}
