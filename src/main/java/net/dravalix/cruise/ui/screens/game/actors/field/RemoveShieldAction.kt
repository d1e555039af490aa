package net.dravalix.cruise.ui.screens.game.actors.field

internal class RemoveShieldAction(private val outer: ShieldVisibilityHandler, private val shows: Int) : () -> Unit {
    override fun invoke() {
        // Reads gameField.shield when the timer fires, not when it was requested. A show since the
        // request keeps it.
        if (outer.shows == shows) outer.gameField.removeActor(outer.gameField.shield)
    }
}
