/*
 * Flips every field tile face down, then half a second later turns touch back on for the game
 * field and the boosts bar.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.Touchable

internal class HideTilesAction(private val owner: RevealTilesAction) : () -> Unit {

    override fun invoke() {
        owner.screen.gameField.demoFlipToCloseAllTiles()
        owner.screen.quickTimer (0.5f) {
            owner.screen.gameField.touchable = Touchable.enabled
            owner.screen.boostsBar.touchable = Touchable.enabled
        }.start()
    }
}
