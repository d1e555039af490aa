package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.ui.Label

/**
 * Shows "2", then "1" a second later, and removes the label after one more second.
 */
class CountDownSequence(
    private val screen: GameScreen,
    private val label: Label
) : () -> Unit {

    override fun invoke() {
        label.setText("2")
        screen.quickTimer(1f) {
            with(label) {
                setText("1")
            }
            // Nested in the first timer, so the label goes two seconds after invoke.
            screen.quickTimer(1f) {
                label.remove()
            }.start()
        }.start()
    }

}
