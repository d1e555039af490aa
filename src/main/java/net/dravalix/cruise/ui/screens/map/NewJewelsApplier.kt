package net.dravalix.cruise.ui.screens.map

class NewJewelsApplier(
    private val screen: MapScreen
) : (Int, Int, (() -> Unit)?) -> Unit {

    // Counts the jewels label up by one per timer tick until it reaches the new value
    override fun invoke(current: Int, newVal: Int, doOnFinish: (() -> Unit)?) {
        var i = current
        val inc = { if (i + 1 <= newVal) { i++ }; i != newVal }
        fun step() { screen.quickTimer(0.05f) {
            val next = inc()
            screen.jewelsLabel.setText("$i")
            if (next) step() else {
                screen.jewelsLabel.setText("$newVal")
                doOnFinish?.invoke()
            }
        }.start() }; step() }
}
