/*
 * Turns tile state events and pairing decisions into calls on the optional callbacks. A tile's
 * state listener feeds notifyTileWillBeOpened and notifyTileOpened, which register the tile with
 * the SelectionHandler. The handler answers through its own callback with a match, mismatch,
 * selection change or shield request, and match and mismatch results pass through handleMatch or
 * handleMismatch. Those two methods report to TilesCallback and GameResultCallback, choosing by
 * the first tile's type. The attempts counter is shared state used only by gambling tiles, and any
 * callback left unset is simply skipped.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.analytics.Reporter
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.logic.gameplay.SelectionHandler
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logTag

class GameFieldProcessor {
    private var tilesCallback: TilesCallback? = null
    private var gameCallback: GameResultCallback? = null
    private var selectionChangeCallback: ((TileActor?, TileActor?) -> Unit)? = null
    var shieldStateResolver: ((Boolean) -> Unit)? = null
    /**
     * Counts failed second picks against an open gambling tile; it is reset to MIN_ATTEMPTS on any
     * match or when a gambling tile finally fails.
     */
    private var attempts = 0

    private val logTag = logTag()

    /**
     * Only the OPENED state leads to further work; every other state is only reported.
     */
    val tileStateChangeListener = object : TileActor.StateChangeListener {
        override fun onStateChanged(actor: TileActor, state: TileActor.State) {
            Reporter.appAction("onStateChanged(${actor.value}, $state)", logTag)

            if (state == TileActor.State.OPENED) {
                notifyTileOpened(actor)
            }
        }

        // Runs before the state change, so the handler learns that a selection is pending before
        // notifyTileOpened calls addSelection.
        override fun onStateWillBeChanged(actor: TileActor) {
            Reporter.appAction("onStateWillBeChanged(${actor.value})", logTag)

            notifyTileWillBeOpened()
            tilesCallback?.syncLock()
        }
    }

    /**
     * The handler decides whether two opened tiles pair up; its callbacks route results into
     * handleMatch and handleMismatch, and pass selection changes and shield requests on to the
     * optional lambdas.
     */
    private val selectionHandler = SelectionHandler(object : SelectionHandler.HandlerCallback {
        override fun onTilesMatched(first: TileActor, second: TileActor) {
            Reporter.appAction("onTilesMatched(${first.value}, ${second.value})", logTag)

            logDebug("onTilesMatched: ${first.value} -> ${second.value}")
            handleMatch(first, second)
        }

        override fun onTilesMismatched(first: TileActor, second: TileActor) {
            Reporter.appAction("onTilesMismatched(${first.value}, ${second.value})", logTag)

            logDebug("onTilesMismatched: ${first.value} -> ${second.value}")
            handleMismatch(first, second)
        }

        override fun onTileSetChanged(first: TileActor?, second: TileActor?) {
            Reporter.appAction("onTileSetChanged(${first?.value}, ${second?.value})", logTag)

            logDebug("onTileSetChanged: ${first?.value} -> ${second?.value}")
            selectionChangeCallback?.invoke(first, second)
        }

        override fun requestCoverShieldState(activeState: Boolean) {
            Reporter.appAction("requestCoverShieldState: activeState=$activeState", logTag)
            shieldStateResolver?.invoke(activeState)
        }
    })

    fun handleMatch(first: TileActor, second: TileActor) {
        Reporter.appAction("handleMatch(${first.value}, ${second.value})", logTag)
        // Clears any gambling misses, so the next gambling tile starts counting from zero.
        attempts = MIN_ATTEMPTS
        tilesCallback?.tilesMatched(first, second)

        // Only the first tile's type chooses the reward; the second tile's type is not checked.
        when(first.type) {
            TileType.GOLDEN -> {
                gameCallback?.goldenMatch()
            }

            TileType.SILVER -> {
                gameCallback?.silverMatch()
            }

            TileType.CRAZY -> {
                gameCallback?.crazyMatch()
            }

            TileType.GAMBLING -> {
                gameCallback?.gamblingMatch()
            }

            else -> {
                gameCallback?.defaultMatched()
            }
        }

        // Cleared after the callbacks, so the next pair starts with an empty selection.
        selectionHandler.clearSelection()
    }

    fun handleMismatch(first: TileActor, second: TileActor) {
        Reporter.appAction("handleMismatch(${first.value}, ${second.value})", logTag)

        // Shared by every branch that ends the pair: it reports the mismatch and then drops both
        // selections.
        fun doMismatch() {
            tilesCallback?.tilesMismatched(first, second)
            selectionHandler.clearSelection()
        }

        when(first.type) {
            TileType.GAMBLING -> {
                // Gambling tiles keep the first selection open until the last attempt fails
                if (attempts < GAMBLING_MAX_ATTEMPTS - 1) {
                    // With GAMBLING_MAX_ATTEMPTS = 3, misses at attempts 0 and 1 become retries
                    // that report attempt 1 and attempt 2; at attempts 2 the check 2 < 2 fails, so
                    // the third miss ends the gamble.
                    attempts++
                    selectionHandler.removeSecondSelection()
                    // Only the wrong second tile is closed; the first stays selected because only
                    // the second selection was removed.
                    tilesCallback?.tileCloseMismatched(first, second)

                    gameCallback?.gamblingFailedAttempt(attempts)
                } else {
                    // Reset before doMismatch, so the next gambling tile starts fresh.
                    attempts = MIN_ATTEMPTS
                    doMismatch()

                    gameCallback?.gamblingFailed()
                }
            }

            TileType.DANGEROUS -> {
                doMismatch()

                gameCallback?.dangerousFailed()
            }

            TileType.CONFUSING -> {
                doMismatch()

                gameCallback?.confusingFailed()
            }

            else -> {
                doMismatch()

                gameCallback?.defaultFailed()
            }
        }
    }

    private fun notifyTileOpened(actor: TileActor) {
        Reporter.appAction("notifyTileOpened(${actor.value})", logTag)

        // Read before addSelection, so it tells whether this tile is the first of a pair.
        val hasSelection = selectionHandler.hasSelection()
        selectionHandler.addSelection(actor)

        tilesCallback?.blockTile(actor)

        // Fires only when a gambling tile is the first tile of a pair.
        if (actor.type == TileType.GAMBLING && !hasSelection) {
            gameCallback?.gamblingFirstOpen()
        }
    }

    private fun notifyTileWillBeOpened() {
        Reporter.appAction("notifyTileWillBeOpened()", logTag)

        selectionHandler.willAddSelection()
    }

    fun setupTilesCallback(tilesCallback: TilesCallback) {
        this.tilesCallback = tilesCallback
    }

    fun setupGameResultCallback(gameCallback: GameResultCallback) {
        this.gameCallback = gameCallback
    }

    fun setupSelectionChangeCallback(callback: ((TileActor?, TileActor?) -> Unit)?) {
        this.selectionChangeCallback = callback
    }

    /**
     * This class calls only tilesMatched, tilesMismatched, tileCloseMismatched, blockTile and
     * syncLock.
     */
    interface TilesCallback {
        fun tilesMatched(first: TileActor, second: TileActor)
        fun tilesMismatched(first: TileActor, second: TileActor)
        fun tileCloseMismatched(initialTile: TileActor, mismatchedTile: TileActor)
        fun tileOpen(tile: TileActor)
        fun tileClose(tile: TileActor)

        fun blockTile(tile: TileActor)
        fun blockTiles()
        fun syncLock()
        fun requestUnblockClosedTiles()
    }

    /**
     * Each match or failure outcome has its own method, plus per-attempt and first-open events for
     * gambling tiles.
     */
    interface GameResultCallback {
        fun defaultMatched()
        fun goldenMatch()
        fun silverMatch()
        fun crazyMatch()
        fun gamblingMatch()

        fun defaultFailed()
        fun gamblingFailed()
        fun gamblingFailedAttempt(attempt: Int)
        fun gamblingFirstOpen()
        fun dangerousFailed()
        fun confusingFailed()
    }

    companion object {
        /**
         * The total number of misses a gambling tile allows, counting the final one that ends it.
         */
        const val GAMBLING_MAX_ATTEMPTS = 3
        private const val MIN_ATTEMPTS = 0
    }
}
