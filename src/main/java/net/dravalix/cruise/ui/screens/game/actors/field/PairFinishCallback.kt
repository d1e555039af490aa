/*
 * Timer action that runs the outer PairOpenCallback's finish callback, if one is set.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

internal class PairFinishCallback(private val outer: PairOpenCallback) : () -> Unit {
    override fun invoke() {
        outer.finishCallback?.invoke()
    }
}
