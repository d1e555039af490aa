package net.dravalix.cruise.ui.screens.game.actors.field

internal class RemoveShieldAction(private val outer: ShieldVisibilityHandler) : () -> Unit {
    override fun invoke() {
        // Reads gameField.shield when the timer fires, not when it was requested.
        outer.gameField.removeActor(outer.gameField.shield)
    }
}
