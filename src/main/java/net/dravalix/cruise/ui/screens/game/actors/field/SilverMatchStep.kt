package net.dravalix.cruise.ui.screens.game.actors.field

internal class SilverMatchStep(val outer: GameFieldProcessorGameResultCallback) : () -> Unit {
    override fun invoke() {
        // Opens one random pair; SilverMatchFollowUp handles it once it is open.
        outer.gameField.openRandomPair(SilverMatchFollowUp(this))
    }
}
