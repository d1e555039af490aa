package net.dravalix.cruise.ui.screens.game.actors.field

internal class ShieldVisibilityHandler(val gameField: GameField) : (Boolean) -> Unit {
    // Counts the shows, so a removal requested before the latest show leaves the shield in place.
    internal var shows = 0

    override fun invoke(shieldVisible: Boolean) {
        if (shieldVisible) {
            shows++
            gameField.addActor(gameField.shield!!)
            // Moves the shield to the end of its parent's child order so it draws over every tile.
            gameField.shield!!.toFront()
        } else {
            // Removes the shield once its longest animation has finished
            gameField.timerProvider.requestTimer(
                maxOf(
                    0.925f,
                    1.175f,
                    0.925f,
                    0.925f
                ),
                RemoveShieldAction(this, shows)
            )
        }
    }
}
