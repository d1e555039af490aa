/*
 * Shows a countdown and flips every tile face up, then schedules HideTilesAction to close them
 * 3.25 seconds later.
 */
package net.dravalix.cruise.ui.screens.game

internal class RevealTilesAction(val screen: GameScreen) : () -> Unit {

    override fun invoke() {
        screen.displayCountDown()
        screen.gameField.demoFlipToOpenAllTiles()
        screen.quickTimer(3.25f, HideTilesAction(this)).start()
    }
}
