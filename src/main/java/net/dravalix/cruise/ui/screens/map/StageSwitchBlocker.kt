/*
 * Briefly locks stage switching on the map screen, disabling its flag and the prev and next
 * buttons.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.scenes.scene2d.Touchable

class StageSwitchBlocker(
    private val screen: MapScreen
) : () -> Unit {

    override fun invoke() {
        with(screen) {
            canSwitchStage = false
            prevButtonActor.touchable = Touchable.disabled
            nextButtonActor.touchable = Touchable.disabled
            // A 0.1 quick timer restores all three; each call starts its own timer.
            quickTimer(0.1f) {
                canSwitchStage = true
                prevButtonActor.touchable = Touchable.enabled
                nextButtonActor.touchable = Touchable.enabled
            }.start()
        }
    }
}
