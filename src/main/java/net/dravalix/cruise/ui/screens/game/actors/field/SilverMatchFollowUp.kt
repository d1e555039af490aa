package net.dravalix.cruise.ui.screens.game.actors.field

internal class SilverMatchFollowUp(val outer: SilverMatchStep) : () -> Unit {
    override fun invoke() {
        // Opening the random pair is handled as a default match, so it also registers
        // DEFAULT_MATCH and clears signals.
        outer.outer.defaultMatched()
        // A true result leaves the chain in place and only checks the game end. Otherwise the
        // chain ends 0.15 s later and tiles and boosts are released.
        if (outer.outer.gameField.checkPostponedMatchAction()) {
            outer.outer.gameField.checkGameEnd()
        } else {
            outer.outer.gameField.timerProvider.requestTimer(GameField.SAFE_UNBLOCK_DELAY, SilverMatchCompleteAction(this))
        }
    }
}
