/*
 * Completion check for a random pair, called after each tile open bumps the shared opened counter.
 * Only when the counter equals 2 does it play fireworks on both tiles, then run the finish
 * callback.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import kotlin.jvm.internal.Ref

import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.util.log.logDebug

internal class PairOpenCallback(
    private val gameField: GameField,
    private val opened: Ref.IntRef,
    private val tiles: List<TileActor>,
    private val tileValues: List<String>,
    val finishCallback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // Acts only once both tiles of the pair are open
        if (opened.element == 2) {
            with(gameField) { tiles[0].fireworks() }
            with(gameField) { tiles[1].fireworks() }
            gameField.logDebug("Tiles left: ${tileValues.size}")

            // With 4 tile values left, the finish callback waits 0.75 via PairFinishCallback. With
            // 2 or fewer it runs at once, and a null callback does nothing.
            if (tileValues.size > 2) {
                gameField.timerProvider.requestTimer(
                    0.75f,
                    PairFinishCallback(this)
                )
            } else if (finishCallback != null) {
                finishCallback.invoke()
            }
        }
    }
}
