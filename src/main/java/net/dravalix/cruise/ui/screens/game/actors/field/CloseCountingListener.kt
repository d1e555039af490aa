/*
 * Tile-state listener that ignores the reported state, increments a shared counter, then runs the
 * close callback, which can read the new count.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import kotlin.jvm.internal.Ref

import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor

internal class CloseCountingListener(
    private val closed: Ref.IntRef,
    private val closeCallback: () -> Unit
) : (TileActor.State) -> Unit {
    override fun invoke(state: TileActor.State) {
        ++(closed.element)
        closeCallback()
    }
}
